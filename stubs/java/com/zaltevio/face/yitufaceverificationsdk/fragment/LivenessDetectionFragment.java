// Stand-in for the vendor face SDK and the device camera: plays a placeholder picture as the camera's frames.
package com.zaltevio.face.yitufaceverificationsdk.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltevio.face.utilities.datatype.AccessInfo;
import com.zaltevio.face.utilities.datatype.UserInfo;
import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.yitufaceverificationsdk.activities.StatusHandlerIf;
import com.zaltevio.face.yitufaceverificationsdk.backend.FacePairVerifierClientIf;
import com.zaltevio.face.yitufaceverificationsdk.datatype.DetectionFrame;
import com.zaltevio.face.yitufaceverificationsdk.datatype.LivenessDetectionParameter;
import com.zaltevio.face.yitufaceverificationsdk.datatype.PairVerificationConfig;
import com.zaltevio.face.yitufaceverificationsdk.handler.LivenessVerificationHandlerIf;
import com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification.FaceImageVerificationClientIf;
import com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification.FaceImageVerificationParameter;
import com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification.FaceImageVerificationResult;
import com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection.ActionGeneratorIf;
import com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection.VerificationResultListener;
import com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection.VerificationResultListenerAdapter;
import com.zaltevio.face.yitulivenessdetectionsdk.sdk.InitializeFailReason;
import com.zaltevio.face.yitulivenessdetectionsdk.sdk.OnInitializeFinishEventListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Once resumed (or on start()), a worker thread sends BATCHES batches of FRAMES_PER_BATCH frames,
 * each a copy of the placeholder JPEG, to the verification client, asks it for the result and
 * reports through a LivenessVerificationHandlerIf: success when the result is "same person",
 * otherwise failure; then the frames. With a VerificationResultListener this handler is a
 * VerificationResultListenerAdapter, which calls the listener on the UI thread.
 *
 * The placeholder is the file named by the system property {@value #IMAGE_PROPERTY}, by default
 * {@value #DEFAULT_IMAGE} relative to the working directory. It is read on every init/start.
 */
public class LivenessDetectionFragment extends Fragment {
    public static final String TAG = "LivenessDetectionFragment";
    public static final String IMAGE_PROPERTY = "zaltevio.face.image";
    public static final String DEFAULT_IMAGE = "stubs/face.jpg";
    public static final int BATCHES = 3;
    public static final int FRAMES_PER_BATCH = 3;
    private static final String SDK_VERSION = "stand-in";

    // LivenessDetectionSDK path
    private FaceImageVerificationClientIf mClient;
    private FaceImageVerificationParameter mParameter;
    private VerificationResultListener mResultListener;
    // YituFaceVerificationSDK path
    private UserInfo mUserInfo;
    private LivenessVerificationHandlerIf mHandler;
    private FacePairVerifierClientIf mPairClient;

    private Activity mActivity;
    private byte[] mImage;
    private Thread mWorker;
    private volatile boolean mDestroyed;

    public LivenessDetectionFragment() {
    }

    public LivenessDetectionFragment(JSONObject config, JSONObject actionConfig, ActionGeneratorIf actionGenerator,
            FaceImageVerificationClientIf client, FaceImageVerificationParameter parameter, boolean enableOldSDK) {
        mClient = client;
        mParameter = parameter;
    }

    public static LivenessDetectionFragment newInstance(Activity activity, UserInfo userInfo,
            LivenessDetectionParameter parameter, LivenessVerificationHandlerIf handler,
            FacePairVerifierClientIf pairClient, boolean isRegistration) {
        LivenessDetectionFragment fragment = new LivenessDetectionFragment();
        fragment.mActivity = activity;
        fragment.mUserInfo = userInfo;
        fragment.mHandler = handler;
        fragment.mPairClient = pairClient;
        return fragment;
    }

    public void setVerificationResultListener(VerificationResultListener listener) {
        mResultListener = listener;
    }

    /** Opens the "camera" (reads the placeholder) and reports onSuccess(this) or onFail. */
    public void init(Activity activity, OnInitializeFinishEventListener listener) {
        mActivity = activity;
        try {
            mImage = readPlaceholder();
        } catch (IOException e) {
            LogUtil.e(TAG, "camera stand-in: cannot read placeholder picture", e);
            listener.onFail(InitializeFailReason.CAMERA_UNAVAILABLE, e.toString());
            return;
        }
        listener.onSuccess(this);
    }

    public static byte[] readPlaceholder() throws IOException {
        return Files.readAllBytes(new File(System.getProperty(IMAGE_PROPERTY, DEFAULT_IMAGE)).toPath());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView preview = new ImageView(inflater.getContext());
        if (mImage != null) {
            preview.setImageBitmap(BitmapFactory.decodeByteArray(mImage, 0, mImage.length));
        }
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        start();
    }

    /** Starts detection once; later calls do nothing. */
    public synchronized void start() {
        if (mWorker != null || mDestroyed) {
            return;
        }
        if (mActivity == null) {
            mActivity = getActivity();
        }
        mWorker = new Thread(new Runnable() {
            @Override
            public void run() {
                detect();
            }
        }, TAG);
        mWorker.start();
    }

    /** Stops detection; no result is reported afterwards. */
    public synchronized void destory() {
        mDestroyed = true;
        if (mWorker != null) {
            mWorker.interrupt();
        }
    }

    @Override
    public void onDestroy() {
        destory();
        super.onDestroy();
    }

    private void detect() {
        LivenessVerificationHandlerIf handler = mHandler;
        if (handler == null && mResultListener != null) {
            handler = new VerificationResultListenerAdapter(mActivity, mResultListener);
        }
        if (handler == null) {
            LogUtil.e(TAG, "no result listener");
            return;
        }
        List<DetectionFrame> frames = new ArrayList<>();
        String sessionId = null;
        int failReason = 0;
        float score = 0;
        String explanation;
        try {
            if (mImage == null) {
                mImage = readPlaceholder();
            }
            AccessInfo accessInfo = mUserInfo == null ? null : mUserInfo.getAccessInfo();
            String userId = mUserInfo == null ? null : mUserInfo.getUserId();
            if (mClient != null) {
                mClient.initClient(mActivity.getPackageName(), SDK_VERSION, null, accessInfo);
                sessionId = mClient.startSession(mActivity.getPackageName(), mParameter);
            } else {
                mPairClient.initClient(null, null, null, accessInfo);
                mPairClient.startSession(userId, null, SDK_VERSION, new PairVerificationConfig());
                sessionId = mPairClient.getSessionId();
            }
            for (int b = 0; b < BATCHES; b++) {
                List<DetectionFrame> batch = new ArrayList<>();
                for (int i = 0; i < FRAMES_PER_BATCH; i++) {
                    batch.add(new DetectionFrame(mImage.clone()));
                }
                frames.addAll(batch);
                if (mDestroyed) {
                    return;
                }
                if (mClient != null) {
                    mClient.sendImageToVerify(sessionId, batch);
                } else {
                    mPairClient.pairVerify(sessionId, userId, "", batch, "");
                }
            }
            boolean same;
            if (mClient != null && mParameter != null && mParameter.getVerifyType() == 0) {
                same = true; // liveness only: nothing to compare
            } else if (mClient != null) {
                FaceImageVerificationResult result = mClient.getVerificationResult();
                same = result.result == 1;
                score = (float) result.similarity;
            } else {
                same = mPairClient.getPairVerificationResult() == StatusHandlerIf.VERIFICATION_RESULT_PASS;
                score = mPairClient.getPairVerificationSimilarity();
                mPairClient.endPairVerificationSession(same ? 0 : 1);
            }
            explanation = same ? "same person" : "not the same person";
            failReason = same ? 0 : 4;
        } catch (IOException | JSONException e) {
            LogUtil.e(TAG, "verification failed", e);
            explanation = e.toString();
            failReason = 64;
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "verification failed", e);
            explanation = e.toString();
            failReason = 128;
        }
        if (mDestroyed) {
            return;
        }
        if (failReason == 0) {
            handler.onVerificationSuccess(score, explanation);
        } else {
            handler.onVerificationFail(failReason, score, explanation);
        }
        handler.onPairVerificationImg(frames, sessionId);
    }
}
