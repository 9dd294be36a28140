/*
 * Lists the calls the widget setup presenter makes on its fragment: build and fill a preview,
 * apply a config to a placed widget by id, show loading and errors, and finish.
 * NewsConfigureWidgetFragmentView$$State implements these calls to record and replay them.
 */
package ru.fenroria.news.lib.weather.presentation.appwidget.fragment

import moxy.MvpView
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsDetailsWidget
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsWidgetConfig
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsWidgetType

interface NewsConfigureWidgetFragmentView : MvpView {
    fun createWidgetPreview(widgetType: NewsWidgetType)

    fun finish(withResult: Boolean)

    fun showError(error: Throwable)

    fun showListWidgetPreview(data: List<NewsDetailsWidget>, config: NewsWidgetConfig)

    fun showLoading(isLoading: Boolean)

    fun showWidgetConfig(config: NewsWidgetConfig)

    fun showWidgetPreview(data: NewsDetailsWidget, config: NewsWidgetConfig)

    fun updateListWidgetUI(widgetId: Int, list: List<NewsDetailsWidget>, currentConfig: NewsWidgetConfig)

    /**
     * The view state delivers this once, with OneExecutionStateStrategy. In contrast, the replay
     * of updateListWidgetUI depends on CustomViewStateStrategy.
     */
    fun updateWidgetUI(widgetId: Int, data: NewsDetailsWidget, config: NewsWidgetConfig)
}
