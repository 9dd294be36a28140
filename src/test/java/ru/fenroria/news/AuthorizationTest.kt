/*
 * Tests the login, restore, change-password, phone-confirmation and rules screens inside the
 * profile tab's container, hosted on a plain AppCompat activity. They run against a backend
 * started per test, whose data also holds the SMS codes it issues. Each test starts on
 * AuthFragment, types into fields and clicks buttons by id. It then reads the tab's top fragment,
 * field errors, visible texts, toasts and dialogs. Network results are awaited with waitFor, while
 * idle() runs navigation already queued on the main looper; some tests stop the backend early to
 * force network errors.
 */
package ru.fenroria.news

import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.google.android.material.textfield.TextInputLayout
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.fenroria.news.lib.authorization.presentation.ui.AuthFragment
import ru.fenroria.news.lib.authorization.presentation.ui.ChangePasswordFragment
import ru.fenroria.news.lib.authorization.presentation.ui.PhoneConfirmationFragment
import ru.fenroria.news.lib.authorization.presentation.ui.RestorePasswordFragment
import ru.fenroria.news.lib.authorization.presentation.ui.RulesFragment
import ru.fenroria.news.lib.core.entity.BottomNavigationController
import ru.fenroria.news.lib.profile.presentation.ui.fragment.UserDetailsParentFragment
import unnamed.AuthComponent
import unnamed.TabContainerFragment
import unnamed.TabScreen

