package ru.fenroria.news.lib.weather

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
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
import unnamed.TabContainerFragment
import unnamed.TabScreen

/** The weather tab and its city list as the main screen shows them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class WeatherTest {

    private val app = RuntimeEnvironment.getApplication() as NuevoApp
    private val backend = startBackend()
    private lateinit var activity: BottomBarNavigationActivity
    private val screen get() = (activity.supportFragmentManager.findFragmentByTag(TabScreen.WEATHER.id) as TabContainerFragment)
        .childFragmentManager.findFragmentById(R.id.tab_container)!!

    @After
    fun stopBackend() = backend.stop()

    private fun start(widgetCity: String? = null) {
        app.coreApplicationComponent.preferences.setLastTab(TabScreen.WEATHER.id)
        val intent = Intent(app, BottomBarNavigationActivity::class.java).apply { widgetCity?.let { putExtra("widget_city", it) } }
        activity = Robolectric.buildActivity(BottomBarNavigationActivity::class.java, intent).setup().get()
    }

    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out on ${texts()}" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun View.texts(): List<String> = when {
        visibility != View.VISIBLE -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    private fun texts() = screen.view?.texts().orEmpty()

    private fun tabs() = screen.requireView().findViewById<TabLayout>(R.id.tabLayout)

    @Test
    fun showsEachSavedCityAndStartsOnTheWidgetsCity() {
        start(widgetCity = "l")
        idleUntil { "Эль" in texts() }
        assertEquals(listOf("Омск", "Эль", "Нижний Новгород"), (0 until tabs().tabCount).map { tabs().getTabAt(it)!!.text })
        assertEquals(1, tabs().selectedTabPosition)
        assert(texts().contains("2° mostly_cloudy_rain")) { texts() }

        tabs().getTabAt(2)!!.select()
        idleUntil { "-1° cloudy" in texts() && app.getSharedPreferences("weather", 0).getString("chosen_city", null) == "nizhny novgorod" }
    }
}
