/*
 * Pages through the stored history ten items at a time using PagedListPresenter, which calls
 * loadPage and keeps the loaded items. A news tap reports the item and its index to the view. It
 * then opens HistoryPagerFragment over the ids loaded so far, at the tapped one's index.
 */
package ru.fenroria.news.lib.news.presentation.presenter

import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.FragmentScreen
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import ru.fenroria.news.lib.news.presentation.ui.fragment.AbstractPagerFragment.BaseParams
import ru.fenroria.news.lib.news.presentation.ui.fragment.HistoryPagerFragment
import ru.fenroria.news.lib.news.presentation.view.ListFragmentView
import ru.fenroria.news.lib.news.presentation.view.`ListFragmentView$$State`
import unnamed.AuthUi
import unnamed.GetMenuInteractor
import unnamed.HistoryInteractor
import unnamed.ResolveNewsLinkInteractor

/** The articles the user has opened, newest first. */
class HistoryFragmentPresenter(
    private val historyInteractor: HistoryInteractor,
    private val appBarHidden: Boolean,
    override val router: Router,
    private val authUi: AuthUi,
    private val resolveNewsLinkInteractor: ResolveNewsLinkInteractor,
    getMenuInteractor: GetMenuInteractor
) : ListFragmentPresenter(getMenuInteractor) {

    /**
     * PagedListPresenter treats a page shorter than 10 as the last one.
     */
    override val pageSize = 10

    override fun loadPage(page: Int) = historyInteractor.getHistory(page, pageSize)

    /** The article opens in a pager over the history. */
    fun onNewsClick(id: Long) {
        // ids is rebuilt from the loaded items on each read; an id not among them gives index -1
        // in both calls.
        viewState.onItemClick(id, ids.indexOf(id))
        router.navigateTo(FragmentScreen("history_pager") { HistoryPagerFragment.newInstance(BaseParams(ids.indexOf(id), ids)) })
    }

    fun onCommentsClick(id: Long, title: String) {}

    fun onShareClick(id: Long, title: String) {}
}

class `HistoryFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ListFragmentView$$State`<ListFragmentView>()
}
