package ru.fenroria.news.widgets.weather

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews
import org.json.JSONObject

/**
 * What the app's own widget settings (unnamed.WidgetType and its interactors) use of these widgets:
 * their layouts and drawing, the stored settings and the forecast, by type name ("2x1", "4x1" ...).
 */
object WeatherWidgets {

    fun layoutId(type: String) = WidgetLayoutBase.create(type, 0).layoutId

    fun draw(context: Context, views: RemoteViews, widgetId: Int, type: String, config: JSONObject, forecast: JSONObject?) =
        WidgetLayoutBase.create(type, widgetId).update(context, views, config, forecast)

    fun config(context: Context, widgetId: Int): JSONObject? = WeatherPrefsStore(context).loadConfig(widgetId)

    fun saveConfig(context: Context, widgetId: Int, config: JSONObject) = WeatherPrefsStore(context).saveConfig(widgetId, config)

    /** The city's forecast, also kept as the widgets' cache for it; null when it can't be had. */
    fun forecast(context: Context, city: String): JSONObject? =
        WeatherApi.fetchForecast(city)?.let { WeatherApi.toJson(it) }?.also { WeatherPrefsStore(context).saveCache(city, it) }

    /** The weather API's first city as (key, title). */
    fun firstCity() = WeatherApi.getCities().firstOrNull()?.let { it.name to it.title }

    /** The placed widgets as (id, type), by the provider of each type. */
    fun placed(context: Context, types: List<String>) = types.flatMap { type ->
        AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, WeatherWidgetProvider.createProvider(type).javaClass))
            .map { it to type }
    }
}
