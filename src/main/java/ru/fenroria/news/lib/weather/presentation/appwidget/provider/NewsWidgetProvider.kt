/*
 * Refreshes placed news widgets in the background. scheduleUpdateWidget enqueues one periodic
 * WorkManager job per widget id, which runs only with a network connection and carries the id and
 * the type name as input data. Each run of UpdateWorker reads them back, loads the widget's config
 * and news synchronously, draws them into RemoteViews through the type's update strategy and
 * pushes the result to AppWidgetManager. The three size subclasses add no code of their own.
 */
package ru.fenroria.news.lib.weather.presentation.appwidget.provider

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.widget.RemoteViews
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import ru.fenroria.news.lib.core.CoreApp
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsWidgetType
import unnamed.GetNewsListInteractor
import unnamed.NewsApi

/** The news widgets, one provider per size; each is redrawn by its periodic work. */
open class NewsWidgetProvider : AppWidgetProvider() {

    /** Loads the widget's news and draws them. */
    class UpdateWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
        /**
         * Worker.doWork runs off the main thread, so blocking on the load here does not freeze the
         * UI.
         */
        override fun doWork(): Result {
            // A missing id falls back to INVALID_APPWIDGET_ID instead of failing.
            val widgetId = inputData.getInt(WIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            // The type is stored by its enum name. A missing name throws NullPointerException at
            // !!, and an unknown one throws IllegalArgumentException from valueOf.
            val type = NewsWidgetType.valueOf(inputData.getString(WIDGET_TYPE)!!)
            // blockingGet holds this worker thread until the load ends. The content it returns
            // carries both the config and the news list.
            val content = GetNewsListInteractor(applicationContext, NewsApi(applicationContext as CoreApp)).loadNewsWidgetData(widgetId, type).blockingGet()
            val views = RemoteViews(applicationContext.packageName, type.getViewRes())
            type.getUpdateStrategy(widgetId).updateListWidgetUI(content.data, content.config, views, applicationContext)
            // updateAppWidget replaces the widget's whole view set with these views.
            AppWidgetManager.getInstance(applicationContext).updateAppWidget(widgetId, views)
            return Result.success()
        }
    }

    companion object {
        private const val WIDGET_ID = "widget_id"
        private const val WIDGET_TYPE = "widget_type"

        @JvmStatic
        fun scheduleUpdateWidget(context: Context, widgetId: Int, type: NewsWidgetType, seconds: Long) {
            // WorkManager raises periodic intervals below its 15-minute minimum up to that
            // minimum, so small seconds values do not run more often.
            val request = PeriodicWorkRequest.Builder(UpdateWorker::class.java, seconds, TimeUnit.SECONDS)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setInputData(Data.Builder().putInt(WIDGET_ID, widgetId).putString(WIDGET_TYPE, type.name).build())
                .build()
            // The unique name keeps one job per widget id. With the UPDATE policy, scheduling
            // widget 7 again edits the news_widget_7 job instead of adding a second one.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork("news_widget_$widgetId", ExistingPeriodicWorkPolicy.UPDATE, request)
        }
    }
}

class NewsWidgetProvider4x1 : NewsWidgetProvider()

class NewsWidgetProvider4x2 : NewsWidgetProvider()

class NewsWidgetProvider4x3 : NewsWidgetProvider()
