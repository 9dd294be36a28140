/*
 * Capacitor plugin registered as "AppFeatures" whose getFeatures call always resolves with
 * hasSomeFeature set to true, a fixed value that no device state or setting changes.
 */
package ru.fenroria.news;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;

import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "AppFeatures")
public class AppFeatures extends Plugin {
    @PluginMethod
    public void getFeatures(PluginCall call) {
        JSObject response = new JSObject();
        response.put("hasSomeFeature", true);
        call.resolve(response);
    }
}
