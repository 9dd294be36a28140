/*
 * Holds the news feature's shared objects, made once per component from the core dependencies, and
 * sets them into the news fragments that ask for them. List, digest and pager screens share one
 * NewsListInteractor, one GetMenuInteractor and one HistoryInteractor, while small helpers are
 * made anew for each injection. Every fragment's router comes from routerOf, so a screen inside a
 * tab navigates that tab's stack.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.github.terrakok.cicerone.Router
import ru.fenroria.news.lib.core.CoreApp
import ru.fenroria.news.lib.core.DatabaseModule
import ru.fenroria.news.lib.news.presentation.ui.fragment.AbstractListFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.DigestFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.FavoritePagerFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.HistoryFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.HistoryPagerFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsListFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsPagerFragment

/**
 * The news feature component (NuevoApp's newsComponent).
 */
class NewsComponent private constructor(val dependencies: ComponentDependencies, val app: AppApi) : ApiComponent {

    private val core = dependencies.coreApi
    private val api = NewsApi(core.app)
    val newsListInteractor = NewsListInteractor(api)
    val getMenuInteractor = GetMenuInteractor(api)
    val digestInjector = DigestInjector(core, api, getMenuInteractor)
    /**
     * The subscription is made once, when the component is built, so every DetailsOpenedEvent on
     * the core bus (which SetReadNewsDetailsNewsInteractor posts) is recorded even while no
     * history screen is shown.
     */
    val historyInteractor =
        HistoryInteractor(core.app, api).also { history ->
            core.eventBus.getEventBus().subscribe { if (it is DetailsOpenedEvent) history.add(it.newsId) }
        }

    fun databaseModule() = DatabaseModule("news", SCHEMA_VERSION)

    fun inject(fragment: NewsListFragment) {
        injectList(fragment)
        fragment.newsListInteractor = newsListInteractor
        fragment.networkManager = NetworkManager(core.app)
        fragment.preferencesFacade = core.preferences
    }

    fun inject(fragment: DigestFragment) = digestInjector.inject(fragment, routerOf(fragment))

    fun inject(fragment: HistoryFragment) {
        injectList(fragment)
        fragment.historyInteractor = historyInteractor
        fragment.preferencesFacade = core.preferences
    }

    fun inject(fragment: NewsPagerFragment) {
        fragment.newsListInteractor = newsListInteractor
        fragment.router = routerOf(fragment)
        fragment.interstitialAdStore = InterstitialAdStore()
    }

    fun inject(fragment: HistoryPagerFragment) {
        fragment.historyInteractor = historyInteractor
        fragment.router = routerOf(fragment)
        fragment.interstitialAdStore = InterstitialAdStore()
    }

    fun inject(fragment: FavoritePagerFragment) {
        fragment.favoriteInteractor = FavoriteInteractor(core.app)
        fragment.router = routerOf(fragment)
        fragment.analyticsTracker = AnalyticsTracker()
    }

    /**
     * This is the part that every AbstractListFragment needs: its tab's router, the shared menu
     * interactor and a new link resolver.
     */
    private fun injectList(fragment: AbstractListFragment) {
        fragment.router = routerOf(fragment)
        fragment.getMenuInteractor = getMenuInteractor
        fragment.resolveNewsLinkInteractor = ResolveNewsLinkInteractor()
    }

    /** The router of the tab the fragment is shown in, else the main screen's. */
    fun routerOf(fragment: Fragment): Router {
        // The walk starts at the fragment's parent, not the fragment itself, and finds the nearest
        // TabContainerFragment. Its tag is the tab id that TabScreen.fromId maps back, and that
        // tab's Cicerone comes from the holder. With no tab ancestor, e.g. a fragment shown
        // straight in the activity, the main Cicerone's router is used.
        val tab = generateSequence(fragment.parentFragment) { it.parentFragment }.firstOrNull { it is TabContainerFragment }
        return (if (tab != null) TabScreen.fromId(tab.tag).getCicerone(core.ciceroneHolder) else core.cicerone).router
    }

    companion object {
        private const val SCHEMA_VERSION = 1L

        fun create(dependencies: ComponentDependencies, app: AppApi) = NewsComponent(dependencies, app)
    }
}

/** Finds the news component through the application. */
object NewsComponentProvider {
    /**
     * Null when the application's newsApi is not a NewsComponent; the cast to AppApi throws if the
     * application is not one.
     */
    operator fun get(activity: FragmentActivity) = (activity.applicationContext as AppApi).newsApi as? NewsComponent
}
