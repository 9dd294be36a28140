/*
 * Maps a weather iconKey to a drawable resource id, where each outcome is a pair and the
 * monochrome flag picks one member. getIconRes dispatches on the key's prefix (sunshine, partly,
 * mostly, cloudy, light). The helpers then test substrings in a fixed order: thunderstorm, then
 * snow or sleet, then rain. Only the sunshine and partly groups look at a "_night" suffix.
 * Matching is case-sensitive, and null or unrecognised keys get the R.drawable.l / R.drawable.i
 * pair.
 */
package ru.fenroria.news.widgets.weather;

import ru.fenroria.news.R;

abstract class WeatherIcons {
    private static int getCloudyIcon(String iconKey, boolean monochrome) {
        // Thunderstorm is tested first, so a key containing both "thunderstorm" and "rain" gets
        // the thunderstorm pair.
        if (iconKey.contains("thunderstorm"))
            return monochrome ? R.drawable.h : R.drawable.g;
        if (iconKey.contains("snow") || iconKey.contains("sleet"))
            return monochrome ? R.drawable.e : R.drawable.d;
        if (iconKey.contains("rain"))
            return monochrome ? R.drawable.c : R.drawable.b;
        return monochrome ? R.drawable.f : R.drawable.a;
    }

    private static int getMostlyIcon(String iconKey, boolean monochrome) {
        if (iconKey.contains("thunderstorm"))
            return monochrome ? R.drawable.p : R.drawable.o;
        if (iconKey.contains("snow") || iconKey.contains("sleet"))
            return monochrome ? R.drawable.k : R.drawable.j;
        if (iconKey.contains("rain"))
            return monochrome ? R.drawable.n : R.drawable.m;
        return monochrome ? R.drawable.l : R.drawable.i;
    }

    private static int getPartlyIcon(String iconKey, boolean monochrome) {
        // For example, "partly_cloudy_rain_night" skips the thunderstorm and snow tests and
        // matches rain. Since night is set, it returns x or w.
        boolean night = iconKey.endsWith("_night");
        if (iconKey.contains("thunderstorm")) {
            if (night)
                return monochrome ? R.drawable.H : R.drawable.G;
            return monochrome ? R.drawable.F : R.drawable.E;
        }
        if (iconKey.contains("snow") || iconKey.contains("sleet")) {
            if (night)
                return monochrome ? R.drawable.B : R.drawable.A;
            return monochrome ? R.drawable.z : R.drawable.y;
        }
        if (iconKey.contains("rain")) {
            if (night)
                return monochrome ? R.drawable.x : R.drawable.w;
            return monochrome ? R.drawable.v : R.drawable.u;
        }
        if (night)
            return monochrome ? R.drawable.D : R.drawable.C;
        return monochrome ? R.drawable.t : R.drawable.s;
    }

    /**
     * Возвращает ID drawable для заданного ключа иконки с учётом флага monochrome.
     */
    static int getIconRes(String iconKey, boolean monochrome) {
        // The later branches call startsWith, endsWith and contains on the key, so null has to be
        // answered here, before any string method runs.
        if (iconKey == null)
            return monochrome ? R.drawable.l : R.drawable.i;

        // sunshine — отдельная группа (только день/ночь)
        if (iconKey.startsWith("sunshine")) {
            if (iconKey.endsWith("_night"))
                return monochrome ? R.drawable.r : R.drawable.q;
            return monochrome ? R.drawable.K : R.drawable.J;
        }

        // partly* различает день и ночь, mostly* — нет
        if (iconKey.startsWith("partly")) {
            return getPartlyIcon(iconKey, monochrome);
        }

        if (iconKey.startsWith("mostly")) {
            return getMostlyIcon(iconKey, monochrome);
        }

        if (iconKey.startsWith("cloudy")) {
            return getCloudyIcon(iconKey, monochrome);
        }

        // Слабые осадки: light*
        if (iconKey.startsWith("light")) {
            // Reuses the snow, rain and fallback pairs of the mostly group. There is no
            // thunderstorm test here, so "light_thunderstorm_rain" gets the rain pair.
            if (iconKey.contains("snow") || iconKey.contains("sleet"))
                return monochrome ? R.drawable.k : R.drawable.j;
            if (iconKey.contains("rain"))
                return monochrome ? R.drawable.n : R.drawable.m;
            return monochrome ? R.drawable.l : R.drawable.i;
        }
        return monochrome ? R.drawable.l : R.drawable.i;
    }
}
