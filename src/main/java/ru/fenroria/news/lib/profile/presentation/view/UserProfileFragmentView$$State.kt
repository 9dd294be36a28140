/*
 * Moxy view state for UserProfileFragmentView. Each method wraps its arguments in a command, lets
 * the queue's strategy record it, calls the same method on every attached view, and then marks it
 * applied. All five commands use AddToEndSingleStrategy, so the queue holds at most the latest
 * command of each kind, ordered by the most recent call. A view that attaches later has these
 * commands replayed, with the arguments the command classes carry.
 */
package ru.fenroria.news.lib.profile.presentation.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import unnamed.UserProfile

class `UserProfileFragmentView$$State` : MvpViewState<UserProfileFragmentView>(), UserProfileFragmentView {

    override fun showLoading(show: Boolean) {
        val viewCommand = ShowLoadingCommand(show)
        // beforeApply runs the strategy first, so the command is queued even when no view is
        // attached.
        viewCommands.beforeApply(viewCommand)
        // Returning early skips afterApply, and the queued command waits for the next view.
        if (hasNotView()) return
        for (view in views) view.showLoading(show)
        viewCommands.afterApply(viewCommand)
    }

    override fun showUserProfile(userProfile: UserProfile) {
        val viewCommand = ShowUserProfileCommand(userProfile)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) return
        for (view in views) view.showUserProfile(userProfile)
        viewCommands.afterApply(viewCommand)
    }

    override fun showError(error: Throwable) {
        val viewCommand = ShowErrorCommand(error)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) return
        for (view in views) view.showError(error)
        viewCommands.afterApply(viewCommand)
    }

    override fun showComments(comments: List<Any>) {
        val viewCommand = ShowCommentsCommand(comments)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) return
        for (view in views) view.showComments(comments)
        viewCommands.afterApply(viewCommand)
    }

    override fun showCommentsLoading(show: Boolean) {
        val viewCommand = ShowCommentsLoadingCommand(show)
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) return
        for (view in views) view.showCommentsLoading(show)
        viewCommands.afterApply(viewCommand)
    }

    /**
     * Example: showLoading(true) then showLoading(false) with no view attached leaves only
     * ShowLoadingCommand(false), because the strategy removes commands of the same class.
     */
    inner class ShowLoadingCommand(val show: Boolean) : ViewCommand<UserProfileFragmentView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserProfileFragmentView) = view.showLoading(show)
    }

    inner class ShowUserProfileCommand(val userProfile: UserProfile) : ViewCommand<UserProfileFragmentView>("showUserProfile", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserProfileFragmentView) = view.showUserProfile(userProfile)
    }

    inner class ShowErrorCommand(val error: Throwable) : ViewCommand<UserProfileFragmentView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserProfileFragmentView) = view.showError(error)
    }

    inner class ShowCommentsCommand(val comments: List<Any>) : ViewCommand<UserProfileFragmentView>("showComments", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserProfileFragmentView) = view.showComments(comments)
    }

    /**
     * A class apart from ShowLoadingCommand, so the comments spinner and the page spinner are
     * replayed independently.
     */
    inner class ShowCommentsLoadingCommand(val show: Boolean) : ViewCommand<UserProfileFragmentView>("showCommentsLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserProfileFragmentView) = view.showCommentsLoading(show)
    }
}
