/*
 * Posts the user id to the token endpoint, caches the returned token and expiration in shared
 * preferences, and lets callers check the cached expiration against the clock. While no expiration
 * is stored, timeStampIsExpired reports expired.
 */
package com.ALLEVEX.identity.Utils;

import android.content.Context;

import org.json.JSONObject;

/**
 * 重新获取用户Token
 * 
 */
public class GetNewToken {
	private static GetNewToken instance = null;

	private GetNewToken() {
	}

	/**
	 * 获取服务端返回的Token和过期时间，并将其保存至本地，用userId区分独立用户
	 * 
	 * @param context
	 * @param userId
	 * @return 成功时为"token,过期时间"，否则为错误信息
	 */
	public static String getToken(Context context, String userId) {
		try {
			JSONObject newTokenObject = new JSONObject();
			newTokenObject.put("userId", userId);

			String getNewTokenUrl = "http://api.example:8080/identify/user/getNewToken";
			JSONObject jsonObject = JsonUtils
					.postJSON(getNewTokenUrl, newTokenObject);
			String errorCode = jsonObject.getString("errorCode");
			if (errorCode.equals("0")) {
				JSONObject resultDetail = jsonObject.getJSONObject("result");
				String curToken = resultDetail.getString("token");
				String curExpiration = resultDetail.getString("expiration");
				// The token goes under the key that cur_token names in config.properties, while
				// the expiration uses the fixed LAST_EXPIRATION key.
				SharedPrefsUtils.putValue(context, Config.getInstance()
						.getConfigValue("cur_token"), curToken);
				SharedPrefsUtils.putValue(context, Constants.LAST_EXPIRATION,
						curExpiration);
				return curToken + "," + curExpiration;
			} else {
				String errorMessage = jsonObject.getString("errorMessage");
				return errorMessage;
			}
		} catch (Exception e) {
			// Failures in the post, JSON parsing or config lookup return the exception's message,
			// so success and failure both come back as a plain string.
			return e.getMessage();
		}
	}

	/**
	 * 判断本地缓存的Token是否过期
	 * 
	 * @param context
	 * @return
	 */
	public static boolean timeStampIsExpired(Context context) {
		long curTimeStamp = System.currentTimeMillis();
		long expiration;
		String expirationTime = SharedPrefsUtils.getValue(context,
				Constants.LAST_EXPIRATION, "");
		if (expirationTime.equals("") || expirationTime == null) {
			// With no stored expiration the value is 0, so any current time counts as expired.
			expiration = 0;
		} else {
			expiration = Long.valueOf(expirationTime);
		}
		// Expired when now is at or past the stored value; a stored value of 5000 with now at 5000
		// gives true.
		if (curTimeStamp - expiration >= 0) {
			return true;
		} else {
			return false;
		}
	}
}
