package unnamed

/**
 * What the main screen's children ask of it.
 */
interface ActivityView {
    fun navigateBackToRoot()

    fun openSupport()

    fun openSubscriptions()

    fun openExchange()

    fun openDetails(newsId: Long, regionId: Int)

    fun openWeather()
}
