/*
 * Drives the news widget configure activities and the profile's widget settings screen, and checks
 * what each writes to the "news_widget" preferences, the views pushed to the shadow
 * AppWidgetManager and the unique WorkManager job kept per widget id. Each test binds its own
 * widget ids (50 to 56) to a provider, optionally seeds a stored config, opens a screen and polls
 * with waitUntil until the news from the backend has reached the preview. The backend is started
 * per test instance and stopped after each test, and stopping it early makes the screens show
 * their network error.
 */
package ru.fenroria.news.lib.weather

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.github.terrakok.cicerone.androidx.FragmentScreen
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import ru.fenroria.news.NuevoApp
import ru.fenroria.news.R
import ru.fenroria.news.lib.profile.presentation.ui.fragment.NewsWidgetSettingsFragment
import ru.fenroria.news.lib.weather.presentation.appwidget.activity.NewsConfigureActivity
import ru.fenroria.news.lib.weather.presentation.appwidget.activity.NewsConfigureActivity4x1
import ru.fenroria.news.lib.weather.presentation.appwidget.activity.NewsConfigureActivity4x2
import ru.fenroria.news.lib.weather.presentation.appwidget.activity.NewsConfigureActivity4x3
import ru.fenroria.news.lib.weather.presentation.appwidget.provider.NewsWidgetProvider4x1
import ru.fenroria.news.lib.weather.presentation.appwidget.provider.NewsWidgetProvider4x2
import ru.fenroria.news.lib.weather.presentation.appwidget.provider.NewsWidgetProvider4x3
import ru.fenroria.news.navigation.presentation.ui.activity.BottomBarNavigationActivity
import ru.fenroria.news.startBackend
import ru.fenroria.news.waitUntil
import unnamed.TabContainerFragment
import unnamed.TabScreen

