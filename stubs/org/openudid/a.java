// Stand-in for the OpenUDID library (not served by any registry): only the members this project calls.
package org.openudid;

import android.content.Context;

import java.util.UUID;

/** Asks no other app: initializing picks a random identifier for this process. */
public class a {

    private static String udid;

    public static synchronized void a(Context context) {
        if (udid == null) {
            udid = UUID.randomUUID().toString();
        }
    }

    public static synchronized boolean b() {
        return udid != null;
    }

    public static synchronized String a() {
        return udid;
    }
}
