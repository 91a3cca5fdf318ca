/*
 * No-op VerificationResultListener: both callbacks accept and discard the score, explanation,
 * images and session id, so it fits wherever a listener is required but the results are not used.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection;

import java.util.List;

/**
 * 类: VerificationResultListener的默认实现
 *
 */

public class VerificationResultListenerMock implements VerificationResultListener {
    public void onVerificationSuccess(float verificationScore, String explanation,
                                      List<byte[]> imageByteList, String sessionId) {
    }

    public void onVerificationFail(
            VerificationFailReason verificationFailReason,
            float verificationScore, String explanation, List<byte[]> imageByteList, String sessionId) {
    }
}
