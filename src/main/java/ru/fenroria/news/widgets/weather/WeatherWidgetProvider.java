/*
 * Home-screen weather widget provider shared by four widget sizes; each subclass only names its
 * default type. On update it first draws every widget from stored cache. Then, on one background
 * thread, it fetches fresh forecasts, redraws each widget and reschedules its periodic work.
 * Per-widget config and cached forecasts live in WeatherPrefsStore, keyed by widget id and by city
 * name, and WidgetLayoutBase builds the views for the resolved type. Periodic refresh runs
 * WeatherWidgetUpdateWorker through WorkManager under a unique name per widget; onDeleted cancels
 * that work and removes the stored config.
 */
package ru.fenroria.news.widgets.weather;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.work.Data;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class WeatherWidgetProvider extends AppWidgetProvider {

    /**
     * Every provider class here. Counting and rescheduling walk all of them so that widgets of
     * each size are included.
     */
    private static final Class[] PROVIDER_CLASSES = {
            WeatherWidgetProvider.class,
            WeatherWidgetProvider4x1.class,
            WeatherWidgetProvider4x1Info.class,
            WeatherWidgetProvider4x2.class,
    };

    /**
     * One shared thread runs all background refreshes in order, so updates coming from different
     * sizes never overlap.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static int getWidgetCount(Context context) {
        Context appContext = context.getApplicationContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
        int total = 0;
        for (Class clazz : PROVIDER_CLASSES) {
            total += appWidgetManager.getAppWidgetIds(new ComponentName(appContext, clazz)).length;
        }
        return total;
    }

    static void updateAllWidgets(Context context) {
        Context appContext = context.getApplicationContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
        for (Class clazz : PROVIDER_CLASSES) {
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(appContext, clazz));
            for (int id : ids) {
                // rescheduleWidget skips widgets that have no saved config.
                rescheduleWidget(appContext, id);
            }
        }
    }

    /**
     * Type used when a widget's config has no widgetType; subclasses override it.
     */
    String getWidgetType() {
        return "2x1";
    }

    static WeatherWidgetProvider createProvider(String widgetType) {
        if ("4x1".equals(widgetType)) {
            return new WeatherWidgetProvider4x1();
        }
        if ("4x2".equals(widgetType)) {
            return new WeatherWidgetProvider4x2();
        }
        if ("4x1_info".equals(widgetType)) {
            return new WeatherWidgetProvider4x1Info();
        }
        // Unknown or null types fall back to the 2x1 provider.
        return new WeatherWidgetProvider();
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context,
                                          AppWidgetManager appWidgetManager,
                                          int appWidgetId,
                                          Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        // Skips callbacks that lack either size, which also avoids dividing by zero.
        if (minWidth != 0 && minHeight != 0) {
            WeatherPrefsStore store = new WeatherPrefsStore(context);
            JSONObject config = store.loadConfig(appWidgetId);
            String widgetType = resolveWidgetType(config, getWidgetType());
            WidgetLayoutBase layout = WidgetLayoutBase.create(widgetType, appWidgetId);
            RemoteViews view = new RemoteViews(context.getPackageName(), layout.getLayoutId());
            // Passes the aspect ratio plus 0.5 together with the width; for example, 250×110 gives
            // about 2.77.
            layout.applySize(view, (double) minWidth / minHeight + 0.5, minWidth);
            // A partial update applies only the size changes and keeps the content already shown.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, view);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        WeatherPrefsStore store = new WeatherPrefsStore(context);
        for (int id : appWidgetIds) {
            store.removeConfig(id);
            // Cancels the periodic refresh so no worker keeps updating a removed widget.
            cancelRefresh(context, id);
        }
    }

    private static void cancelRefresh(Context context, int appWidgetId) {
        WorkManager.getInstance(context).cancelUniqueWork(workName(appWidgetId));
    }

    private static void rescheduleWidget(Context context, int appWidgetId) {
        WeatherPrefsStore store = new WeatherPrefsStore(context);
        JSONObject config = store.loadConfig(appWidgetId);
        if (config == null) return;
        // Refresh period in seconds; one hour when unset.
        long refreshRate = config.optLong("refreshRate", 3600L);
        enqueueWork(context, appWidgetId, refreshRate);
    }

    @Override
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // goAsync keeps the broadcast alive until pending.finish runs at the end of the background
        // loop.
        PendingResult pending = goAsync();
        Context appContext = context.getApplicationContext();
        // Copied because the array is used later on the executor thread.
        final int[] ids = appWidgetIds.clone();
        final String widgetType = getWidgetType();

        final AppWidgetManager appManager = AppWidgetManager.getInstance(appContext);
        final WeatherPrefsStore store = new WeatherPrefsStore(appContext);

        // Сначала показываем кэш, затем загружаем свежий прогноз в фоне.
        for (int appWidgetId : ids) {
            appManager.updateAppWidget(appWidgetId,
                    buildViews(appContext, store, appWidgetId, widgetType));
        }

        executor.execute(() -> {
            // Per-run map from city name to result, so widgets that share a city cause one
            // download. A null result is stored too, so a failed city is not retried in the same
            // run.
            Map cache = new HashMap();
            for (int appWidgetId : ids) {
                renderWidget(appContext, appManager, appWidgetId, widgetType, cache);
                // Re-enqueues the work with the current refresh rate, so changes to the config
                // take effect.
                rescheduleWidget(appContext, appWidgetId);
            }
            if (pending != null) pending.finish();
        });
    }

    private static RemoteViews buildViews(Context context,
                                          WeatherPrefsStore store,
                                          int appWidgetId,
                                          String defaultWidgetType) {
        JSONObject config = store.loadConfig(appWidgetId);
        String cityName = config != null ? config.optString("cityName", "") : "";
        JSONObject cache = store.loadCache(cityName);
        String widgetType = resolveWidgetType(config, defaultWidgetType);
        WidgetLayoutBase layout = WidgetLayoutBase.create(widgetType, appWidgetId);
        return layout.createViews(context, config, cache, true);
    }

    private static void renderWidget(Context context,
                                     AppWidgetManager appWidgetManager,
                                     int appWidgetId,
                                     String defaultWidgetType,
                                     Map cache) {
        WeatherPrefsStore store = new WeatherPrefsStore(context);
        JSONObject config = store.loadConfig(appWidgetId);
        String cityName = config != null ? config.optString("cityName", "") : "";

        JSONObject data;
        if (cache.containsKey(cityName)) {
            data = (JSONObject) cache.get(cityName);
        } else {
            data = loadForecast(store, cityName);
            cache.put(cityName, data);
        }

        String widgetType = resolveWidgetType(config, defaultWidgetType);
        WidgetLayoutBase layout = WidgetLayoutBase.create(widgetType, appWidgetId);
        RemoteViews views = layout.createViews(context, config, data, false);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    private static String resolveWidgetType(JSONObject config, String defaultWidgetType) {
        if (config != null) {
            // The saved type takes precedence over the provider's default.
            return config.optString("widgetType", defaultWidgetType);
        }
        return defaultWidgetType;
    }

    @Nullable
    private static JSONObject loadForecast(WeatherPrefsStore store, String cityName) {
        // Unconfigured widgets have an empty city and get null without any request being made.
        if (cityName == null || cityName.isEmpty()) return null;

        WeatherApi.WeatherData data = WeatherApi.fetchForecast(cityName);
        if (data != null) {
            JSONObject json = WeatherApi.toJson(data);
            // Fresh data replaces the cache, so the next synchronous draw in onUpdate shows it.
            store.saveCache(cityName, json);
            return json;
        }

        Log.w("WeatherWidget", "Прогноз для «" + cityName + "» не получен, показываем кэш");
        // On failure the last saved forecast is returned, and that may itself be null.
        return store.loadCache(cityName);
    }

    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Uses a fresh map, so no results are shared between calls. 2x1 applies only when the
        // config lacks widgetType.
        renderWidget(context, appWidgetManager, appWidgetId, "2x1", new HashMap());
    }

    public static void enqueueWork(Context context, int appWidgetId, long refreshRateSeconds) {
        // The work runs only while a network connection is available.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data inputData = new Data.Builder()
                .putInt("widget_id", appWidgetId)
                .build();

        // The interval is in seconds; WorkManager raises any period below its 15-minute minimum to
        // that minimum.
        PeriodicWorkRequest request =
                new PeriodicWorkRequest.Builder(WeatherWidgetUpdateWorker.class,
                        refreshRateSeconds, TimeUnit.SECONDS)
                        .setConstraints(constraints)
                        .setInputData(inputData)
                        .build();

        // UPDATE keeps one periodic job per widget name and applies the new request to it.
        WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(workName(appWidgetId), ExistingPeriodicWorkPolicy.UPDATE, request);
    }

    private static String workName(int appWidgetId) {
        // enqueueWork and cancelRefresh both use this name, so they address the same job.
        return "weather_widget_" + appWidgetId;
    }
}
