/*
 * Holds the app-facing configuration for liveness detection and turns it into a
 * LivenessDetectionFragment. The app may call setUpHTTPS and the setters first, then init. On the
 * UI thread, init builds the fragment from the current client, verification parameter, action
 * generator and result listener, then starts the fragment's own initialization with the app's
 * listener; start then runs detection on that fragment. The setters refuse changes once that
 * fragment is added to an activity. setDebugMode, setDebugTextHint and setVerifyType with 3 or 4
 * write static fields, so their effect reaches beyond one instance.
 */
package com.zaltevio.face.yitulivenessdetectionsdk.sdk;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.res.Resources;

import com.zaltevio.face.utilities.backend.RequestWithSignatureHelper;
import com.zaltevio.face.utilities.configs.ApplicationParameters;
import com.zaltevio.face.utilities.datatype.UserInfo;
import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.utilities.utils.ResourceGetter;
import com.zaltevio.face.yitufaceverificationsdk.YituFaceVerificationSDK;
import com.zaltevio.face.yitufaceverificationsdk.fragment.LivenessDetectionFragment;
import com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification.FaceImageVerificationClientIf;
import com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification.FaceImageVerificationClientImpl2;
import com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification.FaceImageVerificationParameter;
import com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection.ActionGeneratorIf;
import com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection.LivenessDetectionParameter;
import com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection.VerificationResultListener;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * Class: 易图光感SDK, SDK唯一入口
 *
 */
public class LivenessDetectionSDK {

    private static final String TAG = "LivenessDetectionSDK";

    /**
     * 添加https证书
     *
     * <p>将raw下的yitutest文件添加到https请求中</p>
     *
     * @param activity          app的前端Activity
     * @throws CertificateException
     * @throws IOException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws KeyManagementException
     */
    public static void setUpHTTPS(Activity activity) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException,IOException{
        String packageName = activity.getPackageName();
        InputStream cert;
        // Looks up the raw resource named yitutest by name in the app's own package. When it is
        // absent, a warning is logged and the method returns without any HTTPS setup, so apps
        // without the file still run. Otherwise the open stream is handed to
        // RequestWithSignatureHelper.setupCA together with the same name.
        try{
            cert = activity.getResources().openRawResource(ResourceGetter.getResourceIdByName(packageName,"raw","yitutest"));
        }catch (Resources.NotFoundException e){
            LogUtil.w(TAG, "cannot found cert yitutest, skip");
            return;
        }
        RequestWithSignatureHelper.setupCA(cert,"yitutest");
    }

    /**
     * Non-null only after init has been called, and init uses this to reject a second call.
     */
    Activity mActivity;
    private ActionGeneratorIf mActionGenerator;
    LivenessDetectionFragment mLivenessDetectionFragment;
    UserInfo mUserInfo;
    VerificationResultListener mVerificationResultListener;
    /**
     * Default values, which the matching setters may replace until the fragment is added to an
     * activity.
     */
    ImageProcessParameter mImageProcessParameter = new ImageProcessParameter(false, 0.90f, 0.0f, 90);
    FaceImageVerificationClientIf mFaceImageVerificationClient;
    FaceImageVerificationParameter mFaceImageVerificationParameter;
    CameraPreviewParameter mCameraPreviewParameter = new CameraPreviewParameter();
    LivenessDetectionParameter mLivenessDetectionParameter = new LivenessDetectionParameter(3, 0);
    YituFaceVerificationSDK mOldFaceVerificationSDK;

    public LivenessDetectionSDK() {
        // Defaults that init hands to the fragment when the app sets no client or parameter;
        // setVerifyType(0) replaces the parameter with one built from 0.
        mFaceImageVerificationClient = new FaceImageVerificationClientImpl2();
        mFaceImageVerificationParameter = new FaceImageVerificationParameter(3);//默认使用3
    }


