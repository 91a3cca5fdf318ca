// Stand-in for the vendor face SDK: outcome of a face verification.
package com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification;

public class FaceImageVerificationResult {
    /** 1 = same person, 0 = not. */
    public int result;
    public double similarity;
}
