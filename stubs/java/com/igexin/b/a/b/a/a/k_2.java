// Stand-in for an internal of the Getui push SDK (a packet read from the push connection, obfuscated k_2).
package com.igexin.b.a.b.a.a;

public class k_2 {

    private final byte[] data;

    public k_2(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    public int length() {
        return data.length;
    }

    public byte[] data() {
        return data.clone();
    }
}
