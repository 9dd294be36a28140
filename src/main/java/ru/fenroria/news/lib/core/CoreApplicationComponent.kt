package ru.fenroria.news.lib.core

import com.github.terrakok.cicerone.Cicerone
import ru.fenroria.news.lib.core.entity.BottomNavigationController
import unnamed.AppRateController
import unnamed.BillingController
import unnamed.CiceroneHolder
import unnamed.EventBus
import unnamed.PreferencesFacade

/**
 * The app-wide services (the coreApi of every feature component), created once by CoreApp.
 */
class CoreApplicationComponent(val app: CoreApp) {

    /** The main screen's own navigation; each tab has its own in ciceroneHolder. */
    val cicerone = Cicerone.create()
    val ciceroneHolder = CiceroneHolder()
    val preferences = PreferencesFacade(app)
    val eventBus = EventBus()
    val appRateController = AppRateController()
    val bottomNavigationController = BottomNavigationController()
    val billing = BillingController(app)

    private val subscriptions by lazy { Subscriptions(billing) }

    fun subscriptions() = subscriptions
}
