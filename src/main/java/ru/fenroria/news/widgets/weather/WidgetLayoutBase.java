package ru.fenroria.news.widgets.weather;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RemoteViews;

import org.json.JSONObject;

import ru.fenroria.news.R;

/**
 * One widget size: its layout, its provider, and how the stored config and the cached forecast
 * are drawn into it. The preview of WeatherWidgetConfigureActivity draws the same way.
 */
abstract class WidgetLayoutBase {
    final int appWidgetId;

    WidgetLayoutBase(int appWidgetId) {
        this.appWidgetId = appWidgetId;
    }

    /**
     * Any unknown or null type falls back to the 2x1 layout, as WeatherWidgetProvider.createProvider does.
     */
    static WidgetLayoutBase create(String widgetType, int appWidgetId) {
        if ("4x1".equals(widgetType)) {
            return new WidgetLayout4x1(appWidgetId);
        }
        if ("4x2".equals(widgetType)) {
            return new WidgetLayout4x2(appWidgetId);
        }
        if ("4x1_info".equals(widgetType)) {
            return new WidgetLayout4x1Info(appWidgetId);
        }
        return new WidgetLayoutSmall(appWidgetId);
    }

    abstract int getLayoutId();

    abstract Class getProviderClass();

    /**
     * Draws the widget, then applies the size the host reports, since a full update resets what
     * onAppWidgetOptionsChanged set.
     */
    RemoteViews createViews(Context context, JSONObject config, JSONObject cache, boolean fromCache) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
        update(context, views, config, cache);
        Bundle options = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId);
        int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        if (minWidth != 0 && minHeight != 0) {
            applySize(views, (double) minWidth / minHeight + 0.5, minWidth);
        }
        return views;
    }

    /**
     * Both config and cache may be null: an unconfigured widget, or no forecast loaded yet.
     */
    void update(Context context, RemoteViews views, JSONObject config, JSONObject cache) {
        boolean light = config != null && config.optBoolean("light");
        boolean mono = config != null && config.optBoolean("monochrome");
        int opacity = config != null ? config.optInt("opacity", 0) : 0;
        views.setInt(R.id.M, "setBackgroundColor", ((255 - opacity) << 24) | (light ? 0xfafafa : 0x222222));

        String title = config != null ? config.optString("cityTitle", "") : "";
        String time = cache != null ? cache.optString("time", "") : "";
        boolean showUpdateTime = config != null && config.optBoolean("showUpdateTime");
        views.setTextViewText(R.id.D, showUpdateTime && !time.isEmpty() ? time + ", " + title : title);
        views.setTextColor(R.id.D, light ? Color.parseColor("#222222") : Color.parseColor("#FFFFFF"));

        String iconKey = cache != null ? cache.optString("iconKey", null) : null;
        views.setImageViewResource(R.id.u, WeatherIcons.getIconRes(iconKey, mono));
        views.setInt(R.id.u, "setColorFilter", mono && light ? Color.parseColor("#222222") : 0);
        views.setImageViewBitmap(R.id.h, TemperatureRenderer.renderTemp(context, cache, light, mono));
        views.setInt(R.id.F, "setColorFilter", getIconTint(light, mono));

        // A tap on the icon asks this widget's provider to redraw it.
        Intent refresh = new Intent(context, getProviderClass())
                .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { appWidgetId });
        views.setOnClickPendingIntent(R.id.F, PendingIntent.getBroadcast(context, appWidgetId, refresh,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // A tap anywhere else opens the app on this widget's city.
        Intent open = new Intent()
                .setClassName(context, "ru.fenroria.news.navigation.presentation.ui.activity.BottomBarNavigationActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("widget_city", config != null ? config.optString("cityName", "") : "");
        views.setOnClickPendingIntent(R.id.M, PendingIntent.getActivity(context, appWidgetId, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    void applySize(RemoteViews views, double aspectRatio, int minWidth) {
        setForecastVisibility(views, aspectRatio, minWidth);
    }

    /**
     * The 2x1 layout has no forecast slots.
     */
    void setForecastVisibility(RemoteViews views, double aspectRatio, int minWidth) {
    }

    private static int getIconTint(boolean light, boolean mono) {
        if (mono && light) {
            return Color.parseColor("#242A32");
        } else if (light) {
            return Color.parseColor("#0058FF");
        }
        return Color.parseColor("#FFFFFF");
    }
}
