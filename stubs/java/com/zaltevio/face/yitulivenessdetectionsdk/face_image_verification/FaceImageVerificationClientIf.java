// Stand-in for the vendor face SDK: client that checks the captured frames against the user's face.
package com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification;

import com.zaltevio.face.utilities.datatype.AccessInfo;
import com.zaltevio.face.yitufaceverificationsdk.datatype.DetectionFrame;

import org.json.JSONException;

import java.io.IOException;
import java.util.List;

/**
 * Call order used by LivenessDetectionFragment: initClient, startSession, sendImageToVerify once per
 * batch of frames, then getVerificationResult (result 1 = same person).
 */
public interface FaceImageVerificationClientIf {
    FaceImageVerificationResult getVerificationResult() throws IOException, JSONException;

    void initClient(String packageName, String sdkVersion, String signature, AccessInfo accessInfo);

    void sendImageToVerify(String appTransData, List<DetectionFrame> frames)
            throws JSONException, IOException, NullPointerException;

    String getSessionId();

    String startSession(String packageName, FaceImageVerificationParameter parameter)
            throws JSONException, IOException, NullPointerException;
}
