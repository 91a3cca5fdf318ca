// Stand-in for the vendor face SDK: client of the vendor's pair-verification service.
package com.zaltevio.face.yitufaceverificationsdk.backend;

import com.zaltevio.face.utilities.datatype.AccessInfo;
import com.zaltevio.face.yitufaceverificationsdk.datatype.DetectionFrame;
import com.zaltevio.face.yitufaceverificationsdk.datatype.PairVerificationConfig;

import org.json.JSONException;

import java.io.IOException;
import java.util.List;

public interface FacePairVerifierClientIf {
    long getAverageRTT();

    boolean isEndofPairVerification();

    void pairVerify(String sessionID, String userId, String detectionResults,
            List<DetectionFrame> DetectionFrameList, String clientLog);

    String getSessionId();

    float getPairVerificationSimilarity();

    int getPairVerificationResult();

    void initClient(String host, String key, String logPath, AccessInfo mAccessInfo);

    void startSession(String userId, String accessToken, String sdkApiLogVersion,
            PairVerificationConfig pairVerificationConfig)
            throws NullPointerException, JSONException, IOException;

    void endPairVerificationSession(int sessionStatus) throws JSONException, IOException;

    int getPairVerificationStatus();
}
