package ru.fenroria.news.lib.news.presentation.view

import ru.fenroria.news.lib.core.moxy.CommandViewState
import unnamed.MenuContainer
import unnamed.NewsModel

/**
 * The list screens' view state: each command keeps its last call (by its name) for the view that
 * attaches next, except the one-off ones, which run once.
 */
open class `ListFragmentView$$State`<V : ListFragmentView> : CommandViewState<V>(), ListFragmentView {

    override fun showErrorState(show: Boolean, error: Throwable?) = command("state") { it.showErrorState(show, error) }
    override fun showNews(newsModel: NewsModel) = command("showNews") { it.showNews(newsModel) }
    override fun setLoadingMore(loadingMore: Boolean) = command("setLoadingMore") { it.setLoadingMore(loadingMore) }
    override fun setRefreshing(isRefreshing: Boolean) = command("setRefreshing") { it.setRefreshing(isRefreshing) }
    override fun bindMenu(menuContainer: MenuContainer) = command("bindMenu") { it.bindMenu(menuContainer) }
    override fun showLoading(show: Boolean) = command("state") { it.showLoading(show) }
    override fun setOverflowMenuVisible(visible: Boolean) = once("setOverflowMenuVisible") { it.setOverflowMenuVisible(visible) }
    override fun onItemClick(itemId: Long, position: Int) = once("onItemClick") { it.onItemClick(itemId, position) }
    override fun onItemDeleted(itemId: Long) = once("onItemDeleted") { it.onItemDeleted(itemId) }
}
