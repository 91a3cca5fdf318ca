package com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection;

import java.util.List;

/**
 * 接口: 人脸验证结果接收器
 *
 */
public interface VerificationResultListener {

    /**
     * 用户验证失败的失败原因
     */
    enum VerificationFailReason {
        // 当前用户uid的人脸图片尚未上传到人脸服务器上
        用户未注册,

        // 在动作识别过程中一直没有检测到人脸.
        检测过程中未出现人脸,

        // 检测到的人脸特征与这个用户不是同一个人
        检测到的人脸不是用户本人,

        // 整体验证过程超时
        检测超时,

        // 分析动作是否符合要求出错
        活体检测失败,

        // 用户取消了验证过程
        检测过程被用户取消,

        // 网络出错, 比如READ_TIME_OUT等
        网络出错,

        // SDK内部未知错误
        SDK内部错误,

        // 服务器返回结果出错
        服务器出错,
    }

    /**
     * 用户验证成功的回调函数.
     *
     * @param verificationScore 验证的分数. 分数是浮点数.
     * @param explanation       验证的说明.
     * @param imageByteList     从视频中选取的图片列表.
     * @param sessionId         会话Id
     */
    void onVerificationSuccess(float verificationScore, String explanation, List<byte[]> imageByteList, String sessionId);

    /**
     * 用户验证失败的回调函数.
     *
     * @param verificationFailReason 验证失败的原因.
     * @param verificationScore      验证的分数. 同 onVerificationSuccess() 中的验证分数
     * @param explanation            验证的说明. 同 onVerificationSuccess() 中的说明
     * @param imageByteList          从视频中选取的图片列表.
     * @param sessionId              会话Id
     */
    void onVerificationFail(
            VerificationFailReason verificationFailReason,
            float verificationScore, String explanation, List<byte[]> imageByteList, String sessionId);
}
