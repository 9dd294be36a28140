/*
 * Sends the password-recovery presenter's calls to the attached views as Moxy commands through
 * CommandViewState.command. Every error and the e-mail notice use OneExecutionStateStrategy, so a
 * view attached afterwards sees each of them at most once; showLoading alone uses
 * AddToEndSingleStrategy and is replayed as its last value.
 */
package ru.fenroria.news.lib.authorization.presentation.view

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.fenroria.news.lib.core.moxy.CommandViewState

class `RestorePasswordFragmentView$$State` : CommandViewState<RestorePasswordFragmentView>(), RestorePasswordFragmentView {

    override fun showUsernameRequiredError() = command("showUsernameRequiredError", OneExecutionStateStrategy::class.java) { it.showUsernameRequiredError() }

    override fun showInvalidUsernameError() = command("showInvalidUsernameError", OneExecutionStateStrategy::class.java) { it.showInvalidUsernameError() }

    override fun showWrongNumberError() = command("showWrongNumberError", OneExecutionStateStrategy::class.java) { it.showWrongNumberError() }

    override fun showGenericError() = command("showGenericError", OneExecutionStateStrategy::class.java) { it.showGenericError() }

    /**
     * The notice is one-off too, so a view that reattaches after it ran does not get it again.
     */
    override fun showEmailSent(email: String) = command("showEmailSent", OneExecutionStateStrategy::class.java) { it.showEmailSent(email) }

    override fun showError(error: Throwable) = command("showError", OneExecutionStateStrategy::class.java) { it.showError(error) }

    override fun showLoading(isLoading: Boolean) = command("showLoading", AddToEndSingleStrategy::class.java) { it.showLoading(isLoading) }
}
