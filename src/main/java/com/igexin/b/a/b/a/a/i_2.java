/*
 * Because this handler is bound to the main looper, messages posted from any thread are handled
 * one at a time on the main thread, in the order they are queued. Each message code maps to calls
 * on the held object: 0 runs f() unless k() is true, 1 clears its field l, 2 hands a socket to a
 * helper, 3 runs h() when j() holds, 4 picks among three follow-ups, and 5 logs reconnect state.
 */
package com.igexin.b.a.b.a.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.net.Socket;

class i_2 extends Handler {

    final d_2 a;

    public i_2(d_2 tcpClient) {
        super(Looper.getMainLooper());
        this.a = tcpClient;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                if (!this.a.k()) {
                    this.a.f();
                }
                break;
            case 1:
                this.a.l = false;
                break;
            case 2:
                // Message 2 must carry a Socket in obj.
                d_2.access$2300(this.a, (Socket) message.obj);
                break;
            case 3:
                if (this.a.j()) {
                    this.a.h();
                }
                break;
            case 4:
                this.a.l();
                // After l(), if k, j and i are all null, the push core's e receives false;
                // otherwise h() runs when j() holds and g() when it does not.
                if (this.a.k == null && this.a.j == null && this.a.i == null) {
                    com.igexin.push.core.a.e_2.a().e(false);
                } else if (this.a.j()) {
                    this.a.h();
                } else {
                    this.a.g();
                }
                break;
            case 5:
                if (this.a.j()) {
                    com.igexin.b.a.c.a_2.b(d_2.e + "|tcp already close reconnect immediately");
                    // Message 5 must carry a Boolean in obj, which is passed on only when j()
                    // holds.
                    com.igexin.push.core.a.e_2.a().e(((Boolean) message.obj).booleanValue());
                    return;
                }
                com.igexin.b.a.c.a_2.b(d_2.e + "|reconnect will run after close");
                break;
            default:
                break;
        }
    }
}
