/*
 * Fetches the active city list and weather forecasts over HTTP as JSON, and turns them into plain
 * model objects and a compact JSON form for the widgets. fetchForecast first reads the current
 * conditions and returns null if they are missing. It then reads the multi-day list and fills the
 * morning and evening temperatures, up to six upcoming day parts and one daytime entry per
 * following day. Every request goes through fetchJson, which returns null on any HTTP, network or
 * parse failure, so each step handles absent data by skipping it. toJson serialises the filled
 * WeatherData and leaves out the parts that were not obtained.
 */
package ru.fenroria.news.widgets.weather;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Загружает данные прогноза с API и приводит их к формату
 * {@code {time, temp, iconKey, morningTemp, eveningTemp, hours[], days[], info}}.
 *
 * Запрос текущего прогноза (/api/v1/forecasts/current) даёт текущую температуру, иконку и
 * доп. сведения; список forecasts (/api/v1/forecasts/forecast) — утро/вечер сегодня (hours[1] и
 * hours[3]), ближайшие части суток и следующие дни из hours[2] каждого forecasts[i].
 */
abstract class WeatherApi {

    /**
     * Six hours, the length of one day part when picking upcoming forecasts.
     */
    private static final long DAY_PART_MILLIS = TimeUnit.HOURS.toMillis(6);
    /**
     * Names for the four six-hour parts of a day, in the order the hours array lists them; indexes
     * past the end map to the last name.
     */
    private static final String[] DAY_PARTS = {"night", "morning", "day", "evening"};
    /**
     * Where the API is served; a setting, so that tests and the start command can point it at
     * another host.
     */
    static String baseUrl = "https://weather-api.example";

    /**
     * name is the value sent to the forecast endpoints; title is what the list shows, and falls
     * back to name when the server omits it.
     */
    static final class CityItem {
        final String name;
        final String title;

        CityItem(String name, String title) {
            this.name = name;
            this.title = title;
        }
    }

    // ----- список городов -----

