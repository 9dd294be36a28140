package unnamed

/**
 * What the main screen's children ask of it.
 */
interface ActivityView {
    fun onRefreshRequested()

    fun onLoadMore()

    fun onSettingsOpened()

    fun onFeedLoaded()

    fun onNewsTapped(newsId: Long, rubricId: Int)

    fun onTabReselected()
}
