/*
 * Renders the feels-like temperature, wind and pressure from the cache's "info" object into one
 * bitmap. When that object is missing it returns null, so callers can skip the image. Text colour
 * follows the light flag, and the wind and pressure icons are tinted with getWindColor. The wind
 * arrow comes from getWindArrow, which rotates one of two drawables by a multiple of 90 degrees
 * according to a Cyrillic direction code. The view is measured, laid out and drawn as in the other
 * renderers.
 */
package ru.fenroria.news.widgets.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Locale;

import org.json.JSONObject;

import ru.fenroria.news.R;

abstract class WindInfoRenderer {
    static Bitmap renderInfo(Context context, JSONObject config, JSONObject cache) {
        JSONObject info = cache != null ? cache.optJSONObject("info") : null;
        if (info == null)
            return null;

        // A null config means white text, white icons and no monochrome handling.
        boolean light = config != null && config.optBoolean("light", false);
        boolean monochrome = config != null && config.optBoolean("monochrome", false);

        View view = LayoutInflater.from(context)
                .inflate(R.layout.g, null);

        TextView feelTemp = view.findViewById(R.id.H);
        TextView windTextView = view.findViewById(R.id.P);
        TextView pressureTextView = view.findViewById(R.id.y);
        ImageView windImageView = view.findViewById(R.id.O);
        ImageView pressureImageView = view.findViewById(R.id.x);

        int textColor = light ? Color.parseColor("#222222") : Color.parseColor("#FFFFFF");
        feelTemp.setTextColor(textColor);
        windTextView.setTextColor(textColor);
        pressureTextView.setTextColor(textColor);

        feelTemp.setText(context.getString(R.string.g,
                TemperatureRenderer.formatTemp(info.optInt("feelTemp", 0))));

        int windSpeed = info.optInt("windSpeed", 0);
        // Lowercasing with Locale.ROOT avoids locale-specific case rules, so "СВ" matches the "св"
        // case in getWindArrow. A missing direction becomes "" and takes the default arrow.
        String windDir = info.optString("windDir", "").toLowerCase(Locale.ROOT);
        CharSequence windString;
        if (windSpeed == 0) {
            // getText keeps any styling the resource holds, which is why windString is a
            // CharSequence rather than a String.
            windString = context.getText(R.string.a);
        } else {
            windString = context.getString(R.string.o, String.valueOf(windSpeed), windDir);
        }
        windTextView.setText(windString);

        // Zero wind forces the default arrow, drawable L unrotated, whatever windDir says.
        windImageView.setImageBitmap(getWindArrow(context, windSpeed == 0 ? "" : windDir));
        pressureImageView.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.I));

        // A missing pressure is passed as 0 rather than hidden.
        pressureTextView.setText(context.getString(R.string.j,
                info.optInt("pressure", 0)));

        int iconColor = getWindColor(light, monochrome);
        // SRC_IN replaces the drawable's colours with iconColor but keeps its alpha, so the arrow
        // and pressure icons come out in one flat colour.
        windImageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        pressureImageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

        view.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        view.layout(0, 0, w, h);

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * In the dark theme the icons are white whatever monochrome says. Only the light theme
     * separates monochrome (dark) from colour (grey).
     */
    private static int getWindColor(boolean light, boolean monochrome) {
        if (monochrome && light)
            return Color.parseColor("#242A32");
        if (light)
            return Color.parseColor("#7B7B7E");
        return Color.parseColor("#FFFFFF");
    }

    /**
     * Draws the drawable at its intrinsic size, then rotates it with a Matrix. At 90 or 270
     * degrees a non-square image comes back with width and height swapped, and filtering smooths
     * the resampled pixels.
     */
    private static Bitmap loadRotatedDrawable(Context context, int resId, float degrees) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        // A zero angle returns the first bitmap directly and skips the second copy.
        if (degrees == 0)
            return bitmap;

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);
    }

    private static Bitmap getWindArrow(Context context, String windDirection) {
        // The codes "в", "з", "с" and "ю" use drawable L, and the two-letter codes use M; for
        // example, "юв" gives M turned 270 degrees. Any other code, including "", falls to L at 0
        // degrees, the same result as "з".
        switch (windDirection) {
            case "в":
                return loadRotatedDrawable(context, R.drawable.L, 180f);
            case "з":
                return loadRotatedDrawable(context, R.drawable.L, 0f);
            case "с":
                return loadRotatedDrawable(context, R.drawable.L, 90f);
            case "св":
                return loadRotatedDrawable(context, R.drawable.M, 180f);
            case "сз":
                return loadRotatedDrawable(context, R.drawable.M, 90f);
            case "ю":
                return loadRotatedDrawable(context, R.drawable.L, 270f);
            case "юв":
                return loadRotatedDrawable(context, R.drawable.M, 270f);
            case "юз":
                return loadRotatedDrawable(context, R.drawable.M, 0f);
            default:
                return loadRotatedDrawable(context, R.drawable.L, 0f);
        }
    }
}
