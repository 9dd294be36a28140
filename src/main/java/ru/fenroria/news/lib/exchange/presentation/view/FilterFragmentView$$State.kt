/*
 * Records the filter screen's showFilters as a ShowFiltersCommand under AddToEndSingleStrategy
 * before checking for a view, so the latest filters are applied to every attached view now and
 * replayed to one attached later.
 */
package ru.fenroria.news.lib.exchange.presentation.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `FilterFragmentView$$State` : MvpViewState<FilterFragmentView>(), FilterFragmentView {

    override fun showFilters(filters: List<Any>) {
        val viewCommand = ShowFiltersCommand(filters)
        viewCommands.beforeApply(viewCommand)
        // With no view attached, the command stays queued for the next one.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showFilters(filters)
        }
        viewCommands.afterApply(viewCommand)
    }

    inner class ShowFiltersCommand(val filters: List<Any>) :
        ViewCommand<FilterFragmentView>("showFilters", AddToEndSingleStrategy::class.java) {
        override fun apply(view: FilterFragmentView) {
            view.showFilters(filters)
        }
    }
}
