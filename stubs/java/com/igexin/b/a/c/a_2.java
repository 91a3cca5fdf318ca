// Stand-in for an internal of the Getui push SDK (its logger, obfuscated com.igexin.b.a.c.a_2).
package com.igexin.b.a.c;

import android.util.Log;

public final class a_2 {

    private a_2() {
    }

    /** Logs a line of the push client. */
    public static void b(String message) {
        Log.d("GTPush", message);
    }
}
