/*
 * Holds the server base addresses and the request paths of the remote service as string constants.
 * Each path starts with a slash and neither base ends with one, so plain concatenation gives a
 * complete URL; for example, SERVER_IP followed by LOGIN ends in /identify/validate/login. Most
 * paths sit under /identify and are grouped by their second segment, such as validate, user,
 * record, manualCheck, pushMessage and samename. LOADMOREINFO and REFRESHINFO sit under
 * /subscriptionCenter instead, VERSION names an .xml file and SAMENEME names an .html page.
 */
package com.ALLEVEX.identity.Utils;

/**
 * The upload_ constants come in pairs for each document type: the name ending in 0 holds a
 * submit...ForCheck path and the name ending in 1 holds the matching get...Img path, from
 * upload_00 and upload_01 through upload_80 and upload_81. REGISTER_DISPUTE and REGISTER_SEARCH
 * carry the same description but map to different paths, queryStatus and search.
 * MOBILE_CHECK_FORREGISTER and MOBILE_CHECK_FOR_REGISTER_WITHOUT_COUNT differ only by the
 * WithoutCount suffix on the same base path.
 */
public class NetUrl {


    //远程服务ip地址
    public static final String SERVER_IP = "http://server.example:8080";
	/**
	 * Holds the same value as SERVER_IP, but the two are separate constants, so editing one leaves
	 * URLs built from the other unchanged.
	 */
	public static final String SAMENAME_SERVER_IP = "http://server.example:8080";




    
    //检查新版本地址
	public static final String VERSION = "/identify/version.xml";
    //单一性查询
	public static final String SAMENEME="/identify/app/index.html";
    
    //发送随机串
	public static final String RANDOM = "/identify/validate/random";



    //登录接口
	public static final String LOGIN = "/identify/validate/login";
       
   //发送手机验证码
   public static final String INIT_EMAIL = "/identify/validate/initEmail";
   
   //登录注册成功之后下载背景和头像图片
   public static final String GET_IMG = "/identify/user/getImg";
   
   //登录注册成功之后下载广告图片
   public static final String GET_BANNERIMG = "/identify/banner/getBanner";
   
   //检测手机验证码
   public static final String CHECKEMAIL = "/identify/validate/checkEmail";
   
   //用户注册接口
   public static final String REGISTER = "/identify/validate/register";
   
   //检测学籍接口
   public static final String SCHOOLCENSUS = "/identify/validate/checkSchoolCensus";
   
   //检查学历
   public static final String CHECK_EDUCATION = "/identify/validate/checkEducation";
   
   //更改头像和背景
   public static final String UPDATE_IMG = "/identify/user/updateImg";
   
   //查询验证记录
   public static final String GET_ALLVALIRECORDS_BYUSERID = "/identify/record/getAllValiRecordsByUserId";
   
   //查询购买记录
   public static final String GET_BUYRECORD_BY_USERID = "/identify/record/getBuyRecordByUserId";
   
   //更改昵称
   public static final String CHANGE_NICK_NAME = "/identify/user/changeNickname";
   
   //保存充值记录接口
   public static final String SAVE_BUYRECORD = "/identify/record/saveBuyRecord";
   //微支付接口
   public static final String WX_PAY = "/identify/record/saveBuyRecordOfTenPay";
   
   //获取身份证验证个数
   public static final String LIMIT_COMPARE = "/identify/validate/verifyIdentityCompareNumber";
   
   //保存点击记录
   public static final String EXPLORE = "/identify/record/clickedExplore";
   
   //查询身份证验证结果
   public static final String REGISTER_DISPUTE = "/identify/validate/queryStatus";
   //查询身份证验证结果
   public static final String REGISTER_SEARCH = "/identify/validate/search";
   //完成身份证验证，开通成功
   public static final String SOLVE_CONTROVERSY = "/identify/validate/solveControversy";
   //手机姓名验证，用户注册
   public static final String MOBILE_NAME_CHECK = "/identify/validate/mobileNameCheck";
   
   //自动识别身份证
   public static final String AUTO_RECOGNIZE = "/identify/validate/autoRecognize";
   //上传身份证图片进行人工修正
   public static final String upload_00 = "/identify/manualCheck/submitIdentityCardForCheck";
   //下载身份证人工修正后的图片
   public static final String upload_01 = "/identify/manualCheck/getIdentityCardImg";
   //上传毕业证图片进行人工修正
   public static final String upload_10 = "/identify/manualCheck/submitDiplomaForCheck";
   //下载毕业证人工修正后的图片
   public static final String upload_11 = "/identify/manualCheck/getDiplomaImg";
   //上传驾驶证图片进行人工修正
   public static final String upload_20 = "/identify/manualCheck/submitDrivingLicenseForCheck";
   //下载驾驶证人工修正后的图片
   public static final String upload_21 = "/identify/manualCheck/getDrivingLicenseImg";
   //上传行驶证图片进行人工修正
   public static final String upload_30 = "/identify/manualCheck/submitDrivingRegistrationForCheck";
   //下载行驶证人工修正后的图片
   public static final String upload_31 = "/identify/manualCheck/getDrivingRegistrationImg";
   //上传学位证图片进行人工修正
   public static final String upload_40 = "/identify/manualCheck/submitDegreeCertificateForCheck";
   //下载学位证人工修正后的图片
   public static final String upload_41 = "/identify/manualCheck/getDegreeCertificateImg";
   //上传户口簿图片进行人工修正
   public static final String upload_50 = "/identify/manualCheck/submitHouseholdRegistrationForCheck";
   //下载户口簿人工修正后的图片
   public static final String upload_51 = "/identify/manualCheck/getHouseholdRegistrationCheckImg";
   //上传结婚证图片进行人工修正
   public static final String upload_60 = "/identify/manualCheck/submitMarriageCertificateForCheck";
   //下载结婚证人工修正后的图片
   public static final String upload_61 = "/identify/manualCheck/getMarriageCertificateImg";
   //上传护照图片进行人工修正
   public static final String upload_70 = "/identify/manualCheck/submitPassportForCheck";
   //下载护照人工修正后的图片
   public static final String upload_71 = "/identify/manualCheck/getPassportImg";
   //上传港澳通行证图片进行人工修正
   public static final String upload_80 = "/identify/manualCheck/submitHongKongMacauPassForCheck";
   //下载港澳通行证人工修正后的图片
   public static final String upload_81 = "/identify/manualCheck/getHongKongMacauPassImg";
   
