/*
 * Forwards each call on the password-change screen to the attached views as a named Moxy command
 * built by CommandViewState.command, which also queues it for views that attach later. The
 * strategy class passed with each call decides what that queue keeps.
 */
package ru.fenroria.news.lib.authorization.presentation.view

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.fenroria.news.lib.core.moxy.CommandViewState

class `ChangePasswordFragmentView$$State` : CommandViewState<ChangePasswordFragmentView>(), ChangePasswordFragmentView {

    override fun showNumber(number: String) = command("showNumber", AddToEndSingleStrategy::class.java) { it.showNumber(number) }

    override fun showCodeRequiredError() = command("showCodeRequiredError", OneExecutionStateStrategy::class.java) { it.showCodeRequiredError() }

    override fun showPasswordRequiredError() = command("showPasswordRequiredError", OneExecutionStateStrategy::class.java) { it.showPasswordRequiredError() }

    override fun showShortPasswordError() = command("showShortPasswordError", OneExecutionStateStrategy::class.java) { it.showShortPasswordError() }

    /**
     * A one-off command: if no view is attached it waits for the next one, and once it has run it
     * is not replayed again.
     */
    override fun onPasswordChanged() = command("onPasswordChanged", OneExecutionStateStrategy::class.java) { it.onPasswordChanged() }

    override fun showError(error: Throwable) = command("showError", OneExecutionStateStrategy::class.java) { it.showError(error) }

    override fun showLoading(isLoading: Boolean) = command("showLoading", AddToEndSingleStrategy::class.java) { it.showLoading(isLoading) }
}
