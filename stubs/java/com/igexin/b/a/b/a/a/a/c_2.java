// Stand-in for an internal of the Getui push SDK (the TCP client's listener, obfuscated a.c_2), as g_2 implements it.
package com.igexin.b.a.b.a.a.a;

import com.igexin.b.a.b.a.a.k_2;
import com.igexin.b.a.b.e_2;

public interface c_2 {

    /** An event of the connection. */
    void a(e_2 event);

    /** A packet was read. */
    void a(k_2 packet);

    /** Reading or writing failed. */
    void a(Exception exception);
}
