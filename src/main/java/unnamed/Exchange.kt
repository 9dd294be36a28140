package unnamed

import java.io.Serializable

/*
 * The exchange's data: currencies, the exchange offices' offers, and the filter rows.
 */

data class Currency(val code: String, val name: String) : Serializable

data class CurrenciesContainer(val list: List<Currency>)

/** One exchange office's price for a currency, for the trade type it was loaded for. */
data class Offer(
    val office: String,
    val city: String,
    val address: String,
    val phones: List<String>,
    val info: String,
    val currency: String,
    val price: Double,
    val amount: Long
) : Serializable

/** Offers as the server gave them; isExpired when it marked any of them stale. */
class OffersList(val list: List<Any>, val isExpired: Boolean)

/** BUY: the offices buy the currency; SELL: they sell it. */
enum class TradeType(val titleRes: Int) { BUY(R.string.exchange_buy), SELL(R.string.exchange_sell) }

class FilterContainer(val currenciesList: List<Currency>, val cities: List<String>)

/** The filter screen's fixed rows: currencies, trade type, city. */
class CurrenciesFilterItem

class TradeTypeFilterItem

class CityFilterItem

enum class FilterType { CURRENCIES, TRADE_TYPE, CITY }

/** The exchange's filters were changed on the filter screen. */
class FiltersUpdateEvent
