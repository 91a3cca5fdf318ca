// Stand-in for an internal of the Getui push SDK (its TCP client, obfuscated d_2): only the members g_2 and i_2 use.
package com.igexin.b.a.b.a.a;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The state of the push connection. The push stand-in has no push server, so nothing here opens a
 * socket on its own; a socket handed in (message 2 of i_2) is kept and closed again.
 */
public class d_2 {

    /** Log tag. */
    static final String e = "GTTcpClient";

    /** The handler the connection's events are posted to (in the SDK, an i_2). */
    final Handler o;

    /** A connect attempt is running. */
    volatile boolean l;

    volatile Socket i;
    volatile InputStream j;
    volatile OutputStream k;

    private volatile boolean closed = true;

    public d_2(Handler events) {
        o = events;
    }

    /** Whether the connection is up or being set up. */
    boolean k() {
        return l || !closed;
    }

    /** Whether the connection is closed. */
    boolean j() {
        return closed;
    }

    /** Starts a connect attempt. */
    void f() {
        l = true;
    }

    /** A write failed: close the connection. */
    void b() {
        g();
    }

    /** Closes the socket and its streams. */
    void g() {
        closed = true;
        closeQuietly(j);
        closeQuietly(k);
        closeQuietly(i);
    }

    /** After a close: forget the socket and its streams. */
    void h() {
        i = null;
        j = null;
        k = null;
        l = false;
    }

    /** Stops a running connect attempt. */
    void l() {
        l = false;
    }

    static void access$2200(d_2 client, k_2 packet) {
        com.igexin.b.a.c.a_2.b(e + "|received packet of " + packet.length() + " bytes");
    }

    static void access$2300(d_2 client, Socket socket) {
        try {
            client.i = socket;
            client.j = socket.getInputStream();
            client.k = socket.getOutputStream();
            client.closed = false;
        } catch (IOException ex) {
            com.igexin.b.a.c.a_2.b(e + "|socket ex = " + ex);
            client.g();
        } finally {
            client.l = false;
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
