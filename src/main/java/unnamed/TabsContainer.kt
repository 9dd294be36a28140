/*
 * Wraps the ordered tab list so callers can find a tab's position; each index helper returns -1
 * when that tab is absent, as List.indexOf does.
 */
package unnamed

/**
 * The tabs the main screen shows, in order.
 */
class TabsContainer(private val tabs: List<TabScreen>) {

    val size get() = tabs.size

    fun getTab(index: Int): TabScreen = tabs[index]

    fun indexOf(tab: TabScreen): Int = tabs.indexOf(tab)

    fun hasTab(tab: TabScreen) = tab in tabs

    fun newsTabIndex() = indexOf(TabScreen.NEWS)

    fun exchangeTabIndex() = indexOf(TabScreen.EXCHANGE)

    fun weatherTabIndex() = indexOf(TabScreen.WEATHER)

    fun profileTabIndex() = indexOf(TabScreen.PROFILE)
}

/**
 * Ids keep their given order, and a repeated id gives a repeated tab.
 */
object TabsContainerFactory {
    /** Unknown ids are left out. */
    fun create(ids: List<String>) = TabsContainer(ids.mapNotNull { id -> TabScreen.values().firstOrNull { it.id == id } })
}
