package ru.fenroria.news.lib.exchange.presentation.view

import ru.fenroria.news.lib.core.moxy.CommandViewState

/**
 * The command is recorded before the view check, so one sent while no view is attached is
 * replayed on attach; afterApply lets the strategy drop or keep it once delivered.
 */
class `ExchangeFragmentView$$State` : CommandViewState<ExchangeFragmentView>(), ExchangeFragmentView {

    override fun showLoading(show: Boolean) = command("showLoading") { it.showLoading(show) }

    override fun showRefreshing(show: Boolean) = command("showRefreshing") { it.showRefreshing(show) }

    override fun showError(throwable: Throwable) = command("showError") { it.showError(throwable) }

    override fun showOffers(offers: List<Any>) = command("showOffers") { it.showOffers(offers) }

    override fun showFilteredCurrencies(currencies: List<String>) =
        command("showFilteredCurrencies") { it.showFilteredCurrencies(currencies) }

    override fun showLoadFreshDataError() = once("showLoadFreshDataError") { it.showLoadFreshDataError() }
}
