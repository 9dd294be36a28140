package ru.fenroria.news.lib.profile

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.fakes.RoboMenuItem
import ru.fenroria.news.NuevoApp
import ru.fenroria.news.R
import ru.fenroria.news.lib.authorization.presentation.ui.AuthFragment
import ru.fenroria.news.lib.profile.presentation.ui.fragment.CommentatorProfileFragment
import ru.fenroria.news.lib.profile.presentation.ui.fragment.UserDetailsParentFragment
import ru.fenroria.news.navigation.presentation.ui.activity.BottomBarNavigationActivity
import ru.fenroria.news.startBackend
import unnamed.FragmentInjector
import unnamed.TabContainerFragment

/**
 * The profile tab of the main screen against the backend stand-in: logging in, the own and other
 * commentators' profiles with their comments, logging out.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    private val app = RuntimeEnvironment.getApplication() as NuevoApp
    private val backend = startBackend()
    private lateinit var activity: BottomBarNavigationActivity

    @After
    fun stopBackend() = backend.stop()

    private fun start(link: String? = null) {
        app.coreApplicationComponent.preferences.setLastTab("profile")
        val intent = if (link == null) Intent(app, BottomBarNavigationActivity::class.java) else Intent(Intent.ACTION_VIEW, Uri.parse(link))
        activity = Robolectric.buildActivity(BottomBarNavigationActivity::class.java, intent).setup().get()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))

    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "no $what" }
            Thread.sleep(10)
            idle()
        }
    }

    private fun top(): Fragment = (activity.supportFragmentManager.findFragmentByTag("profile") as TabContainerFragment)
        .childFragmentManager.findFragmentById(R.id.tab_container)!!

    /** The screen inside the tab root's container, or the top screen itself. */
    private fun shown(): Fragment = (top() as? UserDetailsParentFragment)?.childFragmentManager?.findFragmentById(R.id.userDetailsContainer) ?: top()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun shows(text: String) = text in texts(shown().requireView())

    private fun logIn() {
        shown().requireView().findViewById<EditText>(R.id.field_username).setText("reader")
        shown().requireView().findViewById<EditText>(R.id.field_password).setText("secret1")
        shown().requireView().findViewById<View>(R.id.loginButton).performClick()
        waitFor("the own profile") { shown() is CommentatorProfileFragment && shows("Long overdue") }
    }

    private fun isAuthorized() = (app.authApi as FragmentInjector).authFacade.isAuthorized

    @Test
    fun theTabShowsTheLoginAndAfterItTheOwnProfileWithItsCommentsPageByPage() {
        start()
        assertTrue(shown() is AuthFragment)
        logIn()
        assertTrue(shows("Reader"))
        assertTrue(shows(app.getString(R.string.comments_count, 6)))
        val list = shown().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2 + 5, list.adapter!!.itemCount)

        list.scrollToPosition(6)
        waitFor("the next page") { shows("Good news for the city") }

        backend.data.getJSONObject("profile").getJSONArray("comments").put(JSONObject(
            mapOf("id" to 108, "newsId" to 507, "userId" to 7, "username" to "Reader", "text" to "Just posted", "date" to "2026-12-07 09:00")))
        (shown() as CommentatorProfileFragment).presenter.refreshComments()
        list.scrollToPosition(0)
        waitFor("the refreshed list") { shows("Just posted") && shows(app.getString(R.string.comments_count, 7)) }
    }

    @Test
    fun logOutShowsTheLoginAgain() {
        start()
        logIn()
        shown().onOptionsItemSelected(RoboMenuItem(R.id.logout))
        waitFor("the login") { shown() is AuthFragment }
        assertFalse(isAuthorized())
    }

    @Test
    fun deepLinksOpenACommentatorOrTheErrorWithRetry() {
        start("https://org.example.client/profile/8")
        waitFor("the commentator") { shows("Finally!") }
        assertTrue(shows("Newcomer"))

        start("https://org.example.client/profile/99")
        waitFor("the error") { shows(app.getString(R.string.profile_loading_error)) }
        assertTrue(shows(app.getString(R.string.load_again)))
    }
}
