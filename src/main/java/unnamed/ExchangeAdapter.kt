/*
 * Builds every row in code from LinearLayouts, TextViews and Buttons, with no inflated layouts,
 * and sends every tap to ExchangeCallbacks. A CurrenciesContainer becomes a horizontal header row
 * whose selection marks come from the ExchangeStateController. Each Offer becomes a vertical row.
 * Rows are emptied and refilled on each bind, and updates from the state controller redraw the
 * whole list.
 */
package unnamed

import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** What the exchange list reports to its screen. */
interface ExchangeCallbacks {
    fun onCurrencySelected(position: Int, currency: Currency)
    /**
     * Called with the codes of all the header's currencies each time the header row is bound.
     */
    fun showSelectedFilters(filter: List<String>)
    fun onOfferClick(offer: Offer)
    fun onTradeTypeChanged(tradeType: TradeType)
    fun showPhones(phones: List<String>)
    fun showInfo(info: String)
}

/**
 * The exchange list: the header (a CurrenciesContainer: the currencies with the selected one
 * marked, and the buy/sell switch), then a row per offer with its phone and info buttons.
 */
class ExchangeAdapter(
    private val stateController: ExchangeStateController,
    private val callbacks: ExchangeCallbacks,
    private val appComponent: AppComponent
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<Any> = emptyList()

    init {
        // A state change redraws all rows, since the header reads its selection from the
        // controller only at bind time.
        stateController.onStateUpdated = { notifyDataSetChanged() }
    }

    fun setItems(items: List<Any>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * Any item that is not a CurrenciesContainer gets the offer row type.
     */
    override fun getItemViewType(position: Int) = if (items[position] is CurrenciesContainer) HEADER else OFFER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LinearLayout(parent.context).apply {
            orientation = if (viewType == HEADER) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder.itemView as LinearLayout
        // Recycled rows keep the children of their last item; without this, buttons and texts
        // would pile up.
        row.removeAllViews()
        when (val item = items[position]) {
            is CurrenciesContainer -> bindHeader(row, item)
            is Offer -> bindOffer(row, item)
        }
    }

    private fun bindHeader(row: LinearLayout, container: CurrenciesContainer) {
        container.list.forEachIndexed { index, currency ->
            row.addView(Button(row.context).apply {
                text = currency.code
                // The selection is matched by index in the container, not by code:
                // currencyPosition 1 marks the second button.
                isSelected = index == stateController.currencyPosition
                setOnClickListener { callbacks.onCurrencySelected(index, currency) }
            })
        }
        // The buttons follow the enum order, BUY then SELL.
        TradeType.values().forEach { tradeType ->
            row.addView(Button(row.context).apply {
                setText(tradeType.titleRes)
                isSelected = tradeType == stateController.getTradeType()
                setOnClickListener { callbacks.onTradeTypeChanged(tradeType) }
            })
        }
        callbacks.showSelectedFilters(container.list.map { it.code })
    }

    private fun bindOffer(row: LinearLayout, offer: Offer) {
        row.setOnClickListener { callbacks.onOfferClick(offer) }
        row.addView(TextView(row.context).apply { text = "${offer.office}, ${offer.address}, ${offer.city}" })
        // Uses the default locale: a price of 92.5 in USD with amount 1000 shows as "92.50 USD ·
        // 1000".
        row.addView(TextView(row.context).apply { text = "%.2f %s · %d".format(offer.price, offer.currency, offer.amount) })
        row.addView(Button(row.context).apply {
            text = offer.phones.joinToString()
            setOnClickListener { callbacks.showPhones(offer.phones) }
        })
        row.addView(Button(row.context).apply {
            setText(R.string.exchange_info)
            setOnClickListener { callbacks.showInfo(offer.info) }
        })
    }

    private companion object {
        const val HEADER = 0
        const val OFFER = 1
    }
}
