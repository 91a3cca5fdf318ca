// Stand-in for the vendor face SDK: the outcome of one liveness action (type only).
package com.zaltevio.face.utilities.datatype;

public class ActionResult {
}
