package ru.fenroria.news.lib.news

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.fenroria.news.NuevoApp
import ru.fenroria.news.R
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsDetailsFragment
import ru.fenroria.news.navigation.presentation.ui.activity.BottomBarNavigationActivity
import ru.fenroria.news.startBackend
import unnamed.SetFavoriteNewsInteractor
import unnamed.TabContainerFragment

/** The article screen, opened from the main screen by a push or a deep link, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class NewsDetailsTest {

    private val app = RuntimeEnvironment.getApplication() as NuevoApp
    private var server = startBackend()

    @After
    fun stopBackend() = server.stop()

    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun waitFor(check: () -> Boolean) {
        repeat(300) {
            idle(10)
            if (check()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** Starts the main screen with a push for the article and returns the article screen. */
    private fun open(newsId: Long, intent: Intent = BottomBarNavigationActivity.createIntent(app, newsId, "news")): NewsDetailsFragment {
        val activity = Robolectric.buildActivity(BottomBarNavigationActivity::class.java, intent).setup().get()
        idle(2000)
        val tab = { activity.supportFragmentManager.findFragmentByTag("news") as TabContainerFragment? }
        waitFor { tab()?.childFragmentManager?.findFragmentById(R.id.tab_container) is NewsDetailsFragment }
        return tab()!!.childFragmentManager.findFragmentById(R.id.tab_container) as NewsDetailsFragment
    }

    private fun NewsDetailsFragment.texts(): List<String> {
        val list = requireView().findViewById<RecyclerView>(R.id.detailsRecyclerView)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 100000)
        return (0 until list.childCount).mapNotNull { (list.getChildAt(it) as? TextView)?.text?.toString() }
    }

    private fun NewsDetailsFragment.loaded() = texts().isNotEmpty()

    private fun NewsDetailsFragment.visibleText(id: Int) =
        requireView().findViewById<TextView>(id).takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    @Test
    fun aPushOpensTheArticleWithItsBlocksAndADeepLinkToo() {
        val details = open(1001)
        waitFor { details.loaded() }
        assertEquals("Bridge closes for repairs", details.texts()[0])
        assertTrue(details.texts().contains("The bridge over the river closes on Monday for three months."))

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://org.example.client/news/details?regionid=1&recordid=1002"))
        val fromLink = open(0, link)
        waitFor { fromLink.loaded() }
        assertEquals("New tram line opens", fromLink.texts()[0])
    }

    @Test
    fun aFailedLoadShowsTheErrorAndRetryLoads() {
        server.stop()
        val details = open(1002)
        val emptyState = { details.requireView().findViewById<android.view.ViewGroup?>(R.id.emptyStateView) }
        waitFor { (emptyState()?.getChildAt(2) as TextView?)?.text == "No internet connection" }
        server = startBackend()
        emptyState()!!.getChildAt(3).performClick()
        waitFor { details.loaded() }
        assertEquals("New tram line opens", details.texts()[0])
    }

    @Test
    fun newPostsOfALiveArticleShowAsALabelThatLoadsThem() {
        val details = open(1001)
        waitFor { details.loaded() }
        val post = URL(server.baseUrl() + "/news/details/posts?id=1001").openConnection() as HttpURLConnection
        post.requestMethod = "POST"
        post.doOutput = true
        post.outputStream.use { it.write("09:00 Traffic moves to the ring road.".toByteArray()) }
        assertEquals(200, post.responseCode)

        waitFor { idle(30_000); details.visibleText(R.id.broadcastLabel) == "1 new post" }
        details.requireView().findViewById<View>(R.id.broadcastLabel).performClick()
        idle()
        assertTrue(details.texts().toString(), details.texts().contains("09:00 Traffic moves to the ring road."))
        assertEquals(null, details.visibleText(R.id.broadcastLabel))
    }

    @Test
    fun theCommentsButtonShowsTheCountOrAddComment() {
        val details = open(1001)
        waitFor { details.loaded() }
        assertEquals("3 comments", details.visibleText(R.id.commentButtonText))
        details.requireView().findViewById<View>(R.id.commentButton).performClick()

        val other = open(1002)
        waitFor { other.loaded() }
        assertEquals("Add comment", other.visibleText(R.id.commentButtonText))
    }

    @Test
    fun theStarTogglesTheFavoriteAndShareSendsTheTitleAndLink() {
        val details = open(1001)
        waitFor { details.loaded() }
        val activity = details.requireActivity()
        val toolbar = details.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        val favorites = SetFavoriteNewsInteractor(app)

        toolbar.menu.performIdentifierAction(R.id.favorite, 0)
        assertEquals(listOf(1001L), favorites.getFavorites())
        assertTrue(toolbar.menu.findItem(R.id.favorite).isChecked)
        toolbar.menu.performIdentifierAction(R.id.favorite, 0)
        assertEquals(emptyList<Long>(), favorites.getFavorites())

        toolbar.menu.performIdentifierAction(R.id.share, 0)
        val chooser = shadowOf(activity).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("Bridge closes for repairs\nhttps://fenroria.news/news/details?id=1001", send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
