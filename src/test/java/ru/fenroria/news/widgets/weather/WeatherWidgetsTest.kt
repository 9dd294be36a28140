package ru.fenroria.news.widgets.weather

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID
import android.content.ComponentName
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.github.terrakok.cicerone.androidx.FragmentScreen
import java.util.Collections
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowTextView
import ru.fenroria.news.NuevoApp
import ru.fenroria.news.R
import ru.fenroria.news.lib.profile.presentation.ui.fragment.WeatherWidgetSettingsFragment
import ru.fenroria.news.lib.weather.presentation.ui.activity.WeatherSettingsActivity
import ru.fenroria.news.lib.weather.presentation.ui.fragment.ConfigureWidgetFragment
import ru.fenroria.news.navigation.presentation.ui.activity.BottomBarNavigationActivity
import ru.fenroria.news.startBackend
import ru.fenroria.news.waitUntil
import unnamed.TabContainerFragment
import unnamed.TabScreen
import unnamed.WidgetType

/**
 * The widgets as the launcher drives them: it binds an id, starts the configure screen, sends the
 * provider its broadcasts and taps the widget; the weather API is the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class WeatherWidgetsTest {

    /**
     * Cast so the tests can reach coreApplicationComponent for the tab preferences and Cicerone
     * routers.
     */
    private val app = RuntimeEnvironment.getApplication() as NuevoApp
    /**
     * The shadow lets tests bind ids without a launcher, and getViewFor inflates the last
     * RemoteViews applied to an id.
     */
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    private val store = WeatherPrefsStore(app)
    /**
     * Field initialisers run before each test method, so WeatherApi already points at this server
     * when any screen, provider or worker first asks for weather.
     */
    private val backend = startBackend().also { WeatherApi.baseUrl = it.baseUrl() }

    @After
    fun stopBackend() = backend.stop()

    /**
     * Mimics the launcher's configure intent; setup() runs create, start and resume. A null id
     * leaves EXTRA_APPWIDGET_ID out entirely, so the missing-id path can be tested.
     */
    private fun <T : Activity> configure(screen: Class<T>, id: Int?) = Robolectric.buildActivity(screen,
        Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, screen)
            .apply { if (id != null) putExtra(EXTRA_APPWIDGET_ID, id) }).setup().get()

    /**
     * Stands in for a widget already configured earlier: the id is bound and its settings are
     * stored, with no configure screen involved.
     */
    private fun place(id: Int, provider: Class<*>, config: String) {
        widgets.bindAppWidgetId(id, ComponentName(app, provider))
        store.saveConfig(id, JSONObject(config))
    }

    /**
     * Puts both the id array used by update and delete and the single id used by other actions, so
     * ids must not be empty. Idling the main looper makes the receiver run before the caller
     * asserts.
     */
    private fun send(action: String, provider: Class<*>, vararg ids: Int) {
        app.sendBroadcast(Intent(action).setClass(app, provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids).putExtra(EXTRA_APPWIDGET_ID, ids[0]))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = window.decorView.text(id)
    /**
     * Empty until the provider has drawn the id, which lets waits poll it without a null check.
     */
    private fun title(id: Int) = widgets.getViewFor(id)?.text(R.id.D).orEmpty()
    private fun hasImage(view: View, id: Int) = view.findViewById<ImageView>(id).drawable != null
    /**
     * Relies on the provider naming its unique work "weather_widget_<id>". The list is empty when
     * nothing was ever enqueued for the id.
     */
    private fun work(id: Int) = WorkManager.getInstance(app).getWorkInfosForUniqueWork("weather_widget_$id").get().map { it.state }
    /**
     * Matches a title with a two-digit update time, such as "07:00, Омск". Seeded caches use
     * "7:00", so a match proves a fresh fetch rather than a cached draw.
     */
    private val fresh = Regex("\\d\\d:\\d\\d, .*")

    /** The main screen on the profile tab, with the screen opened in the tab as the settings would. */
    private fun openInProfile(screen: () -> Fragment): BottomBarNavigationActivity {
        // The main activity opens on the stored last tab, so this must be set before it is built.
        app.coreApplicationComponent.preferences.setLastTab(TabScreen.PROFILE.id)
        val main = Robolectric.buildActivity(BottomBarNavigationActivity::class.java, Intent(app, BottomBarNavigationActivity::class.java)).setup().get()
        // The screen key "widgets" becomes the fragment tag that the following wait looks for.
        TabScreen.PROFILE.getCicerone(app.coreApplicationComponent.ciceroneHolder).router.navigateTo(FragmentScreen("widgets") { screen() })
        waitUntil("the screen") { main.supportFragmentManager.findFragmentByTag(TabScreen.PROFILE.id)?.childFragmentManager?.findFragmentByTag("widgets")?.view != null }
        return main
    }

    /**
     * The fragment currently in the profile tab's container; `!!` makes the test fail if the tab
     * holds nothing.
     */
    private fun shown(main: BottomBarNavigationActivity) = (main.supportFragmentManager.findFragmentByTag(TabScreen.PROFILE.id) as TabContainerFragment)
        .childFragmentManager.findFragmentById(R.id.tab_container)!!

    /**
     * Settings keep one child fragment per placed widget. requireArguments throws on any child
     * without arguments.
     */
    private fun page(settings: Fragment, id: Int) = settings.childFragmentManager.fragments.firstOrNull { it.requireArguments().getInt("widgetID") == id }

    @Test
    fun addingAWidgetStoresItsSettingsSchedulesItsRefreshAndDrawsIt() {
        widgets.bindAppWidgetId(5, ComponentName(app, WeatherWidgetProvider4x1::class.java))
        val screen = configure(WeatherWidgetConfigureActivity4x1::class.java, 5)
        val add = screen.findViewById<View>(R.id.g)
        // The add button stays disabled until the city list has loaded, so enabling it signals
        // that the list arrived.
        waitUntil("the city list") { add.isEnabled }
        // "Эль" is the title of the seed's default city, whose key "l" appears in the saved config
        // below.
        assertEquals("Эль", screen.text(R.id.e))
        // Light theme, update time, week forecast.
        listOf(R.id.v, R.id.A, R.id.K).forEach { screen.findViewById<Switch>(it).isChecked = true }
        // Saved as "opacity":55.
        screen.findViewById<SeekBar>(R.id.w).progress = 55
        assertEquals("1 час", screen.text(R.id.G))
        screen.findViewById<View>(R.id.G).performClick()
        val intervals = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf("15 минут", "30 минут", "1 час", "3 часа"), intervals.items.map(Any::toString))
        // The first item, "15 минут", is stored as refreshRate 900, which is 15 × 60.
        intervals.clickOnItem(0)

        add.performClick()

        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(5, shadowOf(screen).resultIntent.getIntExtra(EXTRA_APPWIDGET_ID, 0))
        // Compares the whole string, so field order, the default monochrome=false and every
        // switched option are all checked.
        assertEquals("""{"widgetType":"4x1","cityName":"l","cityTitle":"Эль","monochrome":false,"light":true,""" +
            """"showUpdateTime":true,"weekForecast":true,"opacity":55,"refreshRate":900}""", store.loadConfig(5).toString())
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work(5))
        // Both the fresh title and the image in slot q must appear, proving the first fetch
        // reached the placed widget.
        waitUntil("the fetched forecast") { title(5).matches(fresh) && hasImage(widgets.getViewFor(5), R.id.q) }
    }

    @Test
    @Config(shadows = [DrawnTexts::class])
    fun theInfoBlockShowsTheFeelsLikeTemperatureWindAndPressure() {
        // The default city "l" of the seed: feels like -1.5, wind 5.6 from Ю, pressure 752.
        val info = listOf("g -1°", "o 6 ю", "j 752")
        // Runs once for each of the two widget kinds that draw the info block.
        for ((id, provider, screen) in listOf(
                Triple(51, WeatherWidgetProvider4x2::class.java, WeatherWidgetConfigureActivity4x2::class.java),
                Triple(52, WeatherWidgetProvider4x1Info::class.java, WeatherWidgetConfigureActivity4x1Info::class.java))) {
            widgets.bindAppWidgetId(id, ComponentName(app, provider))
            val add = configure(screen, id).findViewById<View>(R.id.g)
            // The preview draws the same info first, so the list is cleared before adding. The
            // next wait can then pass only on the placed widget's own draw.
            waitUntil("the preview's info") { add.isEnabled && DrawnTexts.drawn.containsAll(info) }
            DrawnTexts.drawn.clear()
            add.performClick()
            waitUntil("the widget's info") { DrawnTexts.drawn.containsAll(info) }
        }
    }

    @Test
    fun withoutAnIdTheScreenClosesAndBackCancels() {
        // With no id in the intent, the screen finishes during setup.
        assertTrue(configure(WeatherWidgetConfigureActivity::class.java, null).isFinishing)

        val screen = configure(WeatherWidgetConfigureActivity4x1Info::class.java, 6)
        // The 4x1 info kind hides the week-forecast switch.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.K).visibility)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }

    @Test
    fun cityListPicksTheDefaultCityElseTheFirstAndSaysWhenItHasNone() {
        // This is the running server's live data, so edits take effect on the next request. The
        // seed lists Омск, Эль and Нижний Новгород; removing index 1 drops Эль, the default city,
        // leaving Омск first.
        val cities = backend.data.getJSONObject("weather").getJSONArray("cities")
        cities.remove(1)
        val withoutDefault = configure(WeatherWidgetConfigureActivity::class.java, 7)
        waitUntil("the list without the default city") { withoutDefault.text(R.id.e) == "Омск" }

        // From [Омск, Нижний Новгород], removing index 1 and then index 0 leaves the list empty.
        cities.remove(1)
        cities.remove(0)
        val empty = configure(WeatherWidgetConfigureActivity::class.java, 8)
        waitUntil("the empty list") { empty.text(R.id.e) == "n" }
        assertFalse(empty.findViewById<View>(R.id.g).isEnabled)

        // With the server stopped the request fails, and the screen shows the same "n" as for an
        // empty list.
        backend.stop()
        val failed = configure(WeatherWidgetConfigureActivity::class.java, 9)
        waitUntil("the failed list") { failed.text(R.id.e) == "n" }
        assertFalse(failed.findViewById<View>(R.id.g).isEnabled)
    }

    @Test
    fun cityPickerFiltersByKeyOrTitleAndTheTapReloadsThePreview() {
        val screen = configure(WeatherWidgetConfigureActivity::class.java, 10)
        val preview = screen.findViewById<ViewGroup>(R.id.N).getChildAt(0)
        // With update time on, the title turns fresh only once weather has loaded.
        screen.findViewById<Switch>(R.id.A).isChecked = true
        waitUntil("the default city's weather") { preview.text(R.id.D).matches(fresh) }
        screen.findViewById<View>(R.id.e).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val list = sheet.findViewById<RecyclerView>(R.id.b)
        // Types a query, idles so the filter applies, then reads the rows the RecyclerView laid
        // out.
        fun rows(query: String): List<String> {
            sheet.findViewById<EditText>(R.id.c).setText(query)
            shadowOf(Looper.getMainLooper()).idle()
            return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
        }

        assertEquals(listOf("Омск", "Эль", "Нижний Новгород"), rows(""))
        // Surrounding spaces are ignored and case does not matter.
        assertEquals(listOf("Нижний Новгород"), rows("  НИЖ "))
        // Latin "OMSK" finds Омск through its key "omsk", not its title.
        assertEquals(listOf("Омск"), rows("OMSK"))
        assertEquals(listOf("No city found"), rows("atlantis"))
        rows("омск")
        list.getChildAt(0).performClick()

        assertFalse(sheet.isShowing)
        assertEquals("Омск", screen.text(R.id.e))
        // Right after the pick, the preview shows the bare city title until that city's weather
        // arrives.
        assertEquals("Омск", preview.text(R.id.D))
        waitUntil("the picked city's weather") { preview.text(R.id.D).matches(fresh) }
    }

    @Test
    fun previewRedrawsOnEveryChange() {
        val screen = configure(WeatherWidgetConfigureActivity4x2::class.java, 11)
        val preview = screen.findViewById<ViewGroup>(R.id.N).getChildAt(0)
        waitUntil("the default city") { preview.text(R.id.D) == "Эль" }
        screen.findViewById<Switch>(R.id.A).isChecked = true
        waitUntil("the weather") { preview.text(R.id.D).matches(fresh) }
        assertTrue(hasImage(preview, R.id.k) && hasImage(preview, R.id.J))
        // The light theme and the opacity below must redraw the preview without any save step.
        screen.findViewById<Switch>(R.id.v).isChecked = true
        screen.findViewById<SeekBar>(R.id.w).progress = 55

        assertEquals(Color.parseColor("#222222"), preview.findViewById<TextView>(R.id.D).currentTextColor)
        assertEquals(0xC8FAFAFA.toInt(), (preview.findViewById<View>(R.id.M).background as ColorDrawable).color)
    }

    @Test
    fun updateDrawsTheCacheAtOnceThenTheFetchedForecastOrKeepsTheLastCache() {
        // omsk has a cache and a forecast on the server. atlantis has a cache the server cannot
        // refresh, and nowhere has neither.
        for ((id, city) in listOf(11 to "omsk", 12 to "atlantis", 13 to "nowhere")) {
            place(id, WeatherWidgetProvider4x2::class.java, """{"widgetType":"4x2","cityName":"$city","cityTitle":"$city","showUpdateTime":true}""")
        }
        store.saveCache("omsk", JSONObject("""{"time":"7:00","temp":1}"""))
        store.saveCache("atlantis", JSONObject("""{"time":"6:00","temp":2}"""))

        // The stand-in answers no one while the test holds it, so the first draw shows.
        synchronized(backend) {
            send(AppWidgetManager.ACTION_APPWIDGET_UPDATE, WeatherWidgetProvider4x2::class.java, 12, 13, 11)
            // A cached title is the cache's "time", then a comma, then the city.
            assertEquals("7:00, omsk", title(11))
            assertEquals("6:00, atlantis", title(12))
        }
        // The batch runs in order, so 12 and 13 are done once 11 is drawn in full.
        waitUntil("the fetched forecast") { title(11).matches(fresh) && hasImage(widgets.getViewFor(11), R.id.J) }
        // The fetched forecast replaced the seeded temp 1.
        assertEquals(-5, store.loadCache("omsk").getInt("temp"))
        assertTrue(hasImage(widgets.getViewFor(11), R.id.k))
        // When the fetch for atlantis fails, its last cache stays on screen.
        assertEquals("6:00, atlantis", title(12))
        // With no cache and no forecast, the title is just the city and no cache entry is written.
        assertEquals("nowhere", title(13))
        assertNull(store.loadCache("nowhere"))
        assertFalse(hasImage(widgets.getViewFor(13), R.id.k) || hasImage(widgets.getViewFor(13), R.id.J))
        waitUntil("the refresh rescheduled") { work(11) == listOf(WorkInfo.State.ENQUEUED) }
    }

    @Test
    fun periodicWorkRedrawsItsWidget() {
        // Online: WorkManager runs work that needs a network only on a validated one.
        val network = app.getSystemService(ConnectivityManager::class.java)
        // Marks the active network as validated so the worker's network constraint is met.
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        place(14, WeatherWidgetProvider::class.java, """{"cityName":"nizhny novgorod","cityTitle":"Нижний Новгород","showUpdateTime":true}""")

        // 3600 is in the same unit as refreshRate, where 900 means 15 minutes.
        WeatherWidgetProvider.enqueueWork(app, 14, 3600)

        waitUntil("the worker's redraw") { title(14).matches(fresh) }
        // The worker stored the forecast's temp -1 for the city.
        assertEquals(-1, store.loadCache("nizhny novgorod").getInt("temp"))
    }

    @Test
    fun resizeShowsTheForecastSlotsThatFit() {
        // Map iteration keeps insertion order, so zipping with 21..23 pairs 21 with 250, 22 with
        // 180 and 23 with 110.
        val shownByWidth = mapOf(250 to 3, 180 to 2, 110 to 0)
        for ((id, width) in (21..23).zip(shownByWidth.keys)) {
            place(id, WeatherWidgetProvider4x1::class.java, """{"widgetType":"4x1"}""")
            val size = Bundle().apply {
                putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, width)
                putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 50)
            }
            // Options are stored on the manager as well as carried in the broadcast below.
            AppWidgetManager.getInstance(app).updateAppWidgetOptions(id, size)
            // No idle here; the send that follows idles the looper once for all three broadcasts.
            app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setClass(app, WeatherWidgetProvider4x1::class.java)
                .putExtra(EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, size))
        }
        // Robolectric leaves out partial updates, so the sizes show in the full redraw, which applies them too.
        send(AppWidgetManager.ACTION_APPWIDGET_UPDATE, WeatherWidgetProvider4x1::class.java, 21, 22, 23)

        for ((id, shown) in (21..23).zip(shownByWidth.values)) {
            val slots = listOf(R.id.q, R.id.r, R.id.t).map { widgets.getViewFor(id).findViewById<View>(it).visibility }
            // For example, shown = 2 expects VISIBLE, VISIBLE, GONE for slots q, r and t.
            assertEquals("widget $id", List(3) { if (it < shown) View.VISIBLE else View.GONE }, slots)
        }
    }

    @Test
    fun removingAWidgetDropsItsSettingsAndRefreshButKeepsTheCityCache() {
        place(16, WeatherWidgetProvider::class.java, """{"cityName":"omsk"}""")
        store.saveCache("omsk", JSONObject("""{"time":"7:00","temp":1}"""))
        WeatherWidgetProvider.enqueueWork(app, 16, 3600)

        // The delete broadcast carries only id 16.
        send(AppWidgetManager.ACTION_APPWIDGET_DELETED, WeatherWidgetProvider::class.java, 16)

        assertNull(store.loadConfig(16))
        assertEquals(listOf(WorkInfo.State.CANCELLED), work(16))
        // The cache is keyed by city, not by widget, so it survives the widget.
        assertNotNull(store.loadCache("omsk"))
    }

    @Test
    fun tapOnTheWidgetOpensTheAppOnItsCity() {
        place(17, WeatherWidgetProvider4x1Info::class.java, """{"widgetType":"4x1_info","cityName":"atlantis"}""")
        send(AppWidgetManager.ACTION_APPWIDGET_UPDATE, WeatherWidgetProvider4x1Info::class.java, 17)

        // M is the widget's root view, so tapping it fires the widget's click intent.
        widgets.getViewFor(17).findViewById<View>(R.id.M).performClick()

        val started = shadowOf(app).nextStartedActivity
        assertEquals("ru.fenroria.news.navigation.presentation.ui.activity.BottomBarNavigationActivity", started.component!!.className)
        // The app receives the widget's cityName, not its title.
        assertEquals("atlantis", started.getStringExtra("widget_city"))
    }

    @Test
    fun settingsPagesEditEachPlacedWidgetAndTakeTheCityFromTheCityList() {
        place(31, WeatherWidgetProvider4x1::class.java, """{"widgetType":"4x1","cityName":"omsk","cityTitle":"Омск","refreshRate":3600}""")
        place(32, WeatherWidgetProvider::class.java, """{"widgetType":"2x1","cityName":"l","cityTitle":"Эль"}""")
        val main = openInProfile { WeatherWidgetSettingsFragment.newInstance() }
        val settings = shown(main)
        // Only the page for widget 31 is inspected; widget 32 gives the pager a second page.
        waitUntil("the widget's page") { page(settings, 31)?.view?.text(R.id.city) == "Омск" }
        assertEquals(View.VISIBLE, settings.requireView().findViewById<View>(R.id.circlePageIndicator).visibility)
        val body = page(settings, 31)!!.requireView()
        val preview = body.findViewById<ViewGroup>(R.id.widgetPreview).getChildAt(0)
        waitUntil("the preview") { preview.text(R.id.D) == "Омск" }
        // Pages for widgets already placed hide the create button.
        assertEquals(View.GONE, body.findViewById<View>(R.id.createButton).visibility)

        // The change is saved, shown in the preview and pushed to the placed widget immediately;
        // the three asserts below need no wait.
        body.findViewById<Switch>(R.id.showUpdateTime).isChecked = true
        assertTrue(preview.text(R.id.D).matches(fresh))
        assertTrue(store.loadConfig(31).getBoolean("showUpdateTime"))
        assertTrue(title(31).matches(fresh))
        body.findViewById<View>(R.id.update).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Item 0 reads "15 minutes" here and saves 900; the job is enqueued again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertEquals("15 minutes", body.text(R.id.update))
        assertEquals(900, store.loadConfig(31).getInt("refreshRate"))
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work(31))

        body.findViewById<View>(R.id.city).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        // The requested activity is built by hand from the captured intent, because Robolectric
        // does not launch it.
        val cities = Robolectric.buildActivity(WeatherSettingsActivity::class.java, request.intent).setup().get()
        // Walks the view tree depth first for a TextView starting with "Эль ", then taps that
        // text's parent row.
        fun View.row(): View? = if (this is TextView && text.startsWith("Эль ")) this
            else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).row() } }
        waitUntil("the city list") { cities.window.decorView.row() != null }
        (cities.window.decorView.row()!!.parent as View).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(cities).resultCode)
        assertTrue(cities.isFinishing)
        // The result must be handed back to the main activity by hand.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null)
        // The title ends with the new city once it redraws, and the 900 refresh rate set earlier
        // is kept.
        waitUntil("the new city") { title(31).endsWith(", Эль") }
        assertEquals("Эль", body.text(R.id.city))
        assertEquals("l", store.loadConfig(31).getString("cityName"))
        assertEquals(900, store.loadConfig(31).getInt("refreshRate"))
    }

    @Test
    fun settingsSayWhenNoWidgetIsPlaced() {
        val settings = shown(openInProfile { WeatherWidgetSettingsFragment.newInstance() })
        waitUntil("the message") { settings.requireView().text(R.id.errorText) == "No widgets added" }
        // With no widget placed, the page indicator is hidden; with two placed it was visible.
        assertEquals(View.GONE, settings.requireView().findViewById<View>(R.id.circlePageIndicator).visibility)
    }

    @Test
    fun aNewWidgetsPageSavesDrawsAndSchedulesItWithTheFirstCity() {
        widgets.bindAppWidgetId(41, ComponentName(app, WeatherWidgetProvider4x2::class.java))
        // A page for a bound id that has no stored settings yet.
        val body = shown(openInProfile { ConfigureWidgetFragment.newInstance(WidgetType.Widget4x2, 41) }).requireView()
        // The first city in the list is preselected, and the hidden progress means its preview has
        // loaded.
        waitUntil("the first city") { body.text(R.id.city) == "Омск" && body.findViewById<View>(R.id.previewProgress).visibility == View.GONE }

        body.findViewById<View>(R.id.createButton).performClick()

        assertEquals("omsk", store.loadConfig(41).getString("cityName"))
        // No update time is shown because this config never switched it on.
        assertEquals("Омск", title(41))
        assertTrue(hasImage(widgets.getViewFor(41), R.id.k))
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work(41))
    }

    @Test
    fun aPageWhoseWeatherFailsSaysSo() {
        // With the server down, the weather request fails.
        backend.stop()
        val body = shown(openInProfile { ConfigureWidgetFragment.newInstance(WidgetType.Widget2x1, 42) }).requireView()
        waitUntil("the error") { body.text(R.id.errorText) == "Couldn't load the weather" }
        assertEquals("Done", body.text(R.id.createButton))
    }
}

/** The texts TextViews draw: the info block reaches the widget only as a picture. */
@Implements(TextView::class)
class DrawnTexts : ShadowTextView() {
    @Implementation
    protected fun onDraw(canvas: Canvas) {
        // Records the text instead of drawing it, since the info block reaches the widget only as
        // a picture.
        drawn += (realView as TextView).text.toString()
    }

    companion object {
        /**
         * Static, so it outlives each test; within these tests it is cleared only in the
         * info-block test. Synchronized because waits read it while views draw.
         */
        val drawn: MutableList<String> = Collections.synchronizedList(ArrayList())
    }
}
