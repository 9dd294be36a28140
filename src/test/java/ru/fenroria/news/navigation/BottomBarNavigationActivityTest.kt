/*
 * Starts BottomBarNavigationActivity with different intents and checks which tab container is
 * shown, what sits at the top of that tab, and the shared state in the core component: the last
 * tab in preferences, the testing flag, the bottom navigation controller and the app rate
 * controller. Tabs are TabContainerFragments tagged by tab id, with exactly one not hidden. idle()
 * advances the main looper clock (1 second by default) so that posted navigation runs before
 * assertions.
 */
package ru.fenroria.news.navigation

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.onesignal.OSNotification
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import ru.fenroria.news.NuevoApp
import ru.fenroria.news.R
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsDetailsFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsListFragment
import ru.fenroria.news.lib.support.presentation.ui.SendNewsFragment
import ru.fenroria.news.lib.support.presentation.ui.SupportFragment
import ru.fenroria.news.navigation.presentation.ui.activity.BottomBarNavigationActivity
import unnamed.DeepLinkParams
import unnamed.TabContainerFragment
import unnamed.TabScreen

@RunWith(RobolectricTestRunner::class)
class BottomBarNavigationActivityTest {

    private val app = RuntimeEnvironment.getApplication() as NuevoApp
    private val core = app.coreApplicationComponent

    private fun start(intent: Intent = Intent(app, BottomBarNavigationActivity::class.java)) =
        Robolectric.buildActivity(BottomBarNavigationActivity::class.java, intent).setup()

