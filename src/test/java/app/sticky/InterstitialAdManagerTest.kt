/*
 * Tests InterstitialAdManager through the events it sends the page. Show works only after a
 * successful load, and a shown ad opens a dialog that reports shown, impression and dismissed.
 * Each successful load serves a single show. A failed load or destroy leaves show reporting that
 * nothing is loaded.
 */
package app.sticky

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ru.fenroria.news.Page

/** The interstitial over MainActivity's page, driven as the ads plugin drives it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Page.RecordingWebView::class])
class InterstitialAdManagerTest {

    private val page = Page().apply { listen("ShkulevTechYandexAds", "interstitialAdvEvent") }
    private val interstitial = InterstitialAdManager()

    private fun event(json: String) = "interstitialAdvEvent {$json}"
    /**
     * Every show without a usable loaded ad reports this same error.
     */
    private val notLoaded = event("\"event\":\"onError\",\"error\":\"Interstitial ad is not loaded\"")

    @Test
    fun aLoadedAdIsShownOnceAndDismissed() {
        interstitial.load(page.activity, INTERSTITIAL)
        assertEquals(listOf(event("\"event\":\"onAdLoaded\"")), page.events())

        interstitial.show(page.activity)
        assertEquals(listOf("onAdShown", "onImpression").map { event("\"event\":\"$it\"") }, page.events())
        val ad = ShadowDialog.getLatestDialog()
        assertTrue(ad.isShowing)
        ad.onBackPressed()
        assertFalse(ad.isShowing)
        assertEquals(listOf(event("\"event\":\"onAdDismissed\"")), page.events())

        // The earlier show used up the loaded ad, so this show needs a new load.
        interstitial.show(page.activity)
        assertEquals(listOf(notLoaded), page.events())
    }

    @Test
    fun showNeedsALoadThatSucceededAndIsNotDestroyed() {
        interstitial.show(page.activity)
        // An empty id is rejected before loading; a banner id is not an interstitial and fails to
        // load.
        interstitial.load(page.activity, "")
        interstitial.load(page.activity, "demo-banner-yandex")
        assertEquals(listOf(
            notLoaded,
            event("\"event\":\"onError\",\"error\":\"Invalid ad unit ID: cannot be null or empty\""),
            event("\"event\":\"onAdFailedToLoad\",\"error\":\"Unknown ad unit id: demo-banner-yandex\""),
        ), page.events())

        interstitial.load(page.activity, INTERSTITIAL)
        page.events()
        // destroy drops the loaded ad, so show reports not loaded and opens no dialog.
        interstitial.destroy()
        interstitial.show(page.activity)
        assertEquals(listOf(notLoaded), page.events())
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    companion object {
        const val INTERSTITIAL = "demo-interstitial-yandex"
    }
}
