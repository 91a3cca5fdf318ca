// Stand-in for the vendor face SDK: a raw camera frame queued in FrameBuffer.
package com.zaltevio.face.yitufaceverificationsdk.datatype;

public class FrameData {
    /** Output order number, assigned by FrameBuffer.take(). */
    public int frameId;
    /** Number given by the camera when the frame was captured. */
    public int captureFrameId;
}
