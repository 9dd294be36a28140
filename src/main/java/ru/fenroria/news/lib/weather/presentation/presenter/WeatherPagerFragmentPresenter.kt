/*
 * onFirstViewAttach loads once, then reloads on every chosen-city, weather-data or order event
 * from the bus. Each DataState emission is rendered as loading, an empty-list error, the weather,
 * or an error. cities holds the last list with its isChosen flags: choosing a tab, or finding the
 * widget's city, rewrites those flags and saves the choice. Every subscription goes into the base
 * composite through addToComposite.
 */
package ru.fenroria.news.lib.weather.presentation.presenter

import com.github.terrakok.cicerone.Router
import moxy.InjectViewState
import ru.fenroria.news.lib.core.entity.BasePresenter
import ru.fenroria.news.lib.core.entity.DataState
import ru.fenroria.news.lib.core.exception.CityNotFoundException
import ru.fenroria.news.lib.weather.presentation.view.WeatherFragmentView
import unnamed.CityWeather
import unnamed.EventBus
import unnamed.GetWeatherInteractor
import unnamed.OnChosenCityChangedEvent
import unnamed.OnDataOrderChangedEvent
import unnamed.OnWeatherDataChangedEvent
import unnamed.SaveChosenCityInteractor
import unnamed.WeatherModel
import unnamed.WeatherScreens

/**
 * The weather tab: the saved cities' weather, the chosen one shown (at first the widget's city,
 * if the tab was opened from a weather widget); reloads when the city list changes.
 */
@InjectViewState
class WeatherPagerFragmentPresenter(
    private val getWeatherInteractor: GetWeatherInteractor,
    private val saveChosenCityInteractor: SaveChosenCityInteractor,
    private val router: Router,
    private val eventBus: EventBus,
    private var cityFromWidget: String
) : BasePresenter<WeatherFragmentView>() {
    /**
     * The list is empty until the first data arrives, so selectTab ignores every position before
     * then.
     */
    private var cities: List<CityWeather> = emptyList()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadWeather(false)
        addToComposite(eventBus.getEventBus()
            .filter { it is OnChosenCityChangedEvent || it is OnWeatherDataChangedEvent || it is OnDataOrderChangedEvent }
            .subscribe { loadWeather(false) })
    }

    private fun loadWeather(isRefresh: Boolean) {
        // Every call adds a new subscription. Stream errors go straight to showError, while
        // DataState errors are handled in render.
        addToComposite(getWeatherInteractor.execute(isRefresh).subscribe({ render(it, isRefresh) }, { viewState.showError(it) }))
    }

    private fun render(state: DataState<CityWeather>, isRefresh: Boolean) {
        val data = state.data()
        when {
            // With isRefresh set, loading shows the refresh indicator instead of the full loading
            // state.
            state.isLoading() -> if (isRefresh) viewState.showRefreshing() else viewState.showLoading()
            // An empty list is reported as CityNotFoundException, and showWeather is not called.
            data != null && data.isEmpty() -> viewState.showError(CityNotFoundException())
            data != null -> {
                cities = data
                // The widget's city is matched by alias only on the first data. Clearing it means
                // later reloads keep the user's choice; for example, a match at index 2 selects
                // tab 2 once.
                val fromWidget = data.indexOfFirst { it.city.alias == cityFromWidget }
                cityFromWidget = ""
                // choose runs before showWeather, so the model already carries the new isChosen
                // flags.
                if (fromWidget >= 0) choose(fromWidget)
                viewState.showWeather(WeatherModel(cities))
            }
            // This branch is reached only when data is null, because the data branches come first.
            state.error() != null -> viewState.showError(state.error()!!)
        }
    }

    fun selectTab(position: Int) {
        // Out-of-range positions are dropped, including every position before the first load.
        if (position !in cities.indices) return
        choose(position)
        viewState.updateWeather(WeatherModel(cities, position))
    }

    private fun choose(position: Int) {
        val city = cities[position].city
        // Every entry whose city equals the chosen one is marked chosen, and all the others are
        // cleared.
        cities = cities.map { it.copy(isChosen = it.city == city) }
        // The empty error handler ignores a failed save, which leaves only the in-memory choice.
        addToComposite(saveChosenCityInteractor.execute(city).subscribe({}, {}))
    }

    /**
     * Refresh and retry both reload with isRefresh true, so both show the refresh indicator.
     */
    fun refresh() = loadWeather(true)

    fun retry() = loadWeather(true)

    fun openCityList() = router.navigateTo(WeatherScreens.cityList(false))
}
