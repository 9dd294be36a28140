package ru.fenroria.news.lib.news

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import java.io.File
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu
import ru.fenroria.news.NuevoApp
import ru.fenroria.news.R
import ru.fenroria.news.lib.news.presentation.ui.activity.DigestPhotoActivity
import ru.fenroria.news.lib.news.presentation.ui.activity.DigestVideoActivity
import ru.fenroria.news.lib.news.presentation.ui.fragment.DigestFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsDetailsFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsListFragment
import ru.fenroria.news.navigation.presentation.ui.activity.BottomBarNavigationActivity
import ru.fenroria.news.startBackend
import unnamed.TabContainerFragment
import unnamed.TabScreen

/** The digest as the news tab of the main screen shows it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DigestTest {

    private var server = startBackend()
    private val app = RuntimeEnvironment.getApplication() as NuevoApp
    /**
     * Created on first use; saving "news" as the last tab first makes the screen open on the news
     * tab.
     */
    private val activity by lazy {
        app.coreApplicationComponent.preferences.setLastTab("news")
        Robolectric.buildActivity(BottomBarNavigationActivity::class.java, Intent(app, BottomBarNavigationActivity::class.java)).setup().get()
    }
    private val tab by lazy { activity.supportFragmentManager.findFragmentByTag("news") as TabContainerFragment }

    @After
    fun stopBackend() = server.stop()

    private fun top() = tab.childFragmentManager.findFragmentById(R.id.tab_container)!!

    private fun waitFor(check: () -> Boolean) = ru.fenroria.news.waitFor(step = 20, check = check)

    /**
     * The view followed by all its descendants, depth-first in child order.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    private fun DigestFragment.view(id: Int): View = requireView().findViewById(id)

    private fun DigestFragment.list() = view(R.id.detailsRecyclerView) as RecyclerView

    private fun DigestFragment.texts() = view(R.id.detailsRecyclerView).all().mapNotNull { (it as? TextView)?.text?.toString() }

    /**
     * The grandparent of the title's TextView is the row, so its childCount is the number of news
     * items shown side by side.
     */
    private fun DigestFragment.row(title: String) = view(R.id.detailsRecyclerView).all()
        .first { it is TextView && it.text == title }.parent.parent as LinearLayout

    private fun DigestFragment.textsOf(id: Int) = view(id).all().mapNotNull { (it as? TextView)?.text?.toString() }

    /**
     * Waits until the adapter has any items. Elvis binds tighter than >, so a missing adapter
     * counts as 0. It throws if the tab's top screen is not the digest.
     */
    private fun shownDigest() = (top() as DigestFragment).also { digest -> waitFor { digest.list().adapter?.itemCount ?: 0 > 0 } }

    @Test
    fun phoneDigestSectionsOneNewsARowAndAllNews() {
        val digest = shownDigest()
        // Only "Main" and titles starting with "Bridge" are kept, so the check is that the section
        // header comes before its news.
        assertEquals(listOf("Main", "Bridge closes for repairs"), digest.texts().filter { it == "Main" || it.startsWith("Bridge") })
        assertEquals(1, digest.row("Bridge closes for repairs").childCount)
        assertEquals(View.VISIBLE, digest.view(R.id.allNewsButton).visibility)
        digest.view(R.id.allNewsButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // All news opens a NewsListFragment whose list parameters carry the title "News".
        assertEquals("News", ((top() as NewsListFragment).requireArguments().getSerializable("extra_list_params") as NewsListFragment.ListParams).title)
    }

    @Test
    @Config(qualifiers = "sw600dp-port")
    fun uprightTabletHasTwoNewsARow() {
        val digest = shownDigest()
        assertEquals(2, digest.row("Bridge closes for repairs").childCount)
        assertEquals(View.VISIBLE, digest.view(R.id.allNewsButton).visibility)
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    fun sidewaysTabletHasThreeNewsARowAndNoAllNews() {
        val digest = shownDigest()
        assertEquals(3, digest.row("Bridge closes for repairs").childCount)
        assertEquals(View.GONE, digest.view(R.id.allNewsButton).visibility)
    }

    @Test
    fun allNewsHidesWhileScrollingDown() {
        val digest = shownDigest()
        digest.list().scrollBy(0, 400)
        // Scrolls 400 px down, then runs 500 ms of looper time so the scroll's posted work
        // finishes before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(View.GONE, digest.view(R.id.allNewsButton).visibility)
    }

    @Test
    fun failedLoadShowsTheErrorStateThenTheOfflineLabelOverTheDigest() {
        // Stopped before the lazy activity is first touched, so the digest's first load already
        // fails.
        server.stop()
        val digest = top() as DigestFragment
        waitFor { "No internet connection" in digest.textsOf(R.id.emptyStateView) }
        server = startBackend()
        (digest.view(R.id.emptyStateView) as ViewGroup).getChildAt(3).performClick()
        waitFor { "Main" in digest.texts() }

        server.stop()
        // A failed refresh after a successful load keeps the digest and adds the offline label; a
        // later successful refresh hides the label again.
        digest.presenter.onRefresh()
        waitFor { digest.view(R.id.offlineLabel).visibility == View.VISIBLE }
        assertEquals(listOf("No internet connection"), digest.textsOf(R.id.offlineLabel))
        assertTrue("Main" in digest.texts())
        server = startBackend()
        digest.presenter.onRefresh()
        waitFor { digest.view(R.id.offlineLabel).visibility == View.GONE }
    }

    @Test
    fun rubricAndThemeTapsOpenTheirLists() {
        fun tap(text: String) {
            val list = shownDigest().list()
            // Scrolls to position 6 so the rubric and theme items are bound before they are
            // searched for by text.
            list.scrollToPosition(6)
            shadowOf(Looper.getMainLooper()).idle()
            list.all().first { it is TextView && it.text == text }.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        tap("City")
        // "City" opens the list for rubric "1"; back returns to the digest before the theme tap,
        // which opens theme "roads".
        assertEquals("1", (top().requireArguments().getSerializable("extra_list_params") as NewsListFragment.ListParams).rubric)
        tab.handleBackPress()
        shadowOf(Looper.getMainLooper()).idle()
        tap("Road works")
        assertEquals("roads", (top().requireArguments().getSerializable("extra_list_params") as NewsListFragment.ListParams).theme)
    }

    @Test
    fun backAfterAnotherTabReturnsFromAllNewsToTheDigest() {
        val bar = activity.findViewById<BottomNavigationBar>(R.id.bottom_navigation_bar)
        // Selecting another tab and returning happens before All news, so the back press
        // afterwards is the one under test.
        bar.selectTab(TabScreen.values().indexOf(TabScreen.EXCHANGE))
        bar.selectTab(TabScreen.values().indexOf(TabScreen.NEWS))
        shownDigest().view(R.id.allNewsButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(top() is NewsListFragment)
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // Back from All news returns to the digest instead of finishing the activity.
        assertTrue(!activity.isFinishing && top() is DigestFragment)
    }

    @Test
    fun theSectionsItemShowsTheRubricMenuWhoseChoiceOpensItsList() {
        shownDigest()
        // The menu item is clicked again each round until the latest popup lists "Sport", since
        // the rubric list arrives asynchronously.
        waitFor {
            shadowOf(activity).clickMenuItem(R.id.sections)
            ShadowPopupMenu.getLatestPopupMenu()?.menu?.let { m -> (0 until m.size()).any { m.getItem(it).title == "Sport" } } == true
        }
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        // Choosing Sport by its item id opens the list for rubric "sport".
        menu.performIdentifierAction((0 until menu.size()).map(menu::getItem).first { it.title == "Sport" }.itemId, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("sport", (top().requireArguments().getSerializable("extra_list_params") as NewsListFragment.ListParams).rubric)
    }

    @Test
    fun theSearchItemOpensTheMatchingNews() {
        val menu = (shownDigest().view(R.id.toolbar) as Toolbar).menu
        // Expands the search action, then submits "derby"; the opened list is a search with that
        // query.
        menu.performIdentifierAction(R.id.search, 0)
        (menu.findItem(R.id.search).actionView as SearchView).setQuery("derby", true)
        shadowOf(Looper.getMainLooper()).idle()
        val params = top().requireArguments().getSerializable("extra_list_params") as NewsListFragment.ListParams
        assertEquals(listOf("derby", true), listOf(params.query, params.isSearch))
    }

    @Test
    fun photoAndVideoDigestsOpenTheirActivitiesWhoseNewsLinkOpensTheNews() {
        // Scrolls the digest to the given position, taps the view whose content description is the
        // title, and returns the intent that was recorded. The video digest sits at 14 and the
        // photo digest at 9.
        fun tap(position: Int, title: String): Intent {
            val list = shownDigest().list()
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            list.all().first { it.contentDescription?.toString() == title }.performClick()
            return shadowOf(activity).nextStartedActivity
        }
        val videos = tap(14, "Derby highlights")
        assertEquals(DigestVideoActivity::class.java.name, videos.component!!.className)
        assertEquals(DigestPhotoActivity::class.java.name, tap(9, "Lights on the new bridge").component!!.className)

        // The video activity answers a title tap with RESULT_OK and the news URL. Feeding that
        // result back to the main activity opens details for news 1013.
        val video = Robolectric.buildActivity(DigestVideoActivity::class.java, videos).setup().get()
        video.window.decorView.all().first { it is TextView && it.text == "Derby highlights" }.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(video).resultCode)
        assertEquals(server.baseUrl() + "/news/1013", shadowOf(video).resultIntent.getStringExtra("extra target url"))
        shadowOf(activity).receiveResult(videos, Activity.RESULT_OK, shadowOf(video).resultIntent)
        waitFor { (top() as? NewsDetailsFragment)?.requireArguments()?.getLong("news details id") == 1013L }
    }

    @Test
    fun photoOfTheDayPagesWithTitlesSharesTheFileDragsAwayAndItsTargetOpensTheNews() {
        val list = shownDigest().list()
        list.scrollToPosition(9)
        shadowOf(Looper.getMainLooper()).idle()
        list.all().first { it.contentDescription?.toString() == "Lights on the new bridge" }.performClick()
        val started = shadowOf(activity).nextStartedActivity
        val photo = Robolectric.buildActivity(DigestPhotoActivity::class.java, started).setup().get()
        val header = photo.findViewById<TextView>(R.id.header)
        val pager = photo.findViewById<ViewPager>(R.id.pager)
        // The photo screen opens on page 1, the tapped photo, and the header follows the current
        // page.
        assertEquals(1, pager.currentItem)
        assertEquals("Lights on the new bridge", header.text.toString())
        pager.currentItem = 2
        assertEquals("Market square in the snow", header.text.toString())

        // Retried until clickMenuItem reports that the share item handled the click.
        waitFor { shadowOf(photo).clickMenuItem(R.id.share) }
        val send = shadowOf(photo).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("ru.fenroria.news.fileprovider", stream.authority)
        // The shared URI's path under /cache/ maps into cacheDir, and bytes 1 to 3 of a PNG file
        // read "PNG".
        assertEquals("PNG", String(File(photo.cacheDir, stream.path!!.removePrefix("/cache/")).readBytes(), 1, 3))

        // Presses at y 100 and moves and releases at toY. A 20 px drag leaves the screen open with
        // its app bar shown, while a drag to 900 finishes it.
        fun drag(activity: Activity, toY: Float) = listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to toY, MotionEvent.ACTION_UP to toY)
            .forEach { (action, y) -> activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50f, y, 0)) }
        drag(photo, 120f)
        assertEquals(View.VISIBLE, photo.findViewById<View>(R.id.appBar).visibility)
        assertTrue(!photo.isFinishing)
        // Tapping the photo's target answers RESULT_OK, which opens details for news 1007 once fed
        // back.
        photo.findViewById<View>(R.id.photoTarget).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(photo).resultCode)
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(photo).resultIntent)
        waitFor { (top() as? NewsDetailsFragment)?.requireArguments()?.getLong("news details id") == 1007L }

        // A new photo activity built from the same intent, used for the long drag-away.
        val again = Robolectric.buildActivity(DigestPhotoActivity::class.java, started).setup().get()
        drag(again, 900f)
        assertTrue(again.isFinishing)
    }
}
