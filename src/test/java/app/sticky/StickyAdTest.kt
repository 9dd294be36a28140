/*
 * Tests StickyAd. It adds a wrapper holding the banner and a close button to the activity's
 * content view and places it at the top or bottom. The wrapper is the content's second child,
 * after the page, and the banner sits inside the wrapper's first child. Events reach the page
 * under stickyAdvEvent, and page.events() drains them so each assertion sees only what the last
 * step sent.
 */
package app.sticky

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.yandex.mobile.ads.banner.BannerAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import ru.fenroria.news.Page

/** The sticky banner over MainActivity's page, driven as the ads plugin drives it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Page.RecordingWebView::class])
class StickyAdTest {

    private val page = Page().apply { listen("ShkulevTechYandexAds", "stickyAdvEvent") }
    private val activity = page.activity
    private val content = activity.findViewById<ViewGroup>(android.R.id.content)
    private val sticky = StickyAd()
    /**
     * Getters rather than stored values, so each read finds the views present after the latest
     * show.
     */
    private val wrapper get() = content.getChildAt(1) as FrameLayout
    private val banner get() = (wrapper.getChildAt(0) as ViewGroup).getChildAt(0) as BannerAdView

    @Test
    fun showLiftsTheBannerAtTheBottomAndASecondShowReplacesIt() {
        sticky.show(activity, true, 10f, BANNER)
        assertEquals(listOf("stickyAdvEvent {\"event\":\"onAdLoaded\"}"), page.events())
        assertEquals(Gravity.BOTTOM, (wrapper.layoutParams as FrameLayout.LayoutParams).gravity)
        assertEquals(-30f, wrapper.translationY) // offset 10dp + 20dp at density 1
        assertEquals(47, wrapper.getChildAt(0).height) // a tenth of the screen
        assertTrue(banner.parent === wrapper.getChildAt(0))
        assertTrue(wrapper.getChildAt(1) is ImageView)

        val first = banner
        // A second show removes the first banner and adds a new one, yet content still holds just
        // two children.
        sticky.show(activity, true, 0f, BANNER)
        assertEquals(listOf("stickyAdvEvent {\"event\":\"onAdLoaded\"}"), page.events())
        assertEquals(2, content.childCount)
        assertTrue(banner !== first && first.parent == null)
        assertEquals(0f, wrapper.translationY, 0f) // no offset: the system bars' inset, none here
    }

    @Test
    fun showAtTheTopUsesAMarginAndABadIdAddsNothingOrFailsToLoad() {
        // A blank id fails before anything is added, so content keeps only the page.
        sticky.show(activity, false, 10f, " ")
        assertEquals(listOf("stickyAdvEvent {\"event\":\"onError\",\"error\":\"Invalid ad unit ID: cannot be null or empty\"}"), page.events())
        assertEquals(1, content.childCount)

        // An unknown id still adds the wrapper; at the top it is placed with a top margin equal to
        // the offset and no translation.
        sticky.show(activity, false, 10f, "R-M-000000-1")
        assertEquals(listOf("stickyAdvEvent {\"event\":\"onAdFailedToLoad\",\"error\":\"Unknown ad unit id: R-M-000000-1\"}"), page.events())
        val params = wrapper.layoutParams as FrameLayout.LayoutParams
        assertEquals(Gravity.TOP to 10, params.gravity to params.topMargin)
        assertEquals(0f, wrapper.translationY)

        sticky.show(activity, true, 10f, BANNER) // the same wrapper moves to the bottom
        assertEquals(Gravity.BOTTOM to 0, params.gravity to params.topMargin)
        assertEquals(-30f, wrapper.translationY)
    }

    @Test
    fun theCloseButtonRemovesTheBannerAndTellsThePage() {
        sticky.show(activity, true, 10f, BANNER)
        page.events()
        // The wrapper's second child is the close button.
        wrapper.getChildAt(1).performClick()
        assertEquals(listOf("stickyAdvEvent {\"event\":\"onAdDismissed\"}"), page.events())
        assertEquals(1, content.childCount)
    }

    @Test
    fun destroyRemovesTheBannerSilentlyAndTwiceIsSafe() {
        sticky.show(activity, true, 10f, BANNER)
        // The second destroy finds nothing to remove and sends nothing.
        sticky.destroy(activity)
        sticky.destroy(activity)
        assertEquals(emptyList<String>(), page.events(1000))
        assertEquals(1, content.childCount)
    }

    @Test
    fun updatePositionAnimatesTheMoveAndTellsThePage() {
        sticky.show(activity, true, 10f, BANNER)
        page.events()
        ShadowChoreographer.setPaused(true) // frames come one at a time with the clock
        // Gravity and margin change at once, but translationY is animated from -30 to 0 over the
        // following frames.
        sticky.updatePosition(activity, false, 16f)
        val params = wrapper.layoutParams as FrameLayout.LayoutParams
        assertEquals(Gravity.TOP to 16, params.gravity to params.topMargin)
        val events = mutableListOf<String>()
        // Records the translation after each of twenty 20 ms steps. A value strictly between -30
        // and 0 shows the move was animated. The event list shows it was reported only once.
        val path = (1..20).map { events += page.events(20); wrapper.translationY }
        assertTrue(path.any { it > -30f && it < 0f })
        assertEquals(0f, path.last())
        assertEquals(listOf("stickyAdvEvent {\"event\":\"onPositionUpdated\",\"atBottom\":false,\"offset\":16}"), events)
    }

    @Test
    fun updatePositionNeedsAShowAndBringsBackTheBannerParkedOffScreen() {
        // With no show yet there is no wrapper to move.
        sticky.updatePosition(activity, true, 10f)
        assertEquals(listOf("stickyAdvEvent {\"event\":\"onError\",\"error\":\"Sticky wrapper is not initialized\"}"), page.events())

        sticky.show(activity, true, 10f, BANNER)
        page.events()
        // Parking moves the wrapper down by the screen height, out of view, and sends no event.
        sticky.moveOffScreen(activity)
        assertEquals(activity.resources.displayMetrics.heightPixels.toFloat(), wrapper.translationY)
        assertEquals(emptyList<String>(), page.events(1000))
        // updatePosition brings the wrapper back to -30; events(300) gives the move time to
        // finish.
        sticky.updatePosition(activity, true, 10f)
        page.events(300)
        assertEquals(-30f, wrapper.translationY)
    }

    companion object {
        const val BANNER = "demo-banner-yandex"
    }
}
