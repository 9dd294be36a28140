/*
 * Passes the phone-confirmation presenter's calls to the attached views as named Moxy commands and
 * keeps them for reattached views by strategy. The shown number and the loading flag survive as
 * their latest value, while the code-required error, the confirmation and thrown errors run once.
 */
package ru.fenroria.news.lib.authorization.presentation.view

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.fenroria.news.lib.core.moxy.CommandViewState

class `PhoneConfirmationFragmentView$$State` : CommandViewState<PhoneConfirmationFragmentView>(), PhoneConfirmationFragmentView {

    override fun showNumber(number: String) = command("showNumber", AddToEndSingleStrategy::class.java) { it.showNumber(number) }

    override fun showCodeRequired() = command("showCodeRequired", OneExecutionStateStrategy::class.java) { it.showCodeRequired() }

    override fun onNumberConfirmed() = command("onNumberConfirmed", OneExecutionStateStrategy::class.java) { it.onNumberConfirmed() }

    override fun showError(error: Throwable) = command("showError", OneExecutionStateStrategy::class.java) { it.showError(error) }

    override fun showLoading(isLoading: Boolean) = command("showLoading", AddToEndSingleStrategy::class.java) { it.showLoading(isLoading) }
}
