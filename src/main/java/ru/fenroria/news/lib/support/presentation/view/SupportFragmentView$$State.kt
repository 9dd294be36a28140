/*
 * Sits between the presenter and the attached SupportFragmentView instances. Each call is wrapped
 * in a command, recorded in the command queue, and then forwarded to every attached view. The
 * queue keeps or drops commands according to their strategy, so a view that attaches later is
 * replayed what it still needs.
 */
package ru.fenroria.news.lib.support.presentation.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import unnamed.FormData

class `SupportFragmentView$$State` : MvpViewState<SupportFragmentView>(),
        SupportFragmentView {

    override fun initForm(formData: FormData) {
        val viewCommand: InitFormCommand
        viewCommand = InitFormCommand(formData)
        // beforeApply runs even when no view is attached, so the command is queued for replay
        // later.
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.initForm(formData)
        }
        // afterApply runs only after delivery. For one-execution commands, this is where they
        // leave the queue, so each onPosted or onFailed reaches a view once.
        viewCommands.afterApply(viewCommand)
    }

    override fun onPosted() {
        val viewCommand: OnPostedCommand
        viewCommand = OnPostedCommand()
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onPosted()
        }
        viewCommands.afterApply(viewCommand)
    }

    override fun onFailed() {
        val viewCommand: OnFailedCommand
        viewCommand = OnFailedCommand()
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onFailed()
        }
        viewCommands.afterApply(viewCommand)
    }

    inner class InitFormCommand(val formData: FormData) :
            ViewCommand<SupportFragmentView>(
                    "initForm",
                    AddToEndSingleStrategy::class.java) {
        override fun apply(view: SupportFragmentView) {
            view.initForm(formData)
        }
    }

    inner class OnPostedCommand : ViewCommand<SupportFragmentView>(
            "onPosted", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SupportFragmentView) {
            view.onPosted()
        }
    }

    inner class OnFailedCommand : ViewCommand<SupportFragmentView>(
            "onFailed", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SupportFragmentView) {
            view.onFailed()
        }
    }
}
