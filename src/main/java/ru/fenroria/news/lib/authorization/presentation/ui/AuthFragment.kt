/*
 * Renders the login screen and forwards user actions to AuthFragmentPresenter, which calls back
 * through the AuthFragmentView methods to show field errors, loading state and failures. onAttach
 * looks up a router and onCreate injects loginInteractor, and providePresenter needs both to build
 * the presenter. onStart hides the bottom navigation and switches the window to resize for the
 * keyboard, and onStop undoes both, so the two must stay paired. View references are looked up in
 * onViewCreated and are null-checked wherever they are used.
 */
package ru.fenroria.news.lib.authorization.presentation.ui

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.github.terrakok.cicerone.Router
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import javax.inject.Inject

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.fenroria.news.lib.authorization.R
import ru.fenroria.news.lib.authorization.domain.exception.ApiMessageException
import ru.fenroria.news.lib.authorization.domain.exception.UserBlockedException
import ru.fenroria.news.lib.authorization.domain.exception.UserNotExistsException
import ru.fenroria.news.lib.authorization.domain.exception.WrongCredentialsException
import ru.fenroria.news.lib.authorization.presentation.presenter.AuthFragmentPresenter
import ru.fenroria.news.lib.authorization.presentation.view.AuthFragmentView
import ru.fenroria.news.lib.core.entity.BottomNavigationController
import ru.fenroria.news.lib.core.exception.NoInternetConnectionException
import ru.fenroria.news.lib.core.ui.BaseFragment

import unnamed.BackHandler
import unnamed.Credentials
import unnamed.ErrorLogger
import unnamed.InjectorProvider
import unnamed.KeyboardUtils
import unnamed.LoginInteractor
import unnamed.NavigationProvider
import unnamed.TabChildScreen
import unnamed.ViewUtils

/**
 * View for authorization
 */

class AuthFragment : BaseFragment(), BackHandler, TabChildScreen, AuthFragmentView {

    /**
     * Taken from the activity first, else from the parent fragment. It stays null if neither is a
     * NavigationProvider and is passed to the presenter as it is.
     */
    private var router: Router? = null

    @Inject
    lateinit var loginInteractor: LoginInteractor
    @Inject
    lateinit var bottomNavigationController: BottomNavigationController

    private var logo: ImageView? = null
    private var loginButton: MaterialButton? = null
    private var usernameLayout: TextInputLayout? = null
    private var passwordLayout: TextInputLayout? = null
    private var registerButton: MaterialButton? = null
    private var forgotPasswordButton: MaterialButton? = null
    private var usernameField: TextInputEditText? = null
    private var passwordField: TextInputEditText? = null
    private var progressBar: ProgressBar? = null
    private var bottomContainer: CoordinatorLayout? = null

    /**
     * Holds the window's soft input mode, saved in onStart and put back in onStop. It is 0 when no
     * activity was attached at onStart.
     */
    private var softInputModeBackup: Int = 0

    @InjectPresenter
    /** Logic part of screen @see AuthFragmentPresenter */
    lateinit var presenter: AuthFragmentPresenter

    /**
     * Reads router and loginInteractor, so it only works after onAttach and after the injection in
     * onCreate. Reading the lateinit loginInteractor before injection throws.
     */
    @ProvidePresenter
    fun providePresenter(): AuthFragmentPresenter = AuthFragmentPresenter(router, loginInteractor)

