package ru.fenroria.news.lib.news.presentation.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsListFragment.ListParams
import ru.fenroria.news.lib.news.presentation.view.NewsListFragmentView
import ru.fenroria.news.lib.news.presentation.view.`NewsListFragmentView$$State`
import unnamed.AuthUi
import unnamed.GetMenuInteractor
import unnamed.NetworkManager
import unnamed.NewsListConfig
import unnamed.NewsListInteractor
import unnamed.NewsListParams
import unnamed.ResolveNewsLinkInteractor
import unnamed.Router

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

    override val pageSize get() = config.pageSize

    override fun loadPage(page: Int) = newsListInteractor.getNews(params, page, pageSize)

    override fun onFirstViewAttach() {
        viewState.setOfflineLabelVisible(!networkManager.isConnected())
        super.onFirstViewAttach()
    }

    override fun onLoadingChanged(loading: Boolean) = viewState.onLoadingChanged(loading)

    fun onItemClicked(id: Long) = viewState.onItemSelected(id)

    fun onTagClicked(id: Long, title: String) = router.navigateTo(newsListScreen(ListParams(title, tag = id.toString())))

    fun onRubricClicked(id: Long, title: String) = router.navigateTo(newsListScreen(ListParams(title, rubric = id.toString())))

    /** The search field is the search screen's, which hosts this list with isSearch. */
    fun onSearchClicked(): Boolean = false
}

class `NewsListFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `NewsListFragmentView$$State`()
}
