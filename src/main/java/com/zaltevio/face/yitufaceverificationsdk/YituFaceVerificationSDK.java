/*
 * Builds liveness-detection fragments for the caller and keeps a reference to the last one it
 * returned. Each request destroys that earlier fragment before building the next, so at most one
 * fragment handed out here stays live. A network timeout is also held here and can be changed
 * through SetNetWorkTimeout.
 */
package com.zaltevio.face.yitufaceverificationsdk;

import android.app.Activity;

import com.zaltevio.face.utilities.datatype.UserInfo;
import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.yitufaceverificationsdk.backend.FacePairVerifierClientIf;
import com.zaltevio.face.yitufaceverificationsdk.datatype.LivenessDetectionParameter;
import com.zaltevio.face.yitufaceverificationsdk.fragment.LivenessDetectionFragment;
import com.zaltevio.face.yitufaceverificationsdk.handler.LivenessVerificationHandlerIf;

public class YituFaceVerificationSDK {

    private static final String TAG = YituFaceVerificationSDK.class.getSimpleName();
    
    /**
     * Defaults to 10 * 1000 = 10000 ms and is replaced only by SetNetWorkTimeout.
     */
    private long mTimeOutInMilliSec = 10 * 1000;
    private LivenessDetectionFragment mLastLivenessDetectionFragment;
    
    public void SetNetWorkTimeout(long milliSecond) throws IllegalArgumentException{
        // Zero and negative values throw, so the stored timeout is always positive.
        if (milliSecond <= 0) {
            throw new IllegalArgumentException("invalid timeout argument: " + milliSecond);
        }
        mTimeOutInMilliSec = milliSecond;
    }
    
    public LivenessDetectionFragment getLivenessDetectionFragment(Activity mainActivity,
            UserInfo mUserInfo, LivenessDetectionParameter livenessDetectionParameter,
            LivenessVerificationHandlerIf mLivenessVerificationHandler,
            FacePairVerifierClientIf facePairVerifierClient,
            boolean isRegistration) throws IllegalArgumentException{
        // The earlier fragment is destroyed before the activity is checked, so even a call that
        // then throws for a null activity ends it.
        if (mLastLivenessDetectionFragment != null) {
            mLastLivenessDetectionFragment.destory();
        }
        if (mainActivity == null) {
            LogUtil.e(TAG, "throw expception");
            throw new IllegalArgumentException("activity is null");
        }
        
        // The other arguments are passed through unchecked, and the new fragment is remembered so
        // the next call can destroy it.
        mLastLivenessDetectionFragment = LivenessDetectionFragment.newInstance(
                mainActivity, mUserInfo, livenessDetectionParameter,
                mLivenessVerificationHandler, facePairVerifierClient, isRegistration);
        return mLastLivenessDetectionFragment;
    }
}
