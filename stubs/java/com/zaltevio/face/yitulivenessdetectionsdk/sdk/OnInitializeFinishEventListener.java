// Stand-in for the vendor face SDK: reports the end of LivenessDetectionFragment.init.
package com.zaltevio.face.yitulivenessdetectionsdk.sdk;

import com.zaltevio.face.yitufaceverificationsdk.fragment.LivenessDetectionFragment;

/**
 * The fragment calls onSuccess or onFail(InitializeFailReason, String). Their defaults forward to
 * the short forms onFinish and onFail(Exception), so a listener may override either pair.
 */
public interface OnInitializeFinishEventListener {
    default void onSuccess(LivenessDetectionFragment fragment) {
        onFinish();
    }

    default void onFail(InitializeFailReason failReason, String errorReason) {
        onFail(new Exception(failReason + ": " + errorReason));
    }

    default void onFinish() {
    }

    default void onFail(Exception e) {
    }
}
