/*
 * Drives the buy-and-pay screens end to end through AppDriver: a signed-in account opens "my
 * account", orders identity or phone checks, pays by the Alipay or WeChat path, and the checks
 * compare the user the app keeps with the account the backend returns. PayTask and WxApi each hold
 * a static paid switch that a test sets just before a paying tap and the @After method clears.
 * Each test uses its own phone number, so the accounts it registers on the backend do not meet.
 * The helpers chain: onBuyScreen signs in and reaches the buy screen, and orderThree then carries
 * a three-count order to the pay screen.
 */
package com.ALLEVEX.identity;

import static com.ALLEVEX.identity.FacePayFlow.hold;
import static com.ALLEVEX.identity.FacePayFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ALLEVEX.identity.activity.BuyRecordActivity;
import com.ALLEVEX.identity.activity.BuyUsageTimesActivity;
import com.ALLEVEX.identity.activity.MyAccountActivity;
import com.ALLEVEX.identity.activity.PayFailActivity;
import com.ALLEVEX.identity.activity.PaySuccessActivity;
import com.ALLEVEX.identity.activity.SearchAndPhoneActivity;
import com.ALLEVEX.identity.activity.SelectBuyWhatActivity;
import com.ALLEVEX.identity.activity.SelectPayActivity;
import com.ALLEVEX.identity.activity.SplashActivity;
import com.ALLEVEX.identity.model.PayResult;
import com.ALLEVEX.identity.wxapi.WXEntryActivity;
import com.ALLEVEX.identity.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;
import wechatapi.IWXAPI;

/** Buying counts, paying with Alipay / WeChat Pay (stand-ins answer unpaid unless set paid), records. Phones 13750000201.. */
@RunWith(RobolectricTestRunner.class)
public class BuyAndPayTest {

	/**
	 * Runs after every test, passed or failed, so a switch left paid cannot turn a later test's
	 * "payNow" into a success.
	 */
	@After
	public void unpaid() {
		com.alipay.sdk.app.PayTask.setPaidForTests(false);
		// Null is the unpaid state for WeChat; the paid state is given as the backend's payNotify
		// address (see the WeChat test).
		wechat.WxApi.setPaidForTests(null);
	}

	/** Signed in, on "my account" (as the profile tab opens it), then "buy". */
	private static AppDriver onBuyScreen(String phone) throws Exception {
		AppDriver app = FacePayFlow.signedIn(phone);
		// The "source" extra "person_set" opens the account screen the way the profile tab does,
		// and the buy screen later depends on it.
		app.start(new Intent(RuntimeEnvironment.getApplication(), MyAccountActivity.class).putExtra("source", "person_set"));
		assertEquals(BuyUsageTimesActivity.class, app.click("myAccountBuy").getClass());
		return app;
	}

	/** Two taps on plus and the order: 3 identity checks, 18 yuan, on the pay screen. */
	private static void orderThree(AppDriver app) {
		// Each short hold on plus adds one to the count, which starts at 1, so two holds give 3;
		// at 6 yuan each the total is 3 × 6 = 18.
		hold(app, "buyUsageTimesAdd", 60);
		hold(app, "buyUsageTimesAdd", 60);
		assertEquals("3", text(app, "editBuyUsageTimes"));
		assertEquals("18", text(app, "usageTimesTotalFee"));
		// click returns the activity that is current once the app has settled, so its class shows
		// which screen the tap opened.
		assertEquals(SelectPayActivity.class, app.click("submitOrder").getClass());
		assertEquals("需支付 18 元", text(app, "selectPayUsageTotalFee"));
	}

	@Test
	public void cancelledOrderIsNoPurchase() throws Exception {
		// The steps of onBuyScreen are written out here so the type label and unit price can be
		// checked before ordering.
		AppDriver app = FacePayFlow.signedIn("13750000201");
		app.start(new Intent(RuntimeEnvironment.getApplication(), MyAccountActivity.class).putExtra("source", "person_set"));
		assertEquals(BuyUsageTimesActivity.class, app.click("myAccountBuy").getClass());
		assertEquals("身份信息核验", text(app, "buy_type"));
		assertEquals("(6元/次)", text(app, "showPriceView"));
		orderThree(app);
		// With the switch unpaid the payment ends cancelled: a toast, the pay screen stays, and
		// the identity count (getLevel) stays "0".
		app.click("payNow");
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		assertEquals(SelectPayActivity.class, app.current().getClass());
		assertEquals("0", FacePayFlow.user().getLevel());

		// Two back presses go pay screen, then buy screen, then the account screen; settle lets
		// each finish before the next.
		app.current().onBackPressed();
		app.settle();
		app.current().onBackPressed();
		app.settle();
		assertEquals(MyAccountActivity.class, app.current().getClass());
		assertEquals(BuyRecordActivity.class, app.click("myAccountRecords").getClass());
		// No purchase was recorded, so the record list shows its empty view.
		assertEquals(View.VISIBLE, app.current().findViewById(android.R.id.empty).getVisibility());
	}

