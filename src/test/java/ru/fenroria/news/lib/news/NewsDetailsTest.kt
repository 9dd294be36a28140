/*
 * Robolectric tests that open the article screen inside BottomBarNavigationActivity, let it load
 * from the server started by startBackend, and check what the screen shows and what it sends out.
 * Each test goes through open(), which builds the activity from a push or view intent, advances
 * the main looper and waits until the news tab's container holds a NewsDetailsFragment. The texts,
 * children and tap helpers force a layout of the details RecyclerView so its rows exist as views
 * that can be read or clicked. Results are checked through started intents, saved preferences, the
 * DownloadManager shadow, toasts and the fragments left on top. The server is kept in a var field
 * because several tests stop it and start a new one mid-test, and the @After method stops
 * whichever one the field holds.
 */
package ru.fenroria.news.lib.news

import android.Manifest
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import androidx.viewpager.widget.ViewPager
import com.github.terrakok.cicerone.androidx.FragmentScreen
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
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import ru.fenroria.news.NuevoApp
import ru.fenroria.news.R
import ru.fenroria.news.lib.news.presentation.ui.activity.GalleryActivity
import ru.fenroria.news.lib.news.presentation.ui.fragment.AbstractPagerFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.FavoritePagerFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsDetailsFragment
import ru.fenroria.news.lib.profile.presentation.ui.fragment.CommentListFragment
import ru.fenroria.news.lib.support.presentation.ui.SupportFragment
import ru.fenroria.news.navigation.presentation.ui.activity.BottomBarNavigationActivity
import ru.fenroria.news.startBackend
import unnamed.GalleryList
import unnamed.NewsComponent
import unnamed.SetFavoriteNewsInteractor
import unnamed.TabContainerFragment

