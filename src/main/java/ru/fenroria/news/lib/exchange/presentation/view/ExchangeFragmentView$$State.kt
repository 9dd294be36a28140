package ru.fenroria.news.lib.exchange.presentation.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

class `ExchangeFragmentView$$State` : MvpViewState<ExchangeFragmentView>(), ExchangeFragmentView {

    override fun showLoading(show: Boolean) = execute(Command("showLoading") { it.showLoading(show) })

    override fun showRefreshing(show: Boolean) = execute(Command("showRefreshing") { it.showRefreshing(show) })

    override fun showError(throwable: Throwable) = execute(Command("showError") { it.showError(throwable) })

    override fun showOffers(offers: List<Any>) = execute(Command("showOffers") { it.showOffers(offers) })

    override fun showFilteredCurrencies(currencies: List<String>) =
        execute(Command("showFilteredCurrencies") { it.showFilteredCurrencies(currencies) })

    override fun showLoadFreshDataError() =
        execute(Command("showLoadFreshDataError", OneExecutionStateStrategy::class.java) { it.showLoadFreshDataError() })

    /**
     * The command is recorded before the view check, so one sent while no view is attached is
     * replayed on attach; afterApply lets the strategy drop or keep it once delivered.
     */
    private fun execute(command: Command) {
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            command.apply(view)
        }
        viewCommands.afterApply(command)
    }

    inner class Command(
        tag: String,
        strategy: Class<out StateStrategy> = AddToEndSingleTagStrategy::class.java,
        private val call: (ExchangeFragmentView) -> Unit
    ) : ViewCommand<ExchangeFragmentView>(tag, strategy) {
        override fun apply(view: ExchangeFragmentView) = call(view)
    }
}
