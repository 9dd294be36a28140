/*
 * Drives the profile tab of BottomBarNavigationActivity under Robolectric against a local backend
 * whose JSON data the tests read and edit directly. start() stores "profile" as the last tab and
 * builds a new activity, either plainly or from an ACTION_VIEW link. top() is the tab container's
 * current fragment, and shown() goes one level deeper when that fragment is a
 * UserDetailsParentFragment, so most checks look at the innermost screen. The text helpers gather
 * the text of every TextView, and rows() lays a list out very tall so that most rows become
 * children. To reach a state, a test changes the backend data and then calls a presenter's
 * refresh, or stops the backend to make requests fail, and it waits through waitUntil in 500 ms
 * steps.
 */
package ru.fenroria.news.lib.profile

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import moxy.MvpDelegate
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
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsDetailsFragment
import ru.fenroria.news.lib.profile.presentation.ui.fragment.CommentListFragment
import ru.fenroria.news.lib.profile.presentation.ui.fragment.CommentatorProfileFragment
import ru.fenroria.news.lib.profile.presentation.ui.fragment.UserDetailsParentFragment
import ru.fenroria.news.lib.profile.presentation.ui.fragment.UserProfileEditFragment
import ru.fenroria.news.lib.profile.presentation.ui.widget.OtherAppsView
import ru.fenroria.news.lib.profile.presentation.ui.widget.ProfileInfoView
import ru.fenroria.news.navigation.presentation.ui.activity.BottomBarNavigationActivity
import ru.fenroria.news.startBackend
import ru.fenroria.news.waitUntil
import unnamed.AuthComponent
import unnamed.ProfileComponent
import unnamed.TabContainerFragment
import unnamed.TabScreen

