/*
 * Records the profile form's view calls through CommandViewState.command, each under a name and a
 * Moxy strategy class. Loading, the loaded profile, errors and update progress use
 * AddToEndSingleStrategy, which keeps the command for a later view. Field errors, update errors
 * and clearing or resetting the form use OneExecutionStateStrategy, which delivers the command
 * once.
 */
package ru.fenroria.news.lib.profile.presentation.view

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.fenroria.news.lib.core.moxy.CommandViewState
import unnamed.UserProfile

class `UserProfileEditFragmentView$$State` : CommandViewState<UserProfileEditFragmentView>(), UserProfileEditFragmentView {
    private val state = AddToEndSingleStrategy::class.java
    private val once = OneExecutionStateStrategy::class.java

    /**
     * showLoading and showError both pass the name "state".
     */
    override fun showLoading(show: Boolean) = command("state", state) { it.showLoading(show) }
    override fun showUserProfile(user: UserProfile, source: String?) = command("showUserProfile", state) { it.showUserProfile(user, source) }
    override fun showError(error: Throwable) = command("state", state) { it.showError(error) }
    override fun showUpdatingProgress(inProgress: Boolean) = command("showUpdatingProgress", state) { it.showUpdatingProgress(inProgress) }
    /**
     * A one-shot command, so the update error is not shown again when the view is recreated.
     */
    override fun showUpdateError(error: Throwable) = command("showUpdateError", once) { it.showUpdateError(error) }
    override fun showUsernameError() = command("showUsernameError", once) { it.showUsernameError() }
    override fun showAboutError() = command("showAboutError", once) { it.showAboutError() }
    override fun clearForm() = command("clearForm", once) { it.clearForm() }
    override fun resetForm() = command("resetForm", once) { it.resetForm() }
}
