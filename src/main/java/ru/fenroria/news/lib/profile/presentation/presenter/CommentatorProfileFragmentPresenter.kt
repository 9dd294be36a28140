/*
 * Shows a user's profile together with that user's comments, and handles log out, going back and
 * opening a comment's news. On first attach it registers a callback with the comments loader and
 * fetches the profile. A userId of 0 loads the own profile with a forced-update flag, and any
 * other id loads that user's profile. The loaded profile is kept in userProfile, and loadComments
 * does nothing until it is set. Log out chains clearing the cached profile onto the log out result
 * before the router replaces the screen.
 */
package ru.fenroria.news.lib.profile.presentation.presenter

import com.github.terrakok.cicerone.Router
import io.reactivex.Single
import moxy.InjectViewState
import ru.fenroria.news.lib.comments.domain.entity.Comment
import ru.fenroria.news.lib.comments.domain.entity.CommentsHeader
import ru.fenroria.news.lib.comments.domain.entity.CommentsLoader
import ru.fenroria.news.lib.core.entity.BasePresenter
import ru.fenroria.news.lib.profile.presentation.view.UserProfileFragmentView
import unnamed.AuthFacade
import unnamed.CommentListParams
import unnamed.DetailsByOldIdResolvedLink
import unnamed.DetailsResolvedLink
import unnamed.ProfileFacade
import unnamed.ProfileScreens
import unnamed.ResolveNewsLinkInteractor
import unnamed.ResolvedLink
import unnamed.Screens
import unnamed.UserProfile

@InjectViewState
class CommentatorProfileFragmentPresenter(private val userId: Long, private val router: Router?, private val profileFacade: ProfileFacade, private val userCommentsLoader: CommentsLoader, private val authFacade: AuthFacade, private val resolveNewsLinkInteractor: ResolveNewsLinkInteractor) : BasePresenter<UserProfileFragmentView>() {

    /**
     * Set only by the two profile success handlers and stays null until a profile arrives, so
     * loadComments returns early before that.
     */
    private var userProfile: UserProfile? = null

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the loader's pending work, since the listener set in onFirstViewAttach still
        // points back at this presenter's view state.
        userCommentsLoader.cancel()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        userCommentsLoader.setListener(object : CommentsLoader.Callback {
            override fun onComments(comments: List<Comment>, forceUpdate: Boolean) {
                // A forced update rebuilds the list with a count header in front, while other
                // updates pass the raw list to the view without a header.
                if (forceUpdate) {
                    showComments(comments)
                } else {
                    viewState.showComments(comments)
                }
            }

            override fun onLoading(isLoading: Boolean) {
                viewState.showCommentsLoading(isLoading)
            }

        })

        // true forces a refresh only on the own-profile path, because loadUserProfile takes no
        // flag.
        fetchProfile(true)
    }

    private fun showComments(comments: List<Comment>) {
        // The list mixes item types: a CommentsHeader holding the loader's totalCount comes first,
        // then the comments, so 3 comments give 4 items.
        val newList = ArrayList<Any>()

        newList.add(CommentsHeader(userCommentsLoader.totalCount()))
        newList.addAll(comments)

        viewState.showComments(newList)
    }

    fun loadComments() {
        val profile = userProfile ?: return

        val comments = userCommentsLoader.comments
        // Comments the loader already holds are shown again with a header; otherwise it is started
        // for this profile's id from position 0 and then reloaded.
        if (comments.isNotEmpty()) {
            showComments(comments)
        } else {
            userCommentsLoader.load(profile.id, 0)
            userCommentsLoader.reload()
        }
    }

    fun fetchProfile(forcedUpdate: Boolean) {
        viewState.showLoading(true)

        // 0 stands for the signed-in user's own profile.
        if (userId == 0L) {
            loadProfile(forcedUpdate)
        } else {
            loadUserProfile()
        }
    }

    private fun loadProfile(forcedUpdate: Boolean) {
        addToComposite(profileFacade.getUserProfile(forcedUpdate).subscribe(::onProfileLoaded, ::onProfileError))
    }

    private fun onProfileLoaded(profile: UserProfile) {
        viewState.showLoading(false)
        userProfile = profile
        viewState.showUserProfile(profile)
    }

    private fun onProfileError(e: Throwable) {
        viewState.showLoading(false)
        viewState.showError(e)
    }

    private fun loadUserProfile() {
        addToComposite(profileFacade.getUserProfile(userId).subscribe(::onUserProfileLoaded, ::onUserProfileError))
    }

    /**
     * Does the same as onProfileLoaded; only the request that leads here differs.
     */
    private fun onUserProfileLoaded(profile: UserProfile) {
        viewState.showLoading(false)
        userProfile = profile
        viewState.showUserProfile(profile)
    }

    private fun onUserProfileError(e: Throwable) {
        viewState.showLoading(false)
        viewState.showError(e)
    }

    fun reloadProfile() {
        fetchProfile(true)
    }

    fun logOut(): Boolean {
        // flatMap makes the success handler receive the Boolean from mapLogOutResult, so the
        // cached profile is cleared before navigation.
        addToComposite(authFacade.logOut().flatMap { isSuccessful ->
            mapLogOutResult(isSuccessful)
        }.subscribe(::onLogOutSuccess, ::onLogOutError))

        // Returns true as soon as the request is started, before the log out completes.
        return true
    }

    // The cached profile is cleared only after a successful log out
    private fun mapLogOutResult(isSuccessful: Boolean): Single<Boolean> {
        return if (isSuccessful) {
            profileFacade.clearUserProfile()
        } else {
            Single.just(isSuccessful)
        }
    }

    private fun onLogOutSuccess(result: Boolean?) {
        // The Boolean is not inspected, so the profile screen replaces this one whenever the chain
        // emits any value.
        router?.replaceScreen(ProfileScreens.profileScreen())
    }

    private fun onLogOutError(e: Throwable) {

    }

    fun loadMoreComments() {
        userCommentsLoader.loadMore()
    }

    fun refreshComments() {
        // Unlike reloadProfile, this also reloads the comment list, not just the profile.
        fetchProfile(true)
        // Runs right after the profile request starts and does not wait for it to finish.
        userCommentsLoader.reload()
    }

    fun goBack(): Boolean {
        // The router is nullable, so with no router nothing happens, yet true is still returned.
        router?.exit()
        return true
    }

    fun resolveNewsLink(commentId: Long, newsId: Long, newsUrl: String, currentRegionId: Int) {
        addToComposite(resolveNewsLinkInteractor.resolveLink(newsUrl)
                .subscribe({
                    handleResolvedLink(newsId, commentId, currentRegionId, it)
                }, ::onResolveError))
    }

    /**
     * A DetailsResolvedLink with a non-empty recordId opens the comment list in the link's own
     * region. A DetailsByOldIdResolvedLink opens it in the caller's currentRegionId. Any other
     * link, or null, leads nowhere.
     */
    private fun handleResolvedLink(newsId: Long, commentId: Long, currentRegionId: Int, link: ResolvedLink?) {
        if (link is DetailsResolvedLink) {
            if (link.recordId.isNotEmpty()) {
                // The !! throws if the resolved link carries no regionId.
                router?.navigateTo(Screens.commentList(CommentListParams(newsId, commentId, link.regionId!!.toInt())))
            }
        }

        if (link is DetailsByOldIdResolvedLink) {
            router?.navigateTo(Screens.commentList(CommentListParams(newsId, commentId, currentRegionId)))
        }
    }

    private fun onResolveError(e: Throwable) {

    }

    fun openProfileEdit(): Boolean {
        router?.navigateTo(Screens.profileEdit())
        return true
    }

}