    private fun idle(millis: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * single() throws unless exactly one container is visible, so this also checks that the other
     * tabs are hidden.
     */
    private fun BottomBarNavigationActivity.shownTab(): String? =
        supportFragmentManager.fragments.single { it is TabContainerFragment && !it.isHidden }.tag

    private fun BottomBarNavigationActivity.bar() = findViewById<BottomNavigationBar>(R.id.bottom_navigation_bar)

    private fun BottomBarNavigationActivity.top(tab: String) =
        (supportFragmentManager.findFragmentByTag(tab) as TabContainerFragment).childFragmentManager.findFragmentById(R.id.tab_container)

    @Test
    fun opensOnTheLastTabAndSavesTheTabTapped() {
        core.preferences.setLastTab("weather")
        val activity = start().get()
        assertEquals("weather", activity.shownTab())
        // The bar's position is the tab's index in TabScreen.values().
        assertEquals(TabScreen.values().indexOf(TabScreen.WEATHER), activity.bar().currentSelectedPosition)

        activity.bar().selectTab(TabScreen.values().indexOf(TabScreen.EXCHANGE))
        idle()

        assertEquals("exchange", activity.shownTab())
        // Tapping a tab both shows it and saves it as the last tab.
        assertEquals("exchange", core.preferences.lastTab())
    }

    @Test
    fun backOnATabRootFinishesTheActivity() {
        val activity = start().get()
        // On a tab root, back has nothing to pop and finishes the activity.
        activity.onBackPressed()
        idle()
        assertTrue(activity.isFinishing)
    }

    /** Taps a notification with this data: the handler the app's start registered gets it, as from the push SDK. */
    private fun tapPush(data: String): Intent {
        // Reads the static "openedHandler" registered when the app started and calls it directly
        // with a notification built from the JSON. The activity it starts is then read back from
        // the shadow application.
        ReflectionHelpers.getStaticField<OneSignal.OSNotificationOpenedHandler>(OneSignal::class.java, "openedHandler")
            .notificationOpened(OSNotificationOpenedResult(OSNotification(JSONObject(data))))
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun pushAndWidgetIntentsOpenTheNewsTabAndAreClearedAfterwards() {
        core.preferences.setLastTab("weather")
        val push = tapPush("""{"news_id": 42, "push_type": "news"}""")
        // The push path launches from a non-activity context, so FLAG_ACTIVITY_NEW_TASK must be
        // set; masking checks that flag alone.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, push.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        val activity = start(push).get()
        idle(2000)
        assertEquals("news", activity.shownTab())
        val article = activity.top("news") as NewsDetailsFragment
        // news_id 42 becomes the article's argument, and "extra news id" is reset to 0 afterwards
        // so a later pass over the same intent does not reopen it.
        assertEquals(42L, article.requireArguments().getLong("news details id"))
        assertEquals(0L, activity.intent.getLongExtra("extra news id", -1))
        core.preferences.setLastTab("weather")
        // A payload without news data leaves the activity on the last tab.
        assertEquals("weather", start(tapPush("{}")).get().also { idle() }.shownTab())

        // A widget tap uses "extra widget news id" and ends on the same article route as a push.
        val widget = Intent(app, BottomBarNavigationActivity::class.java).putExtra("extra widget news id", 42L)
        core.preferences.setLastTab("weather")
        val fromWidget = start(widget).get()
        idle(2000)
        assertEquals("news", fromWidget.shownTab())
        val news = fromWidget.supportFragmentManager.findFragmentByTag("news") as TabContainerFragment
        assertTrue(news.childFragmentManager.findFragmentById(R.id.tab_container) is NewsDetailsFragment)
    }

    @Test
    fun weatherWidgetCityOpensTheWeatherTabAlsoOnANewIntent() {
        // "widget_city" opens the weather tab at launch, and again through newIntent after the
        // user has switched to tab 0.
        val controller = start(Intent(app, BottomBarNavigationActivity::class.java).putExtra("widget_city", "l"))
        val activity = controller.get()
        assertEquals("weather", activity.shownTab())

        activity.bar().selectTab(0)
        idle()
        assertEquals("news", activity.shownTab())
        controller.newIntent(Intent(app, BottomBarNavigationActivity::class.java).putExtra("widget_city", "l"))
        idle()
        assertEquals("weather", activity.shownTab())
    }

    @Test
    fun deepLinksOpenTheirScreensOnlyOnce() {
        // A news list link's rubric query ends up in the list's ListParams. The later links check
        // another rubric, a tag, the weather tab, the editorials screen, the currency saved in
        // DeepLinkParams (upper-cased), the support screen, and the testing flag turned on by its
        // link.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://org.example.client/news/list?regionid=1&rubric=politics"))
        link.setClass(app, BottomBarNavigationActivity::class.java)
        val activity = start(link).get()
        idle()
        assertEquals("news", activity.shownTab())
        val news = activity.supportFragmentManager.findFragmentByTag("news") as TabContainerFragment
        val list = news.childFragmentManager.findFragmentById(R.id.tab_container) as NewsListFragment
        assertEquals("politics", (list.requireArguments().getSerializable("extra_list_params") as NewsListFragment.ListParams).rubric)

        // Each link launches a fresh activity and idles before the caller inspects it.
        fun linkTo(uri: String) = start(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, BottomBarNavigationActivity::class.java)).get().also { idle() }
        fun NewsListFragment.params() = requireArguments().getSerializable("extra_list_params") as NewsListFragment.ListParams

        assertEquals("sport", (linkTo("https://org.example.client/news?regionid=1&rubric=sport").top("news") as NewsListFragment).params().rubric)
        assertEquals("moscow", (linkTo("https://org.example.client/news/list?regionid=1&tag=moscow").top("news") as NewsListFragment).params().tag)
        assertEquals("weather", linkTo("https://org.example.client/weather").shownTab())
        assertTrue(linkTo("https://org.example.client/profile/editorials").top("profile") is SendNewsFragment)

        val exchange = Intent(Intent.ACTION_VIEW, Uri.parse("https://org.example.client/exchange/eur"))
            .setClass(app, BottomBarNavigationActivity::class.java)
        assertEquals("exchange", start(exchange).get().also { idle() }.shownTab())
        assertEquals("EUR", DeepLinkParams(app).selectedCurrency())

        val support = Intent(Intent.ACTION_VIEW, Uri.parse("https://org.example.client/profile/support"))
            .setClass(app, BottomBarNavigationActivity::class.java)
        val profile = start(support).get().also { idle() }
        assertEquals("profile", profile.shownTab())
        val profileTab = profile.supportFragmentManager.findFragmentByTag("profile") as TabContainerFragment
        assertTrue(profileTab.childFragmentManager.findFragmentById(R.id.tab_container) is SupportFragment)

        val testing = Intent(Intent.ACTION_VIEW, Uri.parse("https://org.example.client/app/testing_state=enable"))
            .setClass(app, BottomBarNavigationActivity::class.java)
        start(testing)
        idle()
        assertTrue(core.preferences.isTestingEnabled())
    }

    @Test
    fun screensAskTheHostToOpenTheArticleSupportAndProfile() {
        val activity = start().get()

        // Screens call these host methods: a comment's article opens in the news tab, and a rate
        // request opens support in the profile tab.
        activity.showCommentDetails(1001L, 1)
        idle()
        assertEquals("news", activity.shownTab())
        assertTrue(activity.top("news") is NewsDetailsFragment)

        activity.onRateRequested()
        idle()
        assertEquals("profile", activity.shownTab())
        assertTrue(activity.top("profile") is SupportFragment)

        activity.openMenu()
        idle()
        assertEquals("profile", activity.shownTab())
    }

    /**
     * Counts onActivityResult calls. The test expects exactly one, so the activity must pass a
     * result it does not consume on to fragments once, not twice.
     */
    class ResultReceiver : androidx.fragment.app.Fragment() {
        var results = 0

        @Deprecated("the activity-result path under test")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            results++
        }
    }

