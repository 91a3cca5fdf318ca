/*
 * Checks input strings against whole-string regular expressions; every method returns false for
 * null.
 */
package com.ALLEVEX.identity.Utils;

/* 输入格式校验 */
public class RegExpValidatorUtils {

	/* 11 位手机号，1 开头，第二位 3~9 */
	public static boolean IsHandset(String str) {
		return str != null && str.matches("1[3-9]\\d{9}");
	}

	/* 全为数字 */
	public static boolean IsNumber(String str) {
		return str != null && str.matches("\\d+");
	}

	/* 长度 6~20，必须包含字母和数字，可以包含除空格外的特殊字符 */
	public static boolean IsPassword(String str) {
		// The two lookaheads require at least one letter and one digit, so "abc123" passes and
		// "abcdefg" fails.
		return str != null && str.matches("(?=.*[A-Za-z])(?=.*\\d)\\S{6,20}");
	}

	/* 汉字和 . 分隔符（含 ·） */
	public static boolean IsChinese(String str) {
		// A separator may only sit between groups of Chinese characters, never at either end or
		// next to another separator.
		return str != null && str.matches("[\\u4e00-\\u9fa5]+([.·][\\u4e00-\\u9fa5]+)*");
	}

	/* 学校名：字母、汉字和半角括号 */
	public static boolean isSchoolCensus(String str) {
		return str != null && str.matches("[A-Za-z\\u4e00-\\u9fa5()]+");
	}
}
