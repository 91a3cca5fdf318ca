// Stand-in for an internal of the Getui push SDK (its connection controller, obfuscated com.igexin.push.core.a.e_2).
package com.igexin.push.core.a;

public final class e_2 {

    private static final e_2 INSTANCE = new e_2();

    private e_2() {
    }

    public static e_2 a() {
        return INSTANCE;
    }

    /** Asks for a reconnect, at once or after the usual delay; there is no push server to reach. */
    public void e(boolean immediately) {
        com.igexin.b.a.c.a_2.b("reconnect requested, immediately = " + immediately);
    }
}