    @Test
    fun anActivityResultThatBillingDoesNotTakeReachesTheScreenOnce() {
        val activity = start().get()
        val receiver = ResultReceiver()
        activity.supportFragmentManager.beginTransaction().add(receiver, "receiver").commitNow()
        @Suppress("DEPRECATION")
        receiver.startActivityForResult(Intent(Intent.ACTION_PICK), 7)
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, android.app.Activity.RESULT_OK, Intent())
        idle()
        assertEquals(1, receiver.results)
    }

    @Test
    fun bottomBarFollowsTheScreensRequestsAndRateControllerTheActivity() {
        val controller = start()
        val activity = controller.get()
        // The rate controller sees the activity as foreground while it runs, and no longer once it
        // is destroyed.
        assertTrue(core.appRateController.isForeground)

        core.bottomNavigationController.setHidden(true)
        assertTrue(activity.bar().isHidden)
        core.bottomNavigationController.setVisible(true)
        assertFalse(activity.bar().isHidden)
        // After the window gains focus, the controller's offset is the bar's y position on screen.
        activity.onWindowFocusChanged(true)
        val location = IntArray(2).also { activity.bar().getLocationOnScreen(it) }
        assertEquals(location[1], core.bottomNavigationController.offset)

        // The keyboard: the window's visible frame ends well above the root view's bottom.
        core.bottomNavigationController.setCollapsed(true)
        val decor = activity.window.decorView
        val frame = android.graphics.Rect().also { decor.getWindowVisibleDisplayFrame(it) }
        // Doubling the root height puts the visible frame's bottom well above it, which the layout
        // listener reads as an open keyboard and hides the collapsible bar. Restoring the height
        // shows the bar again.
        decor.layout(0, 0, decor.width, frame.bottom * 2)
        decor.viewTreeObserver.dispatchOnGlobalLayout()
        assertTrue(activity.bar().isHidden)
        decor.layout(0, 0, decor.width, frame.bottom)
        decor.viewTreeObserver.dispatchOnGlobalLayout()
        assertFalse(activity.bar().isHidden)

        controller.pause().stop().destroy()
        assertFalse(core.appRateController.isForeground)
    }
}
