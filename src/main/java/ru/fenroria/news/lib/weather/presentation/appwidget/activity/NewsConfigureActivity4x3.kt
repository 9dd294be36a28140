/*
 * Always opens the 4x3 configuration screen for the given widget id.
 */
package ru.fenroria.news.lib.weather.presentation.appwidget.activity

import unnamed.WidgetScreens

class NewsConfigureActivity4x3 : NewsConfigureActivity() {

    override fun getWidgetConfigScreen(widgetId: Int) = WidgetScreens.widget4x3(widgetId)

}
