/*
 * Backs a city list screen that loads weather for saved cities, searches for new ones, reorders
 * and deletes them, and picks a city for the app or for a widget. Weather arrives as DataState
 * emissions that renderWeather draws and keeps in weatherState, so later calls can compare against
 * the last state. Search text flows through bindSearchQuery into a city lookup that renderCityList
 * draws. Deletion takes two steps: setPendingRemoval holds one city back, and removePendingCity
 * later commits it and posts OnWeatherDataChangedEvent. Successful changes to the city list post
 * events on the shared eventBus.
 */
package ru.fenroria.news.lib.weather.presentation.presenter

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

import moxy.InjectViewState

import ru.fenroria.news.lib.core.entity.BasePresenter
import ru.fenroria.news.lib.core.entity.DataState
import ru.fenroria.news.lib.weather.presentation.view.CityListFragmentView

import unnamed.AddCitiesInteractor
import unnamed.City
import unnamed.CityModel
import unnamed.CityWeather
import unnamed.DeleteCityInteractor
import unnamed.EventBus
import unnamed.GetCitiesInteractor
import unnamed.GetWeatherInteractor
import unnamed.OnChosenCityChangedEvent
import unnamed.OnDataOrderChangedEvent
import unnamed.OnWeatherDataChangedEvent
import unnamed.SaveChosenCityInteractor
import unnamed.SaveWidgetCityInteractor
import unnamed.UpdateCitiesInteractor
import unnamed.WeatherModel

