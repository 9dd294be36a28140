/*
 * App entry activity on the Capacitor bridge that adds the three local plugins to it.
 */
package ru.fenroria.news;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The plugins are registered before super.onCreate, which builds the bridge, so they are
        // part of it from the start.
        registerPlugin(StatusBarHeight.class);
        registerPlugin(AppFeatures.class);
        registerPlugin(AppAnalytics.class);
        super.onCreate(savedInstanceState);
    }

}
