/*
 * Walks a registered user through the school census check from the verify center. The form comes
 * prefilled from the account; empty pickers and a school name with a digit are refused. The
 * bachelor's level fails against the backend and the master's level passes. The passed census then
 * shows as verified in the center and opens a summary of the stored values. Picker choices go
 * through the real wheel dialogs.
 */
package com.ALLEVEX.identity;

import static com.ALLEVEX.identity.VerifySupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.NumberPicker;

import com.ALLEVEX.identity.activity.IdentifySchoolCensusActivity;
import com.ALLEVEX.identity.activity.SchoolCensusActivity;
import com.ALLEVEX.identity.activity.SchoolCensusIdentifyResultActivity;
import com.ALLEVEX.identity.activity.VerifyCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** School census: the wheel pickers, the checks, a failed and a passed census, the stored census. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SchoolCensusTest {

	/** Opens a wheel picker, turns the wheel to the item and confirms. */
	private static void pick(AppDriver app, String layout, String item) {
		// The layout click opens the picker as the latest dialog, which is then searched for its
		// wheel.
		app.click(layout);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		NumberPicker wheel = AppDriver.find(dialog.getWindow().getDecorView(), NumberPicker.class);
		// Precondition: the item must be one of the displayed values, or indexOf gives -1. Using
		// the index as the value works only while the wheel's minimum is 0, since NumberPicker
		// shows the entry at value minus minimum.
		wheel.setValue(java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf(item));
		clickInDialog(app, "确定");
	}

	@Test
	public void censusFailsThenPassesThenShown() throws Exception {
		register("13740000041", "周籍", "330106199608222340");
		AppDriver app = loginToCenter("13740000041");
		assertEquals(IdentifySchoolCensusActivity.class, app.click("centerSchoolCensus").getClass());
		assertEquals("周籍", text(app, "identify_name"));
		assertEquals("330106199608222340", text(app, "identify_code"));

		app.click("btn_start_identify");
		// With no date, level or school name set, one toast names all three fields.
		assertEquals("请完善学校名称、学习层次、入学日期", toast());
		pick(app, "ll_edu_data", "2016");
		assertEquals("2016", text(app, "edu_data"));
		pick(app, "ll_edu_level", "本科");
		assertEquals("本科", text(app, "edu_level"));
		type(app, "school_name", "人民大学2");
		app.click("btn_start_identify");
		// Date and level are set by now, so the digit in the school name is the only error left.
		assertEquals("毕业院校只能输入20个字母或汉字，可输入括号", toast());

		// Full-width brackets are accepted here; the summary later shows the name with ASCII
		// brackets.
		type(app, "school_name", "中国人民大学（苏州校区）");
		assertEquals(SchoolCensusIdentifyResultActivity.class, app.click("btn_start_identify").getClass());
		assertEquals("抱歉，您的学籍认证失败", text(app, "tv_school_census_result"));
		assertEquals(IdentifySchoolCensusActivity.class, app.click("btn_text").getClass());

		// Only the level changes on the retry; the name and date from the failed attempt stay on
		// the form.
		pick(app, "ll_edu_level", "硕士");
		assertEquals(SchoolCensusIdentifyResultActivity.class, app.click("btn_start_identify").getClass());
		assertEquals("恭喜您，您的学籍认证成功！", text(app, "tv_school_census_result"));
		assertTrue(user().isSchoolCensusVerified());
		assertEquals(VerifyCenterActivity.class, app.click("btn_text").getClass());
		assertEquals("已认证", status(app, "centerSchoolCensus"));
		// The passed census raises the star count shown in the center.
		assertEquals("1.5/", text(app, "star_count"));

		assertEquals(SchoolCensusActivity.class, app.click("centerSchoolCensus").getClass());
		assertEquals("中国人民大学(苏州校区)", text(app, "school_name"));
		assertEquals("硕士", text(app, "school_level"));
		assertEquals("2016", text(app, "school_time"));
		assertEquals(VerifyCenterActivity.class, app.click("iv_titlebar_back").getClass());
	}
}
