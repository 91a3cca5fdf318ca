/*
 * Relays three callbacks to the held object: an event posts empty message 3 through its field o, a
 * packet goes to access$2200, and an exception is logged before b() is called.
 */
package com.igexin.b.a.b.a.a;

class g_2 implements com.igexin.b.a.b.a.a.a.c_2 {

    final d_2 a;

    g_2(d_2 client) {
        this.a = client;
    }

    @Override
    public void a(com.igexin.b.a.b.e_2 event) {
        a.o.sendEmptyMessage(3);
    }

    @Override
    public void a(k_2 packet) {
        d_2.access$2200(a, packet);
    }

    @Override
    public void a(Exception exception) {
        com.igexin.b.a.c.a_2.b(d_2.e + "|w ex = " + exception.toString());
        a.b();
    }
}
