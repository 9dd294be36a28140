/*
 * Capacitor plugin registered as "AppAnalytics" by MainActivity. Its one call,
 * getWeatherWidgetsCount, asks WeatherWidgetProvider.getWidgetCount with the plugin's context and
 * resolves the web call with that number under the key "count".
 */
package ru.fenroria.news;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;

import ru.fenroria.news.widgets.weather.WeatherWidgetProvider;

import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "AppAnalytics")
public class AppAnalytics extends Plugin {

    @PluginMethod
    public void getWeatherWidgetsCount(PluginCall call) {
        JSObject response = new JSObject();
        response.put("count", WeatherWidgetProvider.getWidgetCount(getContext()));
        call.resolve(response);
    }
}
