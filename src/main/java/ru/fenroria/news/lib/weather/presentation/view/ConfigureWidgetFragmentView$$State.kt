/*
 * Passes each ConfigureWidgetFragmentView call to the attached views through CommandViewState, and
 * picks per call how that call is kept for views attached later.
 */
package ru.fenroria.news.lib.weather.presentation.view

import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.fenroria.news.lib.core.moxy.CommandViewState
import unnamed.WidgetConfig
import unnamed.WidgetData

/** The settings and the preview are replayed to a new view; widget updates and finish run once. */
class `ConfigureWidgetFragmentView$$State` : CommandViewState<ConfigureWidgetFragmentView>(), ConfigureWidgetFragmentView {

    /**
     * Under AddToEndSingleStrategy only the newest "loading" call is kept, so a re-attached view
     * gets the current flag and not every toggle before it.
     */
    override fun showLoading(loading: Boolean) = single("loading") { it.showLoading(loading) }

    override fun createWidgetPreview() = single("createWidgetPreview") { it.createWidgetPreview() }

    override fun showWidgetConfig(config: WidgetConfig) = single("showWidgetConfig") { it.showWidgetConfig(config) }

    override fun showWidgetPreview(data: WidgetData, config: WidgetConfig) = single("showWidgetPreview") { it.showWidgetPreview(data, config) }

    override fun showError(error: Throwable) = single("showError") { it.showError(error) }

    /**
     * The widget is written under its appWidgetId. Replaying this to a later view would push the
     * same data to the widget again.
     */
    override fun updateWidgetUI(appWidgetId: Int, data: WidgetData, config: WidgetConfig) =
        once("updateWidgetUI") { it.updateWidgetUI(appWidgetId, data, config) }

    override fun finish(success: Boolean) = once("finish") { it.finish(success) }

    /**
     * Registers the call under its name with AddToEndSingleStrategy, so a newer call of the same
     * name replaces the kept one instead of adding to the queue.
     */
    private fun single(name: String, call: (ConfigureWidgetFragmentView) -> Unit) =
        command(name, AddToEndSingleStrategy::class.java, call)
}
