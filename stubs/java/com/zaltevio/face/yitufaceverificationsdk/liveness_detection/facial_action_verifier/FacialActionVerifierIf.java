// Stand-in for the vendor face SDK: the facial action (liveness) algorithm (type only).
package com.zaltevio.face.yitufaceverificationsdk.liveness_detection.facial_action_verifier;

public interface FacialActionVerifierIf {
}
