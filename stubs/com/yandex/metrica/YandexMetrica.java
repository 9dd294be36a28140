// Stand-in for Yandex AppMetrica (not served here), an analytics service that is not rebuilt: it
// keeps the activation and the events reported, and sends nothing.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class YandexMetrica {

    private static YandexMetricaConfig config;
    private static Application autoTracked;
    private static final List<String> reportedEvents = new ArrayList<>();

    public static void activate(Context context, YandexMetricaConfig config) {
        YandexMetrica.config = config;
    }

    public static void enableActivityAutoTracking(Application application) {
        autoTracked = application;
    }

    public static void reportEvent(String eventName, String jsonValue) {
        if (config != null) reportedEvents.add(eventName + " " + jsonValue);
    }
}
