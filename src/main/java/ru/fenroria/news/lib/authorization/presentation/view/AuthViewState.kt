package ru.fenroria.news.lib.authorization.presentation.view

import moxy.MvpView
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.StateStrategy

/**
 * The base of the authorization views' states: each call is a command that reaches the attached
 * views and is kept for views attached later as its strategy says (AddToEndSingle keeps the last
 * one of its name, OneExecution drops it once delivered).
 */
abstract class AuthViewState<V : MvpView> : MvpViewState<V>() {

    protected fun command(name: String, strategy: Class<out StateStrategy>, call: (V) -> Unit) {
        val viewCommand = object : ViewCommand<V>(name, strategy) {
            override fun apply(view: V) = call(view)
        }
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) return
        views.forEach(call)
        viewCommands.afterApply(viewCommand)
    }
}
