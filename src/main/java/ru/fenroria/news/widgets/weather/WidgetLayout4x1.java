package ru.fenroria.news.widgets.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import java.util.List;

import org.json.JSONObject;

import ru.fenroria.news.R;

class WidgetLayout4x1 extends WidgetLayoutBase {
    static final int[] forecastIds = { R.id.q, R.id.r, R.id.t };

    WidgetLayout4x1(int appWidgetId) {
        super(appWidgetId);
    }

    @Override
    void update(Context context, RemoteViews views, JSONObject config, JSONObject cache) {
        super.update(context, views, config, cache);
        List<Bitmap> bitmaps = ForecastRenderer.buildForecastBitmaps(context, config, cache, forecastIds.length);
        // buildForecastBitmaps returns at most forecastIds.length items, so the index stays in
        // range. Slots past the list are not set here.
        for (int i = 0; i < bitmaps.size(); i++)
            views.setImageViewBitmap(forecastIds[i], bitmaps.get(i));
    }

    @Override
    int getLayoutId() {
        return R.layout.i;
    }

    @Override
    Class getProviderClass() {
        return WeatherWidgetProvider4x1.class;
    }

    @Override
    void setForecastVisibility(RemoteViews views, double cols, int rows) {
        int count = 0;
        // Example: cols 3.0 with rows 260 fails the first test and shows 2 slots. Below 2.5 cols
        // or 180 rows no slot is shown.
        if (cols >= 3.5 && rows >= 250)
            count = 3;
        else if (cols >= 2.5 && rows >= 180)
            count = 2;

        for (int i = 0; i < forecastIds.length; i++)
            views.setViewVisibility(forecastIds[i], i < count ? View.VISIBLE : View.GONE);

    }
}