    static List<CityItem> getCities() {
        // A failed request or a malformed payload gives an empty list rather than null.
        List<CityItem> result = new ArrayList<>();
        JSONObject root = fetchJson(baseUrl + "/api/v1/cities?isActive=true");
        if (root == null) return result;

        JSONArray cities = root.optJSONArray("cities");
        if (cities == null) return result;

        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.optJSONObject(i);
            if (city == null) continue;
            String name = city.optString("name", "");
            String title = city.optString("title", name);
            // Entries without a name are dropped because no forecast could be requested for them.
            if (!name.isEmpty()) {
                result.add(new CityItem(name, title));
            }
        }
        return result;
    }

    // ----- загрузка и сборка прогноза -----

    /**
     * Возвращает данные прогноза по городу или null, если текущая погода не получена.
     */
    static WeatherData fetchForecast(String cityName) {
        if (cityName == null || cityName.isEmpty()) return null;

        String encoded = urlEncode(cityName);
        JSONObject current = firstForecast(fetchJson(baseUrl + "/api/v1/forecasts/current"
                + "?city=" + encoded));
        // If the current conditions are missing, no data is returned at all. A later failure of
        // the forecast list still returns the current values.
        if (current == null) return null;

        WeatherData data = new WeatherData();
        // время — момент успешного запроса.
        data.time = formatTime(System.currentTimeMillis());
        // A missing temperature becomes 0 and a missing icon becomes null.
        data.temp = current.optInt("temperature", 0);
        data.icon = current.optString("icon", null);

        fillCurrentInfo(data, current);

        JSONArray forecasts = fetchForecastList(encoded);
        if (forecasts == null) return data;

        setMorningEveningTemps(data, forecasts);
        addHourlyForecasts(data, forecasts);
        addDailyForecasts(data, forecasts);
        return data;
    }

    @Nullable
    private static JSONArray fetchForecastList(String encodedCity) {
        JSONObject root = fetchJson(baseUrl + "/api/v1/forecasts/forecast?city=" + encodedCity);
        if (root == null) return null;

        JSONArray forecasts = root.optJSONArray("forecasts");
        // An empty array is treated like a missing one, so callers only need a null check.
        return forecasts == null || forecasts.length() == 0 ? null : forecasts;
    }

    @Nullable
    private static JSONObject firstForecast(@Nullable JSONObject root) {
        if (root == null) return null;
        JSONArray forecasts = root.optJSONArray("forecasts");
        // Only the first entry of the current-conditions response is used.
        return forecasts == null || forecasts.length() == 0 ? null : forecasts.optJSONObject(0);
    }

    private static void fillCurrentInfo(WeatherData data, JSONObject current) {
        // Values are read as doubles and rounded, so 12.5 becomes 13. Absent fields give 0, which
        // means feelTemp and pressure are always set here.
        data.feelTemp = Math.round((float) current.optDouble("feel_like_temperature", 0));
        data.pressure = Math.round((float) current.optDouble("pressure", 0));

        JSONObject wind = current.optJSONObject("wind");
        if (wind != null) {
            data.windSpeed = Math.round((float) wind.optDouble("speed", 0));
            JSONObject windDirection = wind.optJSONObject("direction");
            // windSpeed and windDir stay null when the wind object is absent; toJson then writes 0
            // and an empty string instead.
            data.windDir = windDirection != null ? windDirection.optString("title_letter", "") : "";
        }
    }

    private static void setMorningEveningTemps(WeatherData data, JSONArray forecasts) {
        // The first forecast entry is taken as today. Indexes 1 and 3 of its hours are the morning
        // and evening parts, matching DAY_PARTS.
        JSONObject today = forecasts.optJSONObject(0);
        if (today == null) return;
        JSONArray hours = today.optJSONArray("hours");
        if (hours == null) return;

        data.morningTemp = readTemperature(hours, 1);
        data.eveningTemp = readTemperature(hours, 3);
    }

    private static void addHourlyForecasts(WeatherData data, JSONArray forecasts) {
        long now = System.currentTimeMillis();
        for (int i = 0; i < forecasts.length(); i++) {
            // Stops once six entries are collected. The same check repeats in the inner loop
            // because one day can supply several entries.
            if (data.hours.size() >= 6) return;
            JSONObject day = forecasts.optJSONObject(i);
            if (day == null) continue;
            long dayStart = parseDate(day.optString("date", ""));
            JSONArray hours = day.optJSONArray("hours");
            if (dayStart == 0 || hours == null) continue;

            for (int hour = 0; hour < hours.length(); hour++) {
                if (data.hours.size() >= 6) return;
                // Part h of a day starts at dayStart + h × 6 hours and is skipped once that start
                // has passed. At 10:00, parts 0 (00:00) and 1 (06:00) are skipped and part 2
                // (12:00) is the first one taken.
                if (now >= dayStart + hour * DAY_PART_MILLIS) continue;

                JSONObject item = hours.optJSONObject(hour);
                Integer temp = readTemperature(hours, hour);
                // Parts without an object or an average temperature are skipped and do not count
                // toward the six.
                if (item == null || temp == null) continue;

                // Clamps to evening if a day lists more than four parts.
                String dayPart = DAY_PARTS[Math.min(hour, DAY_PARTS.length - 1)];
                data.hours.add(new ForecastEntry(dayPart, item.optString("icon", null), temp));
            }
        }
    }

    private static void addDailyForecasts(WeatherData data, JSONArray forecasts) {
        // Day titles are the day of the month followed by a Russian weekday abbreviation.
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd, EE", new Locale("ru"));
        // Starts at 1 to skip today, which the hourly entries already cover.
        for (int i = 1; i < forecasts.length(); i++) {
            JSONObject day = forecasts.optJSONObject(i);
            if (day == null) continue;
            long dayStart = parseDate(day.optString("date", ""));
            JSONArray hours = day.optJSONArray("hours");
            // A day needs at least three parts because index 2, the daytime part, is the one
            // shown.
            if (dayStart == 0 || hours == null || hours.length() <= 2) continue;

            JSONObject midday = hours.optJSONObject(2);
            Integer temp = readTemperature(hours, 2);
            if (midday == null || temp == null) continue;

            data.days.add(new ForecastEntry(
                    dayFormat.format(new Date(dayStart)),
                    midday.optString("icon", null),
                    temp));
        }
    }

    @Nullable
    private static Integer readTemperature(JSONArray hours, int index) {
        if (index >= hours.length()) return null;
        JSONObject hour = hours.optJSONObject(index);
        if (hour == null) return null;
        JSONObject temp = hour.optJSONObject("temperature");
        if (temp == null || !temp.has("avg")) return null;
        // The has check separates a missing average, which returns null, from a real zero.
        return temp.optInt("avg");
    }

    private static String formatTime(long millis) {
        // Local clock time of the successful request, hours and minutes only.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            // Falls back to the raw name if encoding throws.
            return value;
        }
    }

    // ----- HTTP -----

    @Nullable
    private static JSONObject fetchJson(String urlString) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            // The connect wait and the read wait are each capped at 15 seconds.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Accept", "application/json");

            int status = connection.getResponseCode();
            // Only status 200 counts as success; redirects and all other codes are logged and give
            // null.
            if (status != 200) {
                Log.w("WeatherWidgetApi", "GET " + urlString + " -> HTTP " + status);
                return null;
            }

            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without separators, which does not affect JSON parsing.
                    body.append(line);
                }
            }
            String raw = body.toString();
            if (TextUtils.isEmpty(raw)) {
                Log.w("WeatherWidgetApi", "GET " + urlString + " -> пустой ответ");
                return null;
            }
            return new JSONObject(raw);
        } catch (JSONException e) {
            Log.w("WeatherWidgetApi", "GET " + urlString + ": невалидный JSON в ответе", e);
            return null;
        } catch (IOException e) {
            Log.w("WeatherWidgetApi", "GET " + urlString + ": сетевая ошибка", e);
            return null;
        } finally {
            // The disconnect runs on every path, including the early returns above.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static long parseDate(String value) {
        // Only the first ten characters, the yyyy-MM-dd part, are parsed, so any trailing time is
        // ignored. A return of 0 signals failure, and callers skip such days.
        if (value == null || value.length() < 10) return 0;
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // The result is midnight in the default time zone, and the hourly six-hour offsets are
            // added to it.
            Date date = fmt.parse(value.substring(0, 10));
            return date != null ? date.getTime() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    // ----- сериализация -----

    private static JSONArray toJsonArray(List<ForecastEntry> entries) throws JSONException {
        JSONArray array = new JSONArray();
        for (ForecastEntry entry : entries) {
            JSONObject item = new JSONObject();
            item.put("title", entry.title);
            item.put("iconKey", entry.iconKey);
            item.put("temp", entry.temp);
            array.put(item);
        }
        return array;
    }

    static JSONObject toJson(WeatherData data) {
        JSONObject root = new JSONObject();
        try {
            root.put("time", data.time);
            root.put("temp", data.temp);
            root.put("iconKey", data.icon);
            // Optional values are written only when present, so readers must treat morningTemp,
            // eveningTemp, hours, days and info as possibly absent.
            if (data.morningTemp != null) root.put("morningTemp", data.morningTemp);
            if (data.eveningTemp != null) root.put("eveningTemp", data.eveningTemp);
            if (!data.hours.isEmpty()) root.put("hours", toJsonArray(data.hours));
            if (!data.days.isEmpty()) root.put("days", toJsonArray(data.days));
            // info depends on feelTemp, which fillCurrentInfo always sets for data from
            // fetchForecast.
            if (data.feelTemp != null) {
                JSONObject info = new JSONObject();
                info.put("feelTemp", data.feelTemp);
                info.put("windSpeed", data.windSpeed != null ? data.windSpeed : 0);
                info.put("windDir", data.windDir != null ? data.windDir : "");
                info.put("pressure", data.pressure != null ? data.pressure : 0);
                root.put("info", info);
            }
        } catch (Exception ignored) {
        }
        return root;
    }

    // ----- модели -----

    static final class WeatherData {
        int temp;
        String icon;
        /**
         * Stays empty until fetchForecast stamps the request time.
         */
        String time = "";
        Integer morningTemp;
        Integer eveningTemp;
        /**
         * Initialised empty, so toJson only has to check for emptiness.
         */
        final List<ForecastEntry> hours = new ArrayList<>();
        final List<ForecastEntry> days = new ArrayList<>();
        Integer feelTemp;
        Integer windSpeed;
        String windDir;
        Integer pressure;
    }

    static final class ForecastEntry {
        final String title;
        final String iconKey;
        /**
         * Whole-degree average read with optInt.
         */
        final int temp;

        ForecastEntry(String title, String iconKey, int temp) {
            this.title = title;
            this.iconKey = iconKey;
            this.temp = temp;
        }
    }
}
