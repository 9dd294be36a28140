/*
 * Sets the support fragments' fields by hand: each inject call sets the router through injectBase,
 * then builds a fresh interactor and a ProfileFacade over a new ProfileApi. Both inject methods
 * need dependencies.authApi to be non-null, otherwise the !! throws.
 */
package unnamed

import ru.fenroria.news.lib.support.presentation.ui.BaseFragment
import ru.fenroria.news.lib.support.presentation.ui.SendNewsFragment
import ru.fenroria.news.lib.support.presentation.ui.SupportFragment

/**
 * The support forms' injector, over the profile component's dependencies: the forms are screens
 * of the profile tab.
 */
class SupportComponent(private val dependencies: ComponentDependencies) {

    fun inject(fragment: SendNewsFragment) {
        injectBase(fragment)
        fragment.sendNewsInteractor = SendNewsInteractor()
        fragment.profileFacade = ProfileFacade(ProfileApi(dependencies.coreApi.app, dependencies.authApi!!.authFacade))
    }

    fun injectSupport(fragment: SupportFragment) {
        injectBase(fragment)
        fragment.sendFeedbackInteractor = SendFeedbackInteractor()
        fragment.profileFacade = ProfileFacade(ProfileApi(dependencies.coreApi.app, dependencies.authApi!!.authFacade))
        fragment.authFacade = dependencies.authApi!!.authFacade
        fragment.preferencesFacade = dependencies.coreApi.preferences
    }

    private fun injectBase(fragment: BaseFragment) {
        // The router belongs to the profile tab, so the support forms navigate inside that tab's
        // stack.
        fragment.router = TabScreen.PROFILE.getCicerone(dependencies.coreApi.ciceroneHolder).router
    }
}
