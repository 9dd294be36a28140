/*
 * Keeps the two screen switches as Moxy commands. Each call is queued by its strategy, passed to
 * every attached view, and replayed to views that attach later.
 */
package ru.fenroria.news.lib.profile.presentation.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `UserDetailsParentFragmentView$$State` : MvpViewState<UserDetailsParentFragmentView>(), UserDetailsParentFragmentView {

    override fun showUserProfile() {
        val viewCommand = ShowUserProfileCommand()
        viewCommands.beforeApply(viewCommand)
        // With no view attached, beforeApply has already queued the command, so returning here
        // still lets it reach the next view.
        if (hasNotView()) return
        for (view in views) view.showUserProfile()
        viewCommands.afterApply(viewCommand)
    }

    override fun showAuth() {
        val viewCommand = ShowAuthCommand()
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) return
        for (view in views) view.showAuth()
        viewCommands.afterApply(viewCommand)
    }

    /**
     * AddToEndSingleStrategy drops earlier commands of the same class, so only the latest
     * showUserProfile call is kept.
     */
    inner class ShowUserProfileCommand() : ViewCommand<UserDetailsParentFragmentView>("showUserProfile", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserDetailsParentFragmentView) = view.showUserProfile()
    }

    inner class ShowAuthCommand() : ViewCommand<UserDetailsParentFragmentView>("showAuth", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserDetailsParentFragmentView) = view.showAuth()
    }
}
