// Stand-in for the vendor face SDK: how many liveness actions must pass and may fail.
package com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection;

public class LivenessDetectionParameter {
    private final int minPass;
    private final int maxFail;

    public LivenessDetectionParameter(int minPass, int maxFail) {
        this.minPass = minPass;
        this.maxFail = maxFail;
    }

    public int getMinPass() {
        return minPass;
    }

    public int getMaxFail() {
        return maxFail;
    }
}
