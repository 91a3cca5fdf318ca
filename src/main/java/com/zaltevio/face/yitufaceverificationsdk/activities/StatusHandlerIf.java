/*
 * Callback contract through which the verification flow drives its host. It asks the host to play
 * audio cues, advance to the next action, update timeouts, UI state, progress and toasts, and show
 * or stop sample videos. It also delivers the frames used for pair verification and the final
 * result. The integer constants are the codes passed through these callbacks.
 */
package com.zaltevio.face.yitufaceverificationsdk.activities;

import com.zaltevio.face.utilities.datatype.ActionResult;
import com.zaltevio.face.utilities.datatype.UserInfo;
import com.zaltevio.face.yitufaceverificationsdk.backend.FacePairVerifierClientIf;
import com.zaltevio.face.yitufaceverificationsdk.datatype.DetectionFrame;

import java.util.List;

public interface StatusHandlerIf {
    /**
     * Result codes 0 to 2; the PAIR_VERIFY_ codes below start at 3, so the two sets never share a
     * value.
     */
    int VERIFICATION_RESULT_PASS = 0;
    int VERIFICATION_RESULT_NOT_ALIVE = 1;
    int VERIFICATION_RESULT_NOT_SAME_USER_REGISTERED = 2;

    /**
     * Every UI_ value other than UI_NONE is a single bit (1, 2, 4, 8 ... 256), so several can be
     * OR-ed into one int and tested with a mask.
     */
    int UI_NONE = 0;
    int UI_SCREEN_GREEN = 1;
    int UI_VERIFY_SUCC_VIBRATE = 2;
    int UI_VERIFY_TIMEOUT_VIBRATE = 4;
    int UI_SCREEN_GREY = 16;
    /**
     * UI_FAIL_VIBRATE and UI_PASS_VIBRATE are both 8, so a mask test cannot tell them apart.
     */
    int UI_FAIL_VIBRATE = 8;
    int UI_PASS_VIBRATE = 8;
    int UI_END_WITH_IS_LIVENESS = 32;
    int UI_END_WTIH_IS_NOT_LIVENESS = 64;
    int UI_END_WITH_NOT_SAME_USER_REGISTERED = 128;
    int UI_END_WITH_IS_USER_REGISTERED = 256;
    
    
    /**
     * Audio ids run consecutively from 1 to 12, and none of them is 0.
     */
    int AUDIO_EYE_CLOSE = 1;
    int AUDIO_MOUTH_OPEN = 2;
    int AUDIO_HEAD_LEFT = 3;
    int AUDIO_HEAD_DOWN = 4;
    int AUDIO_HEAD_UP = 5;
    int AUDIO_HEAD_RIGHT = 6;
    int AUDIO_VERIFICATION_FAIL = 7;
    int AUDIO_VERIFICATION_PASS = 8;
    int AUDIO_NEXT_ACTION = 9;
    int AUDIO_GET_READY = 10;
    int AUDIO_NOT_USER = 11;
    int AUDIO_TIME_OUT = 12;
    
    int PAIR_VERIFY_TIME_OUT = 3;
    int PAIR_VERIFY_SERVER_ERROR = 4;
    int PAIR_VERIFY_SDK_ERROR = 5;
    int PAIR_VERIFY_NETWORK_ERROR = 6;
    int PAIR_VERIFY_INTERRUPTED = 7;
    
    /**
     * The states that updateProgress reports alongside the remaining count.
     */
    enum UI_PROGRESS {
        PROGRESS_NOT_REACH,
        PROGRESS_FAILED,
        PROGRESS_PASS,
        PROGRESS_TIME_OUT
    };
    
    void playAudio(int iid);
    void nextAction(int next, long time);
    void updateTimeOut(long time);
    void updateUI(int state, String title, String content);
    void updateProgress(int remain, UI_PROGRESS progressState);
    void popWaitToast(long time, String toast);
    void withDrawToast();
    /**
     * The final callback, carrying the result code, similarity score, an id, per-action results,
     * the user info and the pair-verifier client.
     */
    void onFacialVerificationFinish(int res, float sim, String id, List<ActionResult> results,
            UserInfo info, FacePairVerifierClientIf client);
    void playSampleVideo(int id);
    void readyVideo(int id);
    void stopSampleVideo();
    void updateReadyNotification(boolean isReady);
    void onPairVerificationImg(List<DetectionFrame> frames);

}
