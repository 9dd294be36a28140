/*
 * Drives the login screen: login checks both fields, runs the interactor and reports the result
 * through viewState, while the other methods act on the router and do nothing when it is null.
 */
package ru.fenroria.news.lib.authorization.presentation.presenter

import com.github.terrakok.cicerone.Router
import moxy.InjectViewState
import ru.fenroria.news.lib.authorization.presentation.AuthScreens
import ru.fenroria.news.lib.authorization.presentation.view.AuthFragmentView
import ru.fenroria.news.lib.core.entity.BasePresenter
import unnamed.Credentials
import unnamed.LoginInteractor
import unnamed.TabScreen

/**
 * Logs the user in; then the profile tab starts again on its root, which shows the profile.
 */
@InjectViewState
class AuthFragmentPresenter(private val router: Router?, private val loginInteractor: LoginInteractor) :
    BasePresenter<AuthFragmentView>() {

    fun login(credentials: Credentials) {
        // Both empty-field checks run before the return, so a form with neither field filled shows
        // both errors at once.
        if (credentials.username.isEmpty()) viewState.showUsernameRequiredError()
        if (credentials.password.isEmpty()) viewState.showPasswordRequiredError()
        if (credentials.username.isEmpty() || credentials.password.isEmpty()) return
        viewState.showLoading(true)
        // doFinally hides the progress once login ends, whether it succeeded, failed or was
        // disposed.
        addToComposite(loginInteractor.login(credentials)
            .doFinally { viewState.showLoading(false) }
            .subscribe({ viewState.onProceed() }, { viewState.showError(it) }))
    }

    fun proceed() {
        // A null rootScreen() replaces nothing; replaceScreen swaps out the current screen instead
        // of stacking a new one, so back does not return to the login form.
        TabScreen.PROFILE.rootScreen()?.let { router?.replaceScreen(it) }
    }

    /** There is no registration screen: registering starts with the rules. */
    fun openRegistration() {
        router?.navigateTo(AuthScreens.rules())
    }

    fun openPasswordRecovery() {
        router?.navigateTo(AuthScreens.restorePassword())
    }

    /**
     * Returns true in every case, even when router is null.
     */
    fun onBackPressed(): Boolean {
        router?.exit()
        return true
    }
}
