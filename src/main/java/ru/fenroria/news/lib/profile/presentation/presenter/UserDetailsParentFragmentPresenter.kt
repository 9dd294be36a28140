/*
 * On first attach, chooses between the profile view and the authorization view from
 * authFacade.isAuthorized, and goBack exits through the router.
 */
package ru.fenroria.news.lib.profile.presentation.presenter

import com.github.terrakok.cicerone.Router
import moxy.InjectViewState
import ru.fenroria.news.lib.core.entity.BasePresenter
import ru.fenroria.news.lib.profile.presentation.view.UserDetailsParentFragmentView
import unnamed.AuthFacade

@InjectViewState
class UserDetailsParentFragmentPresenter(private val router: Router, private val authFacade: AuthFacade) : BasePresenter<UserDetailsParentFragmentView>() {

    fun goBack(): Boolean {
        router.exit()
        return true
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        if (authFacade.isAuthorized) {
            viewState.showUserProfile()
        } else {
            viewState.showAuth()
        }
    }
}
