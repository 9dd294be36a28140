/*
 * Shows a screen where the user types the confirmation code for a phone number, and reports the
 * outcome. The number arrives in the fragment arguments through newInstance. createPresenter reads
 * it together with the router found in onAttach and the interactor injected in onCreate, so that
 * attach and inject order must hold before the presenter is built. User input goes one way: the
 * confirm button sends the trimmed code to the presenter. The presenter answers through the view
 * callbacks for loading, errors, a missing code and success. While the screen is started it hides
 * the bottom navigation and makes the window resize for the keyboard, and onStop undoes both.
 */
package ru.fenroria.news.lib.authorization.presentation.ui

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.github.terrakok.cicerone.Router
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import android.widget.ProgressBar
import android.widget.TextView
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.fenroria.news.lib.authorization.R
import ru.fenroria.news.lib.authorization.domain.exception.WrongCodeException
import ru.fenroria.news.lib.authorization.presentation.presenter.PhoneConfirmationFragmentPresenter
import ru.fenroria.news.lib.authorization.presentation.view.PhoneConfirmationFragmentView
import ru.fenroria.news.lib.core.entity.BottomNavigationController
import ru.fenroria.news.lib.core.exception.NoInternetConnectionException
import ru.fenroria.news.lib.core.ui.BaseFragment
import unnamed.BackHandler
import unnamed.ConfirmInteractor
import unnamed.InjectorProvider
import unnamed.NavigationProvider
import unnamed.TabChildScreen
import unnamed.ViewUtils

class PhoneConfirmationFragment : BaseFragment(), BackHandler, TabChildScreen, PhoneConfirmationFragmentView {

    lateinit var bottomNavigationController: BottomNavigationController

    lateinit var confirmInteractor: ConfirmInteractor

    @InjectPresenter
    lateinit var presenter: PhoneConfirmationFragmentPresenter

    override val layoutRes: Int
        get() = R.layout.fragment_phone_confirmation

    private var confirmButton: MaterialButton? = null
    private var codeLayout: TextInputLayout? = null
    private var numberText: TextView? = null
    private var codeField: TextInputEditText? = null
    private var progressBar: ProgressBar? = null
    /**
     * Holds the window's soft input mode captured in onStart, so onStop can put it back. It is 0
     * until the first onStart.
     */
    private var savedSoftInputMode: Int = 0
    private var router: Router? = null


    /**
     * The router comes from the hosting activity first, then from the parent fragment. If
     * neither provides one it stays null and is passed to the presenter as null. onAttach runs
     * before onCreate, so the router is set before createPresenter reads it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is NavigationProvider) {
            router = context.getRouter()
        } else if (parentFragment != null && parentFragment is NavigationProvider) {
            router = (parentFragment as NavigationProvider).getRouter()
        }
    }

    /**
     * Injection runs before super.onCreate because createPresenter reads confirmInteractor. If
     * there is no activity or no injector, the lateinit fields stay unset, and the first read of
     * them throws UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        activity?.let {
            InjectorProvider.getInjector(it)?.inject(this)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar Up arrow goes through the same presenter back handling as the system
            // back button, and its result is returned as the menu result.
            android.R.id.home -> handleBackPress()
            else              -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        // The bottom navigation stays hidden while this screen is started. onStop unhides it and
        // makes it visible again.
        bottomNavigationController.setHidden(true)
        // The previous mode is restored in onStop
        savedSoftInputMode = activity?.window?.attributes?.softInputMode ?: 0
        // ADJUST_RESIZE shrinks the layout above the keyboard, so the code field and the confirm
        // button stay reachable while typing.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onStop() {
        super.onStop()
        activity?.window?.setSoftInputMode(savedSoftInputMode)
        // The keyboard is closed before the bottom navigation returns, so it is not left open over
        // the next screen.
        ViewUtils.hideKeyboard(this)
        bottomNavigationController.setHidden(false)
        bottomNavigationController.setVisible(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        confirmButton = view.findViewById(R.id.confirmButton)
        codeLayout = view.findViewById(R.id.code)
        numberText = view.findViewById(R.id.numberText)
        progressBar = view.findViewById(R.id.progressBar)

        setupToolbar(view)

        confirmButton?.setOnClickListener(View.OnClickListener { v -> onConfirmClicked(v) })

        initCodeField(view)
    }

    private fun initCodeField(view: View) {
        codeField = view.findViewById(R.id.field_code)
        codeField?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // ignored
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any edit clears an error shown earlier, such as the code-required message, as
                // soon as the user starts correcting it.
                codeLayout?.error = ""
            }

            override fun afterTextChanged(s: Editable) {
                // ignored
            }
        })
    }

    private fun onConfirmClicked(v: View) {
        codeLayout?.error = ""
        // Surrounding whitespace is stripped before the code reaches the presenter, so " 1234 " is
        // sent as "1234".
        presenter.confirm(codeLayout?.editText?.text.toString().trim())
        ViewUtils.hideKeyboard(this)
    }

    private fun setupToolbar(view: View) {
        // Without this, onOptionsItemSelected is never called for the home item. The casts below
        // throw if the host activity is not an AppCompatActivity.
        setHasOptionsMenu(true)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.confirmation_code)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        val ab = (activity as AppCompatActivity).supportActionBar
        ab?.setDisplayHomeAsUpEnabled(true)
    }

    override fun showNumber(number: String) {
        numberText?.text = number
    }

    override fun onNumberConfirmed() {
        Toast.makeText(
                activity,
                getString(R.string.number_successfully_confirmed),
                Toast.LENGTH_SHORT
        ).show()
        // The toast only reports success. What happens next is left to the presenter.
        presenter.onConfirmationSucceeded()
    }

    override fun showError(error: Throwable) {
        val activity = activity
        if (activity != null) {
            // The message is chosen by exception type. For example, a WrongCodeException shows
            // wrong_code, and any type not listed falls back to error_confirmation. No snackbar is
            // shown once the fragment is detached from its activity.
            Snackbar.make(
                    activity.findViewById(android.R.id.content),
                    when (error) {
                        is NoInternetConnectionException -> R.string.network_error
                        is WrongCodeException            -> R.string.wrong_code
                        else                             -> R.string.error_confirmation
                    },
                    Snackbar.LENGTH_LONG
            ).show()
        }
    }

    override fun showLoading(isLoading: Boolean) {
        // Nothing happens if the view has not been created yet, because progressBar is still null.
        progressBar?.let { ViewUtils.setVisible(it, isLoading) }
    }

    override fun showCodeRequired() {
        codeLayout?.error = getString(R.string.code_required)
    }

    override fun handleBackPress() = presenter.onBackPressed()

    @ProvidePresenter
    fun createPresenter(): PhoneConfirmationFragmentPresenter {
        // If the argument is missing, the presenter gets an empty number instead of null.
        val number = arguments?.getString("extra_number", "") ?: ""
        return PhoneConfirmationFragmentPresenter(number, router, confirmInteractor)
    }

    companion object {

        fun newInstance(number: String): PhoneConfirmationFragment {
            val fragment = PhoneConfirmationFragment()
            val arguments = Bundle()
            // The key must match the one createPresenter reads, or the presenter receives an empty
            // number.
            arguments.putString("extra_number", number)
            fragment.arguments = arguments
            return fragment
        }
    }
}
