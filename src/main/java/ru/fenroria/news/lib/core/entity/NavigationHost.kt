package ru.fenroria.news.lib.core.entity

/**
 * What screens ask of the activity that hosts them.
 */
interface NavigationHost {
    fun showCommentDetails(newsId: Long, regionId: Int)

    fun onRateRequested()

    fun openMenu()

    fun openDrawer()
}