	private static String rowText(View row, String idName) {
		// The id is looked up by name in the app's package because the row comes from the adapter;
		// an unknown name gives id 0, findViewById then returns null and getText throws.
		int id = row.getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void paidAlipayOrderRaisesTheIdentityCount() throws Exception {
		AppDriver app = onBuyScreen("13750000202");
		orderThree(app);
		// Set paid only after the order exists; the count then reaches 3 both in the app
		// (getLevel) and on the backend.
		com.alipay.sdk.app.PayTask.setPaidForTests(true);
		assertEquals(PaySuccessActivity.class, app.click("payNow").getClass());
		assertEquals("3", FacePayFlow.user().getLevel());
		assertEquals("3", FacePayFlow.serverUser().getString("idCardAuthenticateRechargeLastNumber"));
		assertEquals(MyAccountActivity.class, app.click("paySuccessFinish").getClass());
		assertEquals("3次", text(app, "showChargeTimes"));
		assertEquals(BuyRecordActivity.class, app.click("myAccountRecords").getClass());
		ListView list = (ListView) app.view("listview");
		// Exactly one record: the identity type, 18 yuan and 3 counts, as ordered.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("身份信息核验", rowText(row, "name"));
		assertEquals("18元", rowText(row, "recordMoney"));
		assertEquals("3次", rowText(row, "recordNumber"));
		// Reloading fetches the records again and still finds one row, so a reload adds no copy.
		app.click("buyRecordReload");
		assertEquals(1, ((ListView) app.view("listview")).getAdapter().getCount());
	}

	@Test
	public void weChatPayUnpaidReturnsToPayScreenPaidRaisesThePhoneCount() throws Exception {
		AppDriver app = FacePayFlow.signedIn("13750000203");
		// an answer WeChat did not give pays nothing
		app.start(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
				.putExtra(IWXAPI.EXTRA_COMMAND_TYPE, 5).putExtra(IWXAPI.EXTRA_ERR_CODE, 0));
		assertEquals(WXPayEntryActivity.class, app.current().getClass());
		assertEquals("0", FacePayFlow.user().getSource());
		// The extra back="set_phone" opens the buy screen on phone checks at 1 yuan, so one count
		// totals 1.
		app.start(new Intent(RuntimeEnvironment.getApplication(), BuyUsageTimesActivity.class).putExtra("back", "set_phone"));
		assertEquals("手机实名核验", text(app, "buy_type"));
		assertEquals("1", text(app, "usageTimesTotalFee"));
		app.click("submitOrder");
		// gotoWxPay selects WeChat; with the switch null the pay passes through WXPayEntryActivity
		// and comes back to the pay screen with the cancel toast.
		app.click("gotoWxPay");
		assertEquals(SelectPayActivity.class, app.click("payNow").getClass());
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		assertTrue(app.screens.contains("WXPayEntryActivity"));

		// Once the switch holds the payNotify address, the same taps succeed and the phone count
		// becomes 1 in the app (getSource) and on the backend.
		wechat.WxApi.setPaidForTests(LoginFlow.cfg("ip_port") + "/identify/record/payNotify");
		app.click("gotoWxPay");
		assertEquals(PaySuccessActivity.class, app.click("payNow").getClass());
		assertEquals("1", FacePayFlow.user().getSource());
		assertEquals("1", FacePayFlow.serverUser().getString("mobileNameAuthenticateRechargeLastNumber"));
		// Started with back="set_phone", finishing lands on SearchAndPhoneActivity instead of the
		// account screen.
		app.click("paySuccessFinish");
		assertEquals(SearchAndPhoneActivity.class, app.current().getClass());
	}

	@Test
	public void countStaysWithinOneToTenAndTotalFollowsType() throws Exception {
		AppDriver app = onBuyScreen("13750000204");
		// Holding minus from 1 keeps 1, the lower bound; a long hold on plus stops at 10 with a
		// toast, and 10 × 6 = 60.
		hold(app, "buyUsageTimesAbstract", 400);
		assertEquals("1", text(app, "editBuyUsageTimes"));
		hold(app, "buyUsageTimesAdd", 2500);
		assertEquals("10", text(app, "editBuyUsageTimes"));
		assertEquals("一次最多只能购买 10 次", ShadowToast.getTextOfLatestToast());
		assertEquals("60", text(app, "usageTimesTotalFee"));
		// One short hold then lowers the count by exactly one, to 9.
		hold(app, "buyUsageTimesAbstract", 60);
		assertEquals("9", text(app, "editBuyUsageTimes"));

		// the type picker: phone checks at 1 yuan; its back arrow keeps a type for back="person_set"
		Activity buy = app.current();
		// The picker's result is handed to the buy activity with receiveResult, then settle lets
		// the buy screen update.
		SelectBuyWhatActivity picker = (SelectBuyWhatActivity) app.click("verification_mode");
		picker.findViewById(com.ALLEVEX.identity.R.id.shouji).performClick();
		shadowOf(buy).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		app.settle();
		assertEquals("手机实名核验", text(app, "buy_type"));
		// The count 9 is kept across the type change and priced at 1 yuan: 9 × 1 = 9.
		assertEquals("9", text(app, "usageTimesTotalFee"));
		picker = (SelectBuyWhatActivity) app.click("verification_mode");
		// After the back arrow the label is the identity type again, not the phone type chosen
		// just before.
		picker.ClickBack(null);
		shadowOf(buy).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		app.settle();
		assertEquals("身份信息核验", text(app, "buy_type"));
	}

	@Test
	public void restoredCountCanBeLowered() throws Exception {
		AppDriver app = onBuyScreen("13750000205");
		orderThree(app);
		// Backing out of the pay screen restores the buy screen with the ordered 3, and minus
		// still works from there: 2 × 6 = 12.
		app.current().onBackPressed();
		app.settle();
		assertEquals(BuyUsageTimesActivity.class, app.current().getClass());
		assertEquals("3", text(app, "editBuyUsageTimes"));
		hold(app, "buyUsageTimesAbstract", 60);
		assertEquals("2", text(app, "editBuyUsageTimes"));
		assertEquals("12", text(app, "usageTimesTotalFee"));
	}

	@Test
	public void payResultStringIsParsed() {
		// PayResult reads "key={value}" pairs split by ";" in either order; empty braces give "",
		// while text with no such pairs, or null, leaves the status null without throwing.
		PayResult paid = new PayResult("resultStatus={9000};memo={};result={out_trade_no=1&trade_status=TRADE_SUCCESS}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("out_trade_no=1&trade_status=TRADE_SUCCESS", paid.getResult());
		PayResult cancelled = new PayResult("result={};memo={用户取消支付};resultStatus={6001}");
		assertEquals("6001", cancelled.getResultStatus());
		assertEquals("用户取消支付", cancelled.getMemo());
		assertEquals("", cancelled.getResult());
		assertNull(new PayResult("garbage").getResultStatus());
		assertNull(new PayResult(null).getResultStatus());
	}

	@Test
	public void unknownAlipayAnswerOpensPayFail() throws Exception {
		AppDriver app = onBuyScreen("13750000206");
		orderThree(app);
		SelectPayActivity pay = (SelectPayActivity) app.current();
		// The private payHandler is read by reflection and given a message with what=1 and an
		// Alipay-format result, so an answer with status 4000 reaches the app without any pay
		// call; it opens PayFailActivity, and "payAgain" returns to the pay screen.
		android.os.Handler handler = (android.os.Handler) field(pay, "payHandler");
		handler.obtainMessage(1, "resultStatus={4000};memo={系统繁忙};result={}").sendToTarget();
		assertEquals(PayFailActivity.class, app.settle().getClass());
		assertEquals(SelectPayActivity.class, app.click("payAgain").getClass());
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField finds only fields declared on the object's own class, not inherited
		// ones, and throws NoSuchFieldException otherwise.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void weChatMessageOpensTheAppOrShowsItsText() {
		// No sign-in is needed: REQ_SHOW shows the extra text as a toast, and REQ_GET opens the
		// app, whose splash screen shows up in the screen list.
		AppDriver app = new AppDriver();
		Intent show = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra(WechatHandlerActivity.EXTRA_REQ_TYPE, WechatHandlerActivity.REQ_SHOW)
				.putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, "来自微信的消息");
		app.start(show);
		assertEquals("来自微信的消息", ShadowToast.getTextOfLatestToast());
		// new Intent(show) copies the extras, so only the request type changes.
		Intent get = new Intent(show).putExtra(WechatHandlerActivity.EXTRA_REQ_TYPE, WechatHandlerActivity.REQ_GET);
		app.start(get);
		assertTrue(app.screens.contains(SplashActivity.class.getSimpleName()));
	}
}
