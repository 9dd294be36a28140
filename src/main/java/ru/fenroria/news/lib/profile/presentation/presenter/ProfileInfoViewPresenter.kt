/*
 * Drives a small widget that shows either the user's profile or a guest state. Three fields hold
 * the state: the cached userProfile, isLoading and isGuest. Except for the first load, refresh
 * shows the cached state at once and then reloads in the background. openProfile is blocked while
 * a load is running.
 */
package ru.fenroria.news.lib.profile.presentation.presenter

import com.github.terrakok.cicerone.Router
import moxy.InjectViewState
import ru.fenroria.news.lib.authorization.domain.exception.AuthorizationRequiredException
import ru.fenroria.news.lib.core.entity.BasePresenter
import ru.fenroria.news.lib.profile.presentation.view.ProfileInfoWidgetView
import unnamed.ProfileFacade
import unnamed.Screens
import unnamed.UserProfile

@InjectViewState
class ProfileInfoViewPresenter(private val router: Router, private val profileFacade: ProfileFacade) : BasePresenter<ProfileInfoWidgetView>() {

    private var userProfile: UserProfile? = null
    private var isLoading = false
    private var isGuest = false

    fun refresh() {
        // The first call starts a load. While a load runs it only keeps the spinner on. With a
        // real profile it shows that profile and reloads. In every other case it shows a guest and
        // reloads.
        if (userProfile == null && !isLoading) {
            isLoading = true
            loadProfile()
            viewState.showLoading(true)
        } else if (isLoading) {
            viewState.showLoading(true)
        } else if (userProfile != null && !isGuest) {
            viewState.showLoading(false)
            viewState.showUserProfile(userProfile!!)
            loadProfile()
        } else {
            viewState.showLoading(false)
            viewState.showGuest()
            loadProfile()
        }
    }

    private fun loadProfile() {
        addToComposite(profileFacade.getUserProfile(false).subscribe(::onProfileLoaded, ::onProfileError))
    }

    private fun onProfileLoaded(profile: UserProfile) {
        isLoading = false
        viewState.showLoading(false)
        userProfile = profile

        if (!(profile.isEmpty())) {
            viewState.showUserProfile(profile)
        } else {
            viewState.showGuest()
        }

        // An empty profile counts as a guest, and this flag steers the next refresh.
        isGuest = userProfile!!.isEmpty()
    }

    private fun onProfileError(e: Throwable) {
        // An authorization error also clears the stored profile. Every error leaves the widget in
        // guest state, and userProfile keeps its old value.
        if (e is AuthorizationRequiredException) {
            addToComposite(profileFacade.clearUserProfile().subscribe(::onClearProfileSuccess, ::onClearProfileError))
        }

        isLoading = false
        isGuest = true
        viewState.showLoading(false)
        viewState.showGuest()
    }

    private fun onClearProfileSuccess(result: Boolean?) {

    }

    private fun onClearProfileError(throwable: Throwable) {

    }

    fun openProfile(): Boolean {
        if (!isLoading) {
            router.navigateTo(Screens.userProfile())
        }

        // Returns false while a load runs, telling the caller that no navigation happened.
        return !isLoading
    }

}
