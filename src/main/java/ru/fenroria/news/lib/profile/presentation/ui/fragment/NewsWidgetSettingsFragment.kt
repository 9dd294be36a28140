/*
 * Lists the user's news widgets as pages of a ViewPager with a dot indicator, or shows an error
 * text in their place. The presenter is built from the injected router and widget interactor and
 * reports back through showLoading, showWidgets and showError. The pager adapter is created once
 * in onCreate and attached to the pager in onViewCreated, so the widgets passed to showWidgets
 * reach the pager through that shared adapter. A DataNotFoundException is shown as a no-widgets
 * message, and any other error as a loading failure.
 */
package ru.fenroria.news.lib.profile.presentation.ui.fragment

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.github.terrakok.cicerone.Router
import javax.inject.Inject
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.fenroria.news.R
import ru.fenroria.news.lib.core.exception.DataNotFoundException
import ru.fenroria.news.lib.core.ui.BaseFragment
import ru.fenroria.news.lib.core.ui.widget.CirclePageIndicator
import ru.fenroria.news.lib.profile.presentation.presenter.NewsWidgetSettingsFragmentPresenter
import ru.fenroria.news.lib.profile.presentation.view.NewsWidgetSettingsFragmentView
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsWidgetData
import unnamed.BackHandler
import unnamed.NewsWidgetPagerAdapter
import unnamed.GetNewsWidgetsInteractor
import unnamed.PreferencesFacade
import unnamed.injectorFor
import unnamed.inject
import unnamed.visible

class NewsWidgetSettingsFragment : BaseFragment(), NewsWidgetSettingsFragmentView,
    BackHandler {

    @InjectPresenter
    lateinit var presenter: NewsWidgetSettingsFragmentPresenter

    @Inject
    lateinit var router: Router

    @Inject
    lateinit var getNewsWidgetsInteractor: GetNewsWidgetsInteractor

    @Inject
    lateinit var preferencesFacade: PreferencesFacade

    private var settingsPager: ViewPager? = null

    private var progressBar: ProgressBar? = null
    private var errorText: TextView? = null
    private var circlePageIndicator: CirclePageIndicator? = null
    /**
     * Created in onCreate, so it is ready before onViewCreated attaches it and before any
     * showWidgets call.
     */
    private lateinit var fragmentPagerAdapter: NewsWidgetPagerAdapter

    override val layoutRes = R.layout.fragment_widget_weather_settings

    companion object {
        fun newInstance(): NewsWidgetSettingsFragment {
            return NewsWidgetSettingsFragment()
        }
    }
    private fun setupToolbar(view: View) {
        setHasOptionsMenu(true)
        val toolbar = view.findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.title = getString(R.string.news_widgets)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        val ab = (activity as AppCompatActivity).supportActionBar
        ab?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Reads the injected router and interactor, so it depends on the injection done at the start
     * of onCreate.
     */
    @ProvidePresenter
    fun createPresenter(): NewsWidgetSettingsFragmentPresenter {
        return NewsWidgetSettingsFragmentPresenter(router = router,
            getNewsWidgetsInteractor = getNewsWidgetsInteractor)
    }

    override fun showWidgets(widgets: List<NewsWidgetData>) {
        settingsPager?.visible(true)
        fragmentPagerAdapter.setWidgets(widgets)
        // The dots appear only for more than one widget: 2 widgets show them and 1 hides them. The
        // indicator is then rebound to the pager after each update.
        circlePageIndicator?.visible(widgets.size > 1)
        settingsPager?.let {
            circlePageIndicator?.setViewPager(it)
        }
    }

    override fun showError(error: Throwable) {
        progressBar?.visible(false)
        settingsPager?.visible(false)
        errorText?.visible(true)
        // An empty result arrives as DataNotFoundException and gets its own message, while any
        // other failure shares the generic text.
        if (error is DataNotFoundException) {
            errorText?.text = getString(R.string.no_widgets_added)
        } else {
            errorText?.text = getString(R.string.loading_widgets_failed)
        }
    }

    override fun showLoading(show: Boolean) {
        progressBar?.visible(show)
        settingsPager?.visible(!show)
    }

    override fun handleBackPress(): Boolean {
        return presenter.goBack()
    }

    /**
     * Dependencies are injected before super.onCreate so the presenter factory finds them set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        activity?.let {
            injectorFor(it)?.inject(this)
        }
        super.onCreate(savedInstanceState)
        // The adapter is built with childFragmentManager, which belongs to this fragment.
        fragmentPagerAdapter = NewsWidgetPagerAdapter(childFragmentManager)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // handle item selection
        return when (item.itemId) {
            // Respond to the action bar's Up/Home button
            android.R.id.home -> handleBackPress()
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(view)
        circlePageIndicator = view.findViewById(R.id.circlePageIndicator)
        settingsPager = view.findViewById(R.id.settingsPager)
        progressBar = view.findViewById(R.id.progress)
        errorText = view.findViewById(R.id.errorText)

        // The adapter is attached only when the pager view was found in the layout.
        settingsPager?.let {
            settingsPager?.adapter = fragmentPagerAdapter
        }
        // Keeps one page on each side of the current one alive.
        settingsPager?.offscreenPageLimit = 1
    }
}
