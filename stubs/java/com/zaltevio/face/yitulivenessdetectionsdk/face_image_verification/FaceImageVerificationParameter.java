// Stand-in for the vendor face SDK: verification settings for a session.
package com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification;

public class FaceImageVerificationParameter {
    /** 0 liveness only, 3 identity verification, 4 cross comparison. */
    private final int verifyType;

    public FaceImageVerificationParameter(int verifyType) {
        this.verifyType = verifyType;
    }

    public int getVerifyType() {
        return verifyType;
    }
}
