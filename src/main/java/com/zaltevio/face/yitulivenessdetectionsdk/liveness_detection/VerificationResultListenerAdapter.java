/*
 * Passes the verification SDK's handler callbacks on to the app's VerificationResultListener in
 * two steps. A success or fail callback only records the score, the explanation, the outcome flag
 * and the mapped reason. onPairVerificationImg then collects the frame images and posts a single
 * call to the app listener on the activity's UI thread, built from those recorded fields. The
 * result callback therefore has to arrive before the image callback.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection;

import android.app.Activity;

import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.yitufaceverificationsdk.datatype.DetectionFrame;
import com.zaltevio.face.yitufaceverificationsdk.handler.LivenessVerificationHandlerIf;
import com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection.VerificationResultListener.VerificationFailReason;

import java.util.ArrayList;
import java.util.List;

/**
 * 接受验证结果的adapter类, 转发到App使用的 VerificationResultListener 中去
 *
 */
public class VerificationResultListenerAdapter implements LivenessVerificationHandlerIf {
    /**
     * Defaults to false, so an image callback that arrives before any result callback is delivered
     * to the app as a failure.
     */
    boolean isSuccess;
    private Activity mActivity;
    private static final String TAG = "VerificationResultListenerAdapter";
    VerificationResultListener mVerificationResultListener;
    VerificationFailReason mFailureReason;
    String mScoreExplanation;
    float mPairVerificationScore;

    public VerificationResultListenerAdapter(Activity activity, VerificationResultListener verificationResultListener) {
        mVerificationResultListener = verificationResultListener;
        mActivity = activity;
    }

    @Override
    public void onVerificationSuccess(float pairVerificationScore, String scoreExplanation) {
        mPairVerificationScore = pairVerificationScore;
        mScoreExplanation = scoreExplanation;
        isSuccess = true;
    }

    /**
     * Each known code is a single power of two from 1 to 256. Any other value, such as 0 or 3,
     * leaves mFailureReason at its previous value, while the score, explanation and flag are still
     * overwritten.
     */
    @Override
    public void onVerificationFail(int failReason, float pairVerificationScore, String scoreExplanation) {
        switch (failReason) {
            case 1:
                mFailureReason = VerificationFailReason.用户未注册;
                break;
            case 2:
                mFailureReason = VerificationFailReason.检测过程中未出现人脸;
                break;
            case 4:
                mFailureReason = VerificationFailReason.检测到的人脸不是用户本人;
                break;
            case 8:
                mFailureReason = VerificationFailReason.检测超时;
                break;
            case 16:
                mFailureReason = VerificationFailReason.活体检测失败;
                break;
            case 32:
                mFailureReason = VerificationFailReason.检测过程被用户取消;
                break;
            case 64:
                mFailureReason = VerificationFailReason.网络出错;
                break;
            case 128:
                mFailureReason = VerificationFailReason.SDK内部错误;
                break;
            case 256:
                mFailureReason = VerificationFailReason.服务器出错;
        }
        mPairVerificationScore = pairVerificationScore;
        mScoreExplanation = scoreExplanation;
        isSuccess = false;
    }

    /**
     * Only the image bytes are copied out of the frames. A null frame list gives the app an empty
     * list, and with no app listener nothing is delivered and only an error is logged.
     */
    @Override
    public void onPairVerificationImg(List<DetectionFrame> frames, final String sessionId) {
        final List<byte[]> images = new ArrayList<>();
        if (mVerificationResultListener != null) {
            if (frames != null) {
                for (DetectionFrame frame : frames) {
                    images.add(frame.image);
                }
            }
            // The runnable reads the recorded fields when it runs on the UI thread, not when it is
            // posted, so a result callback that lands in between changes what the app receives.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isSuccess) {
                        mVerificationResultListener.onVerificationSuccess(mPairVerificationScore,
                                mScoreExplanation, images, sessionId);
                    } else {
                        mVerificationResultListener.onVerificationFail(mFailureReason, mPairVerificationScore,
                                mScoreExplanation, images, sessionId);
                    }
                }
            });
        } else {
            LogUtil.e(TAG, "错误: mVerificationResultListener = null");
        }

    }
}
