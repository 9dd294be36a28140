/*
 * Records each CommentListFragmentView call through CommandViewState.command under a name and a
 * Moxy strategy class, so the presenter can call the view whether or not one is attached. Content,
 * loading, visibility and refresh calls use AddToEndSingleStrategy, the Moxy strategy that keeps a
 * command for a view that attaches later. Scrolls, range and like updates and opening a URL use
 * OneExecutionStateStrategy, which delivers a command once.
 */
package ru.fenroria.news.lib.profile.presentation.view

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.fenroria.news.lib.core.moxy.CommandViewState

class `CommentListFragmentView$$State` : CommandViewState<CommentListFragmentView>(), CommentListFragmentView {
    /**
     * Strategy for calls whose latest value a re-attached view needs again.
     */
    private val state = AddToEndSingleStrategy::class.java
    private val once = OneExecutionStateStrategy::class.java

    override fun showComments(comments: List<Any>) = command("showComments", state) { it.showComments(comments) }
    override fun updateRange(start: Int, count: Int) = command("updateRange", once) { it.updateRange(start, count) }
    /**
     * setItems passes the name "showComments", the same name that showComments uses, not a name of
     * its own.
     */
    override fun setItems(list: MutableList<Any>) = command("showComments", state) { it.setItems(list) }
    override fun showLoading(show: Boolean) = command("showLoading", state) { it.showLoading(show) }
    override fun openUrl(url: String) = command("openUrl", once) { it.openUrl(url) }
    override fun scrollToPosition(position: Int) = command("scrollToPosition", once) { it.scrollToPosition(position) }
    override fun setContentVisible(visible: Boolean) = command("setContentVisible", state) { it.setContentVisible(visible) }
    override fun hideProgress() = command("hideProgress", state) { it.hideProgress() }
    override fun scrollToHeader(position: Int) = command("scrollToHeader", once) { it.scrollToHeader(position) }
    override fun onLoadingChanged(loading: Boolean) = command("onLoadingChanged", state) { it.onLoadingChanged(loading) }
    override fun setRefreshing(isRefreshing: Boolean) = command("setRefreshing", state) { it.setRefreshing(isRefreshing) }
    override fun updateLikeState(commentId: Long, liked: Boolean) = command("updateLikeState", once) { it.updateLikeState(commentId, liked) }
    override fun scrollWithHeaderOffset(position: Int) = command("scrollWithHeaderOffset", once) { it.scrollWithHeaderOffset(position) }
}
