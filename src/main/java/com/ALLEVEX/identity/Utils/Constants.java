/*
 * Gathers the string constants the app shares: keys for stored values, directory paths under
 * /sdcard/ID_5, image file names, and prices and limits written as strings. Fields of an interface
 * are implicitly public, static and final, so classes use them as Constants.X or by implementing
 * the interface.
 */
package com.ALLEVEX.identity.Utils;

public interface Constants {
	
	String USER_INFO = "userinfo";
	String USER_NAME = "username";
	String CUR_USERIDTRACK = "login_current_useridtrack";
	String CUR_ID = "LOGIN_CURRENT_ID";
	String CUR_TOKEN = "login_current_token";
	String CUR_USERID = "LOGIN_CURRENT_USERID";
	/**
	 * Written out in full rather than built from APP_DIR, so changing APP_DIR leaves the log
	 * directory where it is.
	 */
	String LOG_DIR = "/sdcard/ID_5/Log";
	
	String APP_DIR = "/sdcard/ID_5/";
	/**
	 * APP_DIR already ends with a slash, so plain concatenation gives /sdcard/ID_5/cache here and
	 * /sdcard/ID_5/pic below.
	 */
	String CACHE_DIR = APP_DIR + "cache" ;
	String PHOTO_DIR = APP_DIR + "pic";
	String TABLE_NAME = "rssinfo" ;
	String REG_NAME = "reg_name";
	String REG_IDCODE = "reg_idcode";
	String HEAD_NAME = "head.jpg";
	String IDCARD_NAME = "idCard.jpg";
	String IDHEAD_NAME = "idHead.jpg";
	String TEMPFILE_NAME = "newPic.jpg";
	
	String CUR_RECEIVER_CID = "receiver_cid";
	String CUR_NOTICE = "login_current_usernotice";
	String CUR_PW = "login_current_pw";
	String ID_HEAD = "idhead";
	String PORTRAIT_HEAD= "portraithead";
	String DB_NAME = "identity";
	String OUT_TRADE_NO = "out_trade_no";
	String TOTAL_FEE = "totalfee";
	String COMPARE_NAME = "comparename";
	String COMPARE_ID = "compareid";
	String USAGE_TIMES = "usagetimes";
	String INSERT_TIME = "inserttime";
	String NEED_GUID = "need_guide";
	
	String INFO_NAME = "content";
	
	String INFO_TYPE = "type";
	String INFO_LEVEL = "level";
	String INFO_ID = "id";
	String RSS_GUIDE = "rss_guide";
	String IDENTITY_GUIDE = "identityguide";
	String UPDATE_GUIDE = "updateguide";
	String RANDOMCODE = "randomCode";
	String UPDATE_IF = "update_if";
	
	/**
	 * Kept as strings, so numeric use needs parsing first; for example,
	 * Integer.parseInt(MAX_BUYTIMES) gives 10.
	 */
	String LIKE = "72"; //收藏价格
	String PRICE = "6"; //服务价格
	String PHONE_PRICE = "1"; //手机开通会员价格
	String MAX_BUYTIMES = "10";//最多购买次数
	String LOGO = "logo.jpg";
	String VERSION_XML = "version_xml";
	
	/*身份认证相关*/
	String USERHEAD = "login_current_userhead";
	String USER_HEAD = "userhead";
	String PORTRAIT_FLAG = "portrait_flag";
	String PORTRAIT_SCORE = "portraitscore";
	String USER_TIME = "usertime";
	String STAR_NUMBER = "star_number";
	String VERTIFY_POSITION = "vertifyposition";
	/**
	 * GetNewToken writes the server's expiration under this key and later parses it as a long to
	 * compare with System.currentTimeMillis().
	 */
	String LAST_EXPIRATION = "last_expiration";//保存本地token过期时间
	
	/*点击系统消息时*/
	String SYSTEM_MSG = "sys_msg";
	String isClickSysMsg = "isClickSysMsg";
	String CLOSE_INFO_PROMPT = "close_info_prompt";
	String IDENTIFY_FLAG = "identify_flag";
	
	String isLogin = "is_login";
	String UPLOADED_IMG = "uploaded_img";
	String LOGIN_INFO_FILENAME ="login";
	
}
