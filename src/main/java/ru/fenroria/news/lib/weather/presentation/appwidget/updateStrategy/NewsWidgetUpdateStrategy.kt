/*
 * The home-screen widget and the preview share updateListWidgetUI, which fills a RemoteViews. For
 * the preview, that RemoteViews is reapplied onto the layout that attachWidgetPreview inflated, so
 * attachWidgetPreview must run first. The single-item methods wrap their item in a one-element
 * list.
 */
package ru.fenroria.news.lib.weather.presentation.appwidget.updateStrategy

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RemoteViews
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.fenroria.news.R
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsDetailsWidget
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsWidgetConfig
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsWidgetType

/**
 * Draws a news widget: the news titles, the update time when the settings show it, and a tap that
 * opens the first news in the app. The preview draws the same views into a container.
 */
class NewsWidgetUpdateStrategy(private val widgetId: Int) {

    fun attachWidgetPreview(container: FrameLayout, type: NewsWidgetType) {
        // Clearing first leaves exactly one child, which updateListWidgetPreview reads as child 0.
        container.removeAllViews()
        // Passing the container as parent, with no attachToRoot flag, attaches the inflated layout
        // to it.
        LayoutInflater.from(container.context.applicationContext).inflate(type.getViewRes(), container)
    }

    fun updateWidgetPreview(item: NewsDetailsWidget, config: NewsWidgetConfig, container: FrameLayout) =
        updateListWidgetPreview(listOf(item), config, container)

    /**
     * The preview is built with the same RemoteViews steps as the real widget and then reapplied
     * to the inflated view, so both show the same content.
     */
    fun updateListWidgetPreview(list: List<NewsDetailsWidget>, config: NewsWidgetConfig, container: FrameLayout) =
        RemoteViews(container.context.packageName, config.widgetType.getViewRes()).also { updateListWidgetUI(list, config, it, container.context) }
            .reapply(container.context, container.getChildAt(0))

    fun updateWidgetUI(item: NewsDetailsWidget, config: NewsWidgetConfig, views: RemoteViews, context: Context) =
        updateListWidgetUI(listOf(item), config, views, context)

    fun updateListWidgetUI(list: List<NewsDetailsWidget>, config: NewsWidgetConfig, views: RemoteViews, context: Context) {
        // Titles are joined one per line: items titled A and B give "A\nB".
        views.setTextViewText(R.id.newsTitle, list.joinToString("\n") { it.title })
        // The time is the moment of drawing, not of loading, shown as 24-hour HH:mm.
        views.setTextViewText(R.id.updateTime, SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date()))
        views.setViewVisibility(R.id.updateTime, if (config.isUpdateTimeVisible) View.VISIBLE else View.GONE)
        // list.first() throws NoSuchElementException on an empty list, so callers must pass at
        // least one item.
        val open = Intent().setClassName(context, "ru.fenroria.news.navigation.presentation.ui.activity.BottomBarNavigationActivity")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("extra widget news id", list.first().id)
        // Using widgetId as the request code keeps one PendingIntent per widget.
        // FLAG_UPDATE_CURRENT swaps in the newest first-news id.
        views.setOnClickPendingIntent(R.id.newsTitle, PendingIntent.getActivity(context, widgetId, open,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
    }
}