    /**
     * 接口: SDK初始化函数. App必须调用这个函数来初始化SDK.
     *
     * <p>SDK初始化过程是异步的</p>
     *
     * https证书 setUpHTTPS中目前固定读取raw资源yitutest,如有修改请在调用后面的init方法前调用
     *
     * @param activity   app的前端Activity
     * @param userInfo   用户信息, {@code UserInfo}
     * @param eventListener    用户传入的回调函数, 返回是否初始化成功. 见{@code OnInitializeFinishEventListener}
     * @param enableOldSDK 使用了老版本的SDK
     * @throws IllegalStateException 初始化函数被调用了两次
     */
    public void init(
            final Activity activity, UserInfo userInfo,
            final OnInitializeFinishEventListener eventListener, final boolean enableOldSDK)
            throws IllegalStateException {
        // mActivity doubles as the initialized flag, so a second init throws even when the first
        // fragment failed to build.
        if (mActivity != null) {
            LogUtil.e(TAG, "SDK初始化函数不允许调用两次");
            throw new IllegalStateException("SDK初始化函数不允许调用两次");
        }

        // 内部回调: 记录初始化完成的Fragment
        final OnInitializeFinishEventListener callback = new OnInitializeFinishEventListener() {
            @Override
            public void onSuccess(LivenessDetectionFragment fragment) {
                // The internal callback only records the fragment. Its onFail is not called from
                // init, and the app's eventListener goes to fragment.init instead.
                mLivenessDetectionFragment = fragment;
            }

            @Override
            public void onFail(InitializeFailReason failReason, String errorReason) {
                LogUtil.e(TAG, "无法初始化: " + errorReason);
            }
        };
        // Assigned before the runnable is posted, so a second init made before the UI thread runs
        // it still throws.
        mActivity = activity;
        mUserInfo = userInfo;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fragment is built from the field values at the moment this runs. The client,
                // verification parameter and result listener must therefore be set before init;
                // setters called afterwards, while the fragment is not yet added, only change the
                // fields and not the fragment already built.
                try {
                    LivenessDetectionFragment fragment = new LivenessDetectionFragment(new JSONObject(), new JSONObject(),
                            mActionGenerator, mFaceImageVerificationClient, mFaceImageVerificationParameter, enableOldSDK);
                    // The fragment reports its result to the listener the app set.
                    fragment.setVerificationResultListener(mVerificationResultListener);
                    // Stored before fragment.init runs, so start and getLivenessDetectionFragment
                    // can reach the fragment even if its own init fails.
                    callback.onSuccess(fragment);
                    fragment.init(mActivity, eventListener);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, "无法初始化: " + e.getMessage());
                }
            }
        });
    }

    /**
     * 开始检测
     */
    public void start() {
        // mLivenessDetectionFragment is set only once the runnable posted by init has run, so
        // calling start before that, or without init, throws NullPointerException.
        LogUtil.i(TAG, "mLivenessDetectionSDK: " + mLivenessDetectionFragment);
        mLivenessDetectionFragment.start();
    }


    /**
     * 接口: 设置图像处理算法的参数
     *
     * @param parameter SDK内部图像处理算法的参数, 类型为 ImageProcessParameter
     * @throws NullPointerException     输入参数为null
     * @throws IllegalStateException    已经开始检测, 不允许再更改参数
     */
    public void setImageProcessParameter(ImageProcessParameter parameter)
            throws NullPointerException, IllegalStateException {
        if (parameter == null) {
            LogUtil.e(TAG, "输入的参数不允许为null: setImageProcessParameter");
            throw new NullPointerException("输入的参数不允许为null: setImageProcessParameter");
        }
        // Same guard as in the other setters: null is rejected, and once the fragment exists and
        // is added to its activity, the current value can no longer be changed.
        if (mLivenessDetectionFragment != null && isFragmentAdded(mLivenessDetectionFragment, mActivity)) {
            LogUtil.e(TAG, "启动后无法更新参数: setImageProcessParameter");
            throw new IllegalStateException("启动后无法更新参数: setImageProcessParameter");
        }
        mImageProcessParameter = parameter;
    }

    /**
     * 接口: 获取图像处理算法的参数
     *
     * @return SDK内部图像处理算法的参数, 类型为 {@code ImageProcessParameter}
     */
    public ImageProcessParameter getImageProcessParameter() {
        return mImageProcessParameter;
    }

    /**
     * 接口: 设置动作生成器, 本接口未实现
     *
     * @param actionGenerator 动作生成器
     * @throws IllegalArgumentException 本接口未实现
     */
    public void setActionGenerator(ActionGeneratorIf actionGenerator) throws NullPointerException, IllegalStateException {
        // Throws on every call whatever the argument, so callers cannot change the action
        // generator that init passes to the fragment.
        throw new IllegalArgumentException("本接口未实现");
    }

    /**
     * 接口: 设置人脸验证服务的客户端，详见 {@code FaceImageVerificationClientIf}
     *
     * @param client 人脸验证客户端, 负责与易图人脸验证服务通信. 详见 {@code FaceImageVerificationClientIf}
     * @throws NullPointerException     输入参数为null
     * @throws IllegalStateException    已经开始检测, 不允许再更改参数
     */
    public void setFaceImageVerificationClient(FaceImageVerificationClientIf client)
            throws NullPointerException, IllegalStateException {
        if (client == null) {
            LogUtil.e(TAG, "输入的参数不允许为null");
            throw new NullPointerException("输入的参数不允许为null: setFaceImageVerificationClient");
        }

        // A fragment that init created but that is not yet added still lets this change through,
        // yet that fragment was already constructed with the earlier client.
        if (mLivenessDetectionFragment != null && isFragmentAdded(mLivenessDetectionFragment, mActivity)) {
            LogUtil.e(TAG, "启动后无法更新参数: setFaceImageVerificationClient");
            throw new IllegalStateException("启动后无法更新参数: setFaceImageVerificationClient");
        }
        mFaceImageVerificationClient = client;
    }

    /**
     * 接口: 设置人脸验证配置，详见 {@code FaceImageVerificationParameter}
     *
     * @param parameter 人脸验证服务配置.
     * @throws NullPointerException     输入参数为null
     * @throws IllegalStateException    已经开始检测, 不允许再更改参数
     */
    public void setFaceImageVerificationParameter(FaceImageVerificationParameter parameter)
            throws NullPointerException, IllegalStateException {
        if (parameter == null) {
            LogUtil.e(TAG, "输入的参数不允许为null");
            throw new NullPointerException("输入的参数不允许为null: setFaceImageVerificationParameter");
        }

        if (mLivenessDetectionFragment != null && isFragmentAdded(mLivenessDetectionFragment, mActivity)) {
            LogUtil.e(TAG, "启动后无法更新参数: setFaceImageVerificationParameter");
            throw new IllegalStateException("启动后无法更新参数: setFaceImageVerificationParameter");
        }
        mFaceImageVerificationParameter = parameter;
    }

    /**
     * 接口: 设置验证结果监听器，详见 {@code VerificationResultListener}
     *
     * @param listener 验证结果接收器. 详见{@code VerificationResultListener}
     * @throws NullPointerException     输入参数为null
     * @throws IllegalStateException    已经开始检测, 不允许再更改参数
     */
    public void setVerificationResultListener(VerificationResultListener listener)
            throws NullPointerException, IllegalStateException {
        if (listener == null) {
            LogUtil.e(TAG, "输入的参数不允许为null: setVerificationResultListener");
            throw new NullPointerException("输入的参数不允许为null: setVerificationResultListener");
        }
        // The fragment received the listener in init, so replacing it here after init does not
        // reach that fragment.
        if (mLivenessDetectionFragment != null && isFragmentAdded(mLivenessDetectionFragment, mActivity)) {
            LogUtil.e(TAG, "启动后无法更新参数: setVerificationResultListener");
            throw new IllegalStateException("启动后无法更新参数: setVerificationResultListener");
        }
        mVerificationResultListener = listener;
    }

    /**
     * 接口: 设置摄像头预览参数，详见{@code CameraPreviewParameter}
     *
     * @param parameter 摄像头预览参数. 详见{@code CameraPreviewParameter}
     * @throws NullPointerException     输入参数为null
     * @throws IllegalStateException    如果已经开始检测, 抛出此异常
     */
    public void setCameraPreviewParameter(CameraPreviewParameter parameter) throws NullPointerException, IllegalStateException {
        if (parameter == null) {
            LogUtil.e(TAG, "输入的参数不允许为null: setCameraPreviewParameter");
            throw new NullPointerException("输入的参数不允许为null: setCameraPreviewParameter");
        }
        if (mLivenessDetectionFragment != null && isFragmentAdded(mLivenessDetectionFragment, mActivity)) {
            LogUtil.e(TAG, "启动后无法更新参数: setCameraPreviewParameter");
            throw new IllegalStateException("启动后无法更新参数: setCameraPreviewParameter");
        }
        mCameraPreviewParameter = parameter;
    }

    /**
     * 接口: 获得易图光感SDK提供的Fragment
     *
     * @param activity                          app的前端Activity
     * @return {@code LivenessDetectionFragment} SDK内部实现接口的类. 详见 {@code LivenessDetectionFragment}
     */
    public LivenessDetectionFragment getLivenessDetectionFragment(Activity activity)
            throws NullPointerException, IllegalArgumentException {
        // Ignores the activity argument, and returns null until the UI-thread runnable posted by
        // init has run.
        return mLivenessDetectionFragment;
    }

    /**
     * 接口: 将易图SDK提供的Fragment {@code LivenessDetectionFragment} 添加到Activity中, 本接口未实现
     *
     * @throws RuntimeException 本接口未实现
     */
    public void attachFragmentToActivity(LivenessDetectionFragment fragment, Activity activity)
            throws NullPointerException, IllegalArgumentException {
        throw new RuntimeException("未实现");
    }

    /**
     * 接口: 回收易图SDK提供的Fragment的具体实现的类 {@code LivenessDetectionFragment}, 如果Fragment已添加, 先将其从FragmentManager中移除
     *
     * @param fragment  SDK内部实现接口的类. 详见{@code LivenessDetectionFragment}
     * @param activity  app的前端Activity
     * @throws NullPointerException  输入参数为null
     */
    public static void recycleFragment(LivenessDetectionFragment fragment, Activity activity)
            throws NullPointerException, IllegalStateException {
        // Removes the fragment from the activity only if it is added. commitAllowingStateLoss lets
        // the removal commit even after the activity has saved its state, at the cost that the
        // change may be lost on restore. destory runs in both cases, and a null fragment throws
        // NullPointerException.
        if (fragment.isAdded()) {
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
        fragment.destory();
    }

    /**
     * 接口: 判断易图SDK提供的Fragment {@code LivenessDetectionFragment} 是不是在Activity中.
     * @param fragment 易图的 LivenessDetectionFragment
     * @param activity app的前端Activity
     * @return Fragment是否已添加
     * @throws NullPointerException 输入的fragment为null
     */
    public boolean isFragmentAdded(LivenessDetectionFragment fragment, Activity activity)
            throws NullPointerException {
        // The activity argument is not used: the answer comes from the fragment alone, and a null
        // fragment throws NullPointerException.
        return fragment.isAdded();
    }

    /**
     * 接口: 打开调试模式, 调试模式下SDK内部将算法处理的图片保存在/sdcard/appdata/目录.
     *
     * @param enable true: 打开调试模式. false: 关闭调试模式
     */
    public void setDebugMode(boolean enable) {
        // All of these settings are static, so the mode applies to every SDK instance and to any
        // other code that reads them. Enabling sets the minimum log level to 0; disabling keeps
        // logging on, raises the minimum level to 3 and stops image saving.
        if (enable) {
            ApplicationParameters.SAVE_IMAGE = true;
            LogUtil.MIN_LOG_LEVEL = 0;
            LogUtil.ENABLE_LOG = true;
            LogUtil.w(TAG, "注意: 调试模式已经打开. 请不要发布的APK中打开调试模式.\n" +
                    " 算法处理的图片会被存储在手机的/sdcard/appdata/目录, " +
                    "可以用`adb pull /sdcard/appdata/ appdata`第三方手机工具将数据复制到开发机上");
        } else {
            // Logged before the level changes, so the message is emitted under the level that has
            // been in effect until now.
            LogUtil.w(TAG, "注意: 调试模式已经关闭. ");
            ApplicationParameters.SAVE_IMAGE = false;
            LogUtil.ENABLE_LOG = true;
            LogUtil.MIN_LOG_LEVEL = 3;
        }
    }

    /**
     * 设置验证类型
     *
     * @param type 3 -> 身份验证 4 -> 交叉比对 0 -> 仅活体检测
     */
    public void setVerifyType(int type) {
        // Types 3 and 4 only write the static VERIFY_TYPE. Type 0 leaves VERIFY_TYPE alone and
        // instead replaces this instance's verification parameter through the setter, so it can
        // throw IllegalStateException once the fragment is added. For example, setVerifyType(0)
        // followed by setVerifyType(4) leaves VERIFY_TYPE at 4, while the parameter is still the
        // one built from 0.
        if (type == 3) {
            ApplicationParameters.VERIFY_TYPE = type;
        } else if (type == 4) {
            ApplicationParameters.VERIFY_TYPE = type;
        } else if (type == 0) {
            this.setFaceImageVerificationParameter(new FaceImageVerificationParameter(0));
        } else {
            throw new IllegalArgumentException("verifyType只能是0(仅活体检测) 3(身份验证) 4(交叉比对)");
        }
    }

    /**
     * 设置是否在页面显示提示文字
     * @param show false or true
     */
    public void setDebugTextHint(boolean show){
        // A static flag, so it is shared by all instances.
        ApplicationParameters.SHOW_DEBUG_TEXT = show;
    }

}
