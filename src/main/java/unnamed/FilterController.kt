package unnamed

import java.net.URLEncoder

/**
 * The exchange's filters: the trade type, the city and the currencies shown, and the price range
 * of the offers under them. The filter screen edits them; the exchange's loads read them.
 */
class FilterController {

    interface Listener {
        fun onPricesReset()
        fun onTypeChanged()
        fun onSortChanged()
        fun onAmountChanged()
        fun onCurrencyChanged()
    }

    private var listener: Listener? = null
    /** The filter screen's list, redrawn on each change. */
    var onChanged: (() -> Unit)? = null

    var tradeType = TradeType.BUY
    var city: String? = null
        private set
    var filterContainer: FilterContainer? = null
        private set
    private val hiddenCurrencies = HashSet<String>()
    private val prices = HashMap<String, ClosedFloatingPointRange<Double>>()

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun initFilterController(filterContainer: FilterContainer) {
        this.filterContainer = filterContainer
    }

    /** Each currency's prices run from its lowest to its highest offer. */
    fun setPrices(offers: List<Offer>) {
        prices.clear()
        offers.groupBy { it.currency }.forEach { (code, list) -> prices[code] = list.minOf { it.price }..list.maxOf { it.price } }
        onChanged?.invoke()
    }

    fun priceRange(code: String) = prices[code]

    fun isShown(code: String) = code !in hiddenCurrencies

    fun shownCodes() = filterContainer?.currenciesList.orEmpty().map { it.code }.filter { isShown(it) }

    fun chooseTradeType(tradeType: TradeType) {
        this.tradeType = tradeType
        listener?.onTypeChanged()
        listener?.onPricesReset()
        onChanged?.invoke()
    }

    fun chooseCity(city: String?) {
        this.city = city
        listener?.onPricesReset()
        onChanged?.invoke()
    }

    fun showCurrency(code: String, shown: Boolean) {
        if (shown) hiddenCurrencies.remove(code) else hiddenCurrencies.add(code)
        listener?.onCurrencyChanged()
        onChanged?.invoke()
    }

    /** The offers request for these currencies under the city filter. */
    fun offersPath(tradeType: TradeType, currencies: List<String>) =
        "/exchange/offers?type=${tradeType.name.lowercase()}&currencies=${currencies.joinToString(",")}" +
            (city?.let { "&city=" + URLEncoder.encode(it, "UTF-8") } ?: "")

    fun clear() {
        onChanged = null
    }
}
