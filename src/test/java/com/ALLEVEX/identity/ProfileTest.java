/*
 * Drives the profile tab and its settings screens through AppDriver against the test backend, and
 * checks each change both on screen and in what the server returns. The helpers register an
 * account, log in and open the tab. Each test then clicks views by id name and uses its own phone
 * number, so no two tests share an account. The avatar tests stand in for the system camera and
 * crop apps: they answer the intents the settings screen started for a result with generated JPEG
 * files, then check the uploaded picture, the two stored copies and the shown bitmap. The nickname
 * and password tests read toasts to check each input rule.
 */
package com.ALLEVEX.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ALLEVEX.identity.SQLite.SQLiteContext;
import com.ALLEVEX.identity.SQLite.SQLiteDBHelpler;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.activity.AboutActivity;
import com.ALLEVEX.identity.activity.BasicPassWordActivity;
import com.ALLEVEX.identity.activity.BasicSetActivity;
import com.ALLEVEX.identity.activity.CDPicActivity;
import com.ALLEVEX.identity.activity.ContactCustomServiceActivity;
import com.ALLEVEX.identity.activity.HelpActivity;
import com.ALLEVEX.identity.activity.HomeActivity;
import com.ALLEVEX.identity.activity.MyAccountActivity;
import com.ALLEVEX.identity.activity.NickNameSetActivity;
import com.ALLEVEX.identity.activity.RssSetActivity;
import com.ALLEVEX.identity.activity.SystemMsgActivity;
import com.ALLEVEX.identity.activity.VerifyCenterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** A6 profile tab and basic settings, A7 avatar, A8 nickname, A9 password, A11 my account. Phones 1373000xxxx. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

	/** The account's register reply (userId, identityNumber): registered on the backend with the code from the inbox. */
	static JSONObject register(String phone) throws Exception {
		// The ID body is a fixed ten-digit prefix plus the phone's last seven digits. For example,
		// "13730000101" gives "3301061990" + "0000101", which is 17 characters. withCheckCharacter
		// then adds the check character, so each test phone gets its own valid ID number.
		return LoginFlow.registerAccount(phone, "王小明", LoginFlow.withCheckCharacter("3301061990" + phone.substring(4)), "abc123");
	}

	/** Registers and signs in, then opens the profile tab of Home. */
	static JSONObject profileTab(AppDriver app, String phone) throws Exception {
		JSONObject account = register(phone);
		// launchAndLogin returns the activity that is on screen, so the test stops here unless the
		// login lands on Home.
		assertEquals(HomeActivity.class, LoginFlow.launchAndLogin(app, phone, "abc123").getClass());
		// The setID_* rows and personSetHead are only reached after switching Home to this tab.
		app.click("person_set");
		return account;
	}

	/** The server's view of the account: the login reply. */
	static JSONObject serverProfile(String phone, String password) throws Exception {
		// A fresh login gives the server's current state. Tests read result.nickname from it, and
		// use errorCode to see whether a password is accepted.
		return JsonUtils.postJSON(LoginFlow.cfg("ip_port") + LoginFlow.cfg("login"),
				new JSONObject().put("loginName", phone).put("password", password));
	}

	static String text(AppDriver app, String id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	/**
	 * Sets the text directly, without giving the field focus first.
	 */
	static void type(AppDriver app, String id, String text) {
		((EditText) app.view(id)).setText(text);
	}

	@Test
	public void profileTabShowsTheAccountAndBasicSettingsShowMore() throws Exception {
		AppDriver app = new AppDriver();
		JSONObject account = profileTab(app, "13730000101");
		// The tab shows the ID number the backend assigned at registration.
		assertEquals(account.getString("identityNumber"), text(app, "setID_Name"));
		assertEquals("手机号：13730000101", text(app, "setID_5"));
		// app.click returns the activity on screen after the click, so comparing classes checks
		// where the click led.
		assertEquals(BasicSetActivity.class, app.click("personSetHead").getClass());
		assertEquals("13730000101", text(app, "basicSetPhone"));
		assertEquals(account.getString("identityNumber"), text(app, "basicSetIndentity"));
		assertEquals("王小明", text(app, "basicSetNickName"));
		assertEquals(HomeActivity.class, app.click("basicSetFormer").getClass());
		// the tab's other rows, each from the tab as the screens come back to it
		Object[][] rows = { { "IDAbout", AboutActivity.class }, { "personSetVerify", VerifyCenterActivity.class },
				{ "contactCustomerService", ContactCustomServiceActivity.class }, { "ll_system_msg", SystemMsgActivity.class } };
		for (Object[] row : rows) {
			// Each row restarts Home with the "back" bundle (backFrom 2) that returning screens
			// pass, so the profile rows are on screen again before the next click.
			Bundle back = new Bundle();
			back.putInt("backFrom", 2);
			app.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("back", back));
			assertEquals(row[1], app.click((String) row[0]).getClass());
		}
	}

	/** Plays the system's app for the intent basicSet started for a result: writes a w x h picture where asked, answers OK. */
	static Intent systemAnswers(Activity basicSet, String action, int w, int h) throws Exception {
		// Robolectric keeps the started-for-result intents in order. The first call after a camera
		// pick gets the capture intent and the next call gets the crop intent.
		IntentForResult started = shadowOf(basicSet).getNextStartedActivityForResult();
		assertEquals(action, started.intent.getAction());
		// The app names the file it expects through EXTRA_OUTPUT as a file Uri. Its path is where
		// the picture must be written.
		File output = new File(((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFFCC3333);
		// The directory chosen by the app may not exist yet in the test file system.
		output.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(output)) {
			// A real JPEG is written because the app decodes this file, not the returned data
			// intent.
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The data intent is empty, so the activity's result handler has to read the picture from
		// the output file.
		shadowOf(basicSet).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		// Returned so that callers can chain steps: one step's EXTRA_OUTPUT should be the next
		// step's getData.
		return started.intent;
	}

	/** The new avatar: uploaded (the server's copy), stored (pref and account table) and shown, all 130 pixels wide. */
	static void assertAvatar(AppDriver app, String phone, String userId) throws Exception {
		JSONObject reply = JsonUtils.postJSON(LoginFlow.cfg("ip_port") + LoginFlow.cfg("getImg"), new JSONObject().put("userId", userId));
		String img = reply.getJSONObject("result").getString("img");
		// The server returns the image as Base64 text. A decoded width of 130 shows that the
		// cropped square, not the source photo, was uploaded.
		byte[] uploaded = Base64.decode(img, Base64.DEFAULT);
		assertEquals(130, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth());
		// The same Base64 string must also be in the preference named by the "userhead" config
		// key, and in the account table under the phone number.
		assertEquals(img, SharedPrefsUtils.getValue(app.current(), LoginFlow.cfg("userhead"), ""));
		assertEquals(img, new SQLiteDBHelpler(new SQLiteContext(app.current())).queryUserHeads().get(phone));
		Bitmap shown = ((BitmapDrawable) ((ImageView) app.view("basicSetHead")).getDrawable()).getBitmap();
		assertEquals(130, shown.getWidth());
	}

	/**
	 * Picks an entry of the most recent popup window by its id name. The id is resolved in the
	 * popup's own resources.
	 */
	static void popupChoice(String idName) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View choice = popup.getContentView().findViewById(
				popup.getContentView().getResources().getIdentifier(idName, "id", "com.ALLEVEX.identity"));
		choice.performClick();
	}

	@Test
	public void avatarFromTheAlbumIsCroppedUploadedAndShown() throws Exception {
		AppDriver app = new AppDriver();
		// The gallery is filled before the app starts, so the album picker finds one 300 x 200
		// picture in the "Camera" bucket. add returns that picture's path.
		Gallery.install();
		String picture = Gallery.add("Camera", "me.jpg", 300, 200, 0xFF3366CC);
		JSONObject account = profileTab(app, "13730000102");
		app.click("personSetHead");
		app.click("headSetRow");
		popupChoice("pickPhotoHead");
		assertEquals(CDPicActivity.class, app.settle().getClass());
		// The first gridPic entry opens a bucket, whose title is checked next. The first gridBuck
		// entry then picks the photo and returns to the settings screen.
		PickerCropTest.pick(app, "gridPic", 0);
		assertEquals("Camera", text(app, "buckTitle"));
		PickerCropTest.pick(app, "gridBuck", 0);
		Activity basicSet = app.current();
		assertEquals(BasicSetActivity.class, basicSet.getClass());
		// the system's crop screen gets the chosen picture and writes its square where asked
		Intent crop = systemAnswers(basicSet, "com.android.camera.action.CROP", 130, 130);
		assertEquals(Uri.fromFile(new File(picture)), crop.getData());
		app.settle();
		assertAvatar(app, "13730000102", account.getString("userId"));
		// After handling the result, the app has deleted the crop's output file.
		assertFalse(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).exists());
	}

	@Test
	public void avatarFromTheCameraIsCroppedUploadedAndShown() throws Exception {
		AppDriver app = new AppDriver();
		JSONObject account = profileTab(app, "13730000109");
		// Kept because both the capture result and the crop result go to this activity.
		Activity basicSet = app.click("personSetHead");
		app.click("headSetRow");
		popupChoice("takePhotoHead");
		// The settle lets the camera intent be started before systemAnswers takes it.
		app.settle();
		// Capture has to be answered before the crop intent exists to be answered.
		Intent capture = systemAnswers(basicSet, MediaStore.ACTION_IMAGE_CAPTURE, 640, 480);
		app.settle();
		Intent crop = systemAnswers(basicSet, "com.android.camera.action.CROP", 130, 130);
		// Crop works on the camera's output file, which links the two steps.
		assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
		app.settle();
		assertAvatar(app, "13730000109", account.getString("userId"));
		// the camera's photo is removed once cropped
		assertFalse(new File(crop.getData().getPath()).exists());
	}

	@Test
	public void nicknameChangeReachesTheServerAndShows() throws Exception {
		AppDriver app = new AppDriver();
		profileTab(app, "13730000103");
		app.click("personSetHead");
		assertEquals(NickNameSetActivity.class, app.click("nickNameSetRow").getClass());
		assertEquals("王小明", text(app, "nickNameSet"));
		type(app, "nickNameSet", "小明的新昵称");
		assertEquals(BasicSetActivity.class, app.click("nickNameSave").getClass());
		assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("小明的新昵称", text(app, "basicSetNickName"));
		// Checks at the server, not only on screen, that the new name was saved.
		assertEquals("小明的新昵称", serverProfile("13730000103", "abc123").getJSONObject("result").getString("nickname"));
	}

	@Test
	public void nicknameFromSubscriptionSettingsGoesBackThere() throws Exception {
		AppDriver app = new AppDriver();
		register("13730000108");
		LoginFlow.launchAndLogin(app, "13730000108", "abc123");
		// Started directly rather than through a tab, so that the nickname screen has this screen
		// as its caller.
		app.start(new Intent(RuntimeEnvironment.getApplication(), RssSetActivity.class));
		assertEquals(NickNameSetActivity.class, app.click("rssSetNickNext").getClass());
		type(app, "nickNameSet", "订阅用的昵称");
		// Saving returns to whichever screen opened the nickname screen: here RssSetActivity, and
		// BasicSetActivity in the other tests.
		assertEquals(RssSetActivity.class, app.click("nickNameSave").getClass());
		assertEquals("订阅用的昵称", serverProfile("13730000108", "abc123").getJSONObject("result").getString("nickname"));
	}

	@Test
	public void nicknameMustHaveOneTo32Characters() throws Exception {
		AppDriver app = new AppDriver();
		profileTab(app, "13730000104");
		app.click("personSetHead");
		app.click("nickNameSetRow");
		type(app, "nickNameSet", "");
		app.click("nickNameSave");
		assertEquals("无效的昵称，请重写", ShadowToast.getTextOfLatestToast());
		// This string is exactly 32 characters. With one more character it is refused, and as it
		// is it is accepted.
		String name32 = "12345678901234567890123456789012";
		type(app, "nickNameSet", name32 + "3");
		assertEquals(NickNameSetActivity.class, app.click("nickNameSave").getClass());
		assertEquals("昵称长度超过限制，最长32个字符", ShadowToast.getTextOfLatestToast());
		// The button stays clickable after a refusal, so the user can try again.
		assertTrue(app.view("nickNameSave").isClickable());
		type(app, "nickNameSet", name32);
		assertEquals(BasicSetActivity.class, app.click("nickNameSave").getClass());
		assertEquals(name32, serverProfile("13730000104", "abc123").getJSONObject("result").getString("nickname"));
		// the same name again goes back without asking the server
		app.click("nickNameSetRow");
		// Toasts counted before and after: an unchanged count means neither a success toast nor an
		// error toast was shown.
		int toasts = ShadowToast.shownToastCount();
		assertEquals(BasicSetActivity.class, app.click("nickNameSave").getClass());
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void passwordChangeReachesTheServer() throws Exception {
		AppDriver app = new AppDriver();
		profileTab(app, "13730000105");
		app.click("personSetHead");
		assertEquals(BasicPassWordActivity.class, app.click("passWordSetRow").getClass());
		type(app, "oldPassword", "abc123");
		type(app, "newPassword", "xyz789");
		type(app, "newPasswordOnce", "xyz789");
		assertEquals(BasicSetActivity.class, app.click("passwordSave").getClass());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The new password also replaces the one kept in the preference named by the "cur_pw"
		// config key.
		assertEquals("xyz789", SharedPrefsUtils.getValue(app.current(), LoginFlow.cfg("cur_pw"), ""));
		assertEquals("0", serverProfile("13730000105", "xyz789").getString("errorCode"));
		// The old password is now refused: the login reply carries errorCode "1004" instead of
		// "0".
		assertEquals("1004", serverProfile("13730000105", "abc123").getString("errorCode"));
	}

	@Test
	public void passwordChecksComeBeforeTheServerWhichChecksTheOldOne() throws Exception {
		AppDriver app = new AppDriver();
		profileTab(app, "13730000106");
		app.click("personSetHead");
		app.click("passWordSetRow");
		// Each row is the old, new and repeat password plus the expected toast. Each row fills
		// just enough fields to pass the earlier checks, so only one rule fails. "abcdef" has no
		// digit and fails the format rule. Only the last row passes every local check, and the
		// server then refuses its wrong old password.
		String[][] cases = { { "", "", "", "请输入旧密码" }, { "abc123", "", "", "请输入新密码" },
				{ "abc123", "xyz789", "", "请再次输入新密码确认" },
				{ "abc123", "abcdef", "abcdef", "新密码格式不正确（长度在6~20之间，必须包含字母、数字，可以包含除空格外的特殊字符）" },
				{ "abc123", "xyz789", "xyz788", "两次输入密码不一致" }, { "abc123", "abc123", "abc123", "新密码不能和旧密码相同" },
				{ "abc456", "xyz789", "xyz789", "原密码错误" } };
		for (String[] c : cases) {
			type(app, "oldPassword", c[0]);
			type(app, "newPassword", c[1]);
			type(app, "newPasswordOnce", c[2]);
			// Every case leaves the user on the password screen.
			assertEquals(BasicPassWordActivity.class, app.click("passwordSave").getClass());
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			assertTrue(app.view("passwordSave").isClickable());
		}
		// The original password still logs in, so none of the refused cases changed it.
		assertEquals("0", serverProfile("13730000106", "abc123").getString("errorCode"));
	}

	@Test
	public void myAccountShowsTheRemainingCountsAndHelp() throws Exception {
		AppDriver app = new AppDriver();
		profileTab(app, "13730000107");
		assertEquals(MyAccountActivity.class, app.click("personSetAccount").getClass());
		// A new account shows "3次" and "0次" in both the general pair of counts and the phone pair.
		assertEquals("3次", text(app, "showFreeTimes"));
		assertEquals("0次", text(app, "showChargeTimes"));
		assertEquals("3次", text(app, "showphone_freeTimes"));
		assertEquals("0次", text(app, "showphone_chargeTimes"));
		assertEquals(HelpActivity.class, app.click("myAccountHelp").getClass());
		app.current().onBackPressed();
		// Back from help returns to the same account screen, which still shows its counts.
		assertEquals(MyAccountActivity.class, app.settle().getClass());
		assertEquals("3次", text(app, "showFreeTimes"));
		assertEquals(HomeActivity.class, app.click("myAccountBack").getClass());
	}
}
