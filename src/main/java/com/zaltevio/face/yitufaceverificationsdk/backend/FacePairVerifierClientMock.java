/*
 * Stands in for the pair-verifier client without doing any work. Every method returns 0, false or
 * null, and every void method has an empty body, so no request is ever sent and no session or
 * score is ever produced.
 */
package com.zaltevio.face.yitufaceverificationsdk.backend;

import com.zaltevio.face.utilities.datatype.AccessInfo;
import com.zaltevio.face.yitufaceverificationsdk.datatype.DetectionFrame;
import com.zaltevio.face.yitufaceverificationsdk.datatype.PairVerificationConfig;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class FacePairVerifierClientMock implements FacePairVerifierClientIf{

    private static final String TAG = FacePairVerifierClientMock.class.getSimpleName();

    @Override
    public long getAverageRTT() {
        return 0;
    }



    @Override
    public boolean isEndofPairVerification() {
        // Always false, so a caller that polls this waiting for the end never sees it report true.
        return false;
    }

    @Override
    public void pairVerify(String sessionID, String userId,
            String detectionResults, List<DetectionFrame> DetectionFrameList, String clientLog) {
    }



    @Override
    public String getSessionId() {
        // Always null, even after startSession, because no session is ever created.
        return null;
    }


    @Override
    public float getPairVerificationSimilarity() {
        return 0;
    }

    @Override
    public int getPairVerificationResult() {
        return 0;
    }

    @Override
    public void initClient(String host, String key, String logPath,
            AccessInfo mAccessInfo) {
    }

    /**
     * The declared exceptions are never thrown, because the body is empty.
     */
    @Override
    public void startSession(String userId, String accessToken,
            String sdkApiLogVersion, PairVerificationConfig pairVerificationConfig)
                    throws NullPointerException, JSONException,
                    IOException {
    }

    @Override
    public void endPairVerificationSession(int sessionStatus)
            throws JSONException, IOException {
    }

    @Override
    public int getPairVerificationStatus() {
        return 0;
    }

}
