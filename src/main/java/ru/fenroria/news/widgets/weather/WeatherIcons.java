package ru.fenroria.news.widgets.weather;

import ru.fenroria.news.R;

/**
 * Maps an icon key to a drawable first by prefix, then by precipitation keywords. Matching is
 * case-sensitive.
 */
abstract class WeatherIcons {
    private static int getCloudyIcon(String iconKey, boolean light) {
        if (iconKey.contains("thunderstorm"))
            return light ? R.drawable.h : R.drawable.g;
        if (iconKey.contains("snow") || iconKey.contains("sleet"))
            return light ? R.drawable.e : R.drawable.d;
        if (iconKey.contains("rain"))
            return light ? R.drawable.c : R.drawable.b;
        return light ? R.drawable.f : R.drawable.a;
    }

    /**
     * Any "_night" suffix is ignored in this group.
     */
    private static int getMostlyIcon(String iconKey, boolean light) {
        if (iconKey.contains("thunderstorm"))
            return light ? R.drawable.p : R.drawable.o;
        if (iconKey.contains("snow") || iconKey.contains("sleet"))
            return light ? R.drawable.k : R.drawable.j;
        if (iconKey.contains("rain"))
            return light ? R.drawable.n : R.drawable.m;
        return light ? R.drawable.l : R.drawable.i;
    }

    /**
     * Only this group tells night from day, by the "_night" suffix. Thunderstorm is tested before
     * snow, and snow or sleet before rain, so a key with several keywords gets the first match.
     */
    private static int getPartlyIcon(String iconKey, boolean light) {
        boolean night = iconKey.endsWith("_night");
        if (iconKey.contains("thunderstorm")) {
            if (night)
                return light ? R.drawable.H : R.drawable.G;
            return light ? R.drawable.F : R.drawable.E;
        }
        if (iconKey.contains("snow") || iconKey.contains("sleet")) {
            if (night)
                return light ? R.drawable.B : R.drawable.A;
            return light ? R.drawable.z : R.drawable.y;
        }
        if (iconKey.contains("rain")) {
            if (night)
                return light ? R.drawable.x : R.drawable.w;
            return light ? R.drawable.v : R.drawable.u;
        }
        if (night)
            return light ? R.drawable.D : R.drawable.C;
        return light ? R.drawable.t : R.drawable.s;
    }

    /**
     * Возвращает ID drawable для заданного ключа иконки с учётом флага light.
     */
    static int getIconRes(String iconKey, boolean light) {
        // A null key gets the same drawable as a key that matches no prefix.
        if (iconKey == null)
            return light ? R.drawable.l : R.drawable.i;

        // sunshine — отдельная группа (только день/ночь)
        if (iconKey.startsWith("sunshine")) {
            if (iconKey.endsWith("_night"))
                return light ? R.drawable.r : R.drawable.q;
            return light ? R.drawable.K : R.drawable.J;
        }

        // partly* различает день и ночь, mostly* — нет
        if (iconKey.startsWith("partly")) {
            return getPartlyIcon(iconKey, light);
        }

        if (iconKey.startsWith("mostly")) {
            return getMostlyIcon(iconKey, light);
        }

        if (iconKey.startsWith("cloudy")) {
            return getCloudyIcon(iconKey, light);
        }

        // Слабые осадки: light*
        if (iconKey.startsWith("light")) {
            // The light* group reuses the mostly* drawables for snow, rain and the default.
            if (iconKey.contains("snow") || iconKey.contains("sleet"))
                return light ? R.drawable.k : R.drawable.j;
            if (iconKey.contains("rain"))
                return light ? R.drawable.n : R.drawable.m;
            return light ? R.drawable.l : R.drawable.i;
        }
        // Keys matching no prefix fall back to the same drawable as a null key.
        return light ? R.drawable.l : R.drawable.i;
    }
}
