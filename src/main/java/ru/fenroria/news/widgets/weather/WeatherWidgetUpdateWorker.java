/*
 * Periodic WorkManager job that refreshes one widget, identified by the widget_id input set in
 * enqueueWork. It fetches and draws synchronously on the worker thread.
 */
package ru.fenroria.news.widgets.weather;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class WeatherWidgetUpdateWorker extends Worker {

    public WeatherWidgetUpdateWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        int appWidgetId = getInputData().getInt("widget_id", AppWidgetManager.INVALID_APPWIDGET_ID);
        // Work without a valid id finishes as success, so it is not retried.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return Result.success();
        }
        Context context = getApplicationContext();
        WeatherWidgetProvider.updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
        // Success is returned even when the fetch failed, because renderWidget has already fallen
        // back to the cache.
        return Result.success();
    }
}
