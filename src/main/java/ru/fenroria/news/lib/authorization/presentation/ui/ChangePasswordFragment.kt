/*
 * Renders the password change screen, where the user enters a code and a new password.
 * ChangePasswordFragmentPresenter checks them, reports problems through the
 * ChangePasswordFragmentView methods and calls onPasswordChanged on success. The number given to
 * newInstance travels in the arguments Bundle to providePresenter, which also needs the router
 * from onAttach and the interactor injected in onCreate. onStart and onStop save, change and
 * restore the window's soft input mode and hide and then show the bottom navigation, so they must
 * stay paired.
 */
package ru.fenroria.news.lib.authorization.presentation.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import android.content.Context

import com.github.terrakok.cicerone.Router
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import javax.inject.Inject

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.fenroria.news.lib.authorization.R
import ru.fenroria.news.lib.authorization.domain.exception.WrongCodeException
import ru.fenroria.news.lib.authorization.presentation.presenter.ChangePasswordFragmentPresenter
import ru.fenroria.news.lib.authorization.presentation.view.ChangePasswordFragmentView
import ru.fenroria.news.lib.core.entity.BottomNavigationController
import ru.fenroria.news.lib.core.exception.NoInternetConnectionException
import ru.fenroria.news.lib.core.ui.BaseFragment

import unnamed.BackHandler
import unnamed.ChangePasswordInteractor
import unnamed.InjectorProvider
import unnamed.NavigationProvider
import unnamed.TabChildScreen
import unnamed.ViewUtils

/**
 * View for change password
 */

class ChangePasswordFragment : BaseFragment(), BackHandler, TabChildScreen, ChangePasswordFragmentView {

    /**
     * Set in onAttach from the activity or the parent fragment when either is a
     * NavigationProvider. Otherwise null is handed to the presenter.
     */
    private var router: Router? = null

    @Inject
    lateinit var changePasswordInteractor: ChangePasswordInteractor
    @Inject
    lateinit var bottomNavigationController: BottomNavigationController

    private var changePasswordButton: MaterialButton? = null
    private var codeLayout: TextInputLayout? = null
    private var passwordLayout: TextInputLayout? = null
    private var progressBar: ProgressBar? = null
    private var codeField: TextInputEditText? = null
    private var numberText: TextView? = null

    /**
     * Holds the activity's soft input mode from onStart so that onStop can restore it. It is 0 if
     * no activity was attached.
     */
    private var softInputModeBackup: Int = 0

    @InjectPresenter
    /** Logic part of screen @see ChangePasswordFragmentPresenter */
    lateinit var presenter: ChangePasswordFragmentPresenter

    /**
     * Reads the "extra_number" argument that newInstance writes, and uses an empty string when the
     * key or the whole Bundle is missing. For example, newInstance("123") gives the presenter
     * "123".
     */
    @ProvidePresenter
    fun providePresenter(): ChangePasswordFragmentPresenter =
            ChangePasswordFragmentPresenter(arguments?.getString("extra_number", "") ?: "", router, changePasswordInteractor)

    override val layoutRes: Int = R.layout.fragment_change_password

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
            // Injection comes before super.onCreate, so changePasswordInteractor is already set if
            // the presenter is provided during the base class's creation step.
            InjectorProvider.getInjector(it)?.injectChangePasswordFragment(this)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            handleBackPress()
        } else super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()

        bottomNavigationController.setHidden(true)

        softInputModeBackup = activity?.window?.attributes?.softInputMode ?: 0
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onStop() {
        super.onStop()
        // Putting back the saved mode undoes the ADJUST_RESIZE set in onStart, so other screens
        // keep their own keyboard behaviour.
        activity?.window?.setSoftInputMode(softInputModeBackup)
        ViewUtils.hideKeyboard(this)
        // Brings back the bottom navigation that onStart hid.
        bottomNavigationController.setHidden(false)
        bottomNavigationController.setVisible(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        changePasswordButton = view.findViewById(R.id.changePasswordButton)
        codeLayout = view.findViewById(R.id.code)
        passwordLayout = view.findViewById(R.id.password)
        progressBar = view.findViewById(R.id.progressBar)
        codeField = view.findViewById(R.id.field_code)
        numberText = view.findViewById(R.id.numberText)
        setupToolbar(view)

        changePasswordButton?.setOnClickListener { onChangePasswordClicked(it) }
        addCodeTextWatcher()
    }

    private fun addCodeTextWatcher(){
        // Every edit to the code, including deleting characters, clears the code error, so an old
        // message disappears as soon as the user types.
        codeField?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                codeLayout?.error = ""
            }
        })
    }

    private fun setupToolbar(view: View) {
        setHasOptionsMenu(true)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.password_change)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /** On Change password button clicked */
    private fun onChangePasswordClicked(view: View) {
        // Only the code error is reset before submitting. The code is trimmed while the new
        // password keeps any spaces, and the keyboard is hidden after the presenter call.
        codeLayout?.error = ""
        val code = codeLayout?.editText?.text.toString().trim()
        val newPassword = passwordLayout?.editText?.text.toString()
        presenter.changePassword(code, newPassword)
        ViewUtils.hideKeyboard(this)
    }

    override fun showCodeRequiredError() {
        codeLayout?.error = getString(R.string.code_required)
    }

    override fun showNumber(number: String) {
        numberText?.text = number
    }

    override fun showPasswordRequiredError() {
        passwordLayout?.error = getString(R.string.password_required)
    }

    override fun showShortPasswordError() {
        passwordLayout?.error = getString(R.string.short_pass)
    }

    /**
     * Picks a message by exception type. No connection gives the network text, WrongCodeException
     * gives the wrong-code text, and anything else gives the generic password-change failure text.
     * The Snackbar is anchored to the activity's content view and is skipped when no activity is
     * attached.
     */
    override fun showError(error: Throwable) {
        activity?.let {
            val errorText = if (error is NoInternetConnectionException) R.string.network_error else if (error is WrongCodeException) R.string.wrong_code else R.string.error_password_change
            Snackbar
                    .make(it.findViewById(android.R.id.content), errorText, Snackbar.LENGTH_LONG)
                    .show()
        }
    }

    override fun showLoading(isLoading: Boolean) {
        // Forwards the flag to ViewUtils.setVisible, and does nothing when the progress bar is not
        // there.
        progressBar?.let { ViewUtils.setVisible(it, isLoading) }
    }

    override fun onPasswordChanged() {
        // The toast is created from the activity before close is called, so the success message is
        // queued before the presenter leaves the screen.
        Toast.makeText(activity, getString(R.string.password_successfully_changed), Toast.LENGTH_SHORT).show()
        presenter.close()
    }

    /**
     * The toolbar's up arrow also reaches this through onOptionsItemSelected.
     */
    override fun handleBackPress(): Boolean = presenter.onBackPressed()

    companion object {

        // Stores the number under "extra_number", the same key that providePresenter reads. If the
        // two keys differ, the presenter receives an empty string.
        fun newInstance(number: String): ChangePasswordFragment = ChangePasswordFragment().apply {
            arguments = Bundle().apply {
                putString("extra_number", number)
            }
        }
    }
}
