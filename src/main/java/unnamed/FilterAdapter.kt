/*
 * Shows the exchange filters as plain text rows. Each row is a bare TextView made in code, and
 * binding picks its text and click action by the item's type. The items come from setItems, while
 * the chosen values are read from FilterController at bind time. The adapter redraws itself
 * whenever the controller reports a change through onChanged, and a header row's tap goes to
 * FilterCallbacks, which opens the matching choice.
 */
package unnamed

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The filter rows that open a choice. */
interface FilterCallbacks {
    fun showCurrencies()
    fun showTradeTypes()
    fun showCity()
}

/**
 * The filter list: the currencies, trade type and city rows (CurrenciesFilterItem,
 * TradeTypeFilterItem, CityFilterItem) with what is chosen, then a row per currency with the price
 * range of the offers under the filters.
 */
class FilterAdapter(
    private val filterController: FilterController,
    private val callbacks: FilterCallbacks
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A mixed list of the three filter markers and Currency rows, told apart by type when a row is
     * bound.
     */
    private var items: List<Any> = emptyList()

    init {
        // onChanged holds a single callback, so this replaces any set before, and
        // FilterController.clear drops it again.
        filterController.onChanged = { notifyDataSetChanged() }
    }

    fun setItems(items: List<Any>) {
        this.items = items
        // A whole-list redraw, as the items carry no ids to diff by.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder.itemView as TextView
        val context = row.context
        // A recycled row may still hold a header row's click handler, so clearing it first keeps a
        // currency row, which sets none, from opening a choice.
        row.setOnClickListener(null)
        // A currency row shows its range with two decimals in the default locale, e.g. USD with
        // 90.5..92.0 gives "USD: 90.50 – 92.00"; a currency with no offers shows its code alone.
        when (val item = items[position]) {
            is CurrenciesFilterItem -> row.show(context.getString(R.string.filter_currencies), filterController.shownCodes().joinToString()) { callbacks.showCurrencies() }
            is TradeTypeFilterItem -> row.show(context.getString(R.string.filter_trade_type), context.getString(filterController.tradeType.titleRes)) { callbacks.showTradeTypes() }
            is CityFilterItem -> row.show(context.getString(R.string.filter_city), filterController.city ?: context.getString(R.string.filter_all_cities)) { callbacks.showCity() }
            is Currency -> row.text = filterController.priceRange(item.code)
                ?.let { "%s: %.2f – %.2f".format(item.code, it.start, it.endInclusive) } ?: item.code
        }
    }

    /**
     * The title and value are joined by a colon, and the whole row opens the choice.
     */
    private fun TextView.show(title: String, value: String, onClick: () -> Unit) {
        text = "$title: $value"
        setOnClickListener { onClick() }
    }
}
