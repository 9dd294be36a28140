/*
 * Persists each widget's configuration and its weather cache as JSON strings in a private
 * SharedPreferences file. Configs are keyed by widget id and caches by a group string, so removing
 * a config leaves the caches in place. Reads give null for absent or unparsable entries, and
 * callers treat that as no data.
 */
package ru.fenroria.news.widgets.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Хранилище данных виджета погоды в SharedPreferences "weather_widget".
 *
 * Ключи в prefs:
 *   config_<widgetId> — JSONObject настроек виджета
 *   cache_<groupKey>  — JSONObject данных погоды
 */
final class WeatherPrefsStore {
    private final SharedPreferences prefs;

    WeatherPrefsStore(Context context) {
        // Using the application context keeps the store from holding on to a shorter-lived context
        // that was passed in.
        this.prefs = context.getApplicationContext()
                .getSharedPreferences("weather_widget", Context.MODE_PRIVATE);
    }

    void saveConfig(int widgetId, JSONObject config) {
        // config must be non-null, because putJson calls toString on it.
        putJson("config_" + widgetId, config);
    }

    JSONObject loadConfig(int widgetId) {
        return getJson("config_" + widgetId);
    }

    void removeConfig(int widgetId) {
        prefs.edit().remove("config_" + widgetId).apply();
    }

    void saveCache(String groupKey, JSONObject data) {
        // Null or empty group keys are ignored on save, and loadCache returns null for them.
        if (groupKey == null || groupKey.isEmpty())
            return;
        putJson("cache_" + groupKey, data);
    }

    JSONObject loadCache(String groupKey) {
        if (groupKey == null || groupKey.isEmpty())
            return null;
        return getJson("cache_" + groupKey);
    }

    private void putJson(String key, JSONObject value) {
        String serialized = value.toString();
        if (serialized == null) {
            Log.w("WeatherWidgetStore",
                    "Не удалось сериализовать JSON для ключа " + key + " — запись пропущена");
            return;
        }
        // apply updates the in-memory map at once and writes to disk in the background, so a load
        // right after a save sees the new value.
        prefs.edit().putString(key, serialized).apply();
    }

    private JSONObject getJson(String key) {
        String serialized = prefs.getString(key, null);
        if (serialized == null)
            return null;
        try {
            return new JSONObject(serialized);
        } catch (JSONException e) {
            Log.w("WeatherWidgetStore", "Повреждённый JSON в prefs по ключу " + key, e);
            return null;
        }
    }
}
