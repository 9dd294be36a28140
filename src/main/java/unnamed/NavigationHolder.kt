/*
 * Fills a BottomNavigationBar with one item per tab, in TabsContainer order, and routes its taps
 * to the two callbacks. A new position goes to onSelect as an index, while a tap on the current
 * one goes to onReselect as the TabScreen. attach has to run once before selectTab, because items
 * must be added before the bar is initialised.
 */
package unnamed

import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import ru.fenroria.news.R

/**
 * The bottom bar: one item per tab. A tap on another tab goes to onSelect, a tap on the selected
 * one to onReselect; selectTab marks a tab without calling either.
 */
class NavigationHolder(
    private val bar: BottomNavigationBar,
    private val tabs: TabsContainer,
    private val onSelect: (Int) -> Unit,
    private val onReselect: (TabScreen) -> Unit
) {

    fun attach() {
        for (i in 0 until tabs.size) {
            val tab = tabs.getTab(i)
            bar.addItem(BottomNavigationItem(tab.icon(), bar.context.getString(tab.title())))
        }
        bar.setMode(BottomNavigationBar.MODE_FIXED)
        // The items and mode are set before initialise, which builds the bar from them.
        bar.initialise()
        bar.setTabSelectedListener(object : BottomNavigationBar.OnTabSelectedListener {
            override fun onTabSelected(position: Int) = onSelect(position)

            override fun onTabUnselected(position: Int) {}

            override fun onTabReselected(position: Int) = onReselect(tabs.getTab(position))
        })
    }

    fun selectTab(index: Int) {
        // Passing false keeps the listener from firing, so marking a tab from code does not call
        // onSelect.
        bar.selectTab(index, false)
    }

    fun setVisible(visible: Boolean) {
        if (visible) bar.show() else bar.hide()
    }

    /**
     * The when is exhaustive over TabScreen, so a new tab value will not compile until it has an
     * icon and a title here.
     */
    private fun TabScreen.icon() = when (this) {
        TabScreen.NEWS -> R.drawable.tab_news
        TabScreen.EXCHANGE -> R.drawable.tab_exchange
        TabScreen.WEATHER -> R.drawable.tab_weather
        TabScreen.PROFILE -> R.drawable.tab_profile
    }

    private fun TabScreen.title() = when (this) {
        TabScreen.NEWS -> R.string.tab_news
        TabScreen.EXCHANGE -> R.string.tab_exchange
        TabScreen.WEATHER -> R.string.tab_weather
        TabScreen.PROFILE -> R.string.tab_profile
    }
}
