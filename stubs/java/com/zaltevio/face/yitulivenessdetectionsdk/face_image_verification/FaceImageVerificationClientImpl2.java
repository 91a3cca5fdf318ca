// Stand-in for the vendor face SDK: the vendor's cloud client, which is not reachable here.
package com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification;

import com.zaltevio.face.utilities.datatype.AccessInfo;
import com.zaltevio.face.yitufaceverificationsdk.datatype.DetectionFrame;

import java.io.IOException;
import java.util.List;

/**
 * Default client of LivenessDetectionSDK. It accepts the frames, but there is no vendor service to
 * ask, so getVerificationResult throws IOException. Apps set their own client instead.
 */
public class FaceImageVerificationClientImpl2 implements FaceImageVerificationClientIf {
    private String sessionId;
    private int frameCount;

    @Override
    public FaceImageVerificationResult getVerificationResult() throws IOException {
        throw new IOException("vendor face verification service not available (" + frameCount + " frames)");
    }

    @Override
    public void initClient(String packageName, String sdkVersion, String signature, AccessInfo accessInfo) {
    }

    @Override
    public void sendImageToVerify(String appTransData, List<DetectionFrame> frames) {
        frameCount += frames.size();
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String startSession(String packageName, FaceImageVerificationParameter parameter) {
        sessionId = packageName + "-" + System.currentTimeMillis();
        frameCount = 0;
        return sessionId;
    }
}
