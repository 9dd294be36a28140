package ru.fenroria.news.lib.weather.presentation.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy
import unnamed.WidgetConfig
import unnamed.WidgetData

/** The settings and the preview are replayed to a new view; widget updates and finish run once. */
class `ConfigureWidgetFragmentView$$State` : MvpViewState<ConfigureWidgetFragmentView>(), ConfigureWidgetFragmentView {

    override fun showLoading(loading: Boolean) = apply(Command("loading") { it.showLoading(loading) })

    override fun createWidgetPreview() = apply(Command("createWidgetPreview") { it.createWidgetPreview() })

    override fun showWidgetConfig(config: WidgetConfig) = apply(Command("showWidgetConfig") { it.showWidgetConfig(config) })

    override fun showWidgetPreview(data: WidgetData, config: WidgetConfig) = apply(Command("showWidgetPreview") { it.showWidgetPreview(data, config) })

    override fun showError(error: Throwable) = apply(Command("showError") { it.showError(error) })

    override fun updateWidgetUI(appWidgetId: Int, data: WidgetData, config: WidgetConfig) =
        apply(Command("updateWidgetUI", OneExecutionStateStrategy::class.java) { it.updateWidgetUI(appWidgetId, data, config) })

    override fun finish(success: Boolean) = apply(Command("finish", OneExecutionStateStrategy::class.java) { it.finish(success) })

    private fun apply(viewCommand: Command) {
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            viewCommand.apply(view)
        }
        viewCommands.afterApply(viewCommand)
    }

    inner class Command(
        tag: String,
        strategy: Class<out StateStrategy> = AddToEndSingleStrategy::class.java,
        val command: (ConfigureWidgetFragmentView) -> Unit
    ) : ViewCommand<ConfigureWidgetFragmentView>(tag, strategy) {
        override fun apply(view: ConfigureWidgetFragmentView) = command(view)
    }
}
