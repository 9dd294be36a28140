/*
 * Lets a user ask for a password reset by entering a username. The restore button sends the
 * trimmed field text to the presenter, and the view callbacks below report the outcome as field
 * errors, a snackbar, a loading bar or an email-sent dialog. The presenter is built from the
 * router found in onAttach and from the interactor and validator injected in onCreate, so all
 * three must be set before super.onCreate runs. While the screen is started, it hides the bottom
 * navigation and makes the window resize for the keyboard, and onStop restores both. Back presses
 * and the toolbar up arrow are both answered by the presenter.
 */
package ru.fenroria.news.lib.authorization.presentation.ui

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.github.terrakok.cicerone.Router
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.fenroria.news.lib.authorization.R
import ru.fenroria.news.lib.authorization.domain.exception.ApiMessageException
import ru.fenroria.news.lib.authorization.domain.exception.UserNotExistsException
import ru.fenroria.news.lib.authorization.presentation.presenter.RestorePasswordFragmentPresenter
import ru.fenroria.news.lib.authorization.presentation.view.RestorePasswordFragmentView
import ru.fenroria.news.lib.core.entity.BottomNavigationController
import ru.fenroria.news.lib.core.exception.NoInternetConnectionException
import ru.fenroria.news.lib.core.ui.BaseFragment
import unnamed.BackHandler
import unnamed.InjectorProvider
import unnamed.NavigationProvider
import unnamed.RestorePasswordInteractor
import unnamed.TabChildScreen
import unnamed.Validator
import unnamed.ViewUtils

