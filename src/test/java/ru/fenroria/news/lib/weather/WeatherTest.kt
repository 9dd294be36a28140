/*
 * Launches the main activity on the weather tab and checks the weather pager and the city list
 * against backend data and the "weather" preferences, where "cities" holds a JSON list of name and
 * alias and "chosen_city" holds the selected alias. Helpers read and click the visible view tree
 * by text rather than by id. idleUntil polls, alternating short sleeps with main-looper idling
 * until background results land. start() must run first because activity is lateinit and every
 * helper reads screen through it.
 */
package ru.fenroria.news.lib.weather

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.fenroria.news.NuevoApp
import ru.fenroria.news.R
import ru.fenroria.news.navigation.presentation.ui.activity.BottomBarNavigationActivity
import ru.fenroria.news.startBackend
import ru.fenroria.news.lib.weather.presentation.ui.fragment.CityListFragment
import ru.fenroria.news.lib.weather.presentation.ui.fragment.WeatherPagerFragment
import unnamed.CityListAdapter
import unnamed.TabContainerFragment
import unnamed.TouchHelperCallback
import unnamed.TabScreen

/** The weather tab and its city list as the main screen shows them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class WeatherTest {

    private val app = RuntimeEnvironment.getApplication() as NuevoApp
    private val backend = startBackend()
    private lateinit var activity: BottomBarNavigationActivity
    /**
     * Evaluated on each read, so it follows navigation from the pager to CityListFragment and
     * back.
     */
    private val screen get() = (activity.supportFragmentManager.findFragmentByTag(TabScreen.WEATHER.id) as TabContainerFragment)
        .childFragmentManager.findFragmentById(R.id.tab_container)!!

    @After
    fun stopBackend() = backend.stop()

    /**
     * A non-null widgetCity goes in the "widget_city" extra, which makes the pager open on that
     * city's alias.
     */
    private fun start(widgetCity: String? = null) {
        app.coreApplicationComponent.preferences.setLastTab(TabScreen.WEATHER.id)
        val intent = Intent(app, BottomBarNavigationActivity::class.java).apply { widgetCity?.let { putExtra("widget_city", it) } }
        activity = Robolectric.buildActivity(BottomBarNavigationActivity::class.java, intent).setup().get()
    }

    /**
     * Gives up after 5 seconds. Sleeping 10 ms lets background work post its results, and idling
     * then runs them. The failure message names the current screen and its visible texts.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out on $screen ${texts()}" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Collects the texts of visible TextViews depth first; a hidden group hides all of its
     * children.
     */
    private fun View.texts(): List<String> = when {
        visibility != View.VISIBLE -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    private fun texts() = screen.view?.texts().orEmpty()

    /**
     * The raw JSON, or "" when unset, so tests match aliases by substring.
     */
    private fun saved() = app.getSharedPreferences("weather", 0).getString("cities", null).orEmpty()

    /**
     * Finds the first TextView whose whole text equals text, depth first, then climbs parents to
     * the first view with a click listener, such as a list row. first() throws if no such view
     * exists.
     */
    private fun click(text: String) {
        fun View.find(): View? = if (this is TextView && this.text.toString() == text) this
            else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find() } }
        generateSequence(activity.window.decorView.find()) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openCityList() {
        shadowOf(activity).clickMenuItem(R.id.city_list)
        // City rows read name, two spaces, then temperature.
        idleUntil { screen is CityListFragment && "Омск  -5°" in texts() }
    }

    private fun swipeAway(position: Int) {
        val list = screen.requireView().findViewById<RecyclerView>(R.id.cityRecyclerView)
        // Calls the touch helper's onSwiped directly with direction 0 instead of simulating a
        // gesture. The row at position must already have a view holder.
        TouchHelperCallback(list.adapter as CityListAdapter).onSwiped(list.findViewHolderForAdapterPosition(position)!!, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tabs() = screen.requireView().findViewById<TabLayout>(R.id.tabLayout)

    @Test
    fun showsEachSavedCityAndStartsOnTheWidgetsCity() {
        // Alias "l" belongs to the second of the three default cities, so tab 1 is selected.
        start(widgetCity = "l")
        idleUntil { "Эль" in texts() }
        assertEquals(listOf("Омск", "Эль", "Нижний Новгород"), (0 until tabs().tabCount).map { tabs().getTabAt(it)!!.text })
        assertEquals(1, tabs().selectedTabPosition)
        assert(texts().contains("2° mostly_cloudy_rain")) { texts() }

        tabs().getTabAt(2)!!.select()
        // Selecting a tab also stores its alias as chosen_city.
        idleUntil { "-1° cloudy" in texts() && app.getSharedPreferences("weather", 0).getString("chosen_city", null) == "nizhny novgorod" }
    }

    @Test
    fun anUnknownCityAndNoNetworkShowTheirMessagesAndRetryReloads() {
        // An alias the backend does not know yields "City not found". The list is replaced before
        // "Load again", so the reload reads the new list.
        app.getSharedPreferences("weather", 0).edit().putString("cities", """[{"name":"Атлантида","alias":"atlantis"}]""").commit()
        start()
        idleUntil { "City not found" in texts() }
        app.getSharedPreferences("weather", 0).edit().putString("cities", """[{"name":"Эль","alias":"l"}]""").commit()
        click("Load again")
        idleUntil { "2° mostly_cloudy_rain" in texts() }

        backend.stop()
        (screen as WeatherPagerFragment).presenter.refresh()
        idleUntil { "No internet connection" in texts() }
    }

    @Test
    fun cityListChoosesAddsReordersAndDeletesCities() {
        start()
        idleUntil { "Омск" in texts() }
        openCityList()
        // Choosing a row leaves the list and selects that city's tab.
        click("Эль  2°")
        idleUntil { screen !is CityListFragment && tabs().selectedTabPosition == 1 }

        openCityList()
        // Swiping offers Cancel. After cancelling, the clock is advanced 5 seconds, and the city
        // must still be listed and saved, so any delayed removal did not happen.
        swipeAway(0)
        click("Cancel")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assert("Омск  -5°" in texts() && "omsk" in saved())

        // Each swipe at 0 removes the current first row: first one city, then the one that moved
        // up. Only the third stays saved.
        swipeAway(0)
        swipeAway(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        idleUntil { "omsk" !in saved() && "\"l\"" !in saved() && "nizhny" in saved() }

        val search = screen.requireView().findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("  ом ", false)
        idleUntil { "Омск" in texts() }
        click("Омск")
        idleUntil { "Омск  -5°" in texts() && "omsk" in saved() }

        // In edit mode, onItemMoved(0, 1) swaps the first two rows and onDragFinished saves the
        // new order. The re-added city then comes before the remaining one.
        shadowOf(activity).clickMenuItem(R.id.mode_edit)
        val list = screen.requireView().findViewById<RecyclerView>(R.id.cityRecyclerView).adapter as CityListAdapter
        list.onItemMoved(0, 1)
        list.onDragFinished()
        idleUntil { saved().indexOf("omsk") < saved().indexOf("nizhny") }
    }
}
