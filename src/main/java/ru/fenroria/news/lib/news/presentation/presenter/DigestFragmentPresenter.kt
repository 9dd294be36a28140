/*
 * Loads one rubric's digest through getDigestInteractor and hands it to the view. It keeps the
 * last good digest in `digest`, so later failures and thumbnail taps can use it. Every load path
 * (load, onRefresh, reload, autoLoad, onRetryClicked) goes through fetch. Fetch cancels any
 * request still running before subscribing again, so only the newest response reaches the view.
 * Taps become Cicerone navigation: list screens through newsListScreen with ListParams, articles
 * through Navigation.newsDetailsScreen, and the menu is fetched once, on the first view attach.
 */
package ru.fenroria.news.lib.news.presentation.presenter

import com.github.terrakok.cicerone.Router
import io.reactivex.disposables.Disposable
import moxy.MvpPresenter
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsListFragment.ListParams
import ru.fenroria.news.lib.news.presentation.view.DigestFragmentView
import ru.fenroria.news.lib.news.presentation.view.`DigestFragmentView$$State`
import unnamed.AuthUi
import unnamed.AutoController
import unnamed.DetailsScreen
import unnamed.DeviceType
import unnamed.DigestItemsMapper
import unnamed.EventBus
import unnamed.FactoryCache
import unnamed.GetDigestInteractor
import unnamed.GetMenuInteractor
import unnamed.GetMigrationInteractor
import unnamed.GetStoriesInteractor
import unnamed.HotNewController
import unnamed.InterstitialAdStore
import unnamed.ItemViewFactory
import unnamed.Navigation
import unnamed.NewsModel
import unnamed.PhotoBundle
import unnamed.PhotoDigest
import unnamed.PreferencesFacade
import unnamed.ResolveNewsLinkInteractor
import unnamed.RubricItem
import unnamed.SetPhotoBundleInteractor
import unnamed.SetVideoBundleInteractor
import unnamed.StoriesController
import unnamed.ThemeItem
import unnamed.VideoDigest

