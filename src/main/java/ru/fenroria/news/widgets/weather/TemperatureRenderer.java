/*
 * Formats temperatures and renders the current-temperature block to a bitmap. renderTemp fills the
 * main value from the cache's "temp". When both morningTemp and eveningTemp are present, it also
 * fills a second line from buildTempRange. It then measures, lays out and draws the view as the
 * other renderers do. formatTemp is the shared formatter, also used by the forecast and info
 * renderers.
 */
package ru.fenroria.news.widgets.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import ru.fenroria.news.R;

abstract class TemperatureRenderer {
    /**
     * Joins both values with one space and colours each part by span offsets. For example, 5 and
     * -3 give "+5° -3°", with the morning span from 0 to 3 and the evening span from 4 to 7.
     */
    private static CharSequence buildTempRange(int morningTemp, int eveningTemp,
                                               boolean light, boolean monochrome) {
        String morningFormatted = formatTemp(morningTemp);
        String eveningFormatted = formatTemp(eveningTemp);
        String text = morningFormatted + " " + eveningFormatted;

        SpannableString spannable = new SpannableString(text);

        int morningColor = light
                ? Color.parseColor("#242A32")
                : Color.parseColor("#FFFFFF");

        // Outside monochrome the evening value is grey. In monochrome it takes the same colour as
        // the morning value, so the whole range reads as one colour.
        int eveningColor;
        if (monochrome && light)
            eveningColor = Color.parseColor("#242A32");
        else if (monochrome && !light)
            eveningColor = Color.parseColor("#FFFFFF");
        else
            eveningColor = Color.parseColor("#7B7B7E");

        spannable.setSpan(
                new ForegroundColorSpan(morningColor), 0, morningFormatted.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(
                new ForegroundColorSpan(eveningColor), morningFormatted.length() + 1,
                text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    static String formatTemp(int temp) {
        // The plus sign goes only on positive values: 12 gives "+12°" and 0 gives "0°". For -4 the
        // minus comes from the int conversion, giving "-4°".
        return (temp > 0 ? "+" : "") + temp + "°";
    }

    static Bitmap renderTemp(Context context, JSONObject cache,
                             boolean light, boolean monochrome) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.e,
                        null);

        TextView tempTextView = view.findViewById(R.id.C);
        TextView tempRangeTextView = view.findViewById(R.id.B);
        tempTextView.setTextColor(light ? Color.parseColor("#222222") : Color.parseColor("#FFFFFF"));

        if (cache == null) {
            // Without a cache there is no value, so a placeholder is shown and the range line is
            // removed from the layout rather than left blank.
            tempTextView.setText("--°");
            tempRangeTextView.setVisibility(View.GONE);
        } else {
            // A cache with no "temp" key shows "0°", not the placeholder.
            tempTextView.setText(formatTemp(cache.optInt("temp", 0)));
            // Both keys are required; a cache holding only one of them hides the range line
            // entirely.
            if (cache.has("morningTemp") && cache.has("eveningTemp")) {
                int morningTemp = cache.optInt("morningTemp", 0);
                int eveningTemp = cache.optInt("eveningTemp", 0);
                tempRangeTextView.setText(
                        buildTempRange(morningTemp, eveningTemp, light, monochrome));
                tempRangeTextView.setVisibility(View.VISIBLE);
            } else {
                tempRangeTextView.setVisibility(View.GONE);
            }
        }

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
}
