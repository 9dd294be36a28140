/*
 * Describes the digest screen as its presenter drives it: loading, content and errors, the title
 * and rubric menu, search mode, and moving on to other digests. DigestFragmentView$$State
 * implements it to replay calls to a reattached view.
 */
package ru.fenroria.news.lib.news.presentation.view

import moxy.MvpView
import unnamed.MenuContainer
import unnamed.NewsModel

interface DigestFragmentView : MvpView {
    fun showLoading()
    fun showRefreshing(isRefreshing: Boolean)
    fun showDigest(newsModel: NewsModel)
    fun showError(error: Throwable)
    fun showLoadError(error: Throwable)
    fun hideOfflineLabel()
    fun scheduleAutoLoad()
    fun updateTitle(name: String)
    fun showMenuContainer(menuContainer: MenuContainer)
    fun showSectionsMenu()
    fun toggleSearchMode(enabled: Boolean)
    fun showMigrationDialog(position: Int)
    fun openStories()
    fun openPhotoDigest()
    fun openVideoDigest()
}
