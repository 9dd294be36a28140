/*
 * Builds the profile feature's objects from ComponentDependencies and injects them into the
 * profile fragments. ProfileApi and ProfileFacade are created lazily once per component, so every
 * fragment injected here shares the same cached own profile. The router and auth facade are looked
 * up again on each access.
 */
package unnamed

import ru.fenroria.news.lib.comments.domain.entity.CommentsSettings
import ru.fenroria.news.lib.comments.domain.entity.UserCommentsLoader
import ru.fenroria.news.lib.profile.presentation.ui.fragment.CommentListFragment
import ru.fenroria.news.lib.profile.presentation.ui.fragment.UserProfileEditFragment
import ru.fenroria.news.lib.profile.presentation.ui.fragment.CommentatorProfileFragment
import ru.fenroria.news.lib.profile.presentation.ui.fragment.UserDetailsParentFragment

/**
 * The profile feature component (NuevoApp's profileComponent); it keeps the own profile once loaded.
 */
class ProfileComponent private constructor(val dependencies: ComponentDependencies) : ApiComponent {

    /**
     * The !! throws NullPointerException if the auth API is absent when an inject or the first api
     * access happens.
     */
    private val authFacade get() = dependencies.authApi!!.authFacade

    /**
     * Created on first use, then reused by the facade, the loaders and the settings.
     */
    private val api by lazy { ProfileApi(dependencies.coreApi.app, authFacade) }

    val profileFacade by lazy { ProfileFacade(api) }

    /**
     * A getter, so each inject fetches the profile tab's current router from the holder.
     */
    private val router get() = TabScreen.PROFILE.getCicerone(dependencies.coreApi.ciceroneHolder).router

    fun inject(fragment: UserDetailsParentFragment) {
        fragment.parentRouter = router
        fragment.authFacade = authFacade
    }

    fun inject(fragment: CommentatorProfileFragment) {
        fragment.profileFacade = profileFacade
        // A new loader for each injected fragment, all backed by the shared api.
        fragment.userCommentsLoader = UserCommentsLoader(api)
        fragment.authFacade = authFacade
        fragment.preferencesFacade = dependencies.coreApi.preferences
        fragment.resolveLinkInteractor = ResolveNewsLinkInteractor()
    }

    fun inject(fragment: UserProfileEditFragment) {
        fragment.router = router
        fragment.profileFacade = profileFacade
        fragment.bottomNavigationController = dependencies.coreApi.bottomNavigationController
    }

    fun inject(fragment: CommentListFragment) {
        fragment.commentsSettings = CommentsSettings(api)
        fragment.authFacade = authFacade
        fragment.prefsFacade = dependencies.coreApi.preferences
    }

    companion object {
        /**
         * This is the only way to create the component, since the constructor is private.
         */
        fun create(dependencies: ComponentDependencies) = ProfileComponent(dependencies)
    }
}
