/*
 * Shows the outcome of an identity check passed in the "ResultInfo" bundle. A "一致" result adds
 * ConsistentFragment and fills in the id, name, photo and similarity; any other result adds
 * InConsistentFragment. Both back paths return to PersonActivity with backFrom 0.
 */
package com.ALLEVEX.identity.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.fragment.ConsistentFragment;
import com.ALLEVEX.identity.fragment.InConsistentFragment;

public class VertifyResultActivity extends FragmentActivity {
	private byte[] bitmapBytes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, which the framework requires for window features.
		requestWindowFeature(getWindow().FEATURE_NO_TITLE);
		setContentView(R.layout.vertify_result_final);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		showResult();
	}

	/**
	 * 对获取到的数据进行判断，一致没有通过的情况处理方式
	 */
	@SuppressLint("NewApi")
	private void showResult() {
		android.support.v4.app.FragmentTransaction transaction;
		transaction = getSupportFragmentManager().beginTransaction();
		// The bundle and its "name", "id" and "result" entries have to be present. The "bitmap"
		// bytes are decoded only in the consistent branch.
		Bundle messageBundle = getIntent().getBundleExtra("ResultInfo");
		String name = messageBundle.getString("name");
		String id = messageBundle.getString("id");
		bitmapBytes = messageBundle.getByteArray("bitmap");
		String result = messageBundle.getString("result");

		if (result.equals("一致")) {
			transaction.add(R.id.fl, new ConsistentFragment());

			TextView idView = (TextView) findViewById(R.id.id);
			TextView nameView = (TextView) findViewById(R.id.name);
			ImageView headView = (ImageView) findViewById(R.id.head);
			TextView likeDegreeView = (TextView) findViewById(R.id.likeDegree);
			ProgressBar likeProgress = (ProgressBar) findViewById(R.id.pb_like);
			// "like" is parsed as a double and truncated. For example, "87.6" sets the bar to 87
			// and shows "87%". An empty string leaves the bar and text as the layout has them.
			if (!messageBundle.getString("like").isEmpty()) {
				double doubleLike = Double.parseDouble(messageBundle
						.getString("like"));
				int intlike = (int) doubleLike;
				likeProgress.setProgress(intlike);
				likeDegreeView.setText(intlike + "%");
			}

			idView.setText(id);
			nameView.setText(name);
			headView.setImageBitmap(BitmapFactory.decodeByteArray(bitmapBytes,
					0, bitmapBytes.length));
		} else {
			transaction.add(R.id.fl, new InConsistentFragment());
		}
		// Commits once, after exactly one of the two fragments has been added to the frame.
		transaction.commit();
	}

	/**
	 * Goes to the same place as onBackPressed: PersonActivity with a backFrom of 0, after which
	 * this screen closes.
	 */
	public void clickFomerVertify(View v) {
		Intent backTo = new Intent();
		Bundle bun = new Bundle();
		bun.putInt("backFrom", 0);
		backTo.putExtra("back", bun);
		backTo.setClass(VertifyResultActivity.this, PersonActivity.class);
		startActivity(backTo);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		Intent backTo = new Intent();
		Bundle bun = new Bundle();
		bun.putInt("backFrom", 0);
		backTo.putExtra("back", bun);
		backTo.setClass(VertifyResultActivity.this, PersonActivity.class);
		startActivity(backTo);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
