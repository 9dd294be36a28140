/*
 * A widget layout with six forecast image slots and an info image. update runs the base update,
 * fills the slots from ForecastRenderer, then draws WindInfoRenderer's bitmap into R.id.J.
 * setForecastVisibility picks one of three size tiers, which decide how many slots show and
 * whether the info image shows.
 */
package ru.fenroria.news.widgets.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import java.util.List;

import org.json.JSONObject;

import ru.fenroria.news.R;

class WidgetLayout4x2 extends WidgetLayoutBase {
    /**
     * Slots fill and show in array order, so hiding the trailing slots hides the later forecast
     * entries.
     */
    static final int[] forecastIds = {
            R.id.k, R.id.l, R.id.m, R.id.n, R.id.o, R.id.p };

    WidgetLayout4x2(int appWidgetId) {
        super(appWidgetId);
    }

    @Override
    void update(Context context, RemoteViews views, JSONObject config, JSONObject cache) {
        super.update(context, views, config, cache);
        List<Bitmap> bitmaps = ForecastRenderer.buildForecastBitmaps(context, config, cache,
                forecastIds.length);
        for (int i = 0; i < bitmaps.size(); i++)
            views.setImageViewBitmap(forecastIds[i], bitmaps.get(i));
        // Runs after the forecast slots and independently of them; a null bitmap leaves the info
        // image unset.
        Bitmap infoBitmap = WindInfoRenderer.renderInfo(context, config, cache);
        if (infoBitmap != null)
            views.setImageViewBitmap(R.id.J, infoBitmap);

    }

    @Override
    int getLayoutId() {
        return R.layout.k;
    }

    @Override
    Class getProviderClass() {
        return WeatherWidgetProvider4x2.class;
    }

    @Override
    void setForecastVisibility(RemoteViews views, double aspectRatio, int minWidth) {
        int forecastCount;
        boolean showInfo;

        // At least three slots always stay visible. Example: aspectRatio 1.8 with minWidth 300 fails
        // the first test, passes the second and shows four slots plus the info block.
        if (aspectRatio >= 2.0 && minWidth >= 250) {
            forecastCount = 6;
            showInfo = true;
        } else if (aspectRatio >= 1.5 && minWidth >= 180) {
            forecastCount = 4;
            showInfo = true;
        } else {
            forecastCount = 3;
            showInfo = false;
        }

        for (int i = 0; i < forecastIds.length; i++) {
            views.setViewVisibility(forecastIds[i],
                    i < forecastCount ? View.VISIBLE : View.GONE);
        }

        views.setViewVisibility(R.id.J, showInfo ? View.VISIBLE : View.GONE);
    }
}
