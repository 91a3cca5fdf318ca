/*
 * Checks 18-character resident ID numbers and reads facts out of them by fixed positions.
 * Characters 6-9 are the year, 10-11 the month and 12-13 the day; character 16 is the gender digit
 * and character 17 the check character. Only validateCard checks its input. The other methods
 * assume a string it has accepted and throw on short or non-numeric text.
 */
package com.ALLEVEX.identity.Utils;

import java.util.Calendar;

/* 18 位居民身份证号的校验与信息提取 */
public class IdCardUtils {

	/**
	 * Each of the first 17 digits is multiplied by its weight and the products are summed; the sum
	 * modulo 11 picks the expected check character from CHECK_CODES.
	 */
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
	private static final String[] ZODIACS = {"猴", "鸡", "狗", "猪", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊"};
	/**
	 * There are thirteen entries so that a late-December date, which reads index 12, wraps back to
	 * 摩羯座.
	 */
	private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
	// 每月中星座交替的日子（1 月 20 日起为水瓶座……）
	private static final int[] CONSTELLATION_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

	/* 格式、出生日期和校验码都正确才有效；校验码 X 须大写 */
	public static boolean validateCard(String idCard) {
		if (idCard == null || !idCard.matches("\\d{17}[0-9X]"))
			return false;
		int year = Integer.parseInt(getYearByIdCard(idCard));
		int month = Integer.parseInt(getMonthByIdCard(idCard));
		int day = Integer.parseInt(getDateByIdCard(idCard));
		Calendar birth = Calendar.getInstance();
		// With non-lenient fields, an impossible date such as month 00 or February 30 throws when
		// the time is computed, instead of rolling over into another month.
		birth.setLenient(false);
		birth.clear();
		try {
			birth.set(year, month - 1, day);
			if (birth.after(Calendar.getInstance()) || year < 1900)
				return false;
			// Computing the time is what makes the non-lenient fields throw. An
			// IllegalArgumentException here or in after() means an impossible date.
			birth.getTimeInMillis();
		} catch (IllegalArgumentException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
		// Example: a weighted sum of 100 gives 100 % 11 = 1, so the 18th character must be '0'.
		return CHECK_CODES[sum % 11] == idCard.charAt(17);
	}

	/* 第 17 位奇数为男 "M"，偶数为女 "F" */
	public static String getGenderByIdCard(String idCard) {
		return (idCard.charAt(16) - '0') % 2 == 0 ? "F" : "M";
	}

	public static int getAgeByIdCard(String idCard) {
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - Integer.parseInt(getYearByIdCard(idCard));
		int monthDay = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
		// Characters 10-13 read as MMDD. On March 5 (305), someone born on 0612 has not yet had
		// this year's birthday, so one year is taken off.
		if (monthDay < Integer.parseInt(idCard.substring(10, 14)))
			age--;
		return age;
	}

	public static String getYearByIdCard(String idCard) {
		return idCard.substring(6, 10);
	}

	public static String getMonthByIdCard(String idCard) {
		return idCard.substring(10, 12);
	}

	public static String getDateByIdCard(String idCard) {
		return idCard.substring(12, 14);
	}

	/* 生肖 */
	public static String getZodiacById(String idCard) {
		// Example: year 2020 gives 2020 % 12 = 4, which is 鼠.
		return ZODIACS[Integer.parseInt(getYearByIdCard(idCard)) % 12];
	}

	/* 星座 */
	public static String getConstellationById(String idCard) {
		int month = Integer.parseInt(getMonthByIdCard(idCard));
		int day = Integer.parseInt(getDateByIdCard(idCard));
		// Example: January 10 is before day 20, giving index 0, 摩羯座; January 25 gives index 1,
		// 水瓶座.
		return day < CONSTELLATION_DAYS[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
	}
}
