/*
 * Sets the weather feature's screen fields by hand. One WeatherClient and one CityStore, both
 * created lazily, are shared by every interactor this component builds, so the pager and the city
 * list use the same in-memory weather cache and saved cities; each inject call makes new
 * interactors. The widget configuration activity and fragment are filled through generated members
 * injectors that take provider lambdas.
 */
package unnamed

import com.github.terrakok.cicerone.Cicerone
import ru.fenroria.news.lib.core.DatabaseModule
import ru.fenroria.news.lib.weather.presentation.appwidget.activity.NewsConfigureActivity
import ru.fenroria.news.lib.weather.presentation.appwidget.activity.NewsConfigureActivity_MembersInjector
import ru.fenroria.news.lib.weather.presentation.appwidget.fragment.NewsConfigureWidgetFragment
import ru.fenroria.news.lib.weather.presentation.appwidget.fragment.NewsConfigureWidgetFragment_MembersInjector
import ru.fenroria.news.lib.weather.presentation.ui.fragment.ConfigureWidgetFragment
import ru.fenroria.news.lib.weather.presentation.ui.fragment.CityListFragment
import ru.fenroria.news.lib.weather.presentation.ui.fragment.WeatherPagerFragment

/**
 * The weather feature component (NuevoApp's weatherComponent).
 */
class WeatherComponent private constructor(val dependencies: ComponentDependencies) : ApiComponent {
    private val core = dependencies.coreApi
    /**
     * Lazy, so the client and its cache exist only once a weather screen asks for them, and then
     * stay for the component's lifetime.
     */
    private val client by lazy { WeatherClient(core.app) }
    private val store by lazy { CityStore(core.app) }

    fun databaseModule() = DatabaseModule("weather", SCHEMA_VERSION)

    fun inject(fragment: WeatherPagerFragment) {
        fragment.getWeatherInteractor = GetWeatherInteractor(client, store)
        fragment.saveChosenCityInteractor = SaveChosenCityInteractor(store)
        // The pager navigates in the weather tab's own stack.
        fragment.router = TabScreen.WEATHER.getCicerone(core.ciceroneHolder).router
        fragment.eventBus = core.eventBus
        fragment.preferencesFacade = core.preferences
    }

    fun inject(fragment: CityListFragment) {
        fragment.getWeatherInteractor = GetWeatherInteractor(client, store)
        fragment.getCitiesInteractor = GetCitiesInteractor(client)
        fragment.addCitiesInteractor = AddCitiesInteractor(store)
        fragment.saveChosenCityInteractor = SaveChosenCityInteractor(store)
        fragment.deleteCityInteractor = DeleteCityInteractor(store)
        fragment.updateCitiesInteractor = UpdateCitiesInteractor(store)
        fragment.saveWidgetCityInteractor = SaveWidgetCityInteractor(store)
        fragment.eventBus = core.eventBus
    }

    /** Each configuration activity navigates on its own. */
    fun injectActivity(activity: NewsConfigureActivity) = Cicerone.create().let { cicerone ->
        NewsConfigureActivity_MembersInjector.create({ cicerone.getNavigatorHolder() }, { cicerone.router }, { core.preferences })
            .injectMembers(activity)
    }

    /**
     * The provider builds a new GetNewsListInteractor, with its own NewsApi, each time it is
     * invoked.
     */
    fun injectFragment(fragment: NewsConfigureWidgetFragment) =
        NewsConfigureWidgetFragment_MembersInjector.create { GetNewsListInteractor(core.app, NewsApi(core.app)) }.injectMembers(fragment)

    fun inject(fragment: ConfigureWidgetFragment) {
        // The widget data interactor shares the CityStore that the city list screen writes.
        fragment.widgetDataInteractor = GetWidgetDataInteractor(core.app, store)
        fragment.saveWidgetDataInteractor = SaveWidgetDataInteractor(core.app)
    }

    companion object {
        private const val SCHEMA_VERSION = 1L

        fun create(dependencies: ComponentDependencies) = WeatherComponent(dependencies)
    }
}
