// Stand-in for Realm (its AAR is served, but its native library does not load on the JVM): what the
// app calls of it.
package io.realm;

import android.content.Context;

public class Realm {

    private static Context applicationContext;

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
