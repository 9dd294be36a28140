/*
 * Turns each AuthFragmentView call into a named command with a Moxy strategy: the errors,
 * onProceed and showError run once, while showLoading keeps only its latest call, so a view that
 * attaches later sees the current loading state.
 */
package ru.fenroria.news.lib.authorization.presentation.view

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.fenroria.news.lib.core.moxy.CommandViewState

class `AuthFragmentView$$State` : CommandViewState<AuthFragmentView>(), AuthFragmentView {

    override fun showUsernameRequiredError() = command("showUsernameRequiredError", OneExecutionStateStrategy::class.java) { it.showUsernameRequiredError() }

    override fun showPasswordRequiredError() = command("showPasswordRequiredError", OneExecutionStateStrategy::class.java) { it.showPasswordRequiredError() }

    override fun onProceed() = command("onProceed", OneExecutionStateStrategy::class.java) { it.onProceed() }

    override fun showError(error: Throwable) = command("showError", OneExecutionStateStrategy::class.java) { it.showError(error) }

    override fun showLoading(isLoading: Boolean) = command("showLoading", AddToEndSingleStrategy::class.java) { it.showLoading(isLoading) }
}
