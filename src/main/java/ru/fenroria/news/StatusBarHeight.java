/*
 * Capacitor plugin "StatusBarHeight" that resolves getHeight with the status bar height in pixels
 * under "height". On newer Android it reads the top status bar inset from the live window. Older
 * releases look up the system dimension resource instead. Either path falls back to 0 when no
 * value is found.
 */
package ru.fenroria.news;

import android.os.Build;
import android.view.WindowInsets;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;

import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "StatusBarHeight")
public class StatusBarHeight extends Plugin {
    @PluginMethod
    public void getHeight(PluginCall call) {
        // Zero is what the caller receives when neither lookup yields a value.
        int height = 0;

        // WindowInsets.Type exists only from API 30, so older devices take the resource lookup
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsets windowInsets = getActivity().getWindow().getDecorView().getRootWindowInsets();
            // getRootWindowInsets returns null while the decor view is not attached to a window,
            // and then height stays 0.
            if (windowInsets != null) {
                height = windowInsets.getInsets(WindowInsets.Type.statusBars()).top;
            }
        } else {
            // getIdentifier returns 0 when the resource is absent, which is why the check below
            // requires a positive id.
            int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                height = getContext().getResources().getDimensionPixelSize(resourceId);
            }
        }

        JSObject response = new JSObject();
        response.put("height", height);
        call.resolve(response);
    }
}
