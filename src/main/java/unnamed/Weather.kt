/*
 * Loads cities and weather from the weather server and keeps the user's city list in shared
 * preferences, with one small interactor per operation for the weather screens. WeatherClient
 * parses the server JSON and caches Weather per city alias in memory; CityStore stores the cities,
 * the chosen alias and the widget city as JSON strings. GetWeatherInteractor ties them together:
 * the saved cities, or on first use the server's active list, then each city's weather, emitted as
 * loading followed by success or error on the main thread.
 */
package unnamed

import android.content.Context
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URLEncoder
import java.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject
import ru.fenroria.news.lib.core.CoreApp
import ru.fenroria.news.lib.core.entity.DataState
import ru.fenroria.news.lib.core.exception.CityNotFoundException
import ru.fenroria.news.lib.core.exception.DataNotFoundException

/** A city of the weather server: its title and the key the server knows it by. */
data class City(val name: String, val alias: String)

data class Forecast(val date: LocalDate, val icon: String?, val temp: Int)

/** A city's current weather and its forecast by day. */
data class Weather(val temp: Int, val icon: String?, val feelTemp: Int, val windSpeed: Int, val windDir: String, val pressure: Int, val days: List<Forecast>)

data class CityWeather(val city: City, val weather: Weather, val isChosen: Boolean = false)

/** The saved cities' weather and which of them is shown. */
class WeatherModel(val cities: List<CityWeather>, val selectedIndex: Int) {
    /**
     * indexOfFirst gives -1 when no city is chosen, and coerceAtLeast turns that into 0, which is
     * also the index for an empty list.
     */
    constructor(weather: List<CityWeather>) : this(weather, weather.indexOfFirst { it.isChosen }.coerceAtLeast(0))

    val weather get() = cities
}

class CityModel(val cities: List<City>)

class OnChosenCityChangedEvent(val city: String)

class OnDataOrderChangedEvent

class OnWeatherDataChangedEvent

/** The weather server's cities, current weather and forecasts (the routes the home-screen widgets use). */
class WeatherClient(private val app: CoreApp) {
    /**
     * Keyed by city alias; it lives as long as the client, and an entry is replaced only by a
     * forced or first load.
     */
    private val cache = HashMap<String, Weather>()

    fun cities(search: String? = null): List<City> {
        // With a search term the server filters by it; without one, only active cities are
        // requested. The title falls back to name, and name becomes the alias.
        val query = search?.let { "?search=" + URLEncoder.encode(it, "UTF-8") } ?: "?isActive=true"
        return get("/api/v1/cities$query").getJSONArray("cities").objects().map { City(it.optString("title", it.getString("name")), it.getString("name")) }
    }

    fun weather(city: City, force: Boolean): Weather = synchronized(cache) {
        // takeUnless makes a forced call skip the cached value; the lookup, load and store all run
        // under the lock, so calls block each other during a network load and the same city is not
        // loaded twice at once.
        cache[city.alias].takeUnless { force } ?: load(city.alias).also { cache[city.alias] = it }
    }

    private fun load(alias: String): Weather {
        val query = "?city=" + URLEncoder.encode(alias, "UTF-8")
        // Only the first entry of the current forecasts array is used; an empty array throws and
        // fails the load.
        val current = get("/api/v1/forecasts/current$query").getJSONArray("forecasts").getJSONObject(0)
        val wind = current.optJSONObject("wind")
        val days = get("/api/v1/forecasts/forecast$query").getJSONArray("forecasts").objects().map { day ->
            val midday = day.getJSONArray("hours").getJSONObject(2)
            // take(10) keeps only the first ten characters, the ISO date part of a longer
            // timestamp, before parsing.
            Forecast(LocalDate.parse(day.getString("date").take(10)), midday.optString("icon"), midday.getJSONObject("temperature").getInt("avg"))
        }
        // A missing number makes optDouble return NaN, and Math.round of NaN is 0; a missing wind
        // gives speed 0 and an empty direction. Rounding is half up: 3.6 gives 4 and -2.5 gives
        // -2.
        return Weather(
            current.optInt("temperature"), current.optString("icon"), Math.round(current.optDouble("feel_like_temperature").toFloat()),
            Math.round(wind?.optDouble("speed")?.toFloat() ?: 0f), wind?.optJSONObject("direction")?.optString("title_letter").orEmpty(),
            Math.round(current.optDouble("pressure").toFloat()), days
        )
    }

    private fun get(path: String): JSONObject = getJson(app.getHost() + path) { CityNotFoundException() }

    private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }
}

/** The saved cities in their order, the chosen one and the one picked for a widget. */
class CityStore(context: Context) {
    private val preferences = context.getSharedPreferences("weather", Context.MODE_PRIVATE)

