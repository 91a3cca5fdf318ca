/*
 * Holds the signed-in user's profile, verification flags, document statuses, remaining counts and
 * star count. Many accessors have names unrelated to the field they touch, and a getter can read a
 * different field than a setter with the same suffix writes. Callers therefore have to check the
 * mapping below, not the names. Remaining counts are strings; only the star count is an int.
 */
package com.ALLEVEX.identity.model;

import java.io.Serializable;

/**
 * 当前登录用户（以手机号为键序列化保存在 SharedPreferences 中）。
 * 登录、注册等处用通用的 setter 名写入各项数据，各页面用含义明确的名字读取；
 * 同一项数据的不同名字都落在同一个字段上。
 * 字符串字段默认为空串，计数默认为 "0"，证件状态默认为 "N"（未上传）。
 */
public class User implements Serializable {

	/**
	 * A fixed id lets objects saved before a compatible field change still load under Java
	 * serialization.
	 */
	private static final long serialVersionUID = 1L;

	private String name = "";                  // 姓名 (realName)
	private String phone = "";                 // 手机号 (mobileNumber)
	private String idCardNumber = "";          // 身份证号 (identityCardNumber)
	private String gender = "";                // 性别 "F"/"M"
	/**
	 * Java serialization skips transient fields, and a User read back that way has password null
	 * rather than "", because field initializers do not run on deserialization.
	 */
	private transient String password = "";  // 不随用户对象保存
	private String identityNumber = "";        // 身份通号
	private String nickname = "";
	private String schoolName = "";            // 学历认证的毕业院校
	private String email = "";
	private boolean educationVerified;         // isEducationAuthenticated
	private boolean phoneVerified;             // isMobileAuthenticated
	private boolean idCardVerified;            // isIdentityCardAuthenticated
	private boolean emailVerified;             // isEmailAuthenticated
	private boolean portraitVerified;          // isPortraitComparisonAuthenticated
	private boolean schoolCensusVerified;      // isSchoolCensusAuthorized
	private String schoolCensusSchool = "";
	private String schoolCensusLevel = "";
	private String schoolCensusTime = "";
	// 证件状态: "N" 未上传, "YN" 审核中, "YYN" 未通过, 其它 通过
	private String idCardStatus = "N";
	private String diplomaStatus = "N";
	private String drivingLicenseStatus = "N";
	private String drivingRegistrationStatus = "N";
	private String degreeStatus = "N";
	private String householdStatus = "N";
	private String marriageStatus = "N";
	private String passportStatus = "N";
	private String hkMacauPassStatus = "N";
	// 剩余次数
	private String idCompareCount = "0";       // idCardAuthenticateCompareLastNumber
	private String idCardCount = "0";          // idCardAuthenticateLastNumber
	private String idCardPaidCount = "0";      // idCardAuthenticateRechargeLastNumber
	private String phoneCheckCount = "0";      // mobileNameAuthenticateLastNumber
	private String phoneCheckPaidCount = "0";  // mobileNameAuthenticateRechargeLastNumber
	private String educationCount = "0";       // educationAuthenticateLastNumber
	/**
	 * setLoginCount and setEduIdentifyCount both overwrite this value, and their getters both read
	 * it back.
	 */
	private int starCount;
	/**
	 * Starts true, and only deactivate changes it; no method sets it back.
	 */
	private boolean active = true;

	public void deactivate() { active = false; }