   //注册时人脸短信验证码提交
   public static final String SUBMIT_IDCARD_AUTHENTICATE_RESULT = "/identify/validate/faceMobileCheck";
   //注册时人像比对
   public static final String PORTCOMPARISON_FORREGISTER = "/identify/validate/portraitComparisonForRegister";
   //注册时人像比对短信验证（扣验证次数）
   public static final String MOBILE_CHECK_FORREGISTER = "/identify/validate/faceMobileCheckForRegister";
   //注册时人像比对短信验证（不扣验证次数）
   public static final String MOBILE_CHECK_FOR_REGISTER_WITHOUT_COUNT = "/identify/validate/faceMobileCheckForRegisterWithoutCount";
   
   
   //上拉加载详细数据接口
   public static final String LOADMOREINFO = "/subscriptionCenter/subscribe/getMorePostInfoDetailByUserId";
   //下拉刷新详细数据
   public static final String REFRESHINFO = "/subscriptionCenter/subscribe/refreshPostInfoDetailByUserId";
   
   //根据用户ID获取更多推送消息接口
   public static final String GET_MOREPUSHMESSAGE = "/identify/pushMessage/getMorePushMessage";
   //下拉刷新广告，公告接口
   public static final String REFRESHPUSHMESSAGE = "/identify/pushMessage/refreshPushMessage";
   
   //刷新消息接口
   public static final String REFRESHSYSMSG = "/identify/pushMessage/refreshSystemMessage";
   //查询当前所有信息的时间戳
   public static final String REFRESHTIMESTAMP = "/identify/pushMessage/refreshTimeStamp";


   //忘记密码
   public static final String FORGET_PASSWORD = "/identify/user/forgetPassword";
   //忘记密码发送短信验证
   public static final String FORGET_PASSWORD_SENDMESSAGE = "/identify/user/forgetPasswordSendMessage";
   //忘记密码验证短信验证码
   public static final String FORGET_PASSWORD_VERIFYCODE = "/identify/user/forgetPasswordVerifyCode";
   //重置密码
   public static final String RESET_PASSWORD = "/identify/user/resetPassword";

   //重名查询的不同查询方式
   public static final String SAMENAMENUMBER = "/identify/samename/sameNameNumber";
   /**
    * The path segment is filerWord exactly as written, so changing its spelling in this constant
    * would change the requested URL.
    */
   public static final String FILER_WORD = "/identify/samename/filerWord";
   //大家都在搜
   public static final String EVERYONESEARCH = "/identify/samename/everyoneSearch";
   //速查次数
   public static final String SEARCHTIMES = "/identify/samename/searchTimes";
   //重姓名追踪专属
   public static final String SAMENAME_GETNAMEPROVINCE = "/identify/samename/getNameProvinceRevised";
   /**
    * This constant and every SAMENAME_GETNAME constant through SAMENAME_GETNAMEGENDERBIRTHDAY
    * point to a /identify/samename path whose last segment starts with getName and ends in
    * Revised; they differ only in the part between.
    */
   public static final String SAMENAME_GETNAMETOTAL = "/identify/samename/getNameTotalRevised";
   public static final String SAMENAME_GETNAMESX = "/identify/samename/getNameSxRevised";
   public static final String SAMENAME_GETNAMEXZ = "/identify/samename/getNameXzRevised";
   public static final String SAMENAME_GETNAMEYEAR = "/identify/samename/getNameYearRevised";
   public static final String SAMENAME_GETNAMEGENDER = "/identify/samename/getNameGenderRevised";
   public static final String SAMENAME_GETNAMEGENDERMONTY = "/identify/samename/getNameGenderMontyRevised";
   public static final String SAMENAME_GETNAMEGENDERBIRTHDAY = "/identify/samename/getNameGenderBirthdayRevised";
   // 获取用户信息接口
   public static final String GETUSER = "/identify/user/getUser";
   //获取人像审核图片
   public static final String GETPORTRAITIMG="/identify/manualCheck/getPortraitCheckImgForApp";
   //通过身份证号查询重名
   public static final String IDBACK_TRACK = "/identify/samename/idstat";
    //通过userID查询查询数据
   public static final String GETSAMENAMERECORD = "/identify/samename/getSameNameRecordByUserId";

}
