/*
 * Lists news for the given NewsListParams through PagedListPresenter, which calls loadPage for
 * each page and sizes pages from the config. On first attach it shows an offline label when there
 * is no connection, then lets the base class fetch the menu and load the first page. An item tap
 * opens NewsPagerFragment over the ids loaded so far. It passes on the list's rubric, theme, tag
 * and format so the pager can fetch further pages.
 */
package ru.fenroria.news.lib.news.presentation.presenter

import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.FragmentScreen
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsListFragment.ListParams
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsPagerFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsPagerFragment.PagerParams
import ru.fenroria.news.lib.news.presentation.view.NewsListFragmentView
import ru.fenroria.news.lib.news.presentation.view.`NewsListFragmentView$$State`
import unnamed.AuthUi
import unnamed.GetMenuInteractor
import unnamed.NetworkManager
import unnamed.NewsListConfig
import unnamed.NewsListInteractor
import unnamed.NewsListParams
import unnamed.ResolveNewsLinkInteractor

/** A news list (by rubric, theme, tag, format or search query), newest first, page by page. */
class NewsListFragmentPresenter(
    private val appBarHidden: Boolean,
    private val newsListInteractor: NewsListInteractor,
    private val networkManager: NetworkManager,
    private val params: NewsListParams,
    private val config: NewsListConfig,
    private val authUi: AuthUi,
    override val router: Router,
    private val resolveNewsLinkInteractor: ResolveNewsLinkInteractor,
    getMenuInteractor: GetMenuInteractor
) : PagedListPresenter<NewsListFragmentView>(getMenuInteractor) {

    /**
     * A getter, so every read takes the current config value.
     */
    override val pageSize get() = config.pageSize

    override fun loadPage(page: Int) = newsListInteractor.getNews(params, page, pageSize)

    override fun onFirstViewAttach() {
        // Checked once, on the first attach.
        viewState.setOfflineLabelVisible(!networkManager.isConnected())
        // The base call binds the menu and starts the first page load with the loader shown.
        super.onFirstViewAttach()
    }

    /**
     * Forwards the base class's start and end of each request to the view.
     */
    override fun onLoadingChanged(loading: Boolean) = viewState.onLoadingChanged(loading)

    /** The article opens in a pager over the list; a search's pager stays within what was found. */
    fun onItemClicked(id: Long) {
        viewState.onItemSelected(id)
        // A search passes limit 0, which keeps the pager from loading more. Any other list lets it
        // fetch pages of pageSize: e.g. with pageSize 20 and 40 ids loaded, the pager's last page
        // asks for page 40 / 20 = 2.
        val limit = if (params.query.isEmpty()) pageSize else 0
        // An id not among the loaded articles gives start index -1.
        val pager = PagerParams(ids.indexOf(id), ids, params.rubric, params.theme, params.tag, params.format, limit)
        router.navigateTo(FragmentScreen("news_pager") { NewsPagerFragment.newInstance(pager) })
    }

    /**
     * The tag id travels as its string.
     */
    fun onTagClicked(id: Long, title: String) = router.navigateTo(newsListScreen(ListParams(title, tag = id.toString())))

    fun onRubricClicked(id: Long, title: String) = router.navigateTo(newsListScreen(ListParams(title, rubric = id.toString())))

    /** Not handled here, so the menu item opens its search field. */
    fun onSearchClicked(): Boolean = false

    /**
     * The query serves as both the new list's title and its filter.
     */
    fun onSearch(query: String) = router.navigateTo(newsListScreen(ListParams(query, query = query, isSearch = true)))
}

class `NewsListFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `NewsListFragmentView$$State`()
}
