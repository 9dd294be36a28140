/*
 * Shows the user's weather widgets in a swipeable pager with a dot indicator, while a presenter
 * drives the screen through showLoading, showWidgets and showError. onCreate injects the router
 * and interactor before super.onCreate, so providePresenter has them when the presenter is built.
 * onViewCreated then finds the views and attaches the pager adapter that onCreate created. Loading
 * swaps the progress bar against the pager, and errors replace the pager with a message. Both the
 * back button and the toolbar's up arrow end in the presenter's goBack.
 */
package ru.fenroria.news.lib.profile.presentation.ui.fragment

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.LayoutRes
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
import ru.fenroria.news.lib.profile.presentation.presenter.WeatherWidgetSettingsFragmentPresenter
import ru.fenroria.news.lib.profile.presentation.view.WeatherWidgetSettingsFragmentView
import unnamed.BackHandler
import unnamed.ProfileInjectorProvider
import unnamed.inject
import unnamed.ViewUtils
import unnamed.WeatherWidget
import unnamed.GetWidgetDataInteractor
import unnamed.WidgetsPagerAdapter

class WeatherWidgetSettingsFragment : BaseFragment(), WeatherWidgetSettingsFragmentView,
    BackHandler {

    @InjectPresenter
    lateinit var presenter: WeatherWidgetSettingsFragmentPresenter
    @Inject
    lateinit var router: Router
    @Inject
    lateinit var getWidgetDataInteractor: GetWidgetDataInteractor
    @LayoutRes
    override val layoutRes: Int = R.layout.fragment_widget_weather_settings
    /**
     * The view references are nullable because they are set only in onViewCreated. The view
     * callbacks below skip any reference that is still null.
     */
    private var settingsPager: ViewPager? = null
    private var progressBar: ProgressBar? = null
    var pageIndicator: CirclePageIndicator? = null
        private set
    private var errorText: TextView? = null
    /**
     * Created in onCreate, so it already exists when onViewCreated assigns it to the pager and
     * when showWidgets fills it.
     */
    private lateinit var fragmentPagerAdapter: WidgetsPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Dependencies must be injected before the presenter is created in super.onCreate
        activity?.let { ProfileInjectorProvider.injectorFor(it)?.inject(this) }
        super.onCreate(savedInstanceState)
        // The adapter gets the child fragment manager rather than the activity's.
        fragmentPagerAdapter = WidgetsPagerAdapter(childFragmentManager)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(view)
        settingsPager = view.findViewById(R.id.settingsPager)
        progressBar = view.findViewById(R.id.progress)
        pageIndicator = view.findViewById(R.id.circlePageIndicator)
        errorText = view.findViewById(R.id.errorText)
        settingsPager?.adapter = fragmentPagerAdapter
        // Keeps one page on each side of the current page alive.
        settingsPager?.offscreenPageLimit = 1
    }

    override fun showWidgets(widgets: List<WeatherWidget>) {
        settingsPager?.let { ViewUtils.setVisible(it, true) }
        fragmentPagerAdapter.setWidgets(widgets)
        // The indicator is shown only for two or more widgets. For example, 1 widget hides it and
        // 3 widgets show it.
        pageIndicator?.let { ViewUtils.setVisible(it, widgets.size > 1) }
        // Rebinds the indicator to the pager after the adapter has received the new list.
        settingsPager?.let { pageIndicator?.setViewPager(it) }
    }

    override fun showError(error: Throwable) {
        progressBar?.let { ViewUtils.setVisible(it, false) }
        settingsPager?.let { ViewUtils.setVisible(it, false) }
        errorText?.let { ViewUtils.setVisible(it, true) }
        // A DataNotFoundException gets the no_widgets_added text. Any other error gets
        // loading_widgets_failed.
        if (error is DataNotFoundException) {
            errorText?.text = getString(R.string.no_widgets_added)
        } else {
            errorText?.text = getString(R.string.loading_widgets_failed)
        }
    }

    override fun showLoading(loading: Boolean) {
        progressBar?.let { ViewUtils.setVisible(it, loading) }
        settingsPager?.let { ViewUtils.setVisible(it, !loading) }
    }

    @ProvidePresenter
    fun providePresenter(): WeatherWidgetSettingsFragmentPresenter =
        WeatherWidgetSettingsFragmentPresenter(router, getWidgetDataInteractor)

    /**
     * The presenter's goBack decides whether the back press was consumed.
     */
    override fun handleBackPress(): Boolean = presenter.goBack()

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) handleBackPress() else super.onOptionsItemSelected(item)

    private fun setupToolbar(rootView: View) {
        // Needed so that onOptionsItemSelected receives clicks on the up arrow.
        setHasOptionsMenu(true)
        val toolbar: Toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.weather_widgets)
        // The host activity must be an AppCompatActivity, or this cast throws.
        val supportActivity: AppCompatActivity = activity as AppCompatActivity
        supportActivity.setSupportActionBar(toolbar)
        val actionBar = supportActivity.supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    companion object {

        fun newInstance(): WeatherWidgetSettingsFragment = WeatherWidgetSettingsFragment()
    }
}
