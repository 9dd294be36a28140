package ru.fenroria.news.lib.core

import unnamed.BillingController

/**
 * The app-wide services (the coreApi of every feature component), created once by CoreApp.
 */
class CoreApplicationComponent(val app: CoreApp) {

    private val subscriptions by lazy { Subscriptions(BillingController(app)) }

    fun subscriptions() = subscriptions
}
