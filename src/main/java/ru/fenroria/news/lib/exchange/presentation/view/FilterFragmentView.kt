package ru.fenroria.news.lib.exchange.presentation.view

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/** Only the latest filter list is kept and replayed to a reattached view. */
@StateStrategyType(AddToEndSingleStrategy::class)
interface FilterFragmentView : MvpView {

    fun showFilters(filters: List<Any>)
}
