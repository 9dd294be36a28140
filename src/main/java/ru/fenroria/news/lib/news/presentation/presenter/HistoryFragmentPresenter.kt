package ru.fenroria.news.lib.news.presentation.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import ru.fenroria.news.lib.news.presentation.view.ListFragmentView
import ru.fenroria.news.lib.news.presentation.view.`ListFragmentView$$State`
import unnamed.ArticleItem
import unnamed.AuthUi
import unnamed.GetMenuInteractor
import unnamed.HistoryInteractor
import unnamed.ResolveNewsLinkInteractor
import unnamed.Router

/** The articles the user has opened, newest first. */
class HistoryFragmentPresenter(
    private val historyInteractor: HistoryInteractor,
    private val appBarHidden: Boolean,
    override val router: Router,
    private val authUi: AuthUi,
    private val resolveNewsLinkInteractor: ResolveNewsLinkInteractor,
    getMenuInteractor: GetMenuInteractor
) : ListFragmentPresenter(getMenuInteractor) {

    override val pageSize = 10

    override fun loadPage(page: Int) = historyInteractor.getHistory(page, pageSize)

    fun onNewsClick(id: Long) = viewState.onItemClick(id, items.indexOfFirst { (it as? ArticleItem)?.article?.id == id })

    fun onCommentsClick(id: Long, title: String) {}

    fun onShareClick(id: Long, title: String) {}
}

class `HistoryFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ListFragmentView$$State`<ListFragmentView>()
}
