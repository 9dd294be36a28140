/*
 * Defines one generic view contract and one view state for the widget settings screens, then binds
 * both to news and weather widgets. WidgetSettingsViewState sends each call through
 * CommandViewState.command with AddToEndSingleStrategy by way of its single helper. The two
 * $$State classes only fix the widget type and add no calls of their own.
 */
package ru.fenroria.news.lib.profile.presentation.view

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.fenroria.news.lib.core.moxy.CommandViewState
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
open class WidgetSettingsViewState<T, V : WidgetSettingsView<T>> : CommandViewState<V>(), WidgetSettingsView<T> {

    override fun showLoading(loading: Boolean) = single("loading") { it.showLoading(loading) }

    /**
     * showWidgets and showError pass the same name, "content", while showLoading uses "loading".
     */
    override fun showWidgets(widgets: List<T>) = single("content") { it.showWidgets(widgets) }

    override fun showError(error: Throwable) = single("content") { it.showError(error) }

    private fun single(name: String, call: (V) -> Unit) = command(name, AddToEndSingleStrategy::class.java, call)
}

/**
 * Empty body: every call comes from WidgetSettingsViewState.
 */
class `NewsWidgetSettingsFragmentView$$State` :
    WidgetSettingsViewState<NewsWidgetData, NewsWidgetSettingsFragmentView>(), NewsWidgetSettingsFragmentView

class `WeatherWidgetSettingsFragmentView$$State` :
    WidgetSettingsViewState<WeatherWidget, WeatherWidgetSettingsFragmentView>(), WeatherWidgetSettingsFragmentView
