/*
 * Lists the offers from its serialized Params as text rows in a vertical scroll, one row per
 * offer, marking the row at params.position as selected and scrolling to it.
 */
package ru.fenroria.news.lib.exchange.presentation.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import java.io.Serializable
import unnamed.Offer

/**
 * The offers' details, one after another; the one at position is marked and scrolled to
 * (position -1: none, as from the map item).
 */
internal class OfferDetailsFragment : Fragment() {

    class Params(val offers: ArrayList<Offer>, val position: Int) : Serializable

    /**
     * Read from the arguments again on each access.
     */
    val params get() = requireArguments().getSerializable(ARG_PARAMS) as Params

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        params.offers.forEachIndexed { index, offer ->
            list.addView(TextView(inflater.context).apply {
                // Each row holds office, then address and city, then phones, then price to two
                // decimals with currency and amount, then info.
                text = with(offer) { "$office\n$address, $city\n${phones.joinToString()}\n%.2f %s · %d\n$info".format(price, currency, amount) }
                isSelected = index == params.position
            })
        }
        return ScrollView(inflater.context).apply {
            addView(list)
            // Posting waits for layout so top is known; with position -1, getChildAt gives null
            // and nothing scrolls.
            list.getChildAt(params.position)?.let { selected -> post { scrollTo(0, selected.top) } }
        }
    }

    companion object {
        private const val ARG_PARAMS = "params"

        fun newInstance(params: Params) = OfferDetailsFragment().apply { arguments = bundleOf(ARG_PARAMS to params) }
    }
}
