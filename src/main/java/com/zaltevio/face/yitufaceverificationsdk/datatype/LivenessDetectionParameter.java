/*
 * Holds liveness-detection and camera-preview settings for a detection session. The constructor
 * fills in defaults, then validates the modes and the pass/fail strategy and throws on bad input.
 * Some setters check ranges while others store any value. setImageProcessParameter writes to
 * static ApplicationParameters fields, so its effect is shared by all instances rather than held
 * on this object.
 */
package com.zaltevio.face.yitufaceverificationsdk.datatype;

import com.zaltevio.face.utilities.configs.ApplicationParameters;

public class LivenessDetectionParameter {
    
    private static final String TAG = "LivenessDetectionParameter";

    /**
     * minPass may range from 1 to 4 and maxFail from 0 to 3; the constructor also limits their sum
     * to 4.
     */
    private static final int MAX_LIVENESS_DETECTION_CNT = 4;
    private static final int MIN_PASS_UPPER_BOUDND = MAX_LIVENESS_DETECTION_CNT;
    private static final int MIN_PASS_LOWWER_BOUD = 1;
    private static final int MAX_FAIL_UPPER_BOUDND = MAX_LIVENESS_DETECTION_CNT - MIN_PASS_LOWWER_BOUD;
    private static final int MAX_FAIL_LOWWER_BOUD = 0;
    
    private int mPairVerificationMode;
    private int mLivenessDetectionMode;
    private int mMinPass;
    private int mMaxFail;

    private int mMaxPreviewWidth;
    private float mAspectRatio;
    private boolean mPreviewHorizontalFlip;
    private boolean mPreviewVerticalFlip;
    private boolean mUseBackCamera;

    /**
     * Defaults are assigned first (pair mode 1, minPass 3, maxFail 1, width 1280, aspect 1280/960
     * ≈ 1.333), and a bad argument aborts construction with IllegalArgumentException.
     */
    public LivenessDetectionParameter(int pairMode, int livenessMode, int minPass, int maxFail) throws IllegalArgumentException{
        mPairVerificationMode = 1;
        mLivenessDetectionMode = 1;
        mMinPass = 3;
        mMaxFail = 1;
        mMaxPreviewWidth = 1280;
        mAspectRatio = 1280f / 960f;
        mPreviewHorizontalFlip = false;
        mPreviewVerticalFlip = false;
        mUseBackCamera = false;
        // Only livenessMode 1 is accepted; 0 and every other value throw, with different messages.
        if (livenessMode != 1) {
            if (livenessMode == 0) {
                throw new IllegalArgumentException("Do not support turnning off livenessDetection yet");
            }else {
                throw new IllegalArgumentException("Invalid livenessDetectionMode value");
            }
        }
        // Pair mode must lie in 0 to 4 inclusive.
        if (pairMode < 0 || pairMode > 4) {
            throw new IllegalArgumentException("Invalid pair verification mode parameter: " + pairMode);
        }
        mPairVerificationMode = pairMode;
        mLivenessDetectionMode = livenessMode;
        // livenessMode is 1 here (other values throw above), so minPass and maxFail are always checked.
        if (mLivenessDetectionMode != 0) {
            setLivenessDetectionStrategy(minPass, maxFail);
        }
    }
    
    private void setLivenessDetectionStrategy(int minPass, int maxFail) throws IllegalArgumentException{
        // The sum is checked before the individual bounds; for example, 3 + 1 = 4 passes, while 3
        // + 2 = 5 throws.
        if ((minPass + maxFail) > MAX_LIVENESS_DETECTION_CNT) {
            throw new IllegalArgumentException("minPass + maxFail > " + MAX_LIVENESS_DETECTION_CNT);
        }
        // minPass is stored before maxFail is validated.
        setMinPass(minPass);
        setMaxFail(maxFail);
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    public int getLivenessDetectionMode() {
        return mLivenessDetectionMode;
    }

    public int getMaxFail() {
        return mMaxFail;
    }

    public int getMaxPreviewWidth() {
        return mMaxPreviewWidth;
    }

    public int getMinPass() {
        return mMinPass;
    }

    public int getPairVerificationMode() {
        return mPairVerificationMode;
    }
    
    public boolean isPreviewHorizontalFlip() {
        return mPreviewHorizontalFlip;
    }

    public boolean isPreviewVerticalFlip() {
        return mPreviewVerticalFlip;
    }

    public void setAspectRatio(float aspectRatio) {
        this.mAspectRatio = aspectRatio;
    }

    public void setCameraPreviewFlip(boolean isHorizontalFlip, boolean isVerticalFlip) {
        this.mPreviewHorizontalFlip = isHorizontalFlip;
        this.mPreviewVerticalFlip = isVerticalFlip;
    }
    
    public void setImageProcessParameter(int cropWidth, int cropHeight,
            float cropWidthPercent, float topPercent, int rotation, boolean filp) {
        // These fields are static globals, so the last call from any instance sets the value every
        // reader of ApplicationParameters sees.
        ApplicationParameters.FACE_IMAGE_CROP_WIDTH = cropWidth;
        ApplicationParameters.FACE_IMAGE_CROP_HEIGHT = cropHeight;
        ApplicationParameters.FACE_CROP_WIDTH_PERCENT = cropWidthPercent;
        ApplicationParameters.FACE_VERTICAL_TOP_PERCENT = topPercent;
        ApplicationParameters.PRE_ROTATION_DEGREE = rotation;
        ApplicationParameters.FACE_IMAGE_SHOULD_FLIP = filp;
    }
    
    /**
     * Unlike the constructor, this stores any value without a range check.
     */
    public void setLivenessDetectionMode(int LivenessDetectionMode) {
        this.mLivenessDetectionMode = LivenessDetectionMode;
    }

    public void setMaxFail(int maxFail) throws IllegalArgumentException{
        // Accepts 0 to 3; the sum with minPass is not re-checked here, so after setMinPass(4),
        // setMaxFail(3) still succeeds.
        if (maxFail > MAX_FAIL_UPPER_BOUDND || maxFail < MAX_FAIL_LOWWER_BOUD) {
            throw new IllegalArgumentException("invalid maxFail value: " + maxFail);
        }
        this.mMaxFail = maxFail;
    }

    public void setMaxPreviewWidth(int maxPreviewWidth) {
        this.mMaxPreviewWidth = maxPreviewWidth;
    }

    public void setMinPass(int minPass) throws IllegalArgumentException{
        // Together with the check below, the accepted range is 2 to 4; a value of 1 passes this
        // test but throws on the next.
        if (minPass > MIN_PASS_UPPER_BOUDND || minPass < MIN_PASS_LOWWER_BOUD) {
            throw new IllegalArgumentException("invalid minPass value: " + minPass);
        }
        if (minPass < 2) {
            throw new IllegalArgumentException("donot support minPass less than 2 now");
        }
        this.mMinPass = minPass;
    }

    /**
     * Stores any value, with none of the 0 to 4 check the constructor applies.
     */
    public void setPairVerificationMode(int pairVerificationMode) {
        this.mPairVerificationMode = pairVerificationMode;
    }
    
    public void setUseBackCamera(boolean useBackCamera) {
        this.mUseBackCamera = useBackCamera;
    }
    
    public boolean useBackCamera() {
        return mUseBackCamera;
    }
    
}