/** The article screen, opened from the main screen by a push or a deep link, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class NewsDetailsTest {

    /**
     * Cast once per test instance and reused for newsApi, the preferences file under dataDir,
     * granted permissions and the DownloadManager service.
     */
    private val app = RuntimeEnvironment.getApplication() as NuevoApp
    /**
     * JUnit builds a new test instance for each test, so every test starts with its own server;
     * tests that restart it must assign the new one here.
     */
    private var server = startBackend()

    /**
     * Stops the server the field holds at the end of the test, including one started mid-test.
     */
    @After
    fun stopBackend() = server.stop()

    /**
     * Advances the paused main looper's clock by millis and runs every task that falls due; with
     * the default 0 it runs only tasks already due.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Passes step 10 to the shared polling helper with the given check.
     */
    private fun waitFor(check: () -> Boolean) = ru.fenroria.news.waitFor(step = 10, check = check)

    /** Starts the main screen with a push for the article and returns the article screen. */
    private fun open(newsId: Long, intent: Intent = BottomBarNavigationActivity.createIntent(app, newsId, "news")): NewsDetailsFragment {
        // setup() takes the activity through create, start and resume with the given intent, so
        // the push or deep link is handled on startup.
        val activity = Robolectric.buildActivity(BottomBarNavigationActivity::class.java, intent).setup().get()
        // Two seconds of looper time let delayed startup work run before the tab's fragments are
        // looked up.
        idle(2000)
        // A lambda rather than a value, because the tab fragment may not exist yet on the first
        // poll; the nullable cast gives null until it does.
        val tab = { activity.supportFragmentManager.findFragmentByTag("news") as TabContainerFragment? }
        // Polls until the tab's own child fragment manager shows the details screen in its
        // container.
        waitFor { tab()?.childFragmentManager?.findFragmentById(R.id.tab_container) is NewsDetailsFragment }
        return tab()!!.childFragmentManager.findFragmentById(R.id.tab_container) as NewsDetailsFragment
    }

    /**
     * Measures the list and lays it out in a 1080 by 100000 px box so its rows are bound as
     * children; without this layout pass childCount would be zero. Only direct children that are
     * TextViews are returned, so image rows and grouped rows are skipped, and the first entry is
     * the article title.
     */
    private fun NewsDetailsFragment.texts(): List<String> {
        val list = requireView().findViewById<RecyclerView>(R.id.detailsRecyclerView)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 100000)
        return (0 until list.childCount).mapNotNull { (list.getChildAt(it) as? TextView)?.text?.toString() }
    }

    /**
     * texts() is called only for its layout pass, so every row is a child before the list of views
     * is read.
     */
    private fun NewsDetailsFragment.children(): List<View> {
        texts()
        val list = requireView().findViewById<RecyclerView>(R.id.detailsRecyclerView)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Looks at direct children and, for ViewGroup rows, one level down; single() throws when no
     * view or more than one view has that exact text, so the label must be unique on screen.
     */
    private fun NewsDetailsFragment.tap(text: String) =
        children().flatMap { if (it is ViewGroup) (0 until it.childCount).map(it::getChildAt) else listOf(it) }
            .single { it is TextView && it.text == text }.performClick()

    /**
     * True once at least one TextView row has been laid out, meaning the article content has
     * arrived.
     */
    private fun NewsDetailsFragment.loaded() = texts().isNotEmpty()

    /**
     * Returns null when the view is not VISIBLE, so an assertion of null checks that the view is
     * hidden.
     */
    private fun NewsDetailsFragment.visibleText(id: Int) =
        requireView().findViewById<TextView>(id).takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    /**
     * Opens 1001 by push and 1002 by deep link, then checks history holds both newest first: 1002,
     * then 1001.
     */
    @Test
    fun aPushOpensTheArticleWithItsBlocksAndADeepLinkTooBothKeptInHistory() {
        val details = open(1001)
        waitFor { details.loaded() }
        assertEquals("Bridge closes for repairs", details.texts()[0])
        assertTrue(details.texts().contains("The bridge over the river closes on Monday for three months."))

        // The article id comes from the recordid query parameter; the 0 passed to open is not used
        // because this intent replaces the default push intent.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://org.example.client/news/details?regionid=1&recordid=1002"))
        val fromLink = open(0, link)
        waitFor { fromLink.loaded() }
        assertEquals("New tram line opens", fromLink.texts()[0])
        assertEquals(listOf(1002L, 1001L), (app.newsApi as NewsComponent).historyInteractor.getIds())
    }

    /**
     * Opens 1002 while the server is down, checks the error message, then retries with a new
     * server.
     */
    @Test
    fun aFailedLoadShowsTheErrorAndRetryLoads() {
        // Stopped before opening, so the first load fails.
        server.stop()
        val details = open(1002)
        // In the empty state view, child 2 holds the message and child 3 is clicked as the retry
        // button, as used below.
        val emptyState = { details.requireView().findViewById<android.view.ViewGroup?>(R.id.emptyStateView) }
        waitFor { (emptyState()?.getChildAt(2) as TextView?)?.text == "No internet connection" }
        // The new server is assigned to the field so @After stops it.
        server = startBackend()
        emptyState()!!.getChildAt(3).performClick()
        waitFor { details.loaded() }
        assertEquals("New tram line opens", details.texts()[0])
    }

    @Test
    fun pullToRefreshReloadsTheArticle() {
        val details = open(1002)
        waitFor { details.loaded() }
        // The post is added only after the first load, so it can appear only if the refresh loads
        // the article again.
        addPost(1002, "The first tram leaves at six.")
        // The gesture's spinner animation does not run here, so its listener is called as it would be at its end.
        val refresh = details.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as OnRefreshListener).onRefresh()
        // Passes only if the reload brought the new post into the list.
        waitFor { details.texts().contains("The first tram leaves at six.") }
    }

    private fun addPost(newsId: Long, text: String) {
        // Adds a post to the article on the server by sending the raw text as the POST body to the
        // posts endpoint for that id.
        val post = URL(server.baseUrl() + "/news/details/posts?id=$newsId").openConnection() as HttpURLConnection
        post.requestMethod = "POST"
        post.doOutput = true
        // use() closes the output stream; reading responseCode then completes the exchange, and
        // anything but 200 fails the test.
        post.outputStream.use { it.write(text.toByteArray()) }
        assertEquals(200, post.responseCode)
    }

    @Test
    fun newPostsOfALiveArticleShowAsALabelThatLoadsThem() {
        val details = open(1001)
        waitFor { details.loaded() }
        addPost(1001, "09:00 Traffic moves to the ring road.")

        // Each poll moves the looper clock on by 30 seconds so any periodic check for new posts
        // comes due; the label must read exactly "1 new post".
        waitFor { idle(30_000); details.visibleText(R.id.broadcastLabel) == "1 new post" }
        details.requireView().findViewById<View>(R.id.broadcastLabel).performClick()
        idle()
        assertTrue(details.texts().toString(), details.texts().contains("09:00 Traffic moves to the ring road."))
        // null here means the label is no longer VISIBLE after its posts were shown.
        assertEquals(null, details.visibleText(R.id.broadcastLabel))
    }

    @Test
    fun theCommentsButtonShowsTheCountOrAddCommentAndItOrTheCommentsBlockOpensTheCommentList() {
        val details = open(1001)
        waitFor { details.loaded() }
        assertEquals("3 comments", details.visibleText(R.id.commentButtonText))
        // The button click and the tap on the "3 comments" block both navigate; only the comment
        // list on top afterwards is checked, through its "comment details id" argument.
        details.requireView().findViewById<View>(R.id.commentButton).performClick()
        details.tap("3 comments")
        idle()
        assertEquals(1001L, details.comments().requireArguments().getLong("comment details id"))

        // A second open() builds a new activity, so this article and its comment list are checked
        // apart from the first.
        val other = open(1002)
        waitFor { other.loaded() }
        assertEquals("Add comment", other.visibleText(R.id.commentButtonText))
        other.requireView().findViewById<View>(R.id.commentButton).performClick()
        idle()
        assertEquals(1002L, other.comments().requireArguments().getLong("comment details id"))
    }

    /**
     * The comment list replaces the article in the container of the details fragment's parent tab;
     * the cast throws if any other fragment is on top.
     */
    private fun NewsDetailsFragment.comments() = parentFragment!!.childFragmentManager.findFragmentById(R.id.tab_container) as CommentListFragment

    @Test
    fun theStarTogglesTheFavoriteAndShareSendsTheTitleAndLink() {
        val details = open(1001)
        waitFor { details.loaded() }
        val activity = details.requireActivity()
        val toolbar = details.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        // A separate interactor over the same application reads the favorites the toolbar action
        // writes.
        val favorites = SetFavoriteNewsInteractor(app)

        // The first favorite action adds 1001 and checks the menu item; the second removes it,
        // leaving an empty list.
        toolbar.menu.performIdentifierAction(R.id.favorite, 0)
        assertEquals(listOf(1001L), favorites.getFavorites())
        assertTrue(toolbar.menu.findItem(R.id.favorite).isChecked)
        toolbar.menu.performIdentifierAction(R.id.favorite, 0)
        assertEquals(emptyList<Long>(), favorites.getFavorites())

        toolbar.menu.performIdentifierAction(R.id.share, 0)
        // Share starts a chooser whose EXTRA_INTENT wraps the ACTION_SEND intent; its text is the
        // title, a newline, then the article link.
        val chooser = shadowOf(activity).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("Bridge closes for repairs\nhttps://fenroria.news/news/details?id=1001", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun theHistoryAndTheFavoriteOfAFreshInstallReachTheFileTheNextStartReads() {
        val details = open(0, Intent(Intent.ACTION_VIEW, Uri.parse("https://org.example.client/news/details?regionid=54&recordid=1001")))
        waitFor { details.loaded() }
        details.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.favorite, 0)
        val second = open(1002)
        waitFor { second.loaded() }
        // Blocks until pending asynchronous SharedPreferences writes are on disk, so the file read
        // below sees them.
        android.app.QueuedWork.waitToFinish()
        // Reads the raw XML of the news preferences file, the same file a later start would load.
        val saved = java.io.File(app.dataDir, "shared_prefs/news.xml").readText()
        // History is stored as one comma-separated string, newest first, and favorites as 1001
        // alone; the message shows the file on failure.
        assertTrue(saved, "<string name=\"history\">1002,1001</string>" in saved && "<string name=\"favorites\">1001</string>" in saved)
    }

    @Test
    fun blockTapsOpenLinksTheGalleryAndTheDialerAndVotesReachTheServer() {
        val details = open(1001)
        waitFor { details.loaded() }
        val activity = shadowOf(details.requireActivity())

        // Only the data of the started view intent is compared with the expected link.
        details.tap("The city's road works map")
        assertEquals(Uri.parse("https://roads.example.org/map"), activity.nextStartedActivity.data)
        details.tap("+7 800 100 20 30")
        assertEquals(Intent.ACTION_DIAL, activity.nextStartedActivity.action)
        // The second ImageView among the rows opens the gallery, and the shared GalleryList
        // position is set to 1.
        details.children().filterIsInstance<ImageView>()[1].performClick()
        assertEquals(GalleryActivity::class.java.name, activity.nextStartedActivity.component!!.className)
        assertEquals(1, GalleryList.position)

        details.tap("Yes")
        // The vote row is a ViewGroup whose child 1 must read "Yes: 1" after the server has
        // counted the vote.
        waitFor { details.texts().isNotEmpty() && details.children().any { it is ViewGroup && (it.getChildAt(1) as TextView).text == "Yes: 1" } }
        // Stopping the server makes the next vote fail, which is reported only by a toast.
        server.stop()
        details.tap("No: 0")
        waitFor { ShadowToast.getTextOfLatestToast() == "Couldn't vote" }

        // Tapping a related title pushes a new details fragment into the same tab; identity, not
        // type, tells it from the current one.
        details.tap("New tram line opens")
        val tab = details.parentFragment!!
        waitFor { (tab.childFragmentManager.findFragmentById(R.id.tab_container) as NewsDetailsFragment?)?.let { it !== details } == true }
    }

    @Test
    fun anArticleImageOpensTheGalleryAtItWhereTapsToggleTheBarsShareSendsThePhotoAndBackLandsOnTheCurrentPage() {
        val details = open(1001)
        waitFor { details.loaded() }
        details.children().filterIsInstance<ImageView>()[1].performClick()
        // The gallery is built from the intent the image click started, so it receives the same
        // extras.
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, shadowOf(details.requireActivity()).nextStartedActivity).setup().get()
        val pager = gallery.findViewById<ViewPager>(R.id.pager)
        assertEquals(1, pager.currentItem)
        // Pages are tagged with their position, so tag 1 is the page the gallery opened at; each
        // tap toggles the app bar.
        pager.findViewWithTag<View>(1).performClick()
        assertEquals(View.GONE, gallery.findViewById<View>(R.id.appBar).visibility)
        pager.findViewWithTag<View>(1).performClick()
        assertEquals(View.VISIBLE, gallery.findViewById<View>(R.id.appBar).visibility)
        // After a 50 px drag from y 100 to 150, the next tap still leaves the app bar visible,
        // unlike the first tap above.
        drag(gallery, 150f)
        pager.findViewWithTag<View>(1).performClick()
        assertEquals(View.VISIBLE, gallery.findViewById<View>(R.id.appBar).visibility)

        // clickMenuItem returns false until the menu item exists, so it is polled.
        waitFor { shadowOf(gallery).clickMenuItem(R.id.share) }
        val send = shadowOf(gallery).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The photo is shared as a content Uri whose authority is the app's file provider.
        assertEquals("ru.fenroria.news.fileprovider", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)

        // After moving to page 0, the enter transition listener must map the shared element name
        // to page 0's view, which its tag of 0 shows.
        pager.currentItem = 0
        val shared = HashMap<String, View>()
        // The listener is a private field of the activity, read by reflection.
        ReflectionHelpers.getField<android.app.SharedElementCallback>(gallery, "mEnterTransitionListener")
            .onMapSharedElements(listOf("shared_photo_id"), shared)
        assertEquals(0, shared["shared_photo_id"]!!.tag)
        // A 800 px drag, from y 100 to 900, closes the gallery.
        drag(gallery, 900f)
        assertTrue(gallery.isFinishing)
    }

    /**
     * Sends down at y 100, then a move and an up at toY, all at x 50 with time 0, so the drag
     * distance is toY minus 100.
     */
    private fun drag(activity: android.app.Activity, toY: Float) = listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to toY, MotionEvent.ACTION_UP to toY)
        .forEach { (action, y) -> activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50f, y, 0)) }

    @Test
    fun aDocumentDownloadsOnceStorageIsAllowed() {
        val details = open(1001)
        waitFor { details.loaded() }
        details.tap("detours.pdf")
        val activity = shadowOf(details.requireActivity())
        val permission = activity.lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), permission.requestedPermissions.toList())
        // The permission is granted in the shadow, then the result is delivered by hand, since no
        // system dialog runs here.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        details.requireActivity().onRequestPermissionsResult(permission.requestCode, permission.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        assertEquals(Uri.parse("https://fenroria.news/files/detours.pdf"), shadowOf(downloads.getRequest(0)).uri)
    }

    @Test
    fun theRateBlockOfAPagerPageAsksTheHostOnceAndAPinchScalesTheText() {
        val favorites = SetFavoriteNewsInteractor(app)
        // Both ids are favorites before the pager opens, so it gets two pages.
        listOf(1001L, 1002L).forEach { favorites.setFavorite(it, true) }
        val tab = open(1002).parentFragment as TabContainerFragment
        // Params(1001, 0) passes 1001 and 0 to the favorites pager pushed on the news tab's
        // router.
        tab.getRouter().navigateTo(FragmentScreen("favorites") { FavoritePagerFragment.newInstance(AbstractPagerFragment.Params(1001, 0)) })
        // The pager's child fragments that are details pages; both must exist and be loaded before
        // one is picked by its title.
        val page = { tab.childFragmentManager.findFragmentById(R.id.tab_container)!!.childFragmentManager.fragments.filterIsInstance<NewsDetailsFragment>() }
        waitFor { page().size == 2 && page().all { it.loaded() } }
        val details = page().single { it.texts()[0] == "Bridge closes for repairs" }
        // The text size of the second TextView row is compared before and after the pinch.
        val before = details.children().filterIsInstance<TextView>()[1].textSize
        // The two fingers spread from 400 px apart to 800 px apart.
        pinch(details.requireView().findViewById(R.id.detailsRecyclerView), 400f, 800f)
        idle()
        assertTrue(details.children().filterIsInstance<TextView>()[1].textSize > before)

        details.tap("Rate the app")
        idle()
        val profile = details.requireActivity().supportFragmentManager.findFragmentByTag("profile") as TabContainerFragment
        waitFor { profile.childFragmentManager.findFragmentById(R.id.tab_container) is SupportFragment }
        // One back-stack entry in the profile tab means the support screen was pushed once onto
        // its first screen.
        assertEquals(1, profile.childFragmentManager.backStackEntryCount)
    }

    /** Two fingers that move apart from `from` to `to` pixels. */
    private fun pinch(view: View, from: Float, to: Float) {
        // Two finger pointers with ids 0 and 1, shared by every event of the gesture.
        val properties = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        // Places the fingers symmetrically around x 500 at y 10: a distance of 400 gives x 300 and
        // 700.
        fun event(action: Int, distance: Float, pointers: Int) = MotionEvent.obtain(0, 0, action, pointers, properties,
            Array(2) { MotionEvent.PointerCoords().apply { x = 500f + (if (it == 0) -distance else distance) / 2; y = 10f } },
            0, 0, 1f, 1f, 0, 0, 0, 0)
        // Only pointer 0 goes down first; the count of 1 makes the event carry just that pointer.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, from, 1))
        // Pointer index 1 is packed into the action by shifting it by ACTION_POINTER_INDEX_SHIFT,
        // marking the second finger going down.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), from, 2))
        // Three moves at distances from+50, the midpoint and to; for 400 to 800 that is 450, 600
        // and 800 px.
        listOf(from + 50, (from + to) / 2, to).forEach { view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, it, 2)) }
        // The second finger lifts first, then the first, which ends the gesture.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), to, 2))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, to, 1))
    }
}
