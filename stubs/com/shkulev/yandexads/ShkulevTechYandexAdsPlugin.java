// Stand-in for the ads plugin com.shkulev.yandexads (its maker's, not fetched): registered from
// capacitor.plugins.json, it hands the ad managers' events (app/sticky) to the page's listeners.
package com.shkulev.yandexads;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "ShkulevTechYandexAds")
public class ShkulevTechYandexAdsPlugin extends Plugin {

    private static ShkulevTechYandexAdsPlugin instance;

    @Override
    public void load() {
        instance = this;
    }

    @Override
    protected void handleOnDestroy() {
        if (instance == this) instance = null;
    }

    public static void sendEvent(String eventName, JSObject data) {
        if (instance != null) instance.notifyListeners(eventName, data);
    }
}
