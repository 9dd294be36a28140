/*
 * The widget configuration screen as its presenter drives it: loading, the stored settings and
 * their preview, errors, writing the result to a placed widget, then finishing.
 */
package ru.fenroria.news.lib.weather.presentation.view

import moxy.MvpView
import unnamed.WidgetConfig
import unnamed.WidgetData

interface ConfigureWidgetFragmentView : MvpView {
    fun showLoading(loading: Boolean)

    fun createWidgetPreview()

    fun showWidgetConfig(config: WidgetConfig)

    fun showWidgetPreview(data: WidgetData, config: WidgetConfig)

    fun showError(error: Throwable)

    fun updateWidgetUI(appWidgetId: Int, data: WidgetData, config: WidgetConfig)

    fun finish(success: Boolean)
}
