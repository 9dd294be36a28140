/*
 * Backs the filter screen by handing the loaded filter container to the filter controller and
 * showing three fixed filter items followed by the currencies. After the first view attach the
 * presenter listens to the controller: price reset, sort and amount changes reload offers so their
 * prices reach the controller, while type and currency changes only mark the filters as changed.
 * applyFilters posts a FiltersUpdateEvent only after a change, and the exchange screen presenter
 * reloads when it receives that event.
 */
package ru.fenroria.news.lib.exchange.presentation.presenter

import moxy.InjectViewState
import ru.fenroria.news.lib.core.entity.BasePresenter
import ru.fenroria.news.lib.exchange.presentation.view.FilterFragmentView
import unnamed.CityFilterItem
import unnamed.CurrenciesFilterItem
import unnamed.Currency
import unnamed.EventBus
import unnamed.FilterContainer
import unnamed.FilterController
import unnamed.FiltersUpdateEvent
import unnamed.GetFilterContainerInteractor
import unnamed.GetOffersInteractor
import unnamed.Offer
import unnamed.TradeTypeFilterItem

@InjectViewState
class FilterFragmentPresenter(
    private val eventBus: EventBus,
    private val getFilterContainerInteractor: GetFilterContainerInteractor,
    private val getOffersInteractor: GetOffersInteractor,
    private val filterController: FilterController
) : BasePresenter<FilterFragmentView>() {
    /**
     * Once set, this flag is never cleared in this class, so every later applyFilters call posts
     * an event.
     */
    private var filtersChanged = false

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        filterController.setListener(object : FilterController.Listener {
            override fun onPricesReset() {
                filtersChanged = true
                loadOffers()
            }

            override fun onTypeChanged() {
                filtersChanged = true
            }

            override fun onSortChanged() {
                filtersChanged = true
                loadOffers()
            }

            override fun onAmountChanged() {
                filtersChanged = true
                loadOffers()
            }

            override fun onCurrencyChanged() {
                filtersChanged = true
            }
        })
        // The listener is set before the container loads, so any controller callback reaches this
        // presenter from the start.
        loadFilterContainer()
    }

    fun applyFilters() {
        if (filtersChanged) {
            // When no listener callback has fired, nothing is posted.
            eventBus.postEvent(FiltersUpdateEvent())
        }
    }

    private fun loadFilterContainer() {
        addToComposite(getFilterContainerInteractor.execute()
            .subscribe(this::onFilterContainerLoaded, this::ignoreFilterContainerError))
    }

    private fun onFilterContainerLoaded(filterContainer: FilterContainer) {
        // The controller is initialised before the view gets the list.
        filterController.initFilterController(filterContainer)
        viewState.showFilters(generateFilterList(filterContainer.currenciesList))
    }

    private fun generateFilterList(currencies: List<Currency>): List<Any> {
        // The three fixed items always lead in this order, so two currencies make a list of five
        // items.
        val list: MutableList<Any> = mutableListOf<Any>(
            CurrenciesFilterItem(),
            TradeTypeFilterItem(),
            CityFilterItem()
        )
        list.addAll(currencies)
        return list
    }

    private fun ignoreFilterContainerError(throwable: Throwable) {

    }

    private fun loadOffers() {
        addToComposite(getOffersInteractor.execute()
            .subscribe(this::onOffersLoaded, this::ignoreOffersError))
    }

    private fun onOffersLoaded(offers: List<Offer>) {
        // When loading fails, ignoreOffersError drops the error and the controller keeps its old
        // prices.
        filterController.setPrices(offers)
    }

    private fun ignoreOffersError(throwable: Throwable) {

    }

    override fun onDestroy() {
        // The listener is cleared before super.onDestroy, so later controller callbacks no longer
        // reach this presenter.
        filterController.setListener(null)
        super.onDestroy()
    }
}