/**
 * The news widgets as the launcher sets them up (their configure activities) and as the profile's
 * widget settings edit them, against the news backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class NewsWidgetsTest {

    private val app = RuntimeEnvironment.getApplication() as NuevoApp
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    /**
     * A field initializer, so it runs again for every test, because JUnit builds a fresh instance
     * per test method; the matching stop is in stopBackend.
     */
    private val backend = startBackend()
    private val newest = "Museum shows river paintings"

    @After
    fun stopBackend() = backend.stop()

    /**
     * Adds EXTRA_APPWIDGET_ID only when id is non-null, so the missing-id path can be exercised.
     * setup() drives create, start and resume before the activity is returned.
     */
    private fun configure(screen: Class<out NewsConfigureActivity>, id: Int?) = Robolectric.buildActivity(screen,
        Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, screen)
            .apply { if (id != null) putExtra(EXTRA_APPWIDGET_ID, id) }).setup().get()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = window.decorView.text(id)
    /**
     * Configs are JSON strings under "config_<id>"; null means nothing was saved for that widget.
     */
    private fun stored(id: Int) = app.getSharedPreferences("news_widget", 0).getString("config_$id", null)
    /**
     * States of the unique work "news_widget_<id>": an empty list means no refresh job was
     * scheduled, and ENQUEUED means one is waiting.
     */
    private fun work(id: Int) = WorkManager.getInstance(app).getWorkInfosForUniqueWork("news_widget_$id").get().map { it.state }

    /**
     * The looper is idled first so the rate dialog opened by the preceding click is actually
     * showing before an item is clicked. Item 0 yields "15 minutes" and item 2 yields 3600 seconds
     * in these tests.
     */
    private fun pickRate(item: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)
    }

    @Test
    fun launcherSetsUpAWidgetWithItsPreview() {
        // Binding id 50 to the 4x1 provider lets the shadow manager keep the widget's RemoteViews,
        // which getViewFor reads after creation.
        widgets.bindAppWidgetId(50, ComponentName(app, NewsWidgetProvider4x1::class.java))
        val screen = configure(NewsConfigureActivity4x1::class.java, 50)
        val container = screen.findViewById<ViewGroup>(R.id.widgetPreview)
        // The preview is filled in asynchronously once the backend answers; child 0 of the
        // container is the inflated widget view.
        waitUntil("the newest news") { container.getChildAt(0)?.text(R.id.newsTitle) == newest }
        val preview = container.getChildAt(0)
        assertEquals(app.getColor(R.color.colorPrimary), (container.background as ColorDrawable).color)
        assertEquals(View.GONE, preview.findViewById<View>(R.id.updateTime).visibility)

        // The switch updates the preview immediately, before anything is saved; the update time
        // starts hidden and the rate starts at "1 hour".
        screen.findViewById<Switch>(R.id.showUpdateTime).isChecked = true
        assertEquals(View.VISIBLE, preview.findViewById<View>(R.id.updateTime).visibility)
        assertEquals("1 hour", screen.text(R.id.update))
        screen.findViewById<View>(R.id.update).performClick()
        // Item 0 is stored further down as refreshRate 900, which is 15 × 60 seconds.
        pickRate(0)
        assertEquals("15 minutes", screen.text(R.id.update))
        screen.findViewById<View>(R.id.createButton).performClick()

        // Creating finishes the screen with RESULT_OK and returns the same widget id in the result
        // intent. The launcher needs both to keep the widget.
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(50, shadowOf(screen).resultIntent.getIntExtra(EXTRA_APPWIDGET_ID, 0))
        // The exact JSON, with its key order, is the config for the rate and switch chosen above.
        assertEquals("""{"widgetType":"Widget4x1","refreshRate":900,"showUpdateTime":true}""", stored(50))
        assertEquals(newest, widgets.getViewFor(50).text(R.id.newsTitle))
        assertEquals(View.VISIBLE, widgets.getViewFor(50).findViewById<View>(R.id.updateTime).visibility)
        // Only creation schedules the refresh job here; the widget view already shows the newest
        // title and the update time.
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work(50))
        // Tapping the title fires the widget's click intent, which carries the newest news id
        // (1021) under "extra widget news id".
        widgets.getViewFor(50).findViewById<View>(R.id.newsTitle).performClick()
        assertEquals(1021L, shadowOf(app).nextStartedActivity.getLongExtra("extra widget news id", 0))
    }

    @Test
    fun withoutAnIdOrNewsTheScreenCancels() {
        // With no widget id, the screen cancels during setup without loading anything.
        val noId = configure(NewsConfigureActivity4x3::class.java, null)
        assertTrue(noId.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).resultCode)

        // With the backend stopped, loading fails with "No internet connection". The button then
        // reads "Done" and pressing it cancels, leaving no config for 51.
        backend.stop()
        val screen = configure(NewsConfigureActivity4x2::class.java, 51)
        waitUntil("the error") { screen.text(R.id.errorText) == "No internet connection" }
        assertEquals("Done", screen.text(R.id.createButton))
        screen.findViewById<View>(R.id.createButton).performClick()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
        assertEquals(null, stored(51))
    }

    @Test
    fun theLargeAnd4x3WidgetsListTheNewestNews() {
        // With this site_id in "app_preferences", the 4x1 preview shows a five-line list of
        // titles, and the stored widgetType differs from plain "Widget4x1". Id 52 is never bound,
        // but the config is saved anyway.
        app.getSharedPreferences("app_preferences", 0).edit().putInt("site_id", 478).commit()
        val large = configure(NewsConfigureActivity4x1::class.java, 52)
        waitUntil("the list") { large.findViewById<ViewGroup>(R.id.widgetPreview).getChildAt(0)?.text(R.id.newsTitle)?.lines()?.size == 5 }
        large.findViewById<View>(R.id.createButton).performClick()
        assertEquals("Widget4x1FONTANKA", JSONObject(stored(52)!!).getString("widgetType"))

        val list = configure(NewsConfigureActivity4x3::class.java, 53)
        // The 4x3 widget lists titles too, with the newest first.
        waitUntil("the list") { list.findViewById<ViewGroup>(R.id.widgetPreview).getChildAt(0)?.text(R.id.newsTitle)?.lines()?.first() == newest }
    }

    /** The main screen on the profile tab, with the settings opened in the tab. */
    private fun settings(): Fragment {
        // The last tab is set before launch so the activity opens on the profile tab. The settings
        // fragment is then pushed through that tab's own Cicerone router.
        app.coreApplicationComponent.preferences.setLastTab(TabScreen.PROFILE.id)
        val main = Robolectric.buildActivity(BottomBarNavigationActivity::class.java, Intent(app, BottomBarNavigationActivity::class.java)).setup().get()
        TabScreen.PROFILE.getCicerone(app.coreApplicationComponent.ciceroneHolder).router
            .navigateTo(FragmentScreen("news_widgets") { NewsWidgetSettingsFragment.newInstance() })
        // Tab containers are tagged with their TabScreen id, and the fragment in
        // R.id.tab_container is the tab's top screen. Polling stops once the settings pager
        // exists.
        val tab = main.supportFragmentManager.findFragmentByTag(TabScreen.PROFILE.id) as TabContainerFragment
        waitUntil("the settings") { tab.childFragmentManager.findFragmentById(R.id.tab_container)?.view?.findViewById<View>(R.id.settingsPager) != null }
        return tab.childFragmentManager.findFragmentById(R.id.tab_container)!!
    }

    @Test
    fun settingsPagesEditEachPlacedWidget() {
        // Two placed widgets give two pages. Only 54 gets a stored config: refreshRate 1800
        // seconds, shown as "30 minutes". Widget 55 has none.
        widgets.bindAppWidgetId(54, ComponentName(app, NewsWidgetProvider4x2::class.java))
        widgets.bindAppWidgetId(55, ComponentName(app, NewsWidgetProvider4x3::class.java))
        app.getSharedPreferences("news_widget", 0).edit().putString("config_54", """{"widgetType":"Widget4x2","refreshRate":1800}""").commit()
        val settings = settings()
        // A lambda, so each poll looks the page up again: pages are created later, and the one
        // matching "widgetID" 54 is picked by its arguments.
        val page = { settings.childFragmentManager.fragments.firstOrNull { it.requireArguments().getInt("widgetID") == 54 }?.view }
        waitUntil("the widget's page") { page()?.findViewById<ViewGroup>(R.id.widgetPreview)?.getChildAt(0)?.text(R.id.newsTitle) == newest }
        // The page indicator is shown and there is one child fragment per placed widget.
        assertEquals(View.VISIBLE, settings.requireView().findViewById<View>(R.id.circlePageIndicator).visibility)
        assertEquals(2, settings.childFragmentManager.fragments.size)
        val body = page()!!
        // The create button is hidden because settings are saved as they change.
        assertEquals(View.GONE, body.findViewById<View>(R.id.createButton).visibility)
        assertEquals("30 minutes", body.text(R.id.update))

        body.findViewById<Switch>(R.id.showUpdateTime).isChecked = true
        // The switch rewrites the stored JSON at once, keeping refreshRate, and redraws the placed
        // widget. It schedules no work, whereas changing the rate below (item 2, 3600 seconds)
        // does enqueue the job.
        assertEquals("""{"widgetType":"Widget4x2","refreshRate":1800,"showUpdateTime":true}""", stored(54))
        assertEquals(View.VISIBLE, widgets.getViewFor(54).findViewById<View>(R.id.updateTime).visibility)
        assertEquals(emptyList<WorkInfo.State>(), work(54))
        body.findViewById<View>(R.id.update).performClick()
        pickRate(2)
        assertEquals(3600, JSONObject(stored(54)!!).getInt("refreshRate"))
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work(54))
    }

    @Test
    fun settingsSayWhenNoWidgetIsPlaced() {
        // With no widget ids bound, the settings show "No widgets added" instead of pages.
        val none = settings().requireView()
        waitUntil("the message") { none.text(R.id.errorText) == "No widgets added" }
    }

    @Test
    fun settingsSayWhenTheWidgetsCantBeRead() {
        // A bound widget whose stored widgetType is unknown makes the whole load fail, not just
        // its page.
        widgets.bindAppWidgetId(56, ComponentName(app, NewsWidgetProvider4x1::class.java))
        app.getSharedPreferences("news_widget", 0).edit().putString("config_56", """{"widgetType":"Widget9x9"}""").commit()
        val failed = settings().requireView()
        waitUntil("the failure") { failed.text(R.id.errorText) == "Loading the widgets failed" }
    }
}
