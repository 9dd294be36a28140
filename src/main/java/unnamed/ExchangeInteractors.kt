package unnamed

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
import ru.fenroria.news.lib.core.CoreApp

/**
 * The exchange's backend: GET requests off the main thread, answered on it. An answer is kept
 * and given again for the same URL until a forced load.
 */
class ExchangeApi(private val app: CoreApp) {
    private val cache = HashMap<String, JSONObject>()

    fun get(path: String, isForced: Boolean): Single<JSONObject> {
        val url = app.getHost() + path
        return Single.fromCallable { synchronized(cache) { cache[url].takeUnless { isForced } ?: getJson(url).also { cache[url] = it } } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {
        const val CURRENCIES = "/exchange/currencies"

        fun currencies(json: JSONObject) = json.getJSONArray("currencies").objects().map { Currency(it.getString("code"), it.getString("name")) }

        fun offers(json: JSONObject) = json.getJSONArray("offers").objects().map {
            Offer(
                it.getString("office"), it.getString("city"), it.getString("address"),
                it.getJSONArray("phones").let { phones -> List(phones.length()) { i -> phones.getString(i) } },
                it.getString("info"), it.getString("currency"), it.getDouble("price"), it.getLong("amount")
            )
        }

        private fun JSONArray.objects() = List(length()) { getJSONObject(it) }
    }
}

/** The currencies the filters let through; all the loaded ones are kept as the ones a deep link can name. */
class GetFilteredCurrenciesInteractor(private val api: ExchangeApi, private val filterController: FilterController, private val deepLinkParams: DeepLinkParams) {
    fun execute(isForced: Boolean): Single<CurrenciesContainer> = api.get(ExchangeApi.CURRENCIES, isForced)
        .map { json -> ExchangeApi.currencies(json).also { list -> deepLinkParams.setCurrencyCodes(list.map { it.code }) } }
        .map { list -> CurrenciesContainer(list.filter { filterController.isShown(it.code) }) }
}

/** The offers for the trade type in the default currency, under the filters, with the server's stale mark. */
class GetOffersListInteractor(
    private val api: ExchangeApi,
    private val filterController: FilterController,
    private val getDefaultCurrenciesInteractor: GetDefaultCurrenciesInteractor
) {
    fun execute(tradeType: TradeType, isForced: Boolean, isTablet: Boolean): Single<OffersList> =
        api.get(filterController.offersPath(tradeType, listOf(getDefaultCurrenciesInteractor.execute())), isForced)
            .map { OffersList(ExchangeApi.offers(it), it.getBoolean("expired")) }
}

/** The offers in every currency the filters let through, for the filter screen's prices. */
class GetOffersInteractor(private val api: ExchangeApi, private val filterController: FilterController) {
    fun execute(): Single<List<Offer>> =
        api.get(filterController.offersPath(filterController.tradeType, filterController.shownCodes()), false).map { ExchangeApi.offers(it) }
}

/** Everything the filters can choose from: the currencies and the cities. */
class GetFilterContainerInteractor(private val api: ExchangeApi) {
    fun execute(): Single<FilterContainer> = api.get(ExchangeApi.CURRENCIES, false).map { json ->
        val cities = json.getJSONArray("cities")
        FilterContainer(ExchangeApi.currencies(json), List(cities.length()) { cities.getString(it) })
    }
}

/** The currency the exchange opens on: the one last picked or set by a deep link, else the first known one. */
class GetDefaultCurrenciesInteractor(private val deepLinkParams: DeepLinkParams) {
    fun execute(): String = deepLinkParams.selectedCurrency() ?: deepLinkParams.getCurrencyCodes().first()
}

class SetDefaultCurrenciesInteractor(private val deepLinkParams: DeepLinkParams) {
    fun execute(currency: Currency) = deepLinkParams.selectCurrency(currency.code)
}
