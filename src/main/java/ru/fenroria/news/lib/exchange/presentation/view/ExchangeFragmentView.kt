package ru.fenroria.news.lib.exchange.presentation.view

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * The latest of each call (by its name, the tag) is replayed to a reattached view; the stale-data
 * toast shows once.
 */
@StateStrategyType(AddToEndSingleTagStrategy::class)
interface ExchangeFragmentView : MvpView {

    fun showLoading(show: Boolean)

    fun showRefreshing(show: Boolean)

    fun showError(throwable: Throwable)

    fun showOffers(offers: List<Any>)

    /** Renders the currencies the filters let through. */
    fun showFilteredCurrencies(currencies: List<String>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showLoadFreshDataError()
}
