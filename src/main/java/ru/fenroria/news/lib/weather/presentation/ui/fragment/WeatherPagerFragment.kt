/*
 * Shows weather for several cities as tabs, a list and a summary card for the selected city, with
 * a Moxy presenter driving every state change. onCreate fills the dependency fields, and the
 * presenter is built from them. onCreateView wires the views. The presenter then calls
 * showLoading, showWeather, updateWeather, showRefreshing or showError. Tab taps,
 * swipe-to-refresh, the city-list menu item and retry buttons go back to the presenter. The
 * isTabSelectionEnabled flag is shared by the tab listener and the two methods that select tabs
 * from code, so only user taps reach the presenter.
 */
package ru.fenroria.news.lib.weather.presentation.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.terrakok.cicerone.Router
import com.google.android.material.tabs.TabLayout
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.fenroria.news.R
import ru.fenroria.news.lib.core.exception.CityNotFoundException
import ru.fenroria.news.lib.core.exception.NoInternetConnectionException
import ru.fenroria.news.lib.core.ui.widget.EmptyStateView
import ru.fenroria.news.lib.weather.presentation.presenter.WeatherPagerFragmentPresenter
import ru.fenroria.news.lib.weather.presentation.ui.widget.CurrentWeatherView
import ru.fenroria.news.lib.weather.presentation.view.WeatherFragmentView
import unnamed.CityWeather
import unnamed.EventBus
import unnamed.GetWeatherInteractor
import unnamed.PreferencesFacade
import unnamed.SaveChosenCityInteractor
import unnamed.WeatherAdapter
import unnamed.WeatherComponentLocator
import unnamed.WeatherModel

class WeatherPagerFragment : MvpAppCompatFragment(), WeatherFragmentView {

    /**
     * Created by Moxy through providePresenter rather than by the fragment itself.
     */
    @InjectPresenter
    lateinit var presenter: WeatherPagerFragmentPresenter

    /**
     * These fields are filled by the inject call in onCreate. They are read by providePresenter
     * and, for preferencesFacade, by setupRecyclerView, so reading them before injection throws
     * UninitializedPropertyAccessException.
     */
    lateinit var getWeatherInteractor: GetWeatherInteractor
    lateinit var saveChosenCityInteractor: SaveChosenCityInteractor
    lateinit var router: Router
    lateinit var eventBus: EventBus
    lateinit var preferencesFacade: PreferencesFacade

    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyStateView: EmptyStateView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * When true, updates pass canChoose = false to the adapter.
     */
    private var isLargeWidth: Boolean = false
    private var adapter: WeatherAdapter? = null
    private var tabLayout: TabLayout? = null
    private var currentWeatherView: CurrentWeatherView? = null
    private var scrollView: NestedScrollView? = null
    // Suppresses presenter callbacks while tabs are changed programmatically
    private var isTabSelectionEnabled = false

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        // Injection must run before super.onCreate, because Moxy builds the presenter there
        // through providePresenter, which reads the injected fields. If there is no activity or
        // locate returns null, nothing is injected and that later read throws.
        activity?.let { WeatherComponentLocator.locate(it)?.inject(this) }
        super.onCreate(savedInstanceState)
        isLargeWidth = requireContext().resources.getBoolean(R.bool.is_large_width)
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        inflater.inflate(R.menu.weather_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_weather_pager,
            container,
            false
        )

        // Without this call the fragment's onCreateOptionsMenu is not invoked, and the city-list
        // item never appears.
        setHasOptionsMenu(true)

        emptyStateView = view.findViewById(R.id.emptyStateView)
        currentWeatherView = view.findViewById(R.id.currentWeatherView)
        scrollView = view.findViewById(R.id.scrollView)

        setupTabs(view)
        setupRecyclerView(view)
        setupSwipeRefresh(view)
        setupToolbar(view)

        // Restoring works only because setupRecyclerView has already created the adapter. If the
        // restore ran earlier, adapter would be null and the saved state would be skipped
        // silently.
        if (savedInstanceState != null) {
            adapter?.onRestoreInstanceState(savedInstanceState)
        }

