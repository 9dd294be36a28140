package ru.fenroria.news.lib.exchange

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.fenroria.news.NuevoApp
import ru.fenroria.news.R
import ru.fenroria.news.lib.core.CoreApp
import ru.fenroria.news.lib.exchange.presentation.ui.activity.FilterActivity
import ru.fenroria.news.lib.exchange.presentation.ui.fragment.ExchangeFragment
import ru.fenroria.news.lib.exchange.presentation.ui.fragment.OfferDetailsFragment
import ru.fenroria.news.navigation.presentation.ui.activity.BottomBarNavigationActivity
import ru.fenroria.news.runTasksUntil
import ru.fenroria.news.startBackend
import unnamed.DeepLinkParams
import unnamed.TabContainerFragment
import unnamed.TabScreen

/**
 * The exchange tab as the main screen shows it: its tab container in an activity, starting on the
 * tab's root screen, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ExchangeTest {

    private val app = RuntimeEnvironment.getApplication() as NuevoApp
    private var backend = startBackend()
    private lateinit var activity: AppCompatActivity
    /**
     * A getter rather than a stored value, so each read sees the tab's current top screen after
     * navigation.
     */
    private val tab get() = activity.supportFragmentManager.findFragmentByTag(TabScreen.EXCHANGE.id) as TabContainerFragment
    private val screen get() = tab.childFragmentManager.findFragmentById(ru.fenroria.news.R.id.tab_container)!!

    @After
    fun stopBackend() = backend.stop()

    /**
     * setTheme is applied before setup() so the theme is in place when onCreate runs. commitNow
     * attaches the tab at once, but its root screen is added by posted work, so main tasks run one
     * at a time only until that screen exists. This leaves its loading still pending, which is why
     * the first test can see the empty state.
     */
    private fun openExchange() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme_NoActionBar)
        activity = controller.setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, TabContainerFragment.newInstance(TabScreen.EXCHANGE), TabScreen.EXCHANGE.id)
            .commitNow()
        runTasksUntil { tab.childFragmentManager.findFragmentById(ru.fenroria.news.R.id.tab_container) != null }
    }

    /**
     * Sleeps before each idle so background network results can be posted to the main looper.
     * After 5 s it fails and includes the list as currently shown in the message.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out on ${shownList()}" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text exactly,
     * including the view itself.
     */
    private fun View.find(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    /**
     * Idles after the click so the work the click posts runs before the test continues.
     */
    private fun click(text: String) {
        (activity.window.decorView.find(text) ?: error("no \"$text\"")).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The list as shown: the header's buttons (selected ones starred), then each offer's first two lines. */
    private fun shownList(): List<String> {
        // Measures and lays out the list by hand at 1080×5000 with exact specs, so it binds its
        // rows without a real screen. The large height lets every offer get a row.
        val list = screen.requireView().findViewById<RecyclerView>(R.id.offersRecyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        // While the list is hidden, for example behind the empty state, an empty list is returned,
        // so awaitList keeps waiting.
        if (!list.isShown) return emptyList()
        // Horizontal rows are the header: button texts joined by spaces, with selected ones marked
        // by "*", as in "USD EUR* CNY Buy* Sell". Vertical rows are offers: the first two texts
        // joined by " / ".
        return (0 until list.childCount).map { list.getChildAt(it) as LinearLayout }.map { row ->
            val texts = (0 until row.childCount).map { row.getChildAt(it) as TextView }
            if (row.orientation == LinearLayout.HORIZONTAL) texts.joinToString(" ") { it.text.toString() + if (it.isSelected) "*" else "" }
            else texts.take(2).joinToString(" / ") { it.text }
        }
    }

    private fun awaitList(vararg rows: String) {
        // The comparison covers the whole list, so the order of rows and offers matters.
        idleUntil { shownList() == rows.toList() }
    }

    @Test
    fun offersShowForTheSavedCurrencyWithTheStaleToast() {
        // Saving EUR before opening makes the screen start on EUR, with EUR starred in the header.
        DeepLinkParams(app).selectCurrency("EUR")
        openExchange()
        assertTrue(screen is ExchangeFragment)
        // Checked right after opening, before the pending load has run.
        assertTrue(screen.requireView().findViewById<View>(R.id.emptyStateView).isShown)

        awaitList(
            "USD EUR* CNY Buy* Sell",
            "Bank Centre, 1 Main St, Fenroria / 97.50 EUR · 3000",
            "River Bank, 12 Bridge St, Riverton / 97.10 EUR · 600"
        )
        assertEquals(app.getString(R.string.failed_load_fresh_data), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pullToRefreshReloadsAndErrorsOfferToLoadAgain() {
        openExchange()
        awaitList(
            "USD* EUR CNY Buy* Sell",
            "Harbour Exchange, 7 Quay Rd, Fenroria / 90.60 USD · 1200",
            "Bank Centre, 1 Main St, Fenroria / 90.10 USD · 5000",
            "Old Town Bank, 3 Mill Lane, Riverton / 89.80 USD · 800"
        )
        val swipe = screen.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // OnRefreshListener is read from SwipeRefreshLayout's private mListener field and fired
        // directly, standing in for a pull gesture.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }

        // With the server down, the refresh ends in network_error and the refreshing indicator is
        // turned off.
        backend.stop()
        (refresh.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idleUntil { activity.window.decorView.find(app.getString(R.string.network_error))?.isShown == true }
        assertTrue(!swipe.isRefreshing)

        backend = startBackend()
        // The URL now reaches a live server under a different base, and the test expects
        // exchange_load_failed rather than network_error for it.
        app.getSharedPreferences(CoreApp.SETTINGS, 0).edit().putString(CoreApp.BACKEND_URL, backend.baseUrl() + "/none").commit()
        click(app.getString(R.string.load_again))
        idleUntil { activity.window.decorView.find(app.getString(R.string.exchange_load_failed))?.isShown == true }

        app.getSharedPreferences(CoreApp.SETTINGS, 0).edit().putString(CoreApp.BACKEND_URL, backend.baseUrl()).commit()
        click(app.getString(R.string.load_again))
        // Four rows means the header plus three offers; restoring the base URL made Load again
        // succeed.
        idleUntil { shownList().size == 4 }
    }

    @Test
    fun tradeTypeSwitchAndCurrencyPickReloadTheOffers() {
        openExchange()
        idleUntil { shownList().size == 4 }

        // Switching to Sell keeps the same three offices in the same order, with sell prices.
        click("Sell")
        awaitList(
            "USD* EUR CNY Buy Sell*",
            "Harbour Exchange, 7 Quay Rd, Fenroria / 92.00 USD · 1200",
            "Bank Centre, 1 Main St, Fenroria / 92.40 USD · 5000",
            "Old Town Bank, 3 Mill Lane, Riverton / 92.80 USD · 800"
        )

        click("CNY")
        awaitList("USD EUR CNY* Buy Sell*", "Harbour Exchange, 7 Quay Rd, Fenroria / 12.90 CNY · 20000")
        // The picked currency is saved in DeepLinkParams, the same store the first test writes
        // before opening.
        assertEquals("CNY", DeepLinkParams(app).selectedCurrency())
    }

    @Test
    fun aDeepLinkSelectsAnyCurrencyTheExchangeHasListed() {
        fun start(intent: Intent) = Robolectric.buildActivity(BottomBarNavigationActivity::class.java, intent.setClass(app, BottomBarNavigationActivity::class.java)).setup()
        // Making exchange the last tab lets BottomBarNavigationActivity open on it.
        app.coreApplicationComponent.preferences.setLastTab(TabScreen.EXCHANGE.id)
        val first = start(Intent())
        activity = first.get()
        idleUntil { shownList().size == 4 }
        // The first activity loads the exchange and is fully torn down before the deep-link start.
        first.pause().stop().destroy()
        activity = start(Intent(Intent.ACTION_VIEW, Uri.parse("https://org.example.client/exchange/cny"))).get()
        // Moves the clock a second so delayed start-up work runs. The lowercase "cny" in the link
        // then selects CNY, while Buy stays the trade type.
        shadowOf(Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS)
        awaitList("USD EUR CNY* Buy* Sell", "Harbour Exchange, 7 Quay Rd, Fenroria / 12.30 CNY · 20000")
    }

    @Test
    fun offersOpenTheirDetailsCallsAndInfo() {
        openExchange()
        idleUntil { shownList().size == 4 }

        (activity.window.decorView.find("Bank Centre, 1 Main St, Fenroria")!!.parent as View).performClick()
        idleUntil { screen is OfferDetailsFragment }
        val details = (screen as OfferDetailsFragment).params
        assertEquals(1, details.position)
        assertEquals(listOf("Harbour Exchange", "Bank Centre", "Old Town Bank"), details.offers.map { it.office })

        // true means the tab handled back itself by returning to the list.
        assertTrue(tab.handleBackPress())
        idleUntil { screen is ExchangeFragment }
        shadowOf(activity).clickMenuItem(R.id.map)
        idleUntil { screen is OfferDetailsFragment }
        // Opened from the map menu item, details get position -1 instead of an offer index.
        assertEquals(-1, (screen as OfferDetailsFragment).params.position)
        assertTrue(tab.handleBackPress())
        idleUntil { screen is ExchangeFragment }
        // The list is waited for again after returning to it.
        idleUntil { shownList().size == 4 }

        // The phone number is clickable and starts a chooser that wraps an ACTION_DIAL intent with
        // a tel: URI.
        click("+78001000001")
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val dial = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+78001000001", dial.data.toString())

        val infoButtons = ArrayList<View>()
        activity.window.decorView.findViewsWithText(infoButtons, app.getString(R.string.exchange_info), View.FIND_VIEWS_WITH_TEXT)
        infoButtons.first().performClick()
        assertEquals("Open around the clock", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun filtersChosenOnTheirScreenReloadTheExchange() {
        openExchange()
        idleUntil { shownList().size == 4 }

        // Robolectric only records started activities, so FilterActivity is built by hand from the
        // recorded intent.
        shadowOf(activity).clickMenuItem(R.id.filter)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(FilterActivity::class.java.name, intent.component!!.className)
        val filters = Robolectric.buildActivity(FilterActivity::class.java, intent).setup().get()
        val filterList = { filters.findViewById<RecyclerView>(R.id.filterRecyclerView).let { list ->
            list.measure(0, 0)
            list.layout(0, 0, 1080, 5000)
            (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
        } }
        // Six rows: currencies, trade type and city, then one row per currency.
        idleUntil { filterList().size == 6 }
        assertEquals(listOf("Currencies: USD, EUR, CNY", "Trade type: Buy", "City: All cities", "USD", "EUR", "CNY"), filterList())

        val filterScreen = filters.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        fun choose(row: String, choice: String) {
            filters.window.decorView.find(row)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The choice is made in the bottom sheet that the filter screen shows under the tag
            // "ModalBottomSheet".
            val sheet = filterScreen.childFragmentManager.findFragmentByTag("ModalBottomSheet")!!.requireView()
            sheet.find(choice)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        choose("City: All cities", "Riverton")
        // Limiting to Riverton adds a price range to each currency row; CNY gets none.
        idleUntil { filterList() == listOf("Currencies: USD, EUR, CNY", "Trade type: Buy", "City: Riverton", "USD: 89.80 – 89.80", "EUR: 97.10 – 97.10", "CNY") }
        choose("Trade type: Buy", "Sell")
        idleUntil { filterList()[3] == "USD: 92.80 – 92.80" }
        // Choosing an already-listed currency removes it, leaving "USD, EUR".
        choose("Currencies: USD, EUR, CNY", "CNY")
        assertEquals("Currencies: USD, EUR", filterList()[0])

        filters.onBackPressed()
        assertTrue(filters.isFinishing)
        // Back finishes the filter screen, and the exchange reloads with all three choices: CNY
        // gone, Sell, and only the Riverton offer.
        awaitList("USD* EUR Buy Sell*", "Old Town Bank, 3 Mill Lane, Riverton / 92.80 USD · 800")

        val again = Robolectric.buildActivity(FilterActivity::class.java, intent).setup().get()
        shadowOf(again).clickMenuItem(android.R.id.home)
        assertTrue(again.isFinishing)
    }

    @Test
    fun backLeavesThroughThePresenter() {
        openExchange()
        idleUntil { shownList().size == 4 }

        // At the tab's root, back is still reported as handled; the activity then finishes.
        assertTrue(tab.handleBackPress())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
