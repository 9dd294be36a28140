package ru.fenroria.news.lib.news.presentation.presenter

import com.github.terrakok.cicerone.Router
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import ru.fenroria.news.lib.core.entity.BasePresenter
import ru.fenroria.news.lib.news.presentation.view.PagerView
import ru.fenroria.news.lib.news.presentation.view.`PagerView$$State`
import unnamed.ArticleItem
import unnamed.FavoriteInteractor
import unnamed.HistoryInteractor
import unnamed.InterstitialAdStore
import unnamed.NewsListInteractor
import unnamed.NewsListParams

/** Pages through articles, starting at the position given; back leaves the pager. */
abstract class PagerPresenter(private var position: Int, initialList: List<Long>, private val router: Router) : BasePresenter<PagerView>() {
    protected val ids = ArrayList(initialList)

    override fun onFirstViewAttach() = showPages()

    /** The page on screen is the one a new view of the pager opens at. */
    open fun onPageSelected(position: Int) {
        this.position = position
        showPages()
    }

    protected fun showPages() = viewState.showPages(ids.toList(), position)

    fun onBackPressed(): Boolean {
        router.exit()
        return true
    }
}

/** A news list's articles; the last one asks for the list's next page (`limit` news a page, none with 0). */
class NewsPagerFragmentPresenter(
    position: Int,
    initialList: List<Long>,
    private val newsListInteractor: NewsListInteractor,
    private val params: NewsListParams,
    router: Router,
    interstitialAdStore: InterstitialAdStore
) : PagerPresenter(position, initialList, router) {
    private var loading = false

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        if (loading || position < ids.size - 1 || params.limit <= 0) return
        loading = true
        addToComposite(newsListInteractor.getNews(params, ids.size / params.limit, params.limit).doFinally { loading = false }.subscribe({ model ->
            ids.addAll(model.items.filterIsInstance<ArticleItem>().map { it.article.id }.minus(ids))
            showPages()
        }, {}))
    }
}

/** The opened articles: the list's first, then the rest of the history. */
class HistoryPagerFragmentPresenter(position: Int, initialList: List<Long>, historyInteractor: HistoryInteractor, router: Router) :
    PagerPresenter(position, initialList + historyInteractor.getIds().minus(initialList), router)

/** The favorite articles, at startId, or at page startPageNum when it is no favorite now. */
class FavoritePagerFragmentPresenter(startId: Long, startPageNum: Int, favoriteInteractor: FavoriteInteractor, router: Router) :
    PagerPresenter(favoriteInteractor.getFavorites().indexOf(startId).takeIf { it >= 0 } ?: startPageNum, favoriteInteractor.getFavorites(), router)

/** The pagers' presenters share one view state. */
open class `PagerPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `PagerView$$State`()
}

class `NewsPagerFragmentPresenter$$ViewStateProvider` : `PagerPresenter$$ViewStateProvider`()
class `HistoryPagerFragmentPresenter$$ViewStateProvider` : `PagerPresenter$$ViewStateProvider`()
class `FavoritePagerFragmentPresenter$$ViewStateProvider` : `PagerPresenter$$ViewStateProvider`()
