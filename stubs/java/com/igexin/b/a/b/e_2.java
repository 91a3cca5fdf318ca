// Stand-in for an internal of the Getui push SDK (a connection event, obfuscated com.igexin.b.a.b.e_2).
package com.igexin.b.a.b;

public class e_2 {
}
