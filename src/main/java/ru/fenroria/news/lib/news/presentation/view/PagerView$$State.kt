package ru.fenroria.news.lib.news.presentation.view

import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.fenroria.news.lib.core.moxy.CommandViewState

/** Keeps the last pages shown for the view that attaches next. */
class `PagerView$$State` : CommandViewState<PagerView>(), PagerView {

    override fun showPages(ids: List<Long>, position: Int) =
        command("showPages", AddToEndSingleStrategy::class.java) { it.showPages(ids, position) }
}
