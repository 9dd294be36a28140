/*
 * Builds a bottom sheet in code from the filter type in its arguments, reading the parent
 * FilterFragment's filterController for the options and writing each choice back to it. Currencies
 * become checkboxes whose changes apply at once and keep the sheet open; trade types and cities
 * become rows that apply the choice and close the sheet.
 */
package ru.fenroria.news.lib.exchange.presentation.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ru.fenroria.news.R
import unnamed.FilterType
import unnamed.TradeType

/**
 * The choices of one filter, written into the filter screen's FilterController: the currencies
 * shown (checked on and off), or one trade type or city (which closes the sheet).
 */
internal class FilterBottomSheetDialog : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Requires being shown as a child of FilterFragment; any other parent fails the cast.
        val filterController = (requireParentFragment() as FilterFragment).filterController
        val filters = filterController.filterContainer
        val sheet = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        fun choice(text: String, onChoose: () -> Unit) = sheet.addView(TextView(sheet.context).apply {
            this.text = text
            setOnClickListener { onChoose(); dismiss() }
        })
        // Arguments must carry ARG_FILTER_TYPE, as newInstance sets; without it requireArguments
        // or the cast throws.
        when (requireArguments().getSerializable(ARG_FILTER_TYPE) as FilterType) {
            // A null filterContainer gives no currency boxes rather than a failure.
            FilterType.CURRENCIES -> filters?.currenciesList.orEmpty().forEach { currency ->
                sheet.addView(CheckBox(sheet.context).apply {
                    text = currency.code
                    isChecked = filterController.isShown(currency.code)
                    setOnCheckedChangeListener { _, checked -> filterController.showCurrency(currency.code, checked) }
                })
            }
            FilterType.TRADE_TYPE -> TradeType.values().forEach { choice(getString(it.titleRes)) { filterController.chooseTradeType(it) } }
            // A leading null row stands for all cities and is passed to chooseCity as null.
            FilterType.CITY -> (listOf(null) + filters?.cities.orEmpty()).forEach { city ->
                choice(city ?: getString(R.string.filter_all_cities)) { filterController.chooseCity(city) }
            }
        }
        return sheet
    }

    companion object {
        private const val ARG_FILTER_TYPE = "filter_type"

        fun newInstance(filterType: FilterType) = FilterBottomSheetDialog().apply { arguments = bundleOf(ARG_FILTER_TYPE to filterType) }
    }
}
