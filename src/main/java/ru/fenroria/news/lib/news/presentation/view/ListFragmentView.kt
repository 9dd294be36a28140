/*
 * Holds the contract shared by the news list screens and extended by NewsListFragmentView. The
 * item click and delete callbacks default to doing nothing, so implementers override only what
 * they use.
 */
package ru.fenroria.news.lib.news.presentation.view

import moxy.MvpView
import unnamed.MenuContainer
import unnamed.NewsModel

interface ListFragmentView : MvpView {
    fun showErrorState(show: Boolean, error: Throwable?)
    fun showNews(newsModel: NewsModel)
    fun setLoadingMore(loadingMore: Boolean)
    fun setRefreshing(isRefreshing: Boolean)
    fun bindMenu(menuContainer: MenuContainer)
    fun showLoading(show: Boolean)
    fun setOverflowMenuVisible(visible: Boolean)
    fun onItemClick(itemId: Long, position: Int) {}
    fun onItemDeleted(itemId: Long) {}
}
