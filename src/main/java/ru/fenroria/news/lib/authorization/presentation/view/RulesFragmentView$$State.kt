/*
 * Hands the rules screen's calls to its views as Moxy commands: the rules text and the loading
 * flag are kept as their latest value for a reattached view, while an error is delivered once.
 */
package ru.fenroria.news.lib.authorization.presentation.view

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.fenroria.news.lib.core.moxy.CommandViewState

class `RulesFragmentView$$State` : CommandViewState<RulesFragmentView>(), RulesFragmentView {

    override fun showRules(rules: String) = command("showRules", AddToEndSingleStrategy::class.java) { it.showRules(rules) }

    override fun showError(error: Throwable) = command("showError", OneExecutionStateStrategy::class.java) { it.showError(error) }

    override fun showLoading(isLoading: Boolean) = command("showLoading", AddToEndSingleStrategy::class.java) { it.showLoading(isLoading) }
}