/** The digest of a rubric (the home digest for ""): loaded on each start, its taps open the news and lists. */
class DigestFragmentPresenter(
    private val rubricName: String,
    private val router: Router,
    private val getDigestInteractor: GetDigestInteractor,
    getMigrationInteractor: GetMigrationInteractor,
    private val setPhotoBundleInteractor: SetPhotoBundleInteractor,
    private val setVideoBundleInteractor: SetVideoBundleInteractor,
    eventBus: EventBus,
    authUi: AuthUi,
    factoryCache: FactoryCache<ItemViewFactory>,
    mapper: DigestItemsMapper,
    val autoController: AutoController,
    resolveNewsLinkInteractor: ResolveNewsLinkInteractor,
    private val getMenuInteractor: GetMenuInteractor,
    searchTitle: Boolean,
    val hotNewController: HotNewController,
    preferencesFacade: PreferencesFacade,
    interstitialAdStore: InterstitialAdStore,
    getStoriesInteractor: GetStoriesInteractor,
    val storiesController: StoriesController,
    private val offline: Boolean
) : MvpPresenter<DigestFragmentView>() {

    /**
     * Every id is reported as not favorite.
     */
    val favoriteChecker: (Long) -> Boolean = { false }
    /**
     * The last digest received; null until the first success, and kept through later failures so
     * that an error does not replace what is already shown.
     */
    private var digest: NewsModel? = null
    /**
     * The running digest request, disposed before each new fetch and on destroy.
     */
    private var loading: Disposable? = null

    override fun onFirstViewAttach() {
        // A failed menu request leaves the view without a menu container; nothing else reacts to
        // it.
        getMenuInteractor.getMenu().subscribe({ viewState.showMenuContainer(it) }, {})
    }

    /** The first load shows the loader; later ones keep the digest on screen while it reloads. */
    fun load(deviceType: DeviceType) {
        // Only the very first load, with no digest yet, shows the full loader.
        if (digest == null) viewState.showLoading()
        fetch()
    }

    fun onRefresh() = fetch()

    fun reload() {
        // Unlike load, this shows the loader even when a digest is already on screen.
        viewState.showLoading()
        fetch()
    }

    fun autoLoad() = fetch()

    fun onRetryClicked() = reload()

    /** The digest has no further pages. */
    fun loadMore() = Unit

    /** A failure with a digest shown only shows the label; without one, the error state. */
    private fun fetch() {
        // Disposing the previous request first means a slower, earlier response cannot overwrite a
        // newer one.
        loading?.dispose()
        loading = getDigestInteractor.getDigest(rubricName).subscribe({
            // Stored before it is shown, so thumbnail taps look up positions in the blocks now
            // displayed.
            digest = it
            viewState.showDigest(it)
        }, {
            // The pull-to-refresh spinner is stopped here on failure; on success, showDigest is
            // the only call made.
            viewState.showRefreshing(false)
            if (digest == null) viewState.showError(it) else viewState.showLoadError(it)
        })
    }

    override fun onDestroy() {
        loading?.dispose()
    }

    fun onAllNewsClicked(title: String) = router.navigateTo(newsListScreen(ListParams(title)))

    /**
     * The rubric id travels as its decimal string, e.g. 42 becomes "42".
     */
    fun onRubricClicked(id: Long, title: String) = router.navigateTo(newsListScreen(ListParams(title, rubric = id.toString())))

    fun onThemeClicked(themeItem: ThemeItem) = router.navigateTo(newsListScreen(ListParams(themeItem.name, theme = themeItem.alias)))

    /**
     * A rubric item without a name gets an empty title; its alias, not an id, selects the rubric.
     */
    fun onRubricItemClicked(rubricItem: RubricItem) =
        router.navigateTo(newsListScreen(ListParams(rubricItem.name ?: "", rubric = rubricItem.alias)))

    /**
     * A source is filtered as a tag, by its id as a string.
     */
    fun onSourceClicked(id: Long, title: String) = router.navigateTo(newsListScreen(ListParams(title, tag = id.toString())))

    fun onItemClicked(id: Long) = router.navigateTo(Navigation.newsDetailsScreen(DetailsScreen(id, null, 0)))

    /** A link to the site's news ends in its id; any other link is opened by its alias. */
    fun openNews(link: String, title: String) {
        // Example: ".../news/12345/" loses its trailing slash, its last segment "12345" parses to
        // 12345; ".../about" yields "about", which parses to null.
        val id = link.trimEnd('/').substringAfterLast('/').toLongOrNull()
        // With no numeric id, 0 is passed as the id and the whole link goes in the second
        // argument; with an id, that argument is null.
        router.navigateTo(Navigation.newsDetailsScreen(DetailsScreen(id ?: 0, if (id == null) link else null, 0)))
    }

    /**
     * Plain links follow the same id-or-link rule as news links.
     */
    fun openLink(link: String) = openNews(link, "")

    fun openItemAt(position: Int) = Unit

    /**
     * Every photo opens the stories, whatever its position.
     */
    fun onPhotoClicked(position: Int) = viewState.openStories()

    /** A thumbnail of the photo or video digest at the position opens its activity from that photo. */
    fun onThumbnailClicked(position: Int, thumbnailUrl: String) {
        // A position outside the digest, or no digest loaded yet, matches neither branch and does
        // nothing.
        when (val block = digest?.items?.getOrNull(position)) {
            is PhotoDigest -> {
                // indexOfFirst gives the start photo, e.g. URLs a, b, c with thumbnail b give 1; a
                // URL not found gives -1, which goes into the bundle unchanged.
                setPhotoBundleInteractor.setBundle(PhotoBundle(block.photos, block.photos.indexOfFirst { it.url == thumbnailUrl }, 0))
                viewState.openPhotoDigest()
            }
            is VideoDigest -> {
                // Videos travel in the same PhotoBundle type, through their own interactor and
                // activity.
                setVideoBundleInteractor.setBundle(PhotoBundle(block.videos, block.videos.indexOfFirst { it.url == thumbnailUrl }, 0))
                viewState.openVideoDigest()
            }
        }
    }

    /** The digest is a tab's root: back is the tab's. */
    fun onBackPressed(): Boolean = false

    fun onSectionsClicked(): Boolean {
        // Returning true marks the menu click as consumed.
        viewState.showSectionsMenu()
        return true
    }

    /**
     * Returning false lets the search item expand its own field; the query then arrives in
     * onSearch.
     */
    fun onSearchClicked(): Boolean = false

    /**
     * The query serves as both title and filter, e.g. searching "rain" opens a search list titled
     * "rain".
     */
    fun onSearch(query: String) = router.navigateTo(newsListScreen(ListParams(query, query = query, isSearch = true)))
}

/**
 * Gives Moxy a new DigestFragmentView$$State each time it asks for this presenter's view state.
 */
class `DigestFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `DigestFragmentView$$State`()
}
