/*
 * Describes the article screen as its presenter drives it: content as blocks or web content,
 * loading and refresh indicators, the favorite flag, comments, scrolling, and leaving for the
 * gallery, a browser, Instagram, a phone call or a download.
 */
package ru.fenroria.news.lib.news.presentation.view

import moxy.MvpView
import unnamed.DocumentItem

/** The article screen. */
interface NewsDetailsFragmentView : MvpView {
    fun showLoading()
    fun showDetails(blocks: List<Any>)
    fun setBlocks(blocks: List<Any>)
    fun updateBlocks(list: List<Any>)
    fun showWebContent(content: String)
    fun showError(e: Throwable)
    fun setLoading(visible: Boolean)
    fun setRefreshing(enabled: Boolean)
    fun showProgress()
    fun setFavorite(value: Boolean)
    fun shareText(text: String)
    fun setCommentButtonVisible(visible: Boolean, count: Long?)
    fun setAddCommentMode(isAddComment: Boolean)
    fun setCommentsCount(count: Long)
    fun showNewPostsLabel(count: Int)
    fun hideNewPostsLabel()
    fun scrollToPosition(position: Int)
    fun scrollToComment(scrollPosition: Int)
    fun scrollToCommentAndUpdate(scrollPosition: Int)
    /**
     * Takes a card index rather than a list position.
     */
    fun scrollToResult(cardIndex: Int)
    fun startGalleryActivity()
    fun openBrowser(url: String)
    fun openInstagram(url: String)
    fun callPhone(number: String)
    fun downloadDocument(document: DocumentItem)
    fun showVoteError()
}
