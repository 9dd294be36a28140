package ru.fenroria.news.lib.weather.presentation.appwidget.model

import ru.fenroria.news.R
import ru.fenroria.news.lib.weather.presentation.appwidget.updateStrategy.NewsWidgetUpdateStrategy

/** The news widgets: 4x1 and 4x2 show the newest news, the list types (4x3 and the large ones) the newest few. */
enum class NewsWidgetType {
    Widget4x1, Widget4x2, Widget4x3, Widget4x1FONTANKA, Widget4x2FONTANKA;

    fun getViewRes() = R.layout.widget_news

    fun getUpdateStrategy(widgetId: Int) = NewsWidgetUpdateStrategy(widgetId)
}

/** A news widget's settings; the refresh rate is in seconds. */
class NewsWidgetConfig(val id: Int, val widgetType: NewsWidgetType, val refreshRate: Int, val isUpdateTimeVisible: Boolean) {

    class Builder(private val id: Int, private val widgetType: NewsWidgetType, private var refreshRate: Int, private var isUpdateTimeVisible: Boolean) {
        fun setUpdateTimeVisible(visible: Boolean) = apply { isUpdateTimeVisible = visible }

        fun setRefreshRate(rate: Int) = apply { refreshRate = rate }

        fun build() = NewsWidgetConfig(id, widgetType, refreshRate, isUpdateTimeVisible)
    }
}

/** One news item on a widget. */
data class NewsDetailsWidget(val id: Long, val title: String)

/** A widget's settings with its news. */
class NewsWidgetContent(val config: NewsWidgetConfig, val data: List<NewsDetailsWidget>)

/** A placed news widget. */
data class NewsWidgetData(val widgetId: Int, val type: NewsWidgetType)