class RestorePasswordFragment : BaseFragment(), BackHandler, TabChildScreen,
    RestorePasswordFragmentView {

    companion object {
        fun createInstance(): RestorePasswordFragment {
            return RestorePasswordFragment()
        }
    }

    @InjectPresenter
    lateinit var presenter: RestorePasswordFragmentPresenter

    private var router: Router? = null
    /**
     * Set by the injector in onCreate together with validator and bottomNavigationController, and
     * reading any of them before that throws.
     */
    lateinit var restorePasswordInteractor: RestorePasswordInteractor
    lateinit var validator: Validator
    /**
     * onStart hides this bar, and onStop shows it again.
     */
    lateinit var bottomNavigationController: BottomNavigationController

    /**
     * These views are looked up in onViewCreated and stay null until then, so every use goes
     * through a safe call.
     */
    private var restoreButton: MaterialButton? = null
    private var usernameLayout: TextInputLayout? = null
    private var usernameField: TextInputEditText? = null
    private var progressBar: ProgressBar? = null

    override val layoutRes: Int
        @LayoutRes
        get() = R.layout.fragment_restore_password

    /**
     * router stays null when neither the activity nor the parent fragment is a
     * NavigationProvider, and the presenter then receives null.
     */
    @ProvidePresenter
    fun providePresenter(): RestorePasswordFragmentPresenter {
        return RestorePasswordFragmentPresenter(
            router, restorePasswordInteractor, validator
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity takes priority, and the parent fragment's router is used only when the
        // activity is not a NavigationProvider. onAttach runs before onCreate, so router is
        // already set when the presenter is provided.
        if (context is NavigationProvider) {
            router = context.getRouter()
        } else if (parentFragment != null && parentFragment is NavigationProvider) {
            router = (parentFragment as NavigationProvider).getRouter()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // With no activity, nothing is injected and the lateinit fields stay unset.
        val injector = activity?.let { InjectorProvider.getInjector(it) }
        injector?.injectRestorePasswordFragment(this)

        // This comes after injection because the presenter built here reads
        // restorePasswordInteractor and validator.
        super.onCreate(savedInstanceState)
    }

    /**
     * The up arrow goes through the presenter's back handling, the same path as handleBackPress.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            handleBackPress()
        } else super.onOptionsItemSelected(item)

    }

    override fun handleBackPress(): Boolean {
        // The returned Boolean is the presenter's answer to whether the press was consumed.
        return presenter.onBackPressed()
    }

    override fun onStart() {
        super.onStart()
        // The bar stays hidden for as long as this screen is started.
        bottomNavigationController.setHidden(true)

        // Remember the activity's mode so it can be restored in onStop
        savedSoftInputMode = activity?.window?.attributes?.softInputMode ?: 0
        activity?.let {
            val host = it
            // ADJUST_RESIZE shrinks the layout when the keyboard opens, so the keyboard does not
            // cover it.
            host.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    /**
     * This is 0 when onStart found no activity or window, and onStop then sets the mode to 0.
     */
    private var savedSoftInputMode: Int = 0

    override fun onStop() {
        super.onStop()
        activity?.let {
            val host = it
            // Puts back the mode saved in onStart, so the activity regains its own mode.
            host.window?.setSoftInputMode(savedSoftInputMode)
        }

        // Closes the keyboard on leaving the screen, whichever field had focus.
        ViewUtils.hideKeyboard(this)

        bottomNavigationController.setHidden(false)
        // Both calls undo the hiding done in onStart.
        bottomNavigationController.setVisible(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.progressBar)
        // initRestoreButton must run before setupUsernameWatcher because it sets usernameLayout,
        // which the watcher's callback clears.
        setupToolbar(view)
        initRestoreButton(view)
        setupUsernameWatcher(view)
    }

    private fun setupToolbar(v: View) {
        // Needed so the home item reaches onOptionsItemSelected.
        setHasOptionsMenu(true)

        val toolbar = v.findViewById<Toolbar>(R.id.toolbar)
        // The casts here and below require an AppCompatActivity host, and any other activity
        // causes a ClassCastException.
        toolbar.title = getString(R.string.restore_password)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)

        val supportActionBar = (activity as AppCompatActivity).supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun initRestoreButton(v: View) {
        restoreButton = v.findViewById(R.id.restoreButton)
        usernameLayout = v.findViewById(R.id.username)
        restoreButton?.setOnClickListener {
            // Any old error is cleared first, so only the result of this attempt is shown.
            usernameLayout?.error = ""
            // Surrounding spaces are trimmed, so "  user1 " is sent as "user1".
            presenter.restorePassword(usernameLayout?.editText?.text.toString().trim())
            // Hides the keyboard so that the loading bar and any error are not covered.
            ViewUtils.hideKeyboard(this)
        }
    }

    private fun setupUsernameWatcher(v: View) {
        usernameField = v.findViewById(R.id.field_username)
        usernameField?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence, start: Int,
                count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence, start: Int,
                before: Int, count: Int
            ) {
                // Any edit clears the error, so an error stays only until the user changes the
                // text.
                usernameLayout?.error = ""
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * The username errors appear under the input, whereas showError uses a snackbar.
     */
    override fun showUsernameRequiredError() {
        usernameLayout?.error = getString(R.string.username_required)
    }

    override fun showInvalidUsernameError() {
        usernameLayout?.error = getString(R.string.correct_username_required)
    }

    override fun showGenericError() {
        usernameLayout?.error = getString(R.string.something_went_wrong)
    }

    override fun showError(error: Throwable) {
        val message: String
        // Known failures get fixed strings. ApiMessageException shows the exception's own message.
        // Any other throwable falls back to restore_error.
        when (error) {
            is UserNotExistsException -> {
                message = getString(R.string.error_user_not_found)
            }
            is NoInternetConnectionException -> {
                message = getString(R.string.network_error)
            }
            is ApiMessageException -> {
                message = error.message!!
            }
            else -> {
                message = getString(R.string.restore_error)
            }
        }

        // Anchored to the activity's content view, and requireActivity throws if the fragment is
        // detached.
        Snackbar.make(
            requireActivity().findViewById(android.R.id.content), message,
            Snackbar.LENGTH_LONG
        ).show()
    }

    override fun showWrongNumberError() {
        usernameLayout?.error = getString(R.string.wrong_number)
    }

    override fun showEmailSent(email: String) {
        // The email becomes the dialog title and a fixed text the message. Only the OK button
        // calls onEmailSentConfirmed. The dialog is cancelable by default, so closing it with back
        // or an outside touch does not notify the presenter.
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage(getString(R.string.email_sent))
            .setTitle(email)
            .setPositiveButton(R.string.ok) { _, _ -> presenter.onEmailSentConfirmed() }
        val dialog = builder.create()
        dialog.show()
    }

    override fun showLoading(isLoading: Boolean) {
        // Passing true shows the bar and false hides it, and before onViewCreated the call has no
        // effect.
        progressBar?.let { ViewUtils.setVisible(it, isLoading) }
    }
}
