package ru.fenroria.news.lib.profile.presentation.view

import moxy.MvpView
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsWidgetData
import unnamed.WeatherWidget

/** A list of placed widgets, one settings page each. */
interface WidgetSettingsView<T> : MvpView {
    fun showLoading(loading: Boolean)

    fun showWidgets(widgets: List<T>)

    fun showError(error: Throwable)
}

interface NewsWidgetSettingsFragmentView : WidgetSettingsView<NewsWidgetData>

interface WeatherWidgetSettingsFragmentView : WidgetSettingsView<WeatherWidget>

/** The loading state and the last widgets or error are replayed to a new view. */
open class WidgetSettingsViewState<T, V : WidgetSettingsView<T>> : MvpViewState<V>(), WidgetSettingsView<T> {

    override fun showLoading(loading: Boolean) = apply(Command("loading") { it.showLoading(loading) })

    override fun showWidgets(widgets: List<T>) = apply(Command("content") { it.showWidgets(widgets) })

    override fun showError(error: Throwable) = apply(Command("content") { it.showError(error) })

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

    inner class Command(tag: String, val command: (V) -> Unit) : ViewCommand<V>(tag, AddToEndSingleStrategy::class.java) {
        override fun apply(view: V) = command(view)
    }
}

class `NewsWidgetSettingsFragmentView$$State` :
    WidgetSettingsViewState<NewsWidgetData, NewsWidgetSettingsFragmentView>(), NewsWidgetSettingsFragmentView

class `WeatherWidgetSettingsFragmentView$$State` :
    WidgetSettingsViewState<WeatherWidget, WeatherWidgetSettingsFragmentView>(), WeatherWidgetSettingsFragmentView
