/*
 * Shows the rules text on a screen with a toolbar and an up arrow. The presenter is built from the
 * router found in onAttach and the injected rulesInteractor, and it reports through showRules,
 * showError and showLoading. The text and error views are found in onViewCreated, and this file
 * only ever makes them visible, each from its own callback. The up arrow and back presses both go
 * to presenter.onBackPressed.
 */
package ru.fenroria.news.lib.authorization.presentation.ui

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.github.terrakok.cicerone.Router
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.fenroria.news.lib.authorization.R
import ru.fenroria.news.lib.authorization.presentation.presenter.RulesFragmentPresenter
import ru.fenroria.news.lib.authorization.presentation.view.RulesFragmentView
import ru.fenroria.news.lib.core.ui.BaseFragment
import unnamed.BackHandler
import unnamed.InjectorProvider
import unnamed.NavigationProvider
import unnamed.RulesInteractor
import unnamed.TabChildScreen
import unnamed.TextViewUtils
import unnamed.ViewUtils

class RulesFragment : BaseFragment(), BackHandler,
    RulesFragmentView, TabChildScreen {
    @InjectPresenter
    lateinit var presenter: RulesFragmentPresenter

    /**
     * Stays null unless the activity, or failing that the parent fragment, is a
     * NavigationProvider.
     */
    private var router: Router? = null
    lateinit var rulesInteractor: RulesInteractor

    private var rulesText: TextView? = null
    private var errorText: TextView? = null
    private var progressBar: ProgressBar? = null

    override val layoutRes: Int
        @LayoutRes
        get() = R.layout.fragment_rules

    @ProvidePresenter
    fun providePresenter(): RulesFragmentPresenter {
        return RulesFragmentPresenter(
            router, rulesInteractor
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onCreate, so router is set by the time providePresenter is called.
        if (context is NavigationProvider) {
            router = context.getRouter()
        } else if (parentFragment != null && parentFragment is NavigationProvider) {
            router = (parentFragment as NavigationProvider).getRouter()
        }
    }

    /**
     * Injection comes before super.onCreate because providePresenter reads the lateinit
     * rulesInteractor.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // With no activity, nothing is injected and rulesInteractor stays unset.
        val injector = activity?.let { InjectorProvider.getInjector(it) }
        injector?.injectRulesFragment(this)

        super.onCreate(savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // The up arrow takes the same path as a system back press.
            handleBackPress()
        } else super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These views stay null until here, so the callbacks use safe calls and do nothing if they
        // arrive earlier.
        rulesText = view.findViewById(R.id.rulesText)
        errorText = view.findViewById(R.id.errorText)
        progressBar = view.findViewById(R.id.progressBar)
        setupToolbar(view)
    }

    private fun setupToolbar(v: View) {
        // Needed for the home item to reach onOptionsItemSelected. The casts below require an
        // AppCompatActivity host.
        setHasOptionsMenu(true)

        val toolbar = v.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.rules)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)

        val supportActionBar = (activity as AppCompatActivity).supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun showRules(rules: String) {
        rulesText?.let {
            ViewUtils.setVisible(it, true)
            // The view is made visible first, and then the raw rules string is handed to
            // TextViewUtils to be set with formatting.
            TextViewUtils.setFormattedText(it, rules, null)
        }
    }

    override fun showError(error: Throwable) {
        // The throwable is not inspected: every error shows the same errorText, and rulesText is
        // left as it is.
        errorText?.let { ViewUtils.setVisible(it, true) }
    }

    override fun showLoading(isLoading: Boolean) {
        // Passing true shows the bar and false hides it.
        progressBar?.let { ViewUtils.setVisible(it, isLoading) }
    }

    override fun handleBackPress(): Boolean {
        // The presenter's result tells the caller whether the press was consumed.
        return presenter.onBackPressed()
    }

    companion object {
        /**
         * Takes no arguments, so nothing is stored in a Bundle.
         */
        fun createInstance(): RulesFragment {
            return RulesFragment()
        }
    }
}