        return view
    }

    private fun setupRecyclerView(view: View) {
        recyclerView = view.findViewById(R.id.weatherRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        // The icon preference is read once per view creation, so a changed setting shows only
        // after the view is rebuilt.
        adapter = WeatherAdapter(requireContext(), preferencesFacade.showWeatherIcons())
        recyclerView.adapter = adapter
    }

    private fun setupSwipeRefresh(view: View) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        // A pull gesture asks the presenter to reload; the spinner stays until setLoadingState or
        // showError clears it.
        swipeRefreshLayout.setOnRefreshListener { refreshWeather() }
        swipeRefreshLayout.setColorSchemeColors(
            ContextCompat.getColor(requireContext(), R.color.colorAccent)
        )
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(
            ContextCompat.getColor(requireContext(), R.color.white)
        )
    }

    private fun setupTabs(view: View) {
        tabLayout = view.findViewById(R.id.tabLayout)
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The flag starts false and becomes true only after the first updateTabs, so no
                // tab event reaches the presenter before weather is first shown.
                if (isTabSelectionEnabled) {
                    presenter.selectTab(tab!!.position)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    /**
     * Rebuilds all tabs from scratch. Example: cities [A, B, C] with selectedIndex 1 gives three
     * tabs with B selected. TabLayout auto-selects the first tab added (A); the cleared flag keeps
     * that selection, and the select on B, from calling the presenter.
     */
    private fun updateTabs(cities: List<CityWeather>, selectedIndex: Int) {
        tabLayout?.let { tl ->
            isTabSelectionEnabled = false
            tl.removeAllTabs()
            cities.forEach { cityWeather ->
                tl.addTab(tl.newTab().setText(cityWeather.city.name))
            }
            // If selectedIndex is out of range, getTabAt returns null and the auto-selected first
            // tab stays selected.
            tl.getTabAt(selectedIndex)?.select()
            isTabSelectionEnabled = true
        }
    }

    private fun setupToolbar(view: View) {
        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).title = getString(R.string.weather_title)
    }

    /**
     * True hides tabs, list and summary, shows the empty-state view and disables pull-to-refresh.
     * False does the opposite. Both cases stop any refresh spinner.
     */
    private fun setLoadingState(isLoading: Boolean) {
        swipeRefreshLayout.isRefreshing = false
        if (isLoading) {
            tabLayout?.visibility = View.GONE
            recyclerView.visibility = View.GONE
            scrollView?.visibility = View.GONE
            emptyStateView.visibility = View.VISIBLE
            swipeRefreshLayout.isEnabled = false
        } else {
            tabLayout?.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE
            scrollView?.visibility = View.VISIBLE
            emptyStateView.visibility = View.GONE
            swipeRefreshLayout.isEnabled = true
        }
        emptyStateView.showLoading(isLoading)
    }

    private fun refreshWeather() {
        presenter.refresh()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the city_list item is handled here; every other item falls through to the default
        // handling.
        return if (item.itemId == R.id.city_list) {
            presenter.openCityList()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        try {
            // The adapter writes into the same bundle that onCreateView later passes to
            // onRestoreInstanceState. Any exception from saving is swallowed.
            adapter?.onSaveInstanceState(outState)
            super.onSaveInstanceState(outState)
        } catch (e: Exception) {
        }
    }

    override fun showError(
        error: Throwable
    ) {
        swipeRefreshLayout.isRefreshing = false
        // Errors reuse the loading layout, so content is hidden and swipe is disabled. The branch
        // below then sets the icon and message by error type, checked in order: no connection,
        // city not found, then anything else. Every branch's button calls presenter.retry.
        setLoadingState(true)

        when (error) {
            is NoInternetConnectionException -> {
                emptyStateView.setViewData(
                    iconRes = R.drawable.connection_icon,
                    textRes = R.string.network_error,
                    buttonRes = R.string.load_again,
                    listener = object : EmptyStateView.ButtonClickListener {
                        override fun onButtonClicked() {
                            presenter.retry()
                        }
                    }
                )
            }

            is CityNotFoundException -> {
                emptyStateView.setViewData(
                    iconRes = R.drawable.error_icon,
                    textRes = R.string.city_not_found,
                    buttonRes = R.string.load_again,
                    listener = object : EmptyStateView.ButtonClickListener {
                        override fun onButtonClicked() {
                            presenter.retry()
                        }
                    }
                )
            }

            else -> {
                emptyStateView.setViewData(
                    iconRes = R.drawable.error_icon,
                    textRes = R.string.weather_loading_error,
                    buttonRes = R.string.load_again,
                    listener = object : EmptyStateView.ButtonClickListener {
                        override fun onButtonClicked() {
                            presenter.retry()
                        }
                    }
                )
            }
        }
    }

    /**
     * Only starts the spinner. Visibility is not changed, so the current content stays on screen.
     */
    override fun showRefreshing() {
        swipeRefreshLayout.isRefreshing = true
    }

    /**
     * Used for in-place updates: unlike showWeather it does not change visibility or rebuild tabs,
     * and only moves the tab selection.
     */
    override fun updateWeather(
        weatherModel: WeatherModel
    ) {
        adapter?.update(
            weatherList = weatherModel.cities,
            selectedIndex = weatherModel.selectedIndex,
            canChoose = !isLargeWidth
        )

        // selectedIndex must be a valid index into cities, or this throws
        // IndexOutOfBoundsException. Example: three cities and index 2 picks the third city.
        val currentCityWeather = weatherModel.cities[weatherModel.selectedIndex]
        currentWeatherView?.setWeather(
            currentCityWeather.city,
            currentCityWeather.weather,
            true
        )

        // The flag is cleared so this selection made from code is not sent back to the presenter
        // as a user choice.
        isTabSelectionEnabled = false
        tabLayout?.getTabAt(weatherModel.selectedIndex)?.select()
        isTabSelectionEnabled = true
    }

    override fun showWeather(
        weatherModel: WeatherModel
    ) {
        // Reveals the content first, then fills the list, the summary card and the rebuilt tabs
        // from the same model.
        setLoadingState(false)
        
        adapter?.update(
            weatherList = weatherModel.cities,
            selectedIndex = weatherModel.selectedIndex,
            canChoose = !isLargeWidth
        )

        // Показываем краткую информацию о текущем городе
        val currentCityWeather = weatherModel.cities[weatherModel.selectedIndex]
        currentWeatherView?.setWeather(
            currentCityWeather.city,
            currentCityWeather.weather,
            true
        )

        updateTabs(weatherModel.cities, weatherModel.selectedIndex)
    }

    override fun showLoading() {
        setLoadingState(true)
    }

    @ProvidePresenter
    fun providePresenter(): WeatherPagerFragmentPresenter {
        // cityFromWidget is read from the hosting activity's intent extra "widget_city". orEmpty
        // turns a missing extra or a missing activity into an empty string.
        return WeatherPagerFragmentPresenter(
            getWeatherInteractor = getWeatherInteractor,
            saveChosenCityInteractor = saveChosenCityInteractor,
            router = router,
            eventBus = eventBus,
            cityFromWidget = activity?.intent?.getStringExtra("widget_city").orEmpty()
        )
    }

    companion object {
        /**
         * Takes no arguments, so every instance starts with the same empty state.
         */
        fun newInstance(
        ): WeatherPagerFragment = WeatherPagerFragment()
    }
}