/**
 * The profile tab of the main screen against the backend stand-in: logging in, the own and other
 * commentators' profiles with their comments, logging out, a news item's comments, editing the
 * own profile, the settings' profile and other-apps rows.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /**
     * The application under test, cast to NuevoApp to reach its preferences, its components and
     * its string resources.
     */
    private val app = RuntimeEnvironment.getApplication() as NuevoApp
    private val backend = startBackend()
    /**
     * start() sets this. top() and every helper built on it throw if start() has not been called
     * yet.
     */
    private lateinit var activity: BottomBarNavigationActivity

    @After
    fun stopBackend() = backend.stop()

    /**
     * Each call builds another activity, so a test that calls it twice goes on with the second.
     * With a link the intent has no component, and buildActivity still starts
     * BottomBarNavigationActivity with that intent.
     */
    private fun start(link: String? = null) {
        app.coreApplicationComponent.preferences.setLastTab("profile")
        val intent = if (link == null) Intent(app, BottomBarNavigationActivity::class.java) else Intent(Intent.ACTION_VIEW, Uri.parse(link))
        activity = Robolectric.buildActivity(BottomBarNavigationActivity::class.java, intent).setup().get()
        idle()
    }

    /**
     * Always runs 500 ms of main-looper time. Every helper that needs pending work handled before
     * it looks at the views uses this one span.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))

    private fun waitFor(what: String, condition: () -> Boolean) = waitUntil(what, step = 500, done = condition)

    /**
     * !! throws when the tab container holds no fragment yet.
     */
    private fun top(): Fragment = (activity.supportFragmentManager.findFragmentByTag("profile") as TabContainerFragment)
        .childFragmentManager.findFragmentById(R.id.tab_container)!!

    /** The screen inside the tab root's container, or the top screen itself. */
    private fun shown(): Fragment = (top() as? UserDetailsParentFragment)?.childFragmentManager?.findFragmentById(R.id.userDetailsContainer) ?: top()

    /**
     * Collects text depth first, in child order. EditText and Button are TextViews, so what is
     * typed in fields and the text on buttons count too.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Matches a whole text exactly, not a part of it, and only among the views that exist at that
     * moment.
     */
    private fun shows(text: String) = text in texts(shown().requireView())

    /**
     * The credentials are fixed, so the backend data must accept this user. The wait ends only on
     * the own profile, recognised by its comment "Long overdue".
     */
    private fun logIn() {
        shown().requireView().findViewById<EditText>(R.id.field_username).setText("reader")
        shown().requireView().findViewById<EditText>(R.id.field_password).setText("secret1")
        shown().requireView().findViewById<View>(R.id.loginButton).performClick()
        waitFor("the own profile") { shown() is CommentatorProfileFragment && shows("Long overdue") }
    }

    /** The rows of the shown list, laid out whole. */
    private fun rows(): List<View> {
        // Pending results are handled before the list is read, so rows added or removed by a
        // finished request are already reflected.
        idle()
        // A comment list keeps its rows in commentsRecyclerView, while the profile screens use
        // recyclerView.
        val list = shown().requireView().findViewById<RecyclerView>(if (shown() is CommentListFragment) R.id.commentsRecyclerView else R.id.recyclerView)
        // A layout pass over a box 100000 pixels tall lets the RecyclerView attach rows down to
        // that height, not just the ones a phone screen would hold.
        list.layout(0, 0, 1080, 100000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * first throws when no row holds the text, so checks that a row is gone use hasRow instead.
     */
    private fun row(text: String) = rows().first { text in texts(it) }

    private fun hasRow(text: String) = rows().any { text in texts(it) }

    /**
     * The wait ends only once a comment list shows the clicked text, which rules out the screen
     * that was left.
     */
    private fun openComments(text: String) {
        row(text).performClick()
        waitFor("the comments") { shown() is CommentListFragment && shows(text) }
    }

    /**
     * Returns null once the backend no longer holds a comment with exactly this text. The deletion
     * checks rely on that.
     */
    private fun serverComment(text: String) = backend.data.getJSONObject("profile").getJSONArray("comments")
        .let { list -> (0 until list.length()).map { list.getJSONObject(it) }.firstOrNull { it.getString("text") == text } }

    private fun isAuthorized() = (app.authApi as AuthComponent).authFacade.isAuthorized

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

        // A comment added straight to the backend data appears only after refreshComments asks for
        // the comments again. The count in the header then goes from 6 to 7.
        backend.data.getJSONObject("profile").getJSONArray("comments").put(JSONObject(
            mapOf("id" to 108, "newsId" to 507, "userId" to 7, "username" to "Reader", "text" to "Just posted", "date" to "2026-12-07 09:00")))
        (shown() as CommentatorProfileFragment).presenter.refreshComments()
        // shows() sees only attached views, so the list is scrolled back to the top before the new
        // comment and the count are looked for.
        list.scrollToPosition(0)
        waitFor("the refreshed list") { shows("Just posted") && shows(app.getString(R.string.comments_count, 7)) }
    }

    @Test
    fun logOutShowsTheLoginAgain() {
        start()
        logIn()
        // RoboMenuItem carries only the id, and passing it to onOptionsItemSelected runs the
        // fragment's menu handling without a real menu.
        shown().onOptionsItemSelected(RoboMenuItem(R.id.logout))
        waitFor("the login") { shown() is AuthFragment }
        // Logging out clears the authorisation itself, not just the screen.
        assertFalse(isAuthorized())
    }

    @Test
    fun deepLinksOpenACommentatorOrTheErrorWithRetry() {
        // A profile link opens that commentator's profile even without a login. A link the backend
        // cannot serve ends in the loading error, shown with its retry label.
        start("https://org.example.client/profile/8")
        waitFor("the commentator") { shows("Finally!") }
        assertTrue(shows("Newcomer"))

        start("https://org.example.client/profile/99")
        waitFor("the error") { shows(app.getString(R.string.profile_loading_error)) }
        assertTrue(shows(app.getString(R.string.load_again)))
    }

    @Test
    fun aCommentOnTheProfileOpensItsNewsCommentsThere() {
        start()
        logIn()
        openComments("Long overdue")
        // Opened from the own profile, the list shows the comments of that comment's news item,
        // and that item has a single comment.
        assertTrue(shows(app.getString(R.string.comments_count, 1)))
    }

    @Test
    fun theCommentListPagesToItsCommentAndSendsLikesRepliesReportsAndDeletions() {
        start()
        logIn()
        // The own profile has to load its second page first, because the comment opened below sits
        // on that page.
        shown().requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(6)
        waitFor("the next page") { shows("Good news for the city") }
        openComments("Good news for the city")
        // The comment list shows its own count, not the profile's 7.
        assertFalse(shows(app.getString(R.string.comments_count, 7)))
        // The list opens with the actions of the comment it paged to already visible.
        assertTrue(row("Good news for the city").findViewById<View>(R.id.actions).isShown)

        row("Good news for the city").findViewById<View>(R.id.like).performClick()
        // The like counter of that comment shows 4 once the backend accepts the like.
        waitFor("the like") { row("Good news for the city").findViewById<TextView>(R.id.like).text == "4" }
        row("Good news for the city").findViewById<View>(R.id.reply).performClick()
        // Pressing "reply" adds a row with a reply field. That row is found by its field, not by
        // its text.
        val form = rows().first { it.findViewById<View>(R.id.replyText) != null }
        form.findViewById<EditText>(R.id.replyText).setText("Agreed")
        form.findViewById<View>(R.id.send).performClick()
        // Once the reply is sent, the form row goes away and the reply sits directly below the
        // comment it answers.
        waitFor("the reply") { form !in rows() && rows().indexOf(row("Agreed")) == rows().indexOf(row("Good news for the city")) + 1 }
        // The reply is stored with the parent's id, 101, as its parentId.
        assertEquals(101, serverComment("Agreed")!!.getInt("parentId"))

        // The row is clicked before its report button is pressed. Reporting removes the row from
        // the list.
        row("Nice lights at night").performClick()
        row("Nice lights at night").findViewById<View>(R.id.report).performClick()
        waitFor("the report") { !hasRow("Nice lights at night") }
        row("Good news for the city").findViewById<View>(R.id.delete).performClick()
        // Deleting the comment takes its row away together with the rows "Agreed" and "Finally!",
        // and the backend no longer holds the comment.
        waitFor("the deletion") { !hasRow("Good news for the city") && !hasRow("Agreed") && !hasRow("Finally!") }
        assertEquals(null, serverComment("Good news for the city"))

        (shown() as CommentListFragment).presenter.refresh()
        waitFor("the refreshed list") { hasRow(app.getString(R.string.comments_count, 4)) }
        assertFalse(hasRow("Nice lights at night"))
        // The news menu item opens the news details in the news tab, so the test looks up that
        // tab's container.
        shown().onOptionsItemSelected(RoboMenuItem(R.id.news))
        idle()
        val news = activity.supportFragmentManager.findFragmentByTag("news") as TabContainerFragment
        assertTrue(news.childFragmentManager.findFragmentById(R.id.tab_container) is NewsDetailsFragment)
    }

    @Test
    fun aGuestIsSentToTheLoginAndOthersCommentsAreNotDeleted() {
        start("https://org.example.client/profile/8")
        waitFor("the commentator") { shows("Finally!") }
        openComments("Finally!")
        // A like from a guest leads to the login screen instead, and the backend's like count
        // stays at 1.
        row("Finally!").findViewById<View>(R.id.like).performClick()
        waitFor("the login") { shown() is AuthFragment }
        assertEquals(1, serverComment("Finally!")!!.getInt("likes"))

        // logIn starts from the login screen that the like opened, and it ends on the own profile.
        logIn()
        openComments("Long overdue")
        // A comment by userId 9 shows up only after the presenter's refresh. Deleting it changes
        // neither the list nor the backend.
        backend.data.getJSONObject("profile").getJSONArray("comments").put(JSONObject(mapOf("id" to 120, "newsId" to 506,
            "userId" to 9, "username" to "Neighbour", "text" to "Not mine to delete", "date" to "2026-12-07 09:00")))
        (shown() as CommentListFragment).presenter.refresh()
        waitFor("the other comment") { hasRow("Not mine to delete") }
        row("Not mine to delete").findViewById<View>(R.id.delete).performClick()
        idle()
        assertTrue(hasRow("Not mine to delete"))
        assertTrue(serverComment("Not mine to delete") != null)
    }

    @Test
    fun aPageThatFailsShowsTheRowToLoadItAgain() {
        start("https://org.example.client/profile/9")
        waitFor("the commentator") { shows("Nice lights at night") }
        openComments("Nice lights at night")
        // With the backend stopped, the list's next page cannot load. The list then shows the
        // retry row, and that page's comment "Good news for the city" never appears.
        backend.stop()
        waitFor("the error row") { hasRow(app.getString(R.string.load_again)) }
        assertFalse(hasRow("Good news for the city"))
    }

    /**
     * The id can name a TextInputLayout, whose edit text is used, or an EditText itself. Any other
     * view makes the cast throw.
     */
    private fun field(id: Int): EditText = shown().requireView().findViewById<View>(id).let { (it as? TextInputLayout)?.editText ?: it as EditText }

    /**
     * Unlike texts, this keeps every view in the tree, the root and each group included, depth
     * first.
     */
    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Read fresh on every call, so values the form saves and values a test puts are visible right
     * away. The tests treat the first profile as the logged-in user's.
     */
    private fun ownProfile() = backend.data.getJSONObject("profile").getJSONArray("profiles").getJSONObject(0)

    @Test
    fun theOwnProfileIsEditedAndSaved() {
        start()
        logIn()
        shown().onOptionsItemSelected(RoboMenuItem(R.id.edit))
        // The form counts as ready only once its username field holds the loaded name.
        waitFor("the profile form") { shown() is UserProfileEditFragment && field(R.id.username).text.toString() == "Reader" }
        val bottomBar = activity.findViewById<BottomNavigationBar>(R.id.bottom_navigation_bar)
        assertTrue(bottomBar.isHidden) // the form hides the tabs' bar
        assertEquals("Reads the morning news", field(R.id.about).text.toString())
        assertTrue(shown().requireView().findViewById<RadioButton>(R.id.female).isChecked)

        field(R.id.username).setText("Morning Reader")
        field(R.id.about).setText("Reads the evening news too")
        field(R.id.birthday).setText("1990-04-13")
        shown().requireView().findViewById<RadioButton>(R.id.male).performClick()
        val photo = File(app.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The test writes a three-byte file and returns it as the result of request code 1, the
        // same way a picked image would come back.
        shown().onActivityResult(1, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        shown().onOptionsItemSelected(RoboMenuItem(R.id.save))
        waitFor("the closed form") { shown() is CommentatorProfileFragment }
        assertFalse(bottomBar.isHidden)
        // After saving, the backend holds the new values. Picking male stores gender "0", and the
        // avatar becomes a JPEG data URI built from the picked file's bytes.
        assertEquals(listOf("Morning Reader", "Reads the evening news too", "1990-04-13", "0", "data:image/jpeg;base64,AQID"),
            listOf("username", "about", "birthday", "gender", "avatarUrl").map { ownProfile().get(it).toString() })
    }

    @Test
    fun theFormRefusesBadLengthsAndShowsLoadAndSaveErrors() {
        start()
        logIn()
        // With the stored login changed, the form cannot load the profile. Putting the login back
        // lets the retry fill the form.
        ownProfile().put("login", "away")
        shown().onOptionsItemSelected(RoboMenuItem(R.id.edit))
        waitFor("the load error") { shown() is UserProfileEditFragment && shows(app.getString(R.string.profile_loading_error)) }
        ownProfile().put("login", "reader")
        views(shown().requireView()).first { it is TextView && it.text == app.getString(R.string.load_again) }.performClick()
        waitFor("the profile form") { field(R.id.username).text.toString() == "Reader" }

        val username = shown().requireView().findViewById<TextInputLayout>(R.id.username)
        // Both names are refused: one pads two letters with spaces, the other is 36 characters
        // long. onOptionsItemSelected returns false, and the field's error shows the length
        // message.
        for (name in listOf("  ab  ", "x".repeat(36))) {
            // The error is cleared before each try, so the check sees the error that this save set
            // and not one left over from the last.
            username.error = null
            field(R.id.username).setText(name)
            assertFalse(shown().onOptionsItemSelected(RoboMenuItem(R.id.save)))
            idle()
            assertEquals(app.getString(R.string.username_length_error), username.error)
        }
        field(R.id.username).setText(" Reader ")
        // 251 characters is too long for "about", and the refused save leaves the backend's text
        // as it was.
        field(R.id.about).setText("x".repeat(251))
        assertFalse(shown().onOptionsItemSelected(RoboMenuItem(R.id.save)))
        idle()
        assertEquals(app.getString(R.string.about_length_error), shown().requireView().findViewById<TextInputLayout>(R.id.about).error)
        assertEquals("Reads the morning news", ownProfile().getString("about"))

        // 250 characters passes the check, so this save reaches the request. With the backend
        // stopped, that request fails.
        field(R.id.about).setText("x".repeat(250))
        backend.stop()
        shown().onOptionsItemSelected(RoboMenuItem(R.id.save))
        // The error message is looked for across the activity's whole content view, not just the
        // form's view, and the form stays open.
        waitFor("the save error") { app.getString(R.string.error_at_profile_update) in texts(activity.findViewById(android.R.id.content)) }
        assertTrue(shown() is UserProfileEditFragment)
    }

    /** The settings rows on a preference screen that the test lays over the main screen: no screen of the app holds them. */
    class SettingsRows : PreferenceFragmentCompat() {
        /**
         * The delegate belongs to this fragment. onCreate has to run before initMvp hands it to
         * the row.
         */
        private val delegate = MvpDelegate(this)

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            delegate.onCreate(savedInstanceState)
            val app = requireContext().applicationContext as NuevoApp
            val profileInfo = ProfileInfoView(requireContext())
            // The profile row gets the profile tab's router, so opening it navigates that tab,
            // together with the profile facade it reads the user from.
            profileInfo.initMvp(delegate, TabScreen.PROFILE.getCicerone(app.coreApplicationComponent.ciceroneHolder).router,
                (app.getProfileApi() as ProfileComponent).profileFacade)
            // A new screen is built holding the two rows under test and nothing else.
            preferenceScreen = preferenceManager.createPreferenceScreen(requireContext())
            preferenceScreen.addPreference(profileInfo)
            preferenceScreen.addPreference(OtherAppsView(requireContext()))
        }
    }

    /**
     * commitNow attaches the fragment at once, so its view exists when it is returned. Each call
     * adds another instance on top of android.R.id.content.
     */
    private fun showSettings(): View {
        val rows = SettingsRows()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, rows).commitNow()
        return rows.requireView()
    }

    @Test
    fun theSettingsRowsShowTheGuestOrTheUserAndOpenTheProfileAndTheOtherApps() {
        start()
        var settings = showSettings()
        // Before any login, the row shows the guest title.
        waitFor("the guest") { app.getString(R.string.guest_title) in texts(settings) }
        val root = top()
        // The clicked view is the row itself, which is a direct child of the preference list and
        // holds the avatar. Its click pushes a new UserDetailsParentFragment onto the profile tab,
        // hence the identity check against the old root.
        views(settings).first { it.findViewById<View>(R.id.avatar) != null && it.parent is RecyclerView }.performClick()
        idle()
        assertTrue(top() is UserDetailsParentFragment && top() !== root)

        // logIn works through the screen that the row just opened.
        logIn()
        settings = showSettings()
        waitFor("the user") { "Reader" in texts(settings) }
        val browser = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")).addCategory(Intent.CATEGORY_BROWSABLE)
        // Registers an activity that handles a browsable VIEW intent for that address.
        shadowOf(app.packageManager).addResolveInfoForIntent(browser, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        // Every ancestor of a link title can find it through findViewById, so only views whose
        // direct child is the title are kept, and each link row is counted once.
        val links = views(settings).filter { it.findViewById<View>(R.id.linkTitle)?.parent === it }
        assertEquals(listOf(app.getString(R.string.other_app_news), app.getString(R.string.other_app_site)), links.map { texts(it).single() })
        links.forEach { it.performClick() }
        // The two links start two activities. They are read as a set, so the order of the starts
        // does not matter.
        assertEquals(setOf("https://org.example.client/", "https://example.com/"),
            setOf(shadowOf(activity).nextStartedActivity.dataString, shadowOf(activity).nextStartedActivity.dataString))
    }
}
