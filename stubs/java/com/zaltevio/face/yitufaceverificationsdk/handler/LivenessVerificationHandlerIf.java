// Stand-in for the vendor face SDK: receives the liveness/pair verification outcome, then the images.
package com.zaltevio.face.yitufaceverificationsdk.handler;

import com.zaltevio.face.yitufaceverificationsdk.datatype.DetectionFrame;

import java.util.List;

public interface LivenessVerificationHandlerIf {
    void onVerificationSuccess(float pairVerificationScore, String scoreExplanation);

    void onVerificationFail(int failReason, float pairVerificationScore, String scoreExplanation);

    void onPairVerificationImg(List<DetectionFrame> frames, String sessionId);
}