@InjectViewState
class CityListFragmentPresenter(
    private val getWeatherInteractor: GetWeatherInteractor,
    private val getCitiesInteractor: GetCitiesInteractor,
    private val addCitiesInteractor: AddCitiesInteractor,
    private val saveChosenCityInteractor: SaveChosenCityInteractor,
    private val updateCitiesInteractor: UpdateCitiesInteractor,
    private val deleteCityInteractor: DeleteCityInteractor,
    private val saveWidgetCityInteractor: SaveWidgetCityInteractor,
    private val eventBus: EventBus,
    private val isWidget: Boolean
) : BasePresenter<CityListFragmentView>() {
    /**
     * The last rendered weather state. It decides whether a new load starts and whether a loading
     * indicator may appear.
     */
    private var weatherState = DataState.empty<CityWeather>()
    private var cityListState = DataState.empty<City>()
    private var query: String = ""
    private var isSearching = false
    private var isEditMode = false
    /**
     * A city already removed in the UI but not yet deleted; at most one is held at a time.
     */
    private var pendingRemovalCity: City? = null
    /**
     * Kept apart from the composite so cancelSearch can stop only the search stream.
     */
    private var searchDisposable: Disposable? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Restores the search or list view from isSearching when the first view attaches.
        updateSearchIcon()
    }

    // While a load is already running, the current state is rendered instead of starting another one
    fun loadWeatherData(isForceUpdate: Boolean = false) {
        // A forced update always starts a new load, even while one is running.
        if (isForceUpdate || !weatherState.isLoading()) {
            loadWeather(isForceUpdate)
        } else {
            renderWeather(weatherState)
        }
    }

    private fun loadWeather(isForceUpdate: Boolean) {
        // The error handler is empty, so only failures delivered as a DataState error reach the
        // view.
        addToComposite(getWeatherInteractor.execute(isForceUpdate)
                .subscribe({ renderWeather(it) }, {}))
    }

    private fun renderWeather(state: DataState<CityWeather>) {
        when {
            // the loading indicator is shown only when there is no previously loaded data
            state.isLoading() && state.data() == null -> if (weatherState.data() == null) {
                viewState.showLoading()
            }
            // Data wins over an error, so a state that carries both shows the data.
            state.data() != null -> viewState.updateWeather(WeatherModel(state.data()!!))
            state.error() != null -> viewState.showError(state.error()!!)
        }
        // Stored only after rendering, so the check on the loading branch sees the previous state.
        weatherState = state
    }

    fun onBackPressed(): Boolean {
        if (isEditMode) {
            // isEditMode is true here, so this turns it off.
            isEditMode = !isEditMode
            viewState.setEditMode(isEditMode)
        } else {
            // Commits any deferred deletion before the screen closes. Both branches return true,
            // so back is always consumed.
            removePendingCity()
            viewState.closeScreen(isWidget)
        }
        return true
    }

    fun refresh() {
        loadWeatherData()
    }

    fun saveCitiesOrder(cityItemList: List<City>) {
        addToComposite(updateCitiesInteractor.execute(cityItemList)
                .subscribe({
                    // The reorder event is posted only when the interactor reports success.
                    if (it) {
                        eventBus.postEvent(OnDataOrderChangedEvent())
                    }
                }, {}))
    }

    fun toggleEditMode(): Boolean {
        isEditMode = !isEditMode
        viewState.setEditMode(isEditMode)
        return true
    }

    fun clearPendingRemoval() {
        pendingRemovalCity = null
    }

    fun addCity(city: City) {
        addToComposite(addCitiesInteractor.addCities(listOf(city))
                .subscribe({ if (it) onCityAdded() }, {}))
    }

    fun onSearchClosed(): Boolean {
        viewState.showCityList()
        if (isEditMode) {
            // onSearchOpened turned edit mode off only in the view, so it is restored here from
            // the unchanged flag.
            viewState.setEditMode(isEditMode)
        }
        isSearching = false

        return true
    }

    fun onSearchOpened(): Boolean {
        viewState.showSearchResults()
        // Only the view leaves edit mode; the isEditMode flag is kept so closing search can
        // restore it.
        viewState.setEditMode(false)
        isSearching = true
        return true
    }

    private fun onCityAdded() {
        // Announces the change, reloads weather without forcing, then closes search and refreshes
        // the list.
        eventBus.postEvent(OnWeatherDataChangedEvent())
        loadWeather(false)
        viewState.collapseSearch()
        viewState.refreshList()
    }

    /** Deletes the city if it is still the one pending (a later delete has already committed it). */
    fun removePendingCity(city: City? = pendingRemovalCity) {
        // With the default argument, any pending city is committed. With an explicit city, nothing
        // happens if a different city is pending. The field is cleared at once, without waiting
        // for the delete to finish.
        pendingRemovalCity?.takeIf { it == city }?.let {
            addToComposite(deleteCityInteractor.execute(it)
                    .subscribe({ if (it) eventBus.postEvent(OnWeatherDataChangedEvent()) }, {}))
            pendingRemovalCity = null
        }
    }

    fun onCityChosen(city: City) {
        // A widget saves its own city and posts no event. The app's chosen city posts
        // OnChosenCityChangedEvent carrying the alias.
        if (isWidget) {
            saveWidgetCity(city)
        } else {
            saveChosenCity(city)
        }

        viewState.closeScreen(isWidget)
    }

    private fun saveChosenCity(city: City) {
        addToComposite(saveChosenCityInteractor
                .execute(city)
                .subscribe({
                    if (it) {
                        eventBus.postEvent(OnChosenCityChangedEvent(city = city.alias))
                    }
                }, {}))
    }

    private fun saveWidgetCity(city: City) {
        saveWidgetCityInteractor.execute(city)
    }

    fun cancelSearch() {
        searchDisposable?.dispose()
        searchDisposable = null
    }

    fun setPendingRemoval(city: City) {
        // The previously pending city is committed first, so replacing it never drops a deletion.
        removePendingCity()
        pendingRemovalCity = city
    }

    fun getQuery() = query

    fun bindSearchQuery(queryObservable: Observable<String>) {
        // Text is debounced by 300 ms and empty text is skipped. switchMap drops an unfinished
        // lookup when newer text arrives, so typing "Mo" and then "Mos" within 300 ms gives one
        // lookup. The lookup uses the query stored by setQuery, not the emitted text.
        searchDisposable = queryObservable
                .debounce(300L, TimeUnit.MILLISECONDS)
                .filter { it.isNotEmpty() }
                .switchMap { getCitiesInteractor.execute(getQuery()) }
                .subscribe({
                    cityListState = it
                    renderCityList()
                }, {})
    }

    private fun updateSearchIcon() {
        if (isSearching) {
            viewState.showSearchResults()
        } else {
            viewState.showCityList()
        }
    }

    private fun renderCityList() {
        // An error is shown only when the state holds no data.
        cityListState.data()?.let {
            viewState.addCityToList(CityModel(it))
        } ?: cityListState.error()?.let {
            viewState.showSearchError(it)
        }
    }

    fun isEditMode() = isEditMode
    fun isSearching() = isSearching
    fun setQuery(query: String) {
        this.query = query
    }

    override fun onDestroy() {
        super.onDestroy()

        // searchDisposable is not in the composite, so it has to be disposed here.
        searchDisposable?.dispose()
    }
}
