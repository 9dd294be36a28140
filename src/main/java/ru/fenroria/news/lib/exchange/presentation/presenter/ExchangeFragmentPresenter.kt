/*
 * Drives the exchange screen by loading currencies and offers together and showing them as one
 * list with the currencies container first, followed by the offer items. After the first view
 * attach it listens on the event bus and does an unforced full load on each FiltersUpdateEvent,
 * while refresh and reload force a full load. Trade type and currency changes reload only the
 * offers, and the currencies container kept from the last full load is placed at the top again.
 * The offers field is rebuilt on every load and is what offer clicks and the details screen index
 * into.
 */
package ru.fenroria.news.lib.exchange.presentation.presenter

import com.github.terrakok.cicerone.Router
import moxy.InjectViewState
import ru.fenroria.news.lib.core.entity.BasePresenter
import ru.fenroria.news.lib.exchange.presentation.ui.fragment.OfferDetailsFragment
import ru.fenroria.news.lib.exchange.presentation.view.ExchangeFragmentView
import unnamed.CurrenciesContainer
import unnamed.Currency
import unnamed.EventBus
import unnamed.ExchangeScreens
import unnamed.ExchangeStateController
import unnamed.FiltersUpdateEvent
import unnamed.GetDefaultCurrenciesInteractor
import unnamed.GetFilteredCurrenciesInteractor
import unnamed.GetOffersListInteractor
import unnamed.Offer
import unnamed.SetDefaultCurrenciesInteractor
import unnamed.TradeType

@InjectViewState
class ExchangeFragmentPresenter(
    private val router: Router,
    private val eventBus: EventBus,
    private val getFilteredCurrenciesInteractor: GetFilteredCurrenciesInteractor,
    private val getOffersListInteractor: GetOffersListInteractor,
    private val exchangeStateController: ExchangeStateController,
    private val getDefaultCurrencyInteractor: GetDefaultCurrenciesInteractor,
    private val setDefaultCurrencyInteractor: SetDefaultCurrenciesInteractor,
    private val isTablet: Boolean
) : BasePresenter<ExchangeFragmentView>() {

    /**
     * Set only by a full load, so it stays null until the first one succeeds, and loadOffers then
     * shows the offers without a header.
     */
    private var currenciesContainer: CurrenciesContainer? = null
    /**
     * Holds only the Offer items of the latest list, so its indexes differ from the shown list,
     * which has the container at index 0.
     */
    private var offers: ArrayList<Offer> = ArrayList()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Errors from the bus go to ignoreEventError and are dropped.
        addToComposite(eventBus.getEventBus()
            .subscribe(this::onEventReceived, this::ignoreEventError))

        viewState.showLoading(true)
        loadData(false)
    }

    fun onBackPressed(): Boolean {
        router.exit()

        return true
    }

    private fun ignoreEventError(throwable: Throwable) {}//просто проглатываем ошибку

    private fun onEventReceived(event: Any) {
        if (event is FiltersUpdateEvent) {
            loadData(false)
        }
    }

    fun refresh() {
        viewState.showRefreshing(true)
        // The controller is reset before loading, so loadData reads the trade type as it is after
        // the reset.
        exchangeStateController.reset()
        loadData(true)
    }

    private fun loadData(isForced: Boolean = false) {
        // The trade type is read once, here, and zipWith pairs one currencies result with one
        // offers result, while an error from either source goes to showError.
        val disposable = getFilteredCurrenciesInteractor.execute(isForced)
            .zipWith(
                getOffersListInteractor.execute(
                    exchangeStateController.getTradeType(),
                    isForced,
                    isTablet
                ),
                { currencies, offers -> Pair(currencies, offers) }
            )
            .subscribe({
                viewState.showRefreshing(false)
                viewState.showLoading(false)
                currenciesContainer = it.first
                fillOffers(it.second.list)
                // With a container and three offers the shown list has four rows, so the offer in
                // row 1 is at index 0 in offers.
                val resultList: MutableList<Any> = mutableListOf(it.first)
                resultList.addAll(it.second.list)
                // The default currency position is set before showOffers is called, so the
                // controller already holds it when the view gets the list.
                selectDefaultCurrency(it.first)
                viewState.showOffers(resultList)
                // Expired data is still shown, and the error is reported after it.
                if (it.second.isExpired) {
                    viewState.showLoadFreshDataError()
                }
            }, {
                showError(it)
            })
        addToComposite(disposable)
    }

    private fun fillOffers(offersList: List<Any>) {
        offers.clear()
        offersList.forEach {
            if (it is Offer) {
                offers.add(it)
            }
        }
    }

    // Selects the position of the currency whose code matches the stored default one
    private fun selectDefaultCurrency(currenciesContainer: CurrenciesContainer) {
        // When no code matches, the position is left unchanged and updateState is not called.
        val defaultCode: String = getDefaultCurrencyInteractor.execute()
        currenciesContainer.list.forEachIndexed { index, currency ->
            if (currency.code == defaultCode) {
                exchangeStateController.setCurrencyPosition(index)
                exchangeStateController.updateState()
                // This non-local return leaves selectDefaultCurrency from inside the inline
                // lambda, so only the first matching currency is selected.
                return
            }
        }
    }

    private fun showError(throwable: Throwable) {
        viewState.showRefreshing(false)
        viewState.showLoading(false)
        viewState.showError(throwable)
    }

    fun showSelectedFilters(currencies: List<String>) {
        viewState.showFilteredCurrencies(currencies)
    }

    fun reload() {
        viewState.showLoading(true)
        loadData(true)
    }

    fun onTradeTypeChanged(tradeType: TradeType) {
        exchangeStateController.setTradeType(tradeType)
        loadOffers(tradeType)
    }

    fun onCurrencySelected(position: Int, currency: Currency) {
        exchangeStateController.setCurrencyPosition(position)
        // The currency is persisted so that selectDefaultCurrency selects it again on the next
        // full load.
        setDefaultCurrencyInteractor.execute(currency)
        // The trade type is taken from the controller, which is unchanged here, so only the
        // currency position differs from the previous load.
        loadOffers(exchangeStateController.getTradeType())
    }

    private fun loadOffers(tradeType: TradeType) {
        val disposable = getOffersListInteractor.execute(tradeType, false, isTablet)
            .subscribe({
                viewState.showRefreshing(false)
                viewState.showLoading(false)
                fillOffers(it.list)
                val resultList: MutableList<Any> = ArrayList()
                // When no full load has succeeded yet, no header is added and the list holds only
                // the offer items.
                this.currenciesContainer?.let { resultList.add(it) }
                resultList.addAll(it.list)
                viewState.showOffers(resultList)
            }, {
                viewState.showRefreshing(false)
                viewState.showLoading(false)
                viewState.showError(it)
            })
        addToComposite(disposable)
    }

    fun onOfferClick(offer: Offer) {
        // Offers are matched with equals, the first equal one wins, and when none matches nothing
        // opens.
        for ((index, current) in offers.withIndex()) {
            if (current == offer) {
                openOfferDetails(index)
                break
            }
        }
    }

    fun openOfferDetails(position: Int = -1): Boolean {
        // The whole offers list is passed with the position, so the position must index offers and
        // not the shown list.
        router.navigateTo(ExchangeScreens.create(OfferDetailsFragment.Params(offers, position)))
        return true
    }
}
