package ru.fenroria.news.lib.profile.presentation.view

import moxy.MvpView

/** What the presenter shows on the comment list: the comments with their header, the loading state and the scroll. */
interface CommentListFragmentView : MvpView {
    fun showComments(comments: List<Any>)
    fun updateRange(start: Int, count: Int)
    fun setItems(list: MutableList<Any>)
    fun showLoading(show: Boolean)
    fun openUrl(url: String)
    fun scrollToPosition(position: Int)
    fun setContentVisible(visible: Boolean)
    fun hideProgress()
    fun scrollToHeader(position: Int)
    fun onLoadingChanged(loading: Boolean)
    fun setRefreshing(isRefreshing: Boolean)
    fun updateLikeState(commentId: Long, liked: Boolean)
    fun scrollWithHeaderOffset(position: Int)
}
