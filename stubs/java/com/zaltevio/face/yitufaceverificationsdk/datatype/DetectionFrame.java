// Stand-in for the vendor face SDK: one camera frame picked for verification, as JPEG bytes.
package com.zaltevio.face.yitufaceverificationsdk.datatype;

public class DetectionFrame {
    public byte[] image;

    public DetectionFrame() {
    }

    public DetectionFrame(byte[] image) {
        this.image = image;
    }
}
