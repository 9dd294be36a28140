/*
 * Wraps every article view call in a named CommandViewState command. Calls sharing a name replace
 * one another, so the name groups decide what a view that attaches later is shown.
 */
package ru.fenroria.news.lib.news.presentation.view

import ru.fenroria.news.lib.core.moxy.CommandViewState
import unnamed.DocumentItem

/**
 * The article screen's view state: the content state, the toolbar and the comment button keep
 * their last call for the view that attaches next; scrolls and the ways out of the app run once.
 */
class `NewsDetailsFragmentView$$State` : CommandViewState<NewsDetailsFragmentView>(), NewsDetailsFragmentView {

    /**
     * The six content calls share "content": whichever ran last, whether loading, blocks, web
     * content or error, is the one replayed, so a reattached view never shows an old error over
     * new blocks.
     */
    override fun showLoading() = command("content") { it.showLoading() }
    override fun showDetails(blocks: List<Any>) = command("content") { it.showDetails(blocks) }
    override fun setBlocks(blocks: List<Any>) = command("content") { it.setBlocks(blocks) }
    /**
     * updateBlocks also replaces setBlocks under this name, so the replay carries only the list
     * passed last.
     */
    override fun updateBlocks(list: List<Any>) = command("content") { it.updateBlocks(list) }
    override fun showWebContent(content: String) = command("content") { it.showWebContent(content) }
    override fun showError(e: Throwable) = command("content") { it.showError(e) }
    /**
     * setLoading and setRefreshing keep their own names, so they are replayed alongside the
     * content rather than replacing it.
     */
    override fun setLoading(visible: Boolean) = command("setLoading") { it.setLoading(visible) }
    override fun setRefreshing(enabled: Boolean) = command("setRefreshing") { it.setRefreshing(enabled) }
    override fun showProgress() = once("showProgress") { it.showProgress() }
    override fun setFavorite(value: Boolean) = command("setFavorite") { it.setFavorite(value) }
    override fun shareText(text: String) = once("shareText") { it.shareText(text) }
    override fun setCommentButtonVisible(visible: Boolean, count: Long?) = command("setCommentButtonVisible") { it.setCommentButtonVisible(visible, count) }
    override fun setAddCommentMode(isAddComment: Boolean) = command("setAddCommentMode") { it.setAddCommentMode(isAddComment) }
    override fun setCommentsCount(count: Long) = command("setCommentsCount") { it.setCommentsCount(count) }
    /**
     * Showing and hiding the new-posts label share "newPosts", so the last of the two wins.
     */
    override fun showNewPostsLabel(count: Int) = command("newPosts") { it.showNewPostsLabel(count) }
    override fun hideNewPostsLabel() = command("newPosts") { it.hideNewPostsLabel() }
    /**
     * All four scroll calls share "scroll" and run once, so a recreated view does not jump back to
     * an old position.
     */
    override fun scrollToPosition(position: Int) = once("scroll") { it.scrollToPosition(position) }
    override fun scrollToComment(scrollPosition: Int) = once("scroll") { it.scrollToComment(scrollPosition) }
    override fun scrollToCommentAndUpdate(scrollPosition: Int) = once("scroll") { it.scrollToCommentAndUpdate(scrollPosition) }
    override fun scrollToResult(cardIndex: Int) = once("scroll") { it.scrollToResult(cardIndex) }
    /**
     * Starting the gallery, another app, a call or a download runs once, so a recreated view does
     * not repeat it.
     */
    override fun startGalleryActivity() = once("startGalleryActivity") { it.startGalleryActivity() }
    override fun openBrowser(url: String) = once("openBrowser") { it.openBrowser(url) }
    override fun openInstagram(url: String) = once("openInstagram") { it.openInstagram(url) }
    override fun callPhone(number: String) = once("callPhone") { it.callPhone(number) }
    override fun downloadDocument(document: DocumentItem) = once("downloadDocument") { it.downloadDocument(document) }
    override fun showVoteError() = once("showVoteError") { it.showVoteError() }
}
