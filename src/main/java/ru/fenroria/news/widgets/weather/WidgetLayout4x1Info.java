/*
 * A widget layout with a single info image. update runs the base update and then draws
 * WindInfoRenderer's bitmap into R.id.J. setForecastVisibility shows that image only when both the
 * aspect ratio and the minimum width are large enough.
 */
package ru.fenroria.news.widgets.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import org.json.JSONObject;

import ru.fenroria.news.R;

class WidgetLayout4x1Info extends WidgetLayoutBase {
    WidgetLayout4x1Info(int appWidgetId) {
        super(appWidgetId);
    }

    @Override
    void update(Context context, RemoteViews views, JSONObject config, JSONObject cache) {
        super.update(context, views, config, cache);
        Bitmap infoBitmap = WindInfoRenderer.renderInfo(context, config, cache);
        // renderInfo returns null when the cache has no "info" object, and the image view is then
        // left unset.
        if (infoBitmap != null)
            views.setImageViewBitmap(R.id.J, infoBitmap);
    }

    @Override
    int getLayoutId() {
        return R.layout.j;
    }

    @Override
    Class getProviderClass() {
        return WeatherWidgetProvider4x1Info.class;
    }

    @Override
    void setForecastVisibility(RemoteViews views, double aspectRatio, int minWidth) {
        // Both limits must hold: aspectRatio 3.0 with minWidth 190 still hides the block.
        boolean show = aspectRatio >= 2.5 && minWidth >= 200;
        views.setViewVisibility(R.id.J, show ? View.VISIBLE : View.GONE);
    }
}
