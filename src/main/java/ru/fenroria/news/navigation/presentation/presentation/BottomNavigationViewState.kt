/*
 * Records the presenter's view calls for Moxy. Each method wraps its call in a command, registers
 * it with viewCommands through beforeApply, forwards it to every attached view and then calls
 * afterApply. The strategy on each command decides what stays recorded for replay on the next
 * attach. showTab and clearPushId keep one entry per command name.
 */
package ru.fenroria.news.navigation.presentation.presentation

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

class BottomNavigationViewState : MvpViewState<BottomNavigationView>(),
    BottomNavigationView {


    override fun showTab(tabId: Int) {
        val command = ShowTabCommand(tabId)
        this.viewCommands.beforeApply(command)

        // With no view attached, the method returns before afterApply. The command stays recorded
        // and runs on the next attach, which applies even to the one-execution animation flag.
        if (this.hasNotView()) {
            return
        }

        for (viewAction in this.views) {
            viewAction.showTab(tabId)
        }

        this.viewCommands.afterApply(command)
    }

    override fun clearPushId() {
        val command = ClearPushIdCommand()
        this.viewCommands.beforeApply(command)

        if (this.hasNotView()) {
            return
        }

        for (viewAction in this.views) {
            viewAction.clearPushId()
        }

        this.viewCommands.afterApply(command)
    }


    override fun setAnimationFlag(flag: Boolean) {
        val command = SetAnimationFlagCommand(flag)
        this.viewCommands.beforeApply(command)

        if (this.hasNotView()) {
            return
        }

        for (viewAction in this.views) {
            viewAction.setAnimationFlag(flag)
        }

        this.viewCommands.afterApply(command)
    }


    /**
     * The name and strategy given here are what viewCommands uses to decide which earlier entries
     * to replace.
     */
    inner class ClearPushIdCommand :
        ViewCommand<BottomNavigationView>(
            "clearPushId",
            AddToEndSingleStrategy::class.java
        ) {

        override fun apply(view: BottomNavigationView) {
            view.clearPushId()
        }
    }


    inner class ShowTabCommand(val tabId: Int) :
        ViewCommand<BottomNavigationView>("showTab", AddToEndSingleStrategy::class.java) {

        override fun apply(view: BottomNavigationView) {
            view.showTab(tabId)
        }
    }


    /**
     * Uses the one-execution strategy, so once applied to a view it is not replayed.
     */
    inner class SetAnimationFlagCommand(val flag: Boolean) :
        ViewCommand<BottomNavigationView>(
            "setAnimationFlag",
            OneExecutionStateStrategy::class.java
        ) {

        override fun apply(view: BottomNavigationView) {
            view.setAnimationFlag(flag)
        }
    }
}
