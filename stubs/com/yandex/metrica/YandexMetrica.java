// Stand-in for Yandex AppMetrica (not served here), an analytics service that is not rebuilt: it
// keeps the activation and reports nothing.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public class YandexMetrica {

    private static YandexMetricaConfig config;
    private static Application autoTracked;

    public static void activate(Context context, YandexMetricaConfig config) {
        YandexMetrica.config = config;
    }

    public static void enableActivityAutoTracking(Application application) {
        autoTracked = application;
    }
}
