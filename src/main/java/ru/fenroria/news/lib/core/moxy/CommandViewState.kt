package ru.fenroria.news.lib.core.moxy

import moxy.MvpView
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * The base of the hand-written view states: each call is a command that reaches the attached
 * views and is kept for the next one as its strategy says (by default the last call of its name;
 * a one-off call runs once).
 */
abstract class CommandViewState<V : MvpView> : MvpViewState<V>() {

    protected fun command(name: String, strategy: Class<out StateStrategy> = AddToEndSingleTagStrategy::class.java, call: (V) -> Unit) {
        val command = object : ViewCommand<V>(name, strategy) {
            override fun apply(view: V) = call(view)
        }
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach(call)
        viewCommands.afterApply(command)
    }

    protected fun once(name: String, call: (V) -> Unit) = command(name, OneExecutionStateStrategy::class.java, call)
}
