/*
 * A widget layout with three forecast image slots. update runs the base update, then fills the
 * slots in order with bitmaps from ForecastRenderer, asking for no more bitmaps than there are
 * slots. setForecastVisibility shows zero, two or three slots depending on the widget's shape and
 * width.
 */
package ru.fenroria.news.widgets.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import java.util.List;

import org.json.JSONObject;

import ru.fenroria.news.R;

class WidgetLayout4x1 extends WidgetLayoutBase {
    /**
     * Array order is both the fill order and the visibility order, so the first forecast entry
     * always lands in the first slot to be shown.
     */
    static final int[] forecastIds = { R.id.q, R.id.r, R.id.t };

    WidgetLayout4x1(int appWidgetId) {
        super(appWidgetId);
    }

    @Override
    void update(Context context, RemoteViews views, JSONObject config, JSONObject cache) {
        super.update(context, views, config, cache);
        List<Bitmap> bitmaps = ForecastRenderer.buildForecastBitmaps(context, config, cache, forecastIds.length);
        // The list can be shorter than the slot array but never longer; slots past its end are not
        // set here.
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
    void setForecastVisibility(RemoteViews views, double aspectRatio, int minWidth) {
        int count = 0;
        // Example: aspectRatio 3.0 with minWidth 260 fails the first test and shows 2 slots. Below
        // aspectRatio 2.5 or minWidth 180 no slot is shown.
        if (aspectRatio >= 3.5 && minWidth >= 250)
            count = 3;
        else if (aspectRatio >= 2.5 && minWidth >= 180)
            count = 2;

        for (int i = 0; i < forecastIds.length; i++)
            views.setViewVisibility(forecastIds[i], i < count ? View.VISIBLE : View.GONE);

    }
}
