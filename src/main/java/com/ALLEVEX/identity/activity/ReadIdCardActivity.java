/*
 * Shows the stored identity-card record of the current user on a portrait-locked screen. onCreate
 * sets the layout and calls fillIdCardInfo, which reads the current id from SharedPrefsUtils under
 * the configured key and loads the User stored under that id. The card number is masked, and age,
 * zodiac, constellation and birth date are derived from it through IdCardUtils. The back button
 * and clickReadIdCardFormer both return to VerifyCenterActivity, passing the incoming "source"
 * extra along.
 */
package com.ALLEVEX.identity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.IdCardUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.model.User;

/*
 * 读取身份证
 */

public class ReadIdCardActivity extends Activity {
	private TextView nameText;
	private TextView cardText;
	private TextView sexText;
	private TextView ageText;
	private TextView zodiacText;
	private TextView constellationText;
	private TextView birthText;
	private static String CUR_ID_KEY = "cur_id";
	private String curId, idNumber;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.idcard_read1);
		// 锁定为竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		fillIdCardInfo();

	}
	@SuppressLint("NewApi")
	private void fillIdCardInfo() {
		nameText = (TextView) findViewById(R.id.idReadResult_Name);
		cardText = (TextView) findViewById(R.id.idReadResult_Card);
		sexText = (TextView) findViewById(R.id.idReadResult_Sex);
		ageText = (TextView) findViewById(R.id.idReadResult_Age);
		zodiacText = (TextView) findViewById(R.id.idReadResult_Ani);
		constellationText = (TextView) findViewById(R.id.idReadResult_Sta);
		birthText = (TextView) findViewById(R.id.idReadResult_Birth);
		// An empty default stands for no current user; in that case, or when no User is stored
		// under the id, the views keep their layout text.
		curId = SharedPrefsUtils.getValue(ReadIdCardActivity.this, Config.getInstance().getConfigValue(CUR_ID_KEY), "");
		if (!curId.isEmpty()) {
			User user = (User) SharedPrefsUtils.getObject(ReadIdCardActivity.this, curId);
			if (user != null) {
				/*
				 * 获取cardNumber
				 */
				idNumber = user.getIdCardNumber();
				// Keeps all but the last six characters and masks those, so an 18-character number
				// shows its first 12 followed by six asterisks; numbers shorter than six
				// characters make substring throw.
				cardText.setText(idNumber.substring(0, idNumber.length() - 6) + "******");
				nameText.setText(user.getNation());
				nameText.getPaint().setFakeBoldText(true);
				// Any value other than "F" is shown as 男.
				if (user.getSex().equals("F"))
					sexText.setText("女");
				else {
					sexText.setText("男");
				}
				ageText.setText(String.valueOf(IdCardUtils.getAgeByIdCard(idNumber)));
				zodiacText.setText(IdCardUtils.getZodiacById(idNumber));
				constellationText.setText(IdCardUtils.getConstellationById(idNumber));
				// The birth date is assembled as year/month/day from the three IdCardUtils
				// getters.
				final String birth = IdCardUtils.getYearByIdCard(idNumber) + "/" + IdCardUtils.getMonthByIdCard(idNumber) + "/"
						+ IdCardUtils.getDateByIdCard(idNumber);
				birthText.setText(birth);
			}
		}
	}

	/**
	 * Uses the same navigation as onBackPressed, carrying "source" forward to
	 * VerifyCenterActivity.
	 */
	public void clickReadIdCardFormer(View view) {
		Intent intent = new Intent();
		intent.putExtra("source", getIntent().getStringExtra("source"));
		intent.setClass(ReadIdCardActivity.this, VerifyCenterActivity.class);
		startActivity(intent);
		finish();
		// Called after finish so this screen leaves with the left-in/right-out slide.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("source", getIntent().getStringExtra("source"));
		intent.setClass(ReadIdCardActivity.this, VerifyCenterActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
