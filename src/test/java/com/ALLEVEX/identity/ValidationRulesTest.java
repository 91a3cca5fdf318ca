/*
 * Pins down the pure input rules with fixed examples. It covers 18-character ID numbers with their
 * date and check digit, and what an ID number yields: gender, birth date, zodiac animal, star sign
 * and age. It also covers the phone, password, digit, Chinese-name and school-name patterns, and
 * the parsing of the version XML. None of these tests opens a screen.
 */
package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ALLEVEX.identity.Utils.IdCardUtils;
import com.ALLEVEX.identity.Utils.ParseXMLUtil;
import com.ALLEVEX.identity.Utils.RegExpValidatorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;

/** The input rules the start, login and registration rest on. */
@RunWith(RobolectricTestRunner.class)
public class ValidationRulesTest {

	@Test
	public void idCardNumbersNeedFormatDateAndCheckDigit() {
		// An upper-case X stands for the check value 10 in the last place; the same number with a
		// lower-case x is refused.
		assertTrue(IdCardUtils.validateCard("11010519491231002X"));
		assertTrue(IdCardUtils.validateCard("440301199001011234"));
		assertFalse("lower-case x", IdCardUtils.validateCard("11010519491231002x"));
		assertFalse("wrong check digit", IdCardUtils.validateCard("440301199001011235"));
		// The birth date sits in characters 7 to 14, so 19901301 fails as month 13.
		assertFalse("no 13th month", IdCardUtils.validateCard("440301199013011234"));
		// Seventeen digits fail on length alone.
		assertFalse("17 digits", IdCardUtils.validateCard("44030119900101123"));
	}

	@Test
	public void idCardNumbersTellGenderBirthZodiacAndSign() {
		// Gender comes from the 17th character: 2 is even and gives F; 3 is odd and gives M.
		assertEquals("F", IdCardUtils.getGenderByIdCard("11010519491231002X"));
		assertEquals("M", IdCardUtils.getGenderByIdCard("440301199001011234"));
		assertEquals("1949/12/31", IdCardUtils.getYearByIdCard("11010519491231002X") + "/"
				+ IdCardUtils.getMonthByIdCard("11010519491231002X") + "/" + IdCardUtils.getDateByIdCard("11010519491231002X"));
		// 1949 is a year of the ox, and 31 December falls in Capricorn.
		assertEquals("牛", IdCardUtils.getZodiacById("11010519491231002X"));
		assertEquals("摩羯座", IdCardUtils.getConstellationById("11010519491231002X"));
		assertEquals("摩羯座", IdCardUtils.getConstellationById("440301199001011234"));
		// 1 January and 20 January lie on either side of the Capricorn–Aquarius boundary.
		assertEquals("水瓶座", IdCardUtils.getConstellationById("440301199001201234"));
		// Born 31 December 1949, the person is year minus 1950 on every day but the birthday. On
		// 31 December itself the birthday has come, so one is taken off the util's value.
		int age = Calendar.getInstance().get(Calendar.YEAR) - 1949 - 1;
		assertEquals(age, IdCardUtils.getAgeByIdCard("11010519491231002X") - (isNewYearsEve() ? 1 : 0));
	}

	private static boolean isNewYearsEve() {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.MONTH) == Calendar.DECEMBER && now.get(Calendar.DAY_OF_MONTH) == 31;
	}

	@Test
	public void inputFormats() {
		// A mobile number needs 11 digits and a valid second digit; 128 fails on the prefix, and
		// ten digits fail on length.
		assertTrue(RegExpValidatorUtils.IsHandset("13812345678"));
		assertFalse(RegExpValidatorUtils.IsHandset("12812345678"));
		assertFalse(RegExpValidatorUtils.IsHandset("1381234567"));
		// Passwords must mix letters and digits and hold no space; ab12 at four characters is too
		// short, while six pass.
		assertTrue(RegExpValidatorUtils.IsPassword("abc123"));
		assertFalse("letters only", RegExpValidatorUtils.IsPassword("abcdef"));
		assertFalse("digits only", RegExpValidatorUtils.IsPassword("123456"));
		assertFalse("space", RegExpValidatorUtils.IsPassword("abc 123"));
		assertFalse("too short", RegExpValidatorUtils.IsPassword("ab12"));
		assertTrue(RegExpValidatorUtils.IsNumber("123456"));
		assertFalse(RegExpValidatorUtils.IsNumber("12a456"));
		assertTrue(RegExpValidatorUtils.IsChinese("张三"));
		// A dot may separate the parts of a Chinese name; Latin letters and spaces are refused.
		assertTrue(RegExpValidatorUtils.IsChinese("阿依古丽.买买提"));
		assertFalse(RegExpValidatorUtils.IsChinese("Zhang San"));
		// School names allow ASCII brackets but not spaces.
		assertTrue(RegExpValidatorUtils.isSchoolCensus("北京大学(医学部)"));
		assertFalse(RegExpValidatorUtils.isSchoolCensus("北京大学 医学部"));
	}

	@Test
	public void versionXmlIsReadOrRefused() throws Exception {
		// Each child element's text comes back keyed by its tag name.
		HashMap<String, String> info = new ParseXMLUtil().parseXml(
				"<update><version>335</version><name>身份通3.3.5</name><url>http://server.example:8080/a.apk</url><force>1</force></update>");
		assertEquals("335", info.get("version"));
		assertEquals("1", info.get("force"));
		assertEquals("http://server.example:8080/a.apk", info.get("url"));
		try {
			new ParseXMLUtil().parseXml("");
			// AssertionError is an Error, not an Exception, so the catch below does not swallow
			// it, and the test fails if the empty input parses.
			throw new AssertionError("empty version.xml accepted");
		} catch (Exception expected) {
		}
	}
}