/**
 * The authorization screens in the profile tab, hosted as the main screen hosts a tab, against
 * the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AuthorizationTest {

    private val app = RuntimeEnvironment.getApplication() as NuevoApp
    private val backend = startBackend()
    /**
     * Issued codes keyed by phone number, so the change-password test can enter the real one.
     */
    private val codes = backend.data.getJSONObject("auth").getJSONObject("smsCodes")
    /**
     * Every bottom-bar visibility the screens request, in order; tests read the last.
     */
    private val barShown = ArrayList<Boolean>()
    /**
     * The theme is set before setup so the fragments inflate with it.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
        it.get().setTheme(R.style.AppTheme_NoActionBar)
    }.setup().get()
    private val tab = TabContainerFragment.newInstance(TabScreen.PROFILE)
    private val router = TabScreen.PROFILE.getCicerone(app.coreApplicationComponent.ciceroneHolder).router

    init {
        // Only bar visibility is recorded; keyboard and offset callbacks are ignored.
        app.coreApplicationComponent.bottomNavigationController.addListener(object : BottomNavigationController.BottomNavigationListener {
            override fun setNavigationVisible(visible: Boolean) {
                barShown.add(visible)
            }

            override fun setKeyboardListenerEnabled(enabled: Boolean) {}

            override fun onBottomOffsetChanged(offset: Int) {}
        })
        // commitNow attaches the tab at once so the router has a container; idle then runs the
        // queued navigation to AuthFragment.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        router.replaceScreen(FragmentScreen("auth") { AuthFragment.newInstance() })
        idle()
    }

    @After
    fun stopBackend() = backend.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(what: String, condition: () -> Boolean) = waitUntil(what, done = condition)

    /**
     * All view lookups go through the current top fragment, so they follow navigation.
     */
    private fun top(): Fragment = tab.childFragmentManager.findFragmentById(R.id.tab_container)!!

    private fun <T : View> view(id: Int): T = top().requireView().findViewById(id)

    private fun type(id: Int, text: String) = view<EditText>(id).setText(text)

    private fun click(id: Int) = view<View>(id).performClick()

    private fun error(layoutId: Int) = view<TextInputLayout>(layoutId).error?.toString()

    private fun spinnerShown() = view<View>(R.id.progressBar).visibility == View.VISIBLE

    /**
     * Collects the text of every TextView under a view, depth first, so a message is found
     * wherever it is shown.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun waitForText(text: String) = waitFor(text) { text in texts(activity.window.decorView) }

    private fun waitForToast(text: String) = waitFor(text) { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Reads the authorization state directly from the auth component rather than from the UI.
     */
    private fun isAuthorized() = (app.authApi as AuthComponent).authFacade.isAuthorized

    private fun logIn(login: String, password: String) {
        type(R.id.field_username, login)
        type(R.id.field_password, password)
        click(R.id.loginButton)
    }

    private fun restore(login: String) {
        type(R.id.field_username, login)
        click(R.id.restoreButton)
    }

    private fun changePassword(code: String, password: String) {
        type(R.id.field_code, code)
        view<TextInputLayout>(R.id.password).editText!!.setText(password)
        click(R.id.changePasswordButton)
    }

    /**
     * The navigation is queued, so idle runs it before the check.
     */
    private fun openRestore() {
        click(R.id.forgotPassword)
        idle()
        assertTrue(top() is RestorePasswordFragment)
    }

    @Test
    fun loginWithAKnownUserAuthorizes() {
        assertFalse(isAuthorized())
        logIn("reader", "secret1")
        // The spinner shows as soon as the request starts, before any response.
        assertTrue(spinnerShown())
        waitFor("login") { isAuthorized() }
        waitFor("the profile") { top() is UserDetailsParentFragment }
    }

    @Test
    fun loginErrors() {
        // Empty fields fail local checks with no request, so the errors are there at once.
        click(R.id.loginButton)
        assertEquals(app.getString(R.string.username_required), error(R.id.username))
        assertEquals(app.getString(R.string.password_required), error(R.id.password))

        logIn("reader", "wrong")
        waitForText(app.getString(R.string.error_wrong_credentials))
        logIn("banned", "secret3")
        waitForText(app.getString(R.string.error_deactivated))
        // With the backend stopped, the same valid login gets a network error and stays logged
        // out.
        backend.stop()
        logIn("reader", "secret1")
        waitForText(app.getString(R.string.network_error))
        assertFalse(isAuthorized())
    }

    @Test
    fun restoreByEmailSendsTheInstructionsAndByPhoneAsksForTheCode() {
        openRestore()
        // An email login gets a dialog naming the address; its positive button closes it and
        // returns to login.
        restore("reader@example.com")
        waitFor("dialog") { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue("reader@example.com" in texts(dialog.window!!.decorView))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertTrue(top() is AuthFragment)

        openRestore()
        // A phone login goes to the change-password screen, which shows the number as digits only.
        restore("+7 913 000-00-01")
        waitFor("change password") { top() is ChangePasswordFragment }
        assertEquals("79130000001", view<TextView>(R.id.numberText).text.toString())
    }

    @Test
    fun restoreErrors() {
        openRestore()
        // Each of these is rejected before any request, with the error paired to it.
        for ((login, error) in listOf("" to R.string.username_required, "reader" to R.string.correct_username_required,
                "+7 913 00" to R.string.wrong_number)) {
            restore(login)
            assertEquals(app.getString(error), error(R.id.username))
        }
        // A well-formed email the backend does not know is refused by the server.
        restore("nobody@example.com")
        waitForText(app.getString(R.string.error_user_not_found))
    }

    @Test
    fun changePasswordWithTheSmsCodeLetsTheNewPasswordIn() {
        openRestore()
        restore("79130000001")
        waitFor("change password") { top() is ChangePasswordFragment }

        // An empty code and a three-letter password fail locally.
        changePassword("", "abc")
        assertEquals(app.getString(R.string.code_required), error(R.id.code))
        assertEquals(app.getString(R.string.short_pass), error(R.id.password))
        changePassword("0000", "newsecret")
        waitForText(app.getString(R.string.wrong_code))

        // With the issued code the change succeeds and the tab returns to restore; exiting reaches
        // login, where the new password works.
        changePassword(codes.getString("79130000001"), "newsecret")
        waitForToast(app.getString(R.string.password_successfully_changed))
        assertTrue(top() is RestorePasswordFragment)

        router.exit()
        idle()
        logIn("reader", "newsecret")
        waitFor("login") { isAuthorized() }
    }

    @Test
    fun phoneConfirmationWithTheSmsCode() {
        router.navigateTo(FragmentScreen("confirm") { PhoneConfirmationFragment.newInstance("79130000002") })
        idle()
        assertEquals("79130000002", view<TextView>(R.id.numberText).text.toString())

        click(R.id.confirmButton)
        assertEquals(app.getString(R.string.code_required), error(R.id.code))
        type(R.id.field_code, "0000")
        click(R.id.confirmButton)
        waitForText(app.getString(R.string.wrong_code))

        // On success the tab returns to login and the backend marks the second user's phone as
        // confirmed.
        type(R.id.field_code, "4821")
        click(R.id.confirmButton)
        waitForToast(app.getString(R.string.number_successfully_confirmed))
        assertTrue(top() is AuthFragment)
        assertTrue(backend.data.getJSONObject("auth").getJSONArray("users").getJSONObject(1).getBoolean("phoneConfirmed"))
    }

    @Test
    fun registerShowsTheRulesFromTheServer() {
        click(R.id.register)
        // Stops as soon as RulesFragment is on top, so the spinner can be seen before the rules
        // arrive.
        runTasksUntil { top() is RulesFragment }
        assertTrue(spinnerShown())
        waitFor("rules") { view<View>(R.id.rulesText).visibility == View.VISIBLE }
        assertFalse(spinnerShown())
        val rules = view<TextView>(R.id.rulesText).text as Spanned
        // The server's rules keep their line breaks, and their single link keeps its URL.
        assertEquals("Rules\nBe polite in the comments.\nSee the terms.", rules.toString().trim())
        assertEquals("https://example.com/terms", rules.getSpans(0, rules.length, URLSpan::class.java).single().url)
    }

    @Test
    fun rulesFailureShowsTheErrorText() {
        backend.stop()
        click(R.id.register)
        idle()
        waitFor("error") { view<View>(R.id.errorText).visibility == View.VISIBLE }
    }

    @Test
    fun formsHideTheBarAndResizeWhileShownAndLeaveThroughThePresenter() {
        // The login form hides the bottom bar and makes the window resize for the keyboard.
        assertEquals(false, barShown.last())
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, activity.window.attributes.softInputMode)

        click(R.id.register)
        idle()
        // The rules screen shows the bar again.
        assertEquals(true, barShown.last())
        // The tab handles back itself and returns to login.
        assertTrue(tab.handleBackPress())
        idle()
        assertTrue(top() is AuthFragment)

        openRestore()
        // The toolbar's home item also leads back to login.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(android.R.id.home))
        idle()
        assertTrue(top() is AuthFragment)
    }
}
