package ru.fenroria.news.lib.core

import unnamed.BillingController

/**
 * The user's paid subscriptions, as the store's billing reports them.
 */
class Subscriptions(private val billing: BillingController) {

    var isSubscribed = false
        private set

    /** Connects to the billing and takes what it reports about the purchases made. */
    fun initialize() {
        billing.init()
        isSubscribed = billing.hasActiveSubscription()
    }
}