    override val layoutRes: Int = R.layout.fragment_auth

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is NavigationProvider) {
            router = context.getRouter()
        } else if (parentFragment != null && parentFragment is NavigationProvider) {
            router = (parentFragment as NavigationProvider).getRouter()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        activity?.let {
            // Injection runs before super.onCreate, so loginInteractor is already set if the
            // presenter is provided during the base class's creation step.
            InjectorProvider.getInjector(it)?.injectAuthFragment(this)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow takes the same path as a back press and returns the presenter's
        // answer.
        return if (item.itemId == android.R.id.home) {
            handleBackPress()
        } else super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()

        bottomNavigationController.setHidden(true)

        // Whatever mode the activity had is kept here and restored in onStop, while ADJUST_RESIZE
        // lets the layout shrink above the keyboard on this screen.
        softInputModeBackup = activity?.window?.attributes?.softInputMode ?: 0
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onStop() {
        super.onStop()
        activity?.window?.setSoftInputMode(softInputModeBackup)
        ViewUtils.hideKeyboard(this)
        // These two calls bring back the bottom navigation that onStart hid, so the tabs return
        // when the user leaves this screen.
        bottomNavigationController.setHidden(false)
        bottomNavigationController.setVisible(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(view)

        logo = view.findViewById(R.id.logo)
        loginButton = view.findViewById(R.id.loginButton)
        usernameLayout = view.findViewById(R.id.username)
        passwordLayout = view.findViewById(R.id.password)
        registerButton = view.findViewById(R.id.register)
        forgotPasswordButton = view.findViewById(R.id.forgotPassword)
        usernameField = view.findViewById(R.id.field_username)
        passwordField = view.findViewById(R.id.field_password)
        progressBar = view.findViewById(R.id.progressBar)
        bottomContainer = view.findViewById(R.id.viewBottom)

        context?.let { logo?.setImageResource(KeyboardUtils.getLogoResource(it)) }

        loginButton?.setOnClickListener { onLoginClicked(it) }
        registerButton?.setOnClickListener { onRegisterClicked(it) }
        forgotPasswordButton?.setOnClickListener { onForgotPasswordClicked(it) }

        setupFocusListeners()
    }

    /**
     * Each field's error text is cleared when that field loses focus, so a required-field message
     * set by the presenter goes away once the user moves on.
     */
    private fun setupFocusListeners() {
        usernameField?.setOnFocusChangeListener { view, hasFocus ->
            clearUsernameErrorOnFocusLost(view, hasFocus)
        }
        passwordField?.setOnFocusChangeListener { view, hasFocus ->
            clearPasswordErrorOnFocusLost(view, hasFocus)
        }
    }

    private fun clearUsernameErrorOnFocusLost(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            usernameLayout?.error = ""
        }
    }

    private fun clearPasswordErrorOnFocusLost(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            passwordLayout?.error = ""
        }
    }

    private fun setupToolbar(view: View) {
        setHasOptionsMenu(true)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.authorization)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /** On Authorization button clicked */
    private fun onLoginClicked(view: View) {
        ViewUtils.hideKeyboard(this)
        // Old errors are cleared before sending, so only errors from this attempt are shown. The
        // username is trimmed, but the password is sent exactly as typed, spaces included.
        usernameLayout?.error = ""
        passwordLayout?.error = ""
        val username = usernameLayout?.editText?.text.toString().trim()
        val password = passwordLayout?.editText?.text.toString()
        presenter.login(Credentials(username, password))
    }

    /** On register button clicked */
    private fun onRegisterClicked(view: View) {
        presenter.openRegistration()
    }

    /** On Forgot password button clicked */
    private fun onForgotPasswordClicked(view: View) {
        presenter.openPasswordRecovery()
    }

    override fun showUsernameRequiredError() {
        usernameLayout?.error = getString(R.string.username_required)
    }

    override fun showPasswordRequiredError() {
        passwordLayout?.error = getString(R.string.password_required)
    }

    /**
     * Maps the failure to a Snackbar shown for 5000 ms on the bottom container, and nothing is
     * shown if that view was not found. UserNotExistsException reuses the wrong-credentials text,
     * and ApiMessageException shows the exception's own message. Only unmatched errors are logged
     * before the generic authorization text is used.
     */
    override fun showError(error: Throwable) {
        bottomContainer?.let {
            val errorText =
                when {
                    error is WrongCredentialsException -> getString(R.string.error_wrong_credentials)
                    error is UserBlockedException -> getString(R.string.error_deactivated)
                    error is UserNotExistsException -> getString(R.string.error_wrong_credentials)
                    error is NoInternetConnectionException -> getString(R.string.network_error)
                    error is ApiMessageException -> error.message!!
                    else -> {
                        ErrorLogger.sendErrorLog(error, "Authorization error", "failed at logging in")
                        getString(R.string.error_auth)
                    }
                }
            Snackbar.make(it, errorText, 5000).show()
        }
    }

    override fun showLoading(isLoading: Boolean) {
        // Passes the flag to ViewUtils.setVisible for the progress bar, and does nothing when the
        // view is not there.
        progressBar?.let { ViewUtils.setVisible(it, isLoading) }
    }

    override fun onProceed() {
        // Hides the keyboard first, then lets the presenter continue the flow.
        ViewUtils.hideKeyboard(this)
        presenter.proceed()
    }

    /**
     * Returns whatever presenter.onBackPressed returns. onOptionsItemSelected also uses it for the
     * up arrow.
     */
    override fun handleBackPress(): Boolean = presenter.onBackPressed()

    companion object {

        // Takes no arguments, because this screen reads nothing from a Bundle.
        fun newInstance(): AuthFragment = AuthFragment()
    }
}
