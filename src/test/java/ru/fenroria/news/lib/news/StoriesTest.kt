/*
 * Runs the story viewer under Robolectric against a local backend and checks the results in both
 * the screens and the backend's JSON data, which records views, reactions and statuses. stories()
 * builds NewStoriesActivity and returns only after story 11's view count reaches 1, so each test
 * starts with the first slide running. The helpers find the one resumed StoryDisplayFragment,
 * identify the slide by the text of its "read more" button, and send raw touch events to it. Time
 * moves only when a test idles the main looper, so the five-second slide timer and the pop-up
 * delays advance exactly as far as each test idles.
 */
package ru.fenroria.news.lib.news

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.fenroria.news.NuevoApp
import ru.fenroria.news.R
import ru.fenroria.news.lib.news.presentation.ui.activity.swipeback.storyviewer.screen.NewStoriesActivity
import ru.fenroria.news.lib.news.presentation.ui.activity.swipeback.storyviewer.screen.StoryDisplayFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.DigestFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsDetailsFragment
import ru.fenroria.news.navigation.presentation.ui.activity.BottomBarNavigationActivity
import ru.fenroria.news.startBackend
import unnamed.TabContainerFragment

/** The stories as the digest opens them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class StoriesTest {

    private val server = startBackend()
    private val app = RuntimeEnvironment.getApplication() as NuevoApp

    @After
    fun stopBackend() = server.stop()

    /**
     * Runs every main-looper task that falls due within the given span of looper time. idle(0)
     * runs only the tasks that are already due.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * The check runs inside runCatching, so a check that throws counts as false and is tried again
     * instead of failing the test. A check can throw when a story has no match in single, or when
     * no page is resumed yet.
     */
    private fun waitFor(check: () -> Boolean) = ru.fenroria.news.waitFor(step = 10, pause = 50) { runCatching(check).getOrDefault(false) }

    /**
     * Flattens the stories of every user under stories.users into one list and takes the entry
     * with the id. single throws when no entry or more than one entry has that id.
     */
    private fun story(id: Long): JSONObject = server.data.getJSONObject("stories").getJSONArray("users").let { users ->
        (0 until users.length()).flatMap { u -> users.getJSONObject(u).getJSONArray("stories").let { s -> (0 until s.length()).map { s.getJSONObject(it) } } }
            .single { it.getLong("id") == id }
    }

    /** The stories as the app starts them, once the first slide runs and its view is reported. */
    private fun stories(intent: Intent = Intent(app, NewStoriesActivity::class.java)): NewStoriesActivity =
        Robolectric.buildActivity(NewStoriesActivity::class.java, intent).setup().get().also { waitFor { story(11).optInt("views") == 1 } }

    /**
     * single throws unless exactly one page is resumed, so callers inside waitFor keep retrying
     * through a page change.
     */
    private fun NewStoriesActivity.page() = supportFragmentManager.fragments.filterIsInstance<StoryDisplayFragment>().single { it.isResumed }

    /**
     * The page is looked up again on every call, so after a slide or user change this finds the
     * new page's view instead of a stale one.
     */
    private fun NewStoriesActivity.view(id: Int): View = page().requireView().findViewById(id)

    /** The slide on screen, by its "read more" text ("" for none). */
    private fun NewStoriesActivity.slide() = (view(R.id.buttonReadMore) as Button).let { if (it.visibility == View.VISIBLE) it.text.toString() else "" }

    /**
     * Builds a single-pointer event at (1, 1) with both the down time and the event time set to
     * now, and sends it straight to the view's dispatchTouchEvent.
     */
    private fun touch(view: View, action: Int) = view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1f, 1f, 0))

    /**
     * Each event looks up the view afresh. The down and the up together make one tap on the
     * current page.
     */
    private fun NewStoriesActivity.tap(id: Int) {
        touch(view(id), MotionEvent.ACTION_DOWN)
        touch(view(id), MotionEvent.ACTION_UP)
        // The next tap comes after the double-tap timeout, or the gesture detector takes the two for a double tap.
        idle(ViewConfiguration.getDoubleTapTimeout() + 10L)
    }

    @Test
    fun theDigestOpensTheStoriesWhoseReadMoreOpensTheNews() {
        // The last tab is stored before the main activity is built, so the activity opens on the
        // tab that the lookup by tag "news" expects.
        app.coreApplicationComponent.preferences.setLastTab("news")
        val main = Robolectric.buildActivity(BottomBarNavigationActivity::class.java, Intent(app, BottomBarNavigationActivity::class.java)).setup().get()
        val tab = main.supportFragmentManager.findFragmentByTag("news") as TabContainerFragment
        val digest = tab.childFragmentManager.findFragmentById(R.id.tab_container) as DigestFragment
        val list = digest.requireView().findViewById<RecyclerView>(R.id.detailsRecyclerView)
        // A missing adapter counts as 0 items, because the elvis binds tighter than the
        // comparison.
        waitFor { list.adapter?.itemCount ?: 0 > 0 }
        // Scrolling to the end and running the due tasks binds the items at the end of the digest
        // list. The search below can see only views that are attached.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        idle(0)
        // A depth-first flattening of the view tree: the view comes first, then each child's
        // subtree in order.
        fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
        // first throws when no attached view has the description "Stories", so the scroll above
        // must bring that view in.
        list.all().first { it.contentDescription?.toString() == "Stories" }.performClick()

        // The stories activity is built from the very intent the digest started for a result, so
        // it gets the same extras.
        val started = shadowOf(main).nextStartedActivityForResult
        val stories = stories(started.intent)
        assertEquals("New tram line opens", stories.slide())
        // The first slide's "read more" finishes the viewer with a result whose "extra link" is
        // the backend's base URL plus /news/1002.
        stories.view(R.id.buttonReadMore).performClick()
        assertTrue(stories.isFinishing)
        assertEquals(server.baseUrl() + "/news/1002", shadowOf(stories).resultIntent.getStringExtra("extra link"))

        // Robolectric does not pass results between the two activities by itself. receiveResult
        // gives the main activity the stories' result code and intent, the way a real return
        // would.
        shadowOf(main).receiveResult(started.intent, shadowOf(stories).resultCode, shadowOf(stories).resultIntent)
        idle(0)
        val details = tab.childFragmentManager.findFragmentById(R.id.tab_container) as NewsDetailsFragment
        // The news id 1002 from the link reaches the details screen opened in the news tab.
        assertEquals(1002L, details.requireArguments().getLong("news details id"))
    }

    @Test
    fun slidesAdvanceEveryFiveSecondsReportingEachViewThenTheNextUserAndTheEndCloses() {
        val stories = stories()
        // The first slide began when stories() returned. After 4700 ms it is still on screen, and
        // the next 500 ms take it past five seconds (4700 + 500 = 5200), so the second slide,
        // which has no "read more", follows.
        idle(4700)
        assertEquals("New tram line opens", stories.slide())
        idle(500)
        assertEquals("", stories.slide())
        // Views are reported to the backend asynchronously, so the test waits for slide 12's count
        // before it moves time on.
        waitFor { story(12).optInt("views") == 1 }
        idle(5000)
        assertEquals("Ferry timetable for summer", stories.slide())
        // On this slide the page shows the storyDisplayVideoProgress view and hides the image
        // view.
        assertEquals(View.VISIBLE, stories.view(R.id.storyDisplayVideoProgress).visibility)
        assertEquals(View.INVISIBLE, stories.view(R.id.storyDisplayImage).visibility)

        idle(5000)
        // After the first user's three slides the viewer moves on to the second user, starting at
        // story 21.
        waitFor { story(21).optInt("views") == 1 }
        assertEquals("River derby ends in a draw", stories.slide())
        idle(5000)
        assertEquals("Marathon route announced", stories.slide())
        // This is 100 ms short of the last slide's five seconds, so waitFor has to carry the
        // activity to its finish.
        idle(4900)
        waitFor { stories.isFinishing }
        // Each of the five slides is reported exactly once over the whole run.
        assertEquals(listOf(1, 1, 1, 1, 1), listOf(11L, 12L, 13L, 21L, 22L).map { story(it).optInt("views") })
    }

    @Test
    fun tapsGoToTheNextOrPreviousSlideOrUserAndCloseCloses() {
        val stories = stories()
        // A tap on "next" moves to the second slide without waiting for the timer.
        stories.tap(R.id.next)
        assertEquals("", stories.slide())
        stories.tap(R.id.previous)
        assertEquals("New tram line opens", stories.slide())
        // On the first user's first slide, "previous" has nowhere to go and the slide stays.
        stories.tap(R.id.previous)
        assertEquals("New tram line opens", stories.slide())

        // These three taps go through slide 12, then slide 13, and then past the first user's last
        // slide to the second user's first slide. The change of user is a page change, so the
        // tests wait for it instead of asserting at once.
        stories.tap(R.id.next)
        stories.tap(R.id.next)
        stories.tap(R.id.next)
        waitFor { stories.slide() == "River derby ends in a draw" }
        stories.tap(R.id.previous)
        // "previous" on the second user's first slide goes back to the first user's page, at slide
        // 13.
        waitFor { stories.slide() == "Ferry timetable for summer" }

        stories.view(R.id.imageClose).performClick()
        assertTrue(stories.isFinishing)
        // Closing sets RESULT_CANCELED, unlike "read more", which sets a result that carries the
        // link.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(stories).resultCode)
    }

    @Test
    fun holdingPausesAndHidesTheOverlayUntilLetGo() {
        val stories = stories()
        // A down with no matching up holds the slide. The 8000 ms that follow are longer than a
        // slide's five seconds, yet the slide stays.
        touch(stories.view(R.id.next), MotionEvent.ACTION_DOWN)
        idle(8000)
        assertEquals("New tram line opens", stories.slide())
        // While the slide is held, the overlay is fully transparent.
        assertEquals(0f, stories.view(R.id.storyOverlay).alpha)

        touch(stories.view(R.id.next), MotionEvent.ACTION_UP)
        // 200 ms after letting go, the overlay's alpha is back to 1.
        idle(200)
        assertEquals(1f, stories.view(R.id.storyOverlay).alpha)
        assertEquals("New tram line opens", stories.slide())
        // The timer runs again after the release: 200 + 5000 ms later the second slide is showing.
        idle(5000)
        assertEquals("", stories.slide())
    }

    @Test
    fun aReactionShowsItsPopUpIsSentAndMarksTheSlide() {
        val stories = stories()
        // A tap on the happy counter shows the pop-up views rlSmile and textViewSendReda and
        // disables "read more" while they show.
        stories.view(R.id.imageHappyCounter).performClick()
        assertEquals(View.VISIBLE, stories.view(R.id.rlSmile).visibility)
        assertEquals(View.VISIBLE, stories.view(R.id.textViewSendReda).visibility)
        assertFalse(stories.view(R.id.buttonReadMore).isEnabled)
        // The reaction reaches the backend asynchronously, setting the story's status to "happy"
        // and raising its happy count to 1.
        waitFor { story(11).optString("status") == "happy" }
        assertEquals(1, story(11).getJSONObject("reactions").getInt("happy"))

        idle(2000)
        // After 2000 ms the pop-up is hidden again and "read more" works once more.
        assertEquals(View.INVISIBLE, stories.view(R.id.rlSmile).visibility)
        assertTrue(stories.view(R.id.buttonReadMore).isEnabled)
        // The chosen reaction keeps alpha 1 and the other four dim to 0.5, in the order like,
        // happy, surprised, angry, sad.
        assertEquals(listOf(0.5f, 1f, 0.5f, 0.5f, 0.5f), listOf(R.id.imageLikeCounter, R.id.imageHappyCounter, R.id.imageSurprisedCounter,
            R.id.imageAngryCounter, R.id.imageSadCounter).map { stories.view(it).alpha })
    }
}
