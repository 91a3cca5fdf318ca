/*
 * Receives the WeChat payment result and sends the user to a success, failure or pay-selection
 * screen. onCreate builds the WeChat API object and hands it the starting intent, and onNewIntent
 * hands it any later one; either path can lead to onResp. onResp reads order details saved to
 * shared preferences before payment (count, fee, trade number and return target) and forwards them
 * to the next screen. On success it first adds the purchased count to the stored current user's
 * level or source, chosen by the saved buywhat flag, and then the activity finishes.
 */
package com.ALLEVEX.identity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.activity.PayFailActivity;
import com.ALLEVEX.identity.activity.PaySuccessActivity;
import com.ALLEVEX.identity.activity.SelectPayActivity;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.widget.ScaleToast;

import wechatmodel.BaseReq;
import wechatmodel.BaseResp;

import wechatapi.IWXAPI;
import wechatapi.IWXAPIEventHandler;
import wechatapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;
	private String out_trade_no = "";
	private String source = "";
	private String buywhat;
	private int errorC;
	private int usageTimes;//总次数
	private float totalFee;//总金额
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api =  WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID");
		// handleIntent dispatches the delivered data back to onReq or onResp on this activity.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest delivery when this instance is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// 获取数据

		source=SharedPrefsUtils.getValue(this, "back", "");
		// The preference keys are resolved through Config, so they must match the key names used
		// when the order was saved.
		usageTimes=SharedPrefsUtils.getValue(this,
				Config.getInstance().getConfigValue("usageTimes"), 0);
		totalFee=SharedPrefsUtils.getValue(this,
				Config.getInstance().getConfigValue("totalFee"), 0);

		out_trade_no=SharedPrefsUtils.getValue(this,
				Config.getInstance().getConfigValue("out_trade_no"), "");
		// 支付后结果
		errorC = resp.errCode;// 支付后的编码

		// 5: 微信支付的返回
		if (resp.getType() == 5) {
			Intent intent=new Intent();
			Bundle bundle=new Bundle();

			//传递数据
			bundle.putInt("usageTimes",usageTimes);
			bundle.putFloat("totalFee", totalFee);
			bundle.putString("out_trade_no", out_trade_no);
			intent.putExtra("back", source);
			LogUtil.e("aa",source+usageTimes+totalFee+out_trade_no);
			intent.putExtras(bundle);

			// errCode 0 means success, -1 failure and -2 user cancel; any other code opens no
			// screen, but finish still runs.
			switch (errorC) {
				case 0:

					String ret= SharedPrefsUtils.getValue(this,
							Config.getInstance().getConfigValue("cur_id"), "");
					// If no user is stored under the current id, nothing is credited, yet the
					// success screen still opens.
					User user= (User) SharedPrefsUtils.getObject(this,ret);
					if(user!=null) {
						 buywhat= SharedPrefsUtils.getValue(getApplicationContext(),
							"buywhat", "");
					if(buywhat.equals("0")){
						// Level and source are stored as strings, so they are parsed, increased
						// and written back; for example, level "3" with usageTimes 5 becomes "8".
						// A buywhat other than "0" or "1" leaves the user unchanged, and a
						// non-numeric stored value throws NumberFormatException.
						user.setLevel(String.valueOf(Integer.parseInt(user.getLevel())+usageTimes));
						SharedPrefsUtils.putObject(this, ret, user);
					}else if(buywhat.equals("1")){
						user.setSource(String.valueOf(Integer.parseInt(user.getSource())+usageTimes));
						SharedPrefsUtils.putObject(this, ret, user);
					}
					}

					intent.setClass(this, PaySuccessActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					break;
				case -1:
					ScaleToast.makeText(getApplicationContext(),"支付失败",Toast.LENGTH_SHORT).show();
					intent.setClass(this, PayFailActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					break;
				case -2:
					ScaleToast.makeText(getApplicationContext(),"支付取消",Toast.LENGTH_SHORT).show();
					// Cancelling goes back to pay selection with the error code and return target
					// but without the order bundle.
					Intent intent1=new Intent(this,SelectPayActivity.class);
					intent1.putExtra("result",errorC);
					intent1.putExtra("back", source);
					startActivity(intent1);
					break;
			}

			finish();
		}
	}
}
