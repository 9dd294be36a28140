/*
 * Opens the 4x2 configuration screen for a widget id, or its large variant when the stored siteId
 * equals 478.
 */
package ru.fenroria.news.lib.weather.presentation.appwidget.activity

import unnamed.WidgetScreens

class NewsConfigureActivity4x2 : NewsConfigureActivity() {

    override fun getWidgetConfigScreen(widgetId: Int) = if (preferencesFacade.siteId == 478) {
        WidgetScreens.widget4x2Large(widgetId)
    } else {
        WidgetScreens.widget4x2(widgetId)
    }
}
