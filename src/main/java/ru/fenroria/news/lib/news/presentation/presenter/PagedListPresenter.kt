/*
 * Loads a list one page at a time through the subclass's loadPage, appends each page to items and
 * shows a copy of the whole list. Page 0 replaces the items. Later pages come from onLoadMore, and
 * only when no request is running, the last page was full and something is already shown. One
 * request at a time is held in loading, and its doFinally clears the loading indicators whichever
 * way it ends.
 */
package ru.fenroria.news.lib.news.presentation.presenter

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import ru.fenroria.news.lib.core.entity.BasePresenter
import ru.fenroria.news.lib.news.presentation.view.ListFragmentView
import unnamed.ArticleItem
import unnamed.GetMenuInteractor
import unnamed.NewsModel

/**
 * A list that loads page after page: the loader first, then the news; on a failure of the first
 * page the error state. Pull to refresh and retry load the first page again.
 */
abstract class PagedListPresenter<V : ListFragmentView>(private val getMenuInteractor: GetMenuInteractor) : BasePresenter<V>(), ListPresenter {
    protected val items = ArrayList<Any>()
    /**
     * Recomputed from the article items on every read; other item types are skipped.
     */
    protected val ids get() = items.filterIsInstance<ArticleItem>().map { it.article.id }
    private var nextPage = 0
    private var hasMore = true
    private var loading: Disposable? = null

    protected abstract val pageSize: Int

    protected abstract fun loadPage(page: Int): Single<NewsModel>

    protected open fun onLoadingChanged(loading: Boolean) {}

    override fun onFirstViewAttach() {
        addToComposite(getMenuInteractor.getMenu().subscribe({ viewState.bindMenu(it) }, {}))
        retry()
    }

    fun retry() {
        viewState.showLoading(true)
        load(0)
    }

    override fun onRefresh() = load(0)

    fun onLoadMore() {
        // loading is null only once doFinally has run, so a running request blocks another page.
        if (loading == null && hasMore && items.isNotEmpty()) {
            viewState.setLoadingMore(true)
            load(nextPage)
        }
    }

    override fun onSectionsMenuClicked(): Boolean {
        viewState.setOverflowMenuVisible(true)
        return true
    }

    private fun load(page: Int) {
        // A refresh or retry cancels a running request, so page 0 replaces any load-more in
        // flight.
        loading?.dispose()
        onLoadingChanged(true)
        loading = loadPage(page).doFinally {
            loading = null
            viewState.setRefreshing(false)
            viewState.setLoadingMore(false)
            onLoadingChanged(false)
        }.subscribe({ model ->
            if (page == 0) items.clear()
            items.addAll(model.items)
            nextPage = page + 1
            // A page shorter than pageSize ends paging, e.g. 7 items with pageSize 10.
            hasMore = model.items.size >= pageSize
            viewState.showErrorState(false, null)
            // A copy is passed, so the view never holds the list that later pages change.
            viewState.showNews(NewsModel(items.toList()))
        }, { error ->
            if (page == 0) viewState.showErrorState(true, error)
        })
        addToComposite(loading!!)
    }
}
