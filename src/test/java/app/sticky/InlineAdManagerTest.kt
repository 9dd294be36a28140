/*
 * Tests InlineAdManager on a Robolectric page. Each test places, moves, hides and removes inline
 * banner slots over the page's WebView. It then checks the views added to the WebView's parent and
 * the events the page receives. page.events() drains what was recorded, so a call whose result is
 * ignored clears earlier events for the next assertion. Slot state is read back as JSON through
 * getSlotInfo, and touches reach the manager through the WebView's touch listener.
 */
package app.sticky

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.fenroria.news.Page

/** Inline banners under MainActivity's page, driven as the ads plugin drives them. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Page.RecordingWebView::class])
class InlineAdManagerTest {

    private val page = Page().apply { listen("ShkulevTechYandexAds", "inlineAdvEvent", "inlineAdvTap") }
    private val activity = page.activity
    private val webView = page.webView
    /**
     * The backdrop and the banner containers are added to this parent beside the WebView, so tests
     * index and count its children.
     */
    private val parent = webView.parent as ViewGroup
    /**
     * JUnit makes a new instance of the class for each test method, so each test starts with an
     * empty manager.
     */
    private val inline = InlineAdManager()

    init {
        // Robolectric's WebView has no engine to take its frame from the layout: give it the layout's, the whole screen.
        page.events()
        webView.right = parent.width
        webView.bottom = parent.height
    }

    /**
     * Returns the slot's state in page units, not pixels, as the clip check below shows.
     */
    private fun info(slotId: String) = inline.getSlotInfo(slotId, activity.resources.displayMetrics)
    /**
     * onAdLoaded reports 150 by 120, the first and last of the three fixed sizes; a given
     * containerY ties the slot to native scrolling.
     */
    private fun slot(slotId: String, x: Float, y: Float, containerY: Float? = null) =
        inline.showInlineAd(activity, webView, slotId, BANNER, x, y, 150f, 100f, 120f, containerY)

    @Test
    fun theBackdropStandsBehindTheTransparentPageUntilDisabled() {
        // Enabling puts a backdrop at index 0, behind the WebView, and makes the WebView
        // transparent so what lies beneath shows through.
        inline.enableBackdrop(webView, "#336699")
        val backdrop = parent.getChildAt(0)
        assertEquals(Color.TRANSPARENT, shadowOf(webView).backgroundColor)
        // The six-digit colour is parsed with full alpha.
        assertEquals(0xFF336699.toInt(), (backdrop.background as ColorDrawable).color)
        page.events()
        assertEquals(webView.height, backdrop.height) // less the system bars, none here

        // Disabling gives the colour back to the WebView and detaches the backdrop.
        inline.disableBackdrop()
        assertEquals(0xFF336699.toInt(), shadowOf(webView).backgroundColor)
        assertEquals(null, backdrop.parent)

        // An unparsable colour still makes the page transparent but adds no backdrop, so only the
        // WebView remains.
        inline.enableBackdrop(webView, "no colour")
        assertEquals(Color.TRANSPARENT, shadowOf(webView).backgroundColor)
        assertEquals(1, parent.childCount)
    }

    @Test
    fun aSlotIsPlacedAtThePagePositionTimesThePixelRatioAndClippedToThePage() {
        inline.setPixelRatio(2f)
        // At ratio 2, page position (10, 150) becomes (20, 300) px.
        slot("s1", 10f, 150f)
        assertEquals(listOf("inlineAdvEvent {\"slotId\":\"s1\",\"event\":\"onAdLoaded\",\"width\":150,\"height\":120}"), page.events())
        val container = parent.getChildAt(0)
        assertEquals(20f to 300f, container.translationX to container.translationY)
        // The page ends at 470 px, so only 170 px of the container starting at 300 stays visible;
        // clipBottom reports that in page units, 170 / 2 = 85.
        assertEquals(Rect(0, 0, 300, 170), container.clipBounds) // the page ends at 470 px
        assertEquals(85.0, info("s1").getDouble("clipBottom"), 0.0)
        // Null, zero and negative ratios are ignored, so the ratio stays 2.
        for (ignored in listOf(null, 0f, -1f)) inline.setPixelRatio(ignored)
        assertEquals(2.0, info("s1").getDouble("devicePixelRatio"), 0.0)
    }

    @Test
    fun updateMovesWithAllFourNumbersAndHidesOrShowsOnItsOwn() {
        slot("s1", 10f, 150f)
        inline.updateInlineAd(activity, "s1", 20f, 30f, 100f, 50f, null, null)
        page.events()
        // All four numbers were given, so the slot moved and resized.
        assertEquals(listOf(20.0, 30.0, 100.0), listOf("x", "y", "width").map { info("s1").getDouble(it) })
        // Only x is given, so the slot does not move and x stays 20; the visibility flag still
        // applies and the container goes GONE.
        inline.updateInlineAd(activity, "s1", 99f, null, null, null, false, null)
        assertEquals(listOf(20.0, false), listOf(info("s1").getDouble("x"), info("s1").getBoolean("visible")))
        assertEquals(View.GONE, parent.getChildAt(0).visibility)
    }

    @Test
    fun slotsGivenAContainerYFollowTheNativeScroll() {
        slot("s1", 10f, 150f, containerY = 0f)
        slot("s2", 10f, 300f)
        page.events()
        webView.scrollTo(0, 100)
        // After a 100 px scroll, the slot given a containerY reports 150 - 100 = 50, while the
        // other keeps its page y of 300.
        assertEquals(listOf(50.0, 300.0), listOf("s1", "s2").map { info(it).getDouble("y") })
        assertEquals(true, info("s1").getBoolean("usesNativeScroll"))
    }

    @Test
    fun removeAndClearTakeTheSlotsAway() {
        inline.enableBackdrop(webView, "#FFFFFF")
        slot("s1", 0f, 0f)
        slot("s2", 0f, 200f)
        inline.removeInlineAd("s1")
        assertEquals(false, info("s1").getBoolean("exists"))
        // The backdrop, the remaining s2 container and the WebView.
        assertEquals(3, parent.childCount)
        inline.clearSlots()
        assertEquals(false, info("s2").getBoolean("exists"))
        // clearSlots takes the backdrop away too, leaving only the WebView.
        assertEquals(listOf<View>(webView), (0 until parent.childCount).map { parent.getChildAt(it) })
        // Nothing reaches the page for the removed slots, not even their load events.
        assertEquals(emptyList<String>(), page.events(1000))
    }

    @Test
    fun aSlotWithoutABannerOrAPageToShowInTellsWhy() {
        inline.showInlineAd(activity, webView, "s1", " ", 0f, 0f, 150f, 100f, null, null)
        // A WebView made here has no parent, so the slot has nowhere to be placed.
        inline.showInlineAd(activity, WebView(activity), "s2", BANNER, 0f, 0f, 150f, 100f, null, null)
        inline.showInlineAd(activity, webView, "s3", "R-M-000000-1", 0f, 0f, 150f, 100f, null, null)
        assertEquals(listOf(
            "inlineAdvEvent {\"slotId\":\"s1\",\"event\":\"onError\",\"error\":\"Invalid ad unit ID: cannot be null or empty\"}",
            "inlineAdvEvent {\"slotId\":\"s2\",\"event\":\"onError\",\"error\":\"WebView is not available\"}",
            "inlineAdvEvent {\"slotId\":\"s3\",\"event\":\"onAdFailedToLoad\",\"error\":\"Unknown ad unit id: R-M-000000-1\"}",
        ), page.events())
    }

    @Test
    fun aTapOverASlotGoesToThePageWhichSendsItToTheBanner() {
        slotUnderTheBackdrop()
        // The tap lies inside the slot placed at page y 100.
        tap(50f, 150f)
        // The tap is not handed to the banner directly; its page coordinates go to the page as
        // inlineAdvTap.
        assertEquals(listOf("inlineAdvTap {\"slotId\":\"s1\",\"x\":50,\"y\":150}"), page.events())
        // Only tapAt, called as the page would call it, clicks the banner and reports onAdClicked.
        inline.tapAt(activity, "s1", 50f, 150f)
        assertEquals(listOf("inlineAdvEvent {\"slotId\":\"s1\",\"event\":\"onAdClicked\"}"), page.events())
    }

    @Test
    fun dragsTapsBesideAndHiddenSlotsAreNotTaps() {
        slotUnderTheBackdrop()
        // A 30 px move between down and up makes this a drag.
        tap(50f, 150f, moveBy = 30f)
        // This point lies outside the slot.
        tap(50f, 300f)
        // Once the slot is hidden, neither a touch nor tapAt reaches it.
        inline.updateInlineAd(activity, "s1", null, null, null, null, false, null)
        tap(50f, 150f)
        inline.tapAt(activity, "s1", 50f, 150f)
        assertEquals(emptyList<String>(), page.events())
    }

    /**
     * With the backdrop on, the slot sits behind the transparent page, so touches land on the
     * WebView; the listener returns false so the WebView still handles them.
     */
    private fun slotUnderTheBackdrop() {
        inline.enableBackdrop(webView, "#FFFFFF")
        webView.setOnTouchListener { _, event -> inline.onTouchEvent(event); false } // the plugin forwards the page's touches
        slot("s1", 10f, 100f)
        page.events()
    }

    /**
     * Both events share the same down and event times; only the up's x shifts by moveBy.
     */
    private fun tap(x: Float, y: Float, moveBy: Float = 0f) {
        val time = SystemClock.uptimeMillis()
        for ((action, dx) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_UP to moveBy)) {
            webView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, action, x + dx, y, 0))
        }
    }

    companion object {
        const val BANNER = "demo-banner-yandex"
    }
}
