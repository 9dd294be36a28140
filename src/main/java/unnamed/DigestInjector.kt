/*
 * Fills a DigestFragment's fields one by one, from the core component, the given router, and
 * objects this injector owns or creates.
 */
package unnamed

import com.github.terrakok.cicerone.Router
import ru.fenroria.news.lib.comments.domain.entity.CommentsSettings
import ru.fenroria.news.lib.core.CoreApplicationComponent
import ru.fenroria.news.lib.news.presentation.ui.fragment.DigestFragment

/** The digest's part of the news component: its interactors and the photos handed to its activities. */
class DigestInjector(private val core: CoreApplicationComponent, api: NewsApi, private val getMenuInteractor: GetMenuInteractor) {

    /**
     * One store per injector: the bundle setters given to every injected fragment write into it,
     * and it is public, so other code can read the photos and videos from this same instance.
     */
    val photoBundleStore = PhotoBundleStore()
    /**
     * Built once and shared by every injected fragment, like the stories interactor; the
     * controllers and settings below are created anew on each inject call.
     */
    private val getDigestInteractor = GetDigestInteractor(api)
    val getStoriesInteractor = GetStoriesInteractor(api)

    fun inject(fragment: DigestFragment, router: Router) {
        fragment.router = router
        fragment.getDigestInteractor = getDigestInteractor
        fragment.commentsSettings = CommentsSettings()
        fragment.setPhotoBundleInteractor = SetPhotoBundleInteractor(photoBundleStore)
        fragment.setVideoBundleInteractor = SetVideoBundleInteractor(photoBundleStore)
        fragment.resolveNewsLinkInteractor = ResolveNewsLinkInteractor()
        fragment.getMigrationInteractor = GetMigrationInteractor()
        fragment.getStoriesInteractor = getStoriesInteractor
        fragment.getMenuInteractor = getMenuInteractor
        fragment.eventBus = core.eventBus
        fragment.sharedElementObserver = SharedElementObserver()
        fragment.autoController = AutoController()
        fragment.hotNewController = HotNewController()
        fragment.storiesController = StoriesController()
        fragment.preferencesFacade = core.preferences
        fragment.interstitialAdStore = InterstitialAdStore()
    }
}
