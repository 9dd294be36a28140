/*
 * Turns cached forecast JSON into a list of bitmaps, one per hourly or daily entry, for the image
 * slots of the widget layouts. buildForecastBitmaps reads the weekForecast, light and monochrome
 * flags from the config, picks the "days" or "hours" array from the cache and passes each entry to
 * renderForecastItem. That method inflates a layout and fills in the title, the temperature from
 * TemperatureRenderer.formatTemp and the icon from WeatherIcons.getIconRes. It then measures, lays
 * out and draws the view into a bitmap.
 */
package ru.fenroria.news.widgets.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.fenroria.news.R;

abstract class ForecastRenderer {
    /**
     * Only the three listed keys get their own label. Any other key falls to the default resource,
     * including the empty string that a missing title becomes.
     */
    private static String getDayPartLabel(Context context, String title) {
        switch (title) {
            case "morning":
                return context.getString(R.string.h);
            case "day":
                return context.getString(R.string.d);
            case "evening":
                return context.getString(R.string.f);
            default:
                return context.getString(R.string.i);
        }
    }

    /**
     * When the cache or its array is missing, the result is an empty list rather than null, so
     * callers can loop over it without checks.
     */
    static List buildForecastBitmaps(Context context, JSONObject config, JSONObject cache,
                                     int maxCount) {
        List bitmaps = new ArrayList();
        if (cache == null)
            return bitmaps;

        // A null config turns every flag off, which gives hourly entries, dark-theme text and
        // colour icons.
        boolean isWeekForecast = config != null && config.optBoolean("weekForecast", false);
        boolean light = config != null && config.optBoolean("light", false);
        boolean monochrome = config != null && config.optBoolean("monochrome", false);
        String arrayKey = isWeekForecast ? "days" : "hours";
        JSONArray array = cache.optJSONArray(arrayKey);
        if (array == null)
            return bitmaps;

        // Work is capped at the caller's slot count: eight hours with maxCount 3 renders three
        // items, and a maxCount of 0 or below renders none.
        int count = Math.min(array.length(), maxCount);
        for (int i = 0; i < count; i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects are dropped, not replaced, so later entries move up.
            // With maxCount 3 and a null at index 1, indexes 0 and 2 give two bitmaps.
            if (item == null)
                continue;
            bitmaps.add(
                    renderForecastItem(context, item, isWeekForecast, light, monochrome));
        }
        return bitmaps;
    }

    /**
     * Рендерит один элемент прогноза (час или день) в Bitmap.
     * Замеряет view и рисует на Canvas.
     *
     * @param item   JSON объект с полями: title, temp, iconKey
     * @param isWeek если true — title показывается как есть,
     *               если false — title это время суток ("morning", "day", ...)
     * @param light  если true — светлая тема (тёмные цвета текста)
     */
    private static Bitmap renderForecastItem(Context context, JSONObject item,
                                             boolean isWeek,
                                             boolean light,
                                             boolean monochrome) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.f, null);

        TextView titleView = view.findViewById(R.id.i);
        TextView tempView = view.findViewById(R.id.s);
        ImageView iconView = view.findViewById(R.id.I);

        // Цвет текста по теме
        int textColor = light
                ? Color.parseColor("#222222")
                : Color.parseColor("#FFFFFF");

        titleView.setTextColor(textColor);
        tempView.setTextColor(textColor);

        // Заголовок: для почасового — локализуем время суток,
        // для недельного — показываем день как есть
        String rawTitle = item.optString("title", "");
        // For example, an hourly entry titled "evening" shows R.string.f, while a weekly entry
        // shows its title text unchanged.
        String title = isWeek ? rawTitle : getDayPartLabel(context, rawTitle);
        titleView.setText(title);

        tempView.setText(
                TemperatureRenderer.formatTemp(item.optInt("temp", 0)));

        String iconKey = item.optString("iconKey", null);
        iconView.setImageResource(WeatherIcons.getIconRes(iconKey, monochrome));

        // Монохромный режим: в светлой теме иконка тонируется в #222222
        if (monochrome && light) {
            // The tint applies only in the monochrome light case; every other combination draws
            // the icon as the resource supplies it.
            iconView.setColorFilter(Color.parseColor("#222222"));
        }

        // Рендерим view в Bitmap
        view.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Unspecified specs let the view size itself to its content, so the bitmap is exactly as
        // large as the rendered item.
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        view.layout(0, 0, w, h);

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The order measure, layout, draw is required: without the layout step the child views
        // have no positions or sizes and nothing is drawn.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
