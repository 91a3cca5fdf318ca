/*
 * Runs one login attempt from start to finish: it obtains a push client id and posts the
 * credentials. On success it loads the profile, avatar and news, saves them to shared preferences
 * and the local database, then opens HomeActivity. It blocks on sleeps and network calls and hands
 * each toast and dialog to runOnUiThread. Outcomes split four ways: a nonzero errorCode posts
 * LoginErrorToast, a password that RegExpValidatorUtils.IsNumber accepts posts
 * PasswordWarningDialog, a failed avatar request posts ProfileErrorToast, and any exception posts
 * LoginFailedToast. Every path dismisses the loading dialog first.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.IdCardUtils;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.Utils.RegExpValidatorUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.service.DemoIntentService;
import com.ALLEVEX.identity.service.PushMshService;
import com.igexin.sdk.PushManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

class LoginTask implements Runnable {
	final MyLoginActivity activity;

	LoginTask(MyLoginActivity loginActivity) {
		this.activity = loginActivity;
	}

	public void run() {
		try {
			// The check runs with 10, 9, ..., 1, so the body runs at most 10 times. On the last
			// pass retries is already 0 and the sleep is skipped, which gives at most 9 waits of
			// 500 ms, about 4.5 s.
			int retries = 10;

			// register with the push service until a client id is known, at most 10 tries
			while(retries-- > 0 && this.activity.baseApplication.getClientId().isEmpty()) {
				PushManager.getInstance().initialize(this.activity.getApplicationContext(), PushMshService.class);
				PushManager.getInstance().registerPushIntentService(this.activity, DemoIntentService.class);
				// A client id stored under receiver_cid wins, and the push SDK is asked directly
				// only when that is empty. Only a non-empty result is saved to the application,
				// which ends the loop.
				MyLoginActivity.appToken = SharedPrefsUtils.getValue(this.activity,"receiver_cid","");
				if(MyLoginActivity.appToken.isEmpty()){
					MyLoginActivity.appToken = PushManager.getInstance().getClientid(this.activity);
				}
				if (MyLoginActivity.appToken != null && !MyLoginActivity.appToken.isEmpty()) {
					this.activity.baseApplication.setClientId(MyLoginActivity.appToken);
				}
				if (retries > 0 && this.activity.baseApplication.getClientId().isEmpty()) {
					Thread.sleep(500);
				}
			}

			// The endpoint is the configured host prefix plus the configured login path;
			// String.valueOf turns a missing prefix into the text null rather than throwing.
			String loginUrl = Config.getInstance().getConfigValue(MyLoginActivity.ipPortKey);
			loginUrl = new StringBuilder(String.valueOf(loginUrl)).append(Config.getInstance().getConfigValue(MyLoginActivity.loginKey)).toString();
			JSONObject loginData = new JSONObject();
			loginData.put("loginName", this.activity.account);
			loginData.put("password", this.activity.password);
			loginData.put("version", "3.3.4");
			// appToken is a static field, so this sends whatever value the loop or an earlier
			// attempt left in it, possibly empty.
			loginData.put("cid", MyLoginActivity.appToken);
			JSONObject loginResult = JsonUtils.postJSON(loginUrl, loginData);
			LogUtil.e("登陆接口返回", String.valueOf(loginResult.opt("errorCode")));
			LogUtil.e("url", loginUrl);
			// errorCode "0" means success; get throws when the key is missing, which lands in the
			// outer catch.
			if (loginResult.get("errorCode").toString().equals("0")) {
				// The profile path runs only when IsNumber rejects the password; otherwise the
				// user is warned and the password field is cleared.
				if (!RegExpValidatorUtils.IsNumber(this.activity.password)) {
					// getString throws for any key the result lacks, so the unguarded keys below
					// are required. Those wrapped in has() are optional and leave the User field
					// unset.
					JSONObject curProfile_url = loginResult.getJSONObject("result");
					String name = curProfile_url.getString("realName");
					SharedPrefsUtils.putValue(this.activity.getApplicationContext(),"realname",name);
                    
                    // The User setters do not follow the JSON key names: the ID card number goes
                    // through setRealName and realName through setNation. Later reads, such as the
                    // gender below and the nickname check, rely on this mapping.
                    User user = new User();
					
					user.deactivate();
					user.setNation(curProfile_url.getString("realName"));
					user.setPhone(curProfile_url.getString("mobileNumber"));
					user.setRealName(curProfile_url.getString("identityCardNumber"));
					user.setEmailBound(curProfile_url.getString("isEducationAuthenticated").equals("Y"));
					user.setPhoneBound(curProfile_url.getString("isMobileAuthenticated").equals("Y"));
					user.setBankBound(curProfile_url.getString("isIdentityCardAuthenticated").equals("Y"));
					user.setLocked(curProfile_url.getString("isEmailAuthenticated").equals("Y"));
					if(curProfile_url.has("isPortraitComparisonAuthenticated")){
						user.setAgreed(curProfile_url.getString("isPortraitComparisonAuthenticated").equals("Y"));	
					}
					user.setRemark(curProfile_url.getString("drivingRegistrationStatus"));
					user.setHobby(curProfile_url.getString("drivingLicenseStatus"));
					user.setJob(curProfile_url.getString("diplomaStatus"));
					user.setDepartment(curProfile_url.getString("identityCardStatus"));
					if(curProfile_url.has("degreeCertificateStatus")){
						user.setIdCardChecked(curProfile_url.getString("degreeCertificateStatus"));
					}
					if(curProfile_url.has("householdRegistrationStatus")){
						user.setPhoneChecked(curProfile_url.getString("householdRegistrationStatus"));	
					}
					if(curProfile_url.has("marriageCertificateStatus")){
						user.setBankChecked(curProfile_url.getString("marriageCertificateStatus"));	
					}
					if(curProfile_url.has("passportStatus")){
						user.setFaceChecked(curProfile_url.getString("passportStatus"));	
					}
					if(curProfile_url.has("hongKongMacauPassStatus")){
						user.setEmailChecked(curProfile_url.getString("hongKongMacauPassStatus"));	
					}
					// School census details are copied only when isSchoolCensusAuthorized is
					// present and equals Y, and then each one only if its own key exists.
					if(curProfile_url.has("isSchoolCensusAuthorized")){
						user.setFaceVerified(curProfile_url.getString("isSchoolCensusAuthorized").equals("Y"));	
						if(curProfile_url.getString("isSchoolCensusAuthorized").equals("Y")){
							if(curProfile_url.has("schoolCensusSchoolName")){
								user.setName(curProfile_url.getString("schoolCensusSchoolName"));
							}
							if(curProfile_url.has("schoolCensusLearningLevel")){
								user.setBankName(curProfile_url.getString("schoolCensusLearningLevel"));
							}
							if(curProfile_url.has("schoolCensusEntranceTime")){
								user.setBankCard(curProfile_url.getString("schoolCensusEntranceTime"));
							}
						}
					}
                    user.setPoints(curProfile_url.getString("idCardAuthenticateCompareLastNumber"));
                    user.setAvatar(activity.password);
                    user.setUserId(curProfile_url.getString("idCardAuthenticateLastNumber"));
                    user.setLevel(curProfile_url.getString("idCardAuthenticateRechargeLastNumber"));
                    user.setChannel(curProfile_url.getString("mobileNameAuthenticateLastNumber"));
                    user.setSource(curProfile_url.getString("mobileNameAuthenticateRechargeLastNumber"));
                    user.setNickname(curProfile_url.getString("identityNumber"));
                    user.setProvince(curProfile_url.getString("schoolName"));
					user.setCity(curProfile_url.getString("email"));
					user.setAddress(curProfile_url.getString("nickname"));
                    user.setSessionId(curProfile_url.getString("educationAuthenticateLastNumber"));
					// getRealName returns the ID card number set above, so the gender comes from
					// that number.
					String sex = IdCardUtils.getGenderByIdCard(user.getRealName());
					user.setGender(sex);
                    // A second request fetches the avatar by userId. A nonzero errorCode ends the
                    // login here, after realname has already been saved to preferences.
                    JSONObject imgData = new JSONObject();
                    imgData.put("userId", curProfile_url.getString("userId"));
                    String url = Config.getInstance().getConfigValue(MyLoginActivity.ipPortKey);
                    String imgUrl = new StringBuilder(String.valueOf(url)).append(Config.getInstance().getConfigValue(MyLoginActivity.getImgKey)).toString();
                    JSONObject imgResult = JsonUtils.postJSON(imgUrl,imgData);
                    if(!imgResult.getString("errorCode").equals("0")){
                    	this.activity.dismissLoadingDialog();
                        MyLoginActivity loginActivity = this.activity;
                        Runnable errorToast = new ProfileErrorToast(this, imgResult);
                        loginActivity.runOnUiThread(errorToast);
                        return;
                    }
                    JSONObject imgInfo = imgResult.getJSONObject("result");
                    if(imgInfo != null){
                        // The stored userhead entry is overwritten on each login: with the img
                        // value, or with empty when the result has none.
                        if(imgInfo.has("img")){
                            SharedPrefsUtils.putValue(activity,Config.getInstance().getConfigValue("userhead"),imgInfo.getString("img"));
                        }else{
                            SharedPrefsUtils.putValue(activity,Config.getInstance().getConfigValue("userhead"),"");
                        }
                    }
					// The User is saved with its phone number as the key, and that number is also
					// stored as the current id.
					SharedPrefsUtils.putObject(this.activity,user.getPhone(),user);
					SharedPrefsUtils.putValue(this.activity,Config.getInstance().getConfigValue(MyLoginActivity.curIdKey),curProfile_url.getString("mobileNumber"));
                    // The notice list is reset to an empty JSON array when a different user logs
                    // in or none is stored. This must read curUserIdKey before it is overwritten
                    // just below.
                    String last_id = SharedPrefsUtils.getValue(this.activity,Config.getInstance().getConfigValue(MyLoginActivity.curUserIdKey),"");
					if(!curProfile_url.getString("userId").equals(last_id) || SharedPrefsUtils.getValue(activity,Config.getInstance().getConfigValue("cur_notice"),"").isEmpty()){
						SharedPrefsUtils.putValue(activity,Config.getInstance().getConfigValue("cur_notice"),"[]");
			        }
					SharedPrefsUtils.putValue(this.activity,Config.getInstance().getConfigValue(MyLoginActivity.curUserIdKey),curProfile_url.getString("userId"));
					SharedPrefsUtils.putValue(this.activity,Config.getInstance().getConfigValue(MyLoginActivity.curPwKey),activity.password);
					// Stored infos are cleared on every login; news is fetched again below only
					// when hasNewsRecord reports none for this user.
					this.activity.dbHelper.clearInfos();
					// Account history is keyed by what was typed. If the user logged in with the
					// identityNumber, the phone number is used as the key instead, and keys
					// already in the list get the current avatar URL.
					String nickName = user.getNickname();
					if(activity.account.equals(nickName)){
						 nickName = user.getPhone();
					}
					String avatarUrl = "";
					if(imgInfo.has("img")){
                        avatarUrl = imgInfo.getString("img");
                    }
					if(activity.accountList.contains(nickName)){
						activity.savedPasswords.put(nickName, avatarUrl);
					}
					// A new account is inserted with the avatar just saved under userhead;
					// insertUsers then writes the whole list and map back.
					if(activity.accountList.contains(activity.account)){
						activity.savedPasswords.put(activity.account, avatarUrl);
					}else{
						activity.dbHelper.insertUser(activity.account, SharedPrefsUtils.getValue(activity,Config.getInstance().getConfigValue("userhead"),""));
					}
					activity.dbHelper.insertUsers(activity.accountList, activity.savedPasswords);  
					// token and expiration are saved to preferences: a missing token is stored as
					// empty, while a missing expiration throws.
					String token = "";
					if(curProfile_url.has("token")){
						token = curProfile_url.getString("token");
					}
					SharedPrefsUtils.putValue(this.activity,Config.getInstance().getConfigValue(MyLoginActivity.curTokenKey),token);
					SharedPrefsUtils.putValue(this.activity.getApplicationContext(),"last_expiration",curProfile_url.getString("expiration"));
					String dataScope = curProfile_url.getString("userId");
					if(!activity.hasNewsRecord(dataScope)){
						String url1 = Config.getInstance().getConfigValue("ip_port");
						String queryUrl = new StringBuilder(String.valueOf(url1)).append(Config.getInstance().getConfigValue("refreshInfo")).toString();
						JSONObject queryData = new JSONObject();
						queryData.put("userId",dataScope);
						queryData.put("sourceType","news");
						queryData.put("createTime","");
						// Failures here are swallowed so news loading cannot stop the login;
						// parseInt also throws here for a non-numeric userId.
						try {
							JSONObject res = JsonUtils.postJSON(queryUrl, queryData);
							if(res.getString("errorCode").equals("0") && res.has("result")){
								JSONArray resData = res.getJSONArray("result");
								activity.dbHelper.insertInfos(resData,Integer.parseInt(dataScope));
							}
						}catch(Exception error){
							
						}
					}
					// The tracking key is reset to empty on each successful login.
					SharedPrefsUtils.putValue(this.activity,Config.getInstance().getConfigValue(MyLoginActivity.curUserIdTrackKey),"");
					Intent intent = new Intent();
					// A banner list passed in with the launching intent is forwarded; otherwise
					// fetchBannerList is asked to fill the new intent.
					if(activity.getIntent().hasExtra("banner")){
						ArrayList<String> banner = activity.getIntent().getStringArrayListExtra("banner");
					    intent.putStringArrayListExtra("banner", banner);	
					}else{
						activity.fetchBannerList(intent);
					}
					SharedPrefsUtils.putValue(activity,Config.getInstance().getConfigValue("update_guide"),false);
					this.activity.dismissLoadingDialog();
					MyLoginActivity loginActivity = this.activity;
					intent.setClass(loginActivity, HomeActivity.class);
					this.activity.startActivity(intent);
					this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					this.activity.finish();
				} else {
					this.activity.dismissLoadingDialog();
					activity.runOnUiThread(new PasswordWarningDialog(this));
				}
			} else {
				this.activity.dismissLoadingDialog();
				activity.runOnUiThread(new LoginErrorToast(this,loginResult));
			}
		} catch (Exception e) {
			this.activity.dismissLoadingDialog();
			activity.runOnUiThread(new LoginFailedToast(this));
		}
	}
}
