/*
 * Builds the exchange's shared pieces once and hands them to the exchange and filter fragments.
 * FilterController is a single instance used by both screens and their interactors, so a filter
 * picked on the filter screen changes what the exchange tab loads. ComponentInjectors keeps one
 * component and rebuilds it for a different application.
 */
package unnamed

import androidx.fragment.app.FragmentActivity
import ru.fenroria.news.lib.exchange.presentation.ui.fragment.ExchangeFragment
import ru.fenroria.news.lib.exchange.presentation.ui.fragment.FilterFragment

/**
 * The exchange feature: its filters and list state, shared by the exchange tab and the filter
 * screen, and its interactors, built over the app's services and the deep links' parameters.
 */
internal class ExchangeComponent(val app: AppApi) {
    /**
     * adsApi must be an AppComponent, or this cast throws; its core and deep-link parameters back
     * all the interactors.
     */
    private val ads = app.adsApi as AppComponent
    private val core = ads.dependencies.coreApi
    private val api = ExchangeApi(core.app)
    private val filterController = FilterController()
    private val exchangeStateController = ExchangeStateController(filterController)
    private val getDefaultCurrenciesInteractor = GetDefaultCurrenciesInteractor(ads.deepLinkParams)

    fun injectExchangeFragment(fragment: ExchangeFragment) {
        // The router belongs to the EXCHANGE tab's Cicerone in the core holder.
        fragment.router = TabScreen.EXCHANGE.getCicerone(core.ciceroneHolder).router
        fragment.eventBus = core.eventBus
        fragment.getFilteredCurrenciesInteractor = GetFilteredCurrenciesInteractor(api, filterController, ads.deepLinkParams)
        fragment.getOffersListInteractor = GetOffersListInteractor(api, filterController, getDefaultCurrenciesInteractor)
        fragment.setDefaultCurrenciesInteractor = SetDefaultCurrenciesInteractor(ads.deepLinkParams)
        fragment.getDefaultCurrenciesInteractor = getDefaultCurrenciesInteractor
        fragment.exchangeStateController = exchangeStateController
    }

    fun injectFilterFragment(fragment: FilterFragment) {
        fragment.eventBus = core.eventBus
        fragment.getFilterContainerInteractor = GetFilterContainerInteractor(api)
        fragment.getOffersInteractor = GetOffersInteractor(api, filterController)
        fragment.filterController = filterController
    }
}

/** Finds the exchange component of the running application. */
internal object ComponentInjectors {
    private var exchangeComponent: ExchangeComponent? = null

    /**
     * The cached component is reused only for the same Application instance, compared by identity;
     * otherwise a new one replaces it.
     */
    fun getExchangeComponent(activity: FragmentActivity): ExchangeComponent? =
        exchangeComponent?.takeIf { it.app === activity.application }
            ?: ExchangeComponent(activity.application as AppApi).also { exchangeComponent = it }
}
