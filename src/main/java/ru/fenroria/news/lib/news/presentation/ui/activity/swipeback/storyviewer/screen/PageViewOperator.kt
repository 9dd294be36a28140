package ru.fenroria.news.lib.news.presentation.ui.activity.swipeback.storyviewer.screen

/** What a story page asks of the activity that pages through the users. */
interface PageViewOperator {
    fun openNews(url: String)
    fun closeStories()
    fun nextPageView()
    fun backPageView()
    fun sendView(userId: Long, slide: Int)
    fun sendReaction(storyId: Long, reaction: String)
}
