package ru.fenroria.news.lib.news.presentation.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/** Keeps the last pages shown for the view that attaches next. */
class `PagerView$$State` : MvpViewState<PagerView>(), PagerView {

    override fun showPages(ids: List<Long>, position: Int) {
        val command = object : ViewCommand<PagerView>("showPages", AddToEndSingleStrategy::class.java) {
            override fun apply(view: PagerView) = view.showPages(ids, position)
        }
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { it.showPages(ids, position) }
        viewCommands.afterApply(command)
    }
}
