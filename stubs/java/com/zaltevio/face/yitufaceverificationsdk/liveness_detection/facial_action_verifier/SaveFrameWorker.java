// Stand-in for the vendor face SDK: background job that records a frame (here: logs it in debug mode).
package com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier;

import com.zaltevio.face.utilities.configs.ApplicationParameters;
import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.yitufaceverificationsdk.datatype.FrameData;

public class SaveFrameWorker extends Thread {
    private static final String TAG = "SaveFrameWorker";

    private final FacialActionVerifierIf verifier;
    private final FrameData frameData;
    private final String label;

    public SaveFrameWorker(FacialActionVerifierIf verifier, FrameData frameData, String label) {
        this.verifier = verifier;
        this.frameData = frameData;
        this.label = label;
    }

    @Override
    public void run() {
        if (ApplicationParameters.SAVE_IMAGE && frameData != null) {
            LogUtil.d(TAG, label + ": frame " + frameData.frameId + " (captured " + frameData.captureFrameId + ")");
        }
    }
}