	// 姓名
	public void setNation(String v) { name = v; }
	/**
	 * setNation and getNation carry the person's name, while getName reads the school-census
	 * school.
	 */
	public String getNation() { return name; }
	// 手机号
	public void setPhone(String v) { phone = v; }
	public String getPhone() { return phone; }
	// 身份证号
	public void setRealName(String v) { idCardNumber = v; }
	/**
	 * getRealName returns the ID card number, which setRealName or setIdCode wrote last.
	 */
	public String getRealName() { return idCardNumber; }
	public void setIdCode(String v) { idCardNumber = v; }
	public String getIdCardNumber() { return idCardNumber; }
	// 性别
	public void setGender(String v) { gender = v; }
	public void setSex(String v) { gender = v; }
	public String getSex() { return gender; }
	// 密码
	public void setAvatar(String v) { password = v; }
	/**
	 * setAvatar and setPassword both store the password, and no getter returns it.
	 */
	public void setPassword(String v) { password = v; }
	// 身份通号
	public void setNickname(String v) { identityNumber = v; }
	/**
	 * getNickname with a lower-case n returns the identity number, while getNickName returns the
	 * nickname that setAddress writes.
	 */
	public String getNickname() { return identityNumber; }
	public void setIdentityNumber(String v) { identityNumber = v; }
	// 昵称
	public void setAddress(String v) { nickname = v; }
	public String getAddress() { return nickname; }
	public String getNickName() { return nickname; }
	// 学历
	public void setProvince(String v) { schoolName = v; }
	/**
	 * setProvince and setSchoolName write schoolName, which only getEdu reads; getSchoolName reads
	 * schoolCensusSchool instead.
	 */
	public void setSchoolName(String v) { schoolName = v; }
	public String getEdu() { return schoolName; }
	// 邮箱
	public void setCity(String v) { email = v; }
	public void setEmail(String v) { email = v; }
	public String getEmail() { return email; }
	// 认证标志
	public void setEmailBound(boolean v) { educationVerified = v; }
	/**
	 * setEmailBound writes the education flag, not the email flag; the email flag is written by
	 * setLocked and setVerified.
	 */
	public void setEduIdentified(boolean v) { educationVerified = v; }
	public boolean isEducationVerified() { return educationVerified; }
	public void setPhoneBound(boolean v) { phoneVerified = v; }
	/**
	 * setBankBound writes the ID card flag that isRealNameVerified reads.
	 */
	public void setBankBound(boolean v) { idCardVerified = v; }
	public boolean isRealNameVerified() { return idCardVerified; }
	public void setLocked(boolean v) { emailVerified = v; }
	public void setVerified(boolean v) { emailVerified = v; }
	public boolean isEmailVerified() { return emailVerified; }
	public void setAgreed(boolean v) { portraitVerified = v; }
	public boolean isAgreed() { return portraitVerified; }
	public boolean isPortraitVerified() { return portraitVerified; }
	public void setFaceVerified(boolean v) { schoolCensusVerified = v; }
	/**
	 * isFaceVerified reports the school-census flag, the same value that isSchoolCensusVerified
	 * returns.
	 */
	public boolean isFaceVerified() { return schoolCensusVerified; }
	public boolean isSchoolCensusVerified() { return schoolCensusVerified; }
	// 学籍
	public void setName(String v) { schoolCensusSchool = v; }
	/**
	 * School, level and time are written by setName, setBankName and setBankCard, and each can be
	 * read through either its bank-style or its school-style getter.
	 */
	public String getName() { return schoolCensusSchool; }
	public String getSchoolName() { return schoolCensusSchool; }
	public void setBankName(String v) { schoolCensusLevel = v; }
	public String getBankName() { return schoolCensusLevel; }
	public String getSchoolLevel() { return schoolCensusLevel; }
	public void setBankCard(String v) { schoolCensusTime = v; }
	public String getBankCard() { return schoolCensusTime; }
	public String getSchoolTime() { return schoolCensusTime; }
	// 证件状态
	public void setDepartment(String v) { idCardStatus = v; }
	/**
	 * setDepartment writes the ID card status read here, while setIdCardChecked writes the degree
	 * status.
	 */
	public String getIdCardChecked() { return idCardStatus; }
	public String getIdentityStatus() { return idCardStatus; }
	public void setJob(String v) { diplomaStatus = v; }
	public String getDiplomaChecked() { return diplomaStatus; }
	public void setHobby(String v) { drivingLicenseStatus = v; }
	public String getDriverLicenseChecked() { return drivingLicenseStatus; }
	public void setRemark(String v) { drivingRegistrationStatus = v; }
	public String getCarLicenseChecked() { return drivingRegistrationStatus; }
	public void setIdCardChecked(String v) { degreeStatus = v; }
	public String getDegreeChecked() { return degreeStatus; }
	/**
	 * setPhoneChecked writes the household status that getAccountChecked reads.
	 */
	public void setPhoneChecked(String v) { householdStatus = v; }
	public String getAccountChecked() { return householdStatus; }
	/**
	 * setBankChecked, setFaceChecked and setEmailChecked set the marriage, passport and Hong
	 * Kong–Macau pass statuses, in that order.
	 */
	public void setBankChecked(String v) { marriageStatus = v; }
	public String getMarriageChecked() { return marriageStatus; }
	public void setFaceChecked(String v) { passportStatus = v; }
	public String getPassportChecked() { return passportStatus; }
	public void setEmailChecked(String v) { hkMacauPassStatus = v; }
	public String getPermitChecked() { return hkMacauPassStatus; }
	// 剩余次数
	public void setPoints(String v) { idCompareCount = v; }
	public String getPoints() { return idCompareCount; }
	public void setUserId(String v) { idCardCount = v; }
	/**
	 * getUserId returns the remaining ID card count, not an identifier.
	 */
	public String getUserId() { return idCardCount; }
	public void setLevel(String v) { idCardPaidCount = v; }
	public String getLevel() { return idCardPaidCount; }
	public void setChannel(String v) { phoneCheckCount = v; }
	public String getChannel() { return phoneCheckCount; }
	public void setSource(String v) { phoneCheckPaidCount = v; }
	public String getSource() { return phoneCheckPaidCount; }
	/**
	 * setSessionId and setRemainingTimes write the education count, and getSessionId and
	 * getVerifyInfo both read it.
	 */
	public void setSessionId(String v) { educationCount = v; }
	public String getSessionId() { return educationCount; }
	public String getVerifyInfo() { return educationCount; }
	public void setRemainingTimes(String v) { educationCount = v; }
	// 星级
	public void setLoginCount(int v) { starCount = v; }
	public int getLoginCount() { return starCount; }
	public void setEduIdentifyCount(int v) { starCount = v; }
	public int getEduIdentifyCount() { return starCount; }
}