    /**
     * Null means nothing has been saved yet, which GetWeatherInteractor treats as the first start;
     * a saved empty list comes back empty, not null.
     */
    fun cities(): List<City>? = preferences.getString(CITIES, null)?.let { json ->
        JSONArray(json).let { array -> (0 until array.length()).map { array.getJSONObject(it).toCity() } }
    }

    /**
     * commit writes synchronously and returns whether it succeeded, and the interactors pass that
     * on as their Boolean.
     */
    fun setCities(cities: List<City>) = preferences.edit().putString(CITIES, JSONArray(cities.map { it.toJson() }).toString()).commit()

    fun chosen(): String? = preferences.getString(CHOSEN, null)

    fun setChosen(alias: String) = preferences.edit().putString(CHOSEN, alias).commit()

    fun widgetCity(): City? = preferences.getString(WIDGET_CITY, null)?.let { JSONObject(it).toCity() }

    fun setWidgetCity(city: City) = preferences.edit().putString(WIDGET_CITY, city.toJson().toString()).commit()

    private fun City.toJson() = JSONObject().put("name", name).put("alias", alias)

    private fun JSONObject.toCity() = City(getString("name"), getString("alias"))

    private companion object {
        const val CITIES = "cities"
        const val CHOSEN = "chosen_city"
        const val WIDGET_CITY = "widget_city"
    }
}

/**
 * The work runs on the IO scheduler and its result is delivered on the Android main thread.
 */
internal fun <T> Single<T>.onMain() = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/** The saved cities (at first the server's active ones) with their weather; loading first. */
class GetWeatherInteractor(private val client: WeatherClient, private val store: CityStore) {
    // startWith puts the loading state before the single result, so subscribers always see loading
    // first.
    fun execute(force: Boolean): Observable<DataState<CityWeather>> = Single.fromCallable {
        // The server's list is saved on first load, so later runs read only the preferences.
        val cities = store.cities() ?: client.cities().also { store.setCities(it) }
        // A chosen alias that is no longer in the list falls back to the first city; with no
        // cities, chosen is null and no city is marked.
        val chosen = store.chosen()?.takeIf { alias -> cities.any { it.alias == alias } } ?: cities.firstOrNull()?.alias
        // Each city's weather loads in turn inside one callable, so a single failing city makes
        // the whole result an error state.
        cities.map { CityWeather(it, client.weather(it, force), it.alias == chosen) }
    }.map { DataState.success(it) }.onErrorReturn { DataState.error(it) }.onMain().toObservable().startWith(DataState.loading<CityWeather>())
}

/** Cities whose title or key contains the query, on the server. */
class GetCitiesInteractor(private val client: WeatherClient) {
    /**
     * An empty result is thrown as DataNotFoundException, so it arrives as an error state rather
     * than an empty success; unlike GetWeatherInteractor, no loading state is emitted.
     */
    fun execute(query: String): Observable<DataState<City>> =
        Single.fromCallable { client.cities(query).ifEmpty { throw DataNotFoundException() } }
            .map { DataState.success(it) }.onErrorReturn { DataState.error(it) }.onMain().toObservable()
}

class AddCitiesInteractor(private val store: CityStore) {
    fun addCities(cities: List<City>): Single<Boolean> = Single.fromCallable {
        val saved = store.cities().orEmpty()
        // Cities whose alias is already saved are skipped and the others are appended in the given
        // order: saved [a, b] plus [b, c] gives [a, b, c].
        store.setCities(saved + cities.filter { city -> saved.none { it.alias == city.alias } })
    }
}

class UpdateCitiesInteractor(private val store: CityStore) {
    fun execute(cities: List<City>): Single<Boolean> = Single.fromCallable { store.setCities(cities) }
}

class DeleteCityInteractor(private val store: CityStore) {
    /**
     * Removal goes by alias, so every saved entry with that alias is dropped.
     */
    fun execute(city: City): Single<Boolean> = Single.fromCallable { store.setCities(store.cities().orEmpty().filter { it.alias != city.alias }) }
}

class SaveChosenCityInteractor(private val store: CityStore) {
    /**
     * Only the alias is stored; GetWeatherInteractor checks it against the saved list each time it
     * reads it.
     */
    fun execute(city: City): Single<Boolean> = Single.fromCallable { store.setChosen(city.alias) }
}

/** Keeps the city chosen for the widget being set up. */
class SaveWidgetCityInteractor(private val store: CityStore) {
    /**
     * Runs synchronously on the caller's thread, unlike the Single-based interactors.
     */
    fun execute(city: City) = store.setWidgetCity(city)
}
