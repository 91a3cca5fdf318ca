/*
 * Shows a consistent or inconsistent check result from the "ResultInfo" bundle, with the layout
 * and back behaviour chosen by the "source" extra. A "search" source shows finish buttons, hides
 * timestamps and back arrows, and goes back to SearchAndPhoneActivity. A "record" source shows the
 * formatted time and back arrows, and back just finishes. The similarity value chooses between the
 * normal and the red bar and frame.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.Utils.Util;
import com.ALLEVEX.identity.widget.RoundImageView;

public class VertifySuccessActivity extends Activity {
	
	private ImageView similarityFrame;
	private RoundImageView headImage;
	private ProgressBar likeProgress,unlikeProgress;
	
	private byte[] bitmapBytes;
	private Bitmap headBitmap;
	private String result, like;
	private String id;
	private String name;
	private String source;

	private LinearLayout consistentLayout, inconsistentLayout;
	private TextView idText, nameText;
	private TextView likeDegreeText;

	private TextView inIdText, inNameText;
	
	private TextView dataTime,dataTime01;
	private String time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_consistent);
		super.onCreate(savedInstanceState);
		Bundle messageBundle = getIntent().getBundleExtra("ResultInfo");
		name = messageBundle.getString("name");
		id = messageBundle.getString("id");
		// The photo is optional; without the key, bitmapBytes stays null and the head image is
		// never set.
		if (messageBundle.containsKey("bitmap")) {
			bitmapBytes = messageBundle.getByteArray("bitmap");
		}

		result = messageBundle.getString("result");
		like = messageBundle.getString("like");
		source = getIntent().getStringExtra("source");
		// The raw "time" extra is formatted through Util.getStrTime. It is written to both time
		// views, but they are visible only for "record".
		time=Util.getStrTime(getIntent().getStringExtra("time"));

		LogUtil.e("Vertifycation", name + " ," + id + " ," + result + " ,"
				+ like);
		initView();
	}

	private void initView() {
		consistentLayout = (LinearLayout) findViewById(R.id.consistent);
		inconsistentLayout = (LinearLayout) findViewById(R.id.inconsistent);
		dataTime=(TextView) findViewById(R.id.data_time);
		dataTime01=(TextView) findViewById(R.id.data_time01);
		similarityFrame=(ImageView)findViewById(R.id.iv_similarity_frame);
		unlikeProgress=(ProgressBar)findViewById(R.id.pb_unlike);
		// The red bar starts hidden; only the similarity branches below show it.
		unlikeProgress.setVisibility(View.INVISIBLE);
		TextView finishButton = (TextView) findViewById(R.id.finish);
		TextView finishButton02 = (TextView) findViewById(R.id.finish2);
		ImageView back1 = (ImageView) findViewById(R.id.back1);
		ImageView back2 = (ImageView) findViewById(R.id.back2);
		// A source other than "search" or "record" keeps the layout's own visibility for these six
		// views.
		if (source.equals("search")) {
			dataTime.setVisibility(View.GONE);
			dataTime01.setVisibility(View.GONE);
			finishButton.setVisibility(View.VISIBLE);
			finishButton02.setVisibility(View.VISIBLE);
			back1.setVisibility(View.GONE);
			back2.setVisibility(View.GONE);
		} else if (source.equals("record")) {
			dataTime01.setVisibility(View.VISIBLE);
			dataTime.setVisibility(View.VISIBLE);
			finishButton.setVisibility(View.GONE);
			finishButton02.setVisibility(View.GONE);
			back1.setVisibility(View.VISIBLE);
			back2.setVisibility(View.VISIBLE);
		}
		
		dataTime.setText(time);
		dataTime01.setText(time);

		// Only "一致" fills the consistent layout, and "不一致" or "库中无此号" fill the inconsistent one.
		// Any other result changes neither layout.
		if (result.equals("一致")) {
			inconsistentLayout.setVisibility(View.INVISIBLE);
			consistentLayout.setVisibility(View.VISIBLE);
			idText = (TextView) findViewById(R.id.id);
			nameText = (TextView) findViewById(R.id.name);
			headImage = (RoundImageView) findViewById(R.id.head);
			likeDegreeText = (TextView) findViewById(R.id.like_degree);
			likeProgress = (ProgressBar) findViewById(R.id.pb_like);
			// like may be decimal ("87.5"); the bar takes its whole part. Below 72 it uses the red
			// frame and bar, so 71 is red and 72 is normal.
			if(like!=null&&!like.isEmpty()){
				int likeValue = (int) Double.parseDouble(like);
				if(likeValue<72){
					likeProgress.setVisibility(View.INVISIBLE);
					unlikeProgress.setVisibility(View.VISIBLE);
					similarityFrame.setImageResource(R.drawable.like_frame_red);
					unlikeProgress.setProgress(likeValue);
				} else {
					likeProgress.setVisibility(View.VISIBLE);
					unlikeProgress.setVisibility(View.INVISIBLE);
					similarityFrame.setImageResource(R.drawable.similarity_frame);
					likeProgress.setProgress(likeValue);
				}
				idText.setText(id);
				nameText.setText(name);
				likeDegreeText.setText("相似度： " + like + "%");
			}else{
				likeProgress.setVisibility(View.INVISIBLE);
				unlikeProgress.setVisibility(View.VISIBLE);
				similarityFrame.setImageResource(R.drawable.like_frame_red);
				likeProgress.setProgress(0);
				idText.setText(id);
				nameText.setText(name);
				likeDegreeText.setText("相似度： " + "0" + "%");
			}

			// Decoded only when bytes arrived; decodeByteArray returns null for undecodable data.
			if (bitmapBytes != null) {
				headBitmap = BitmapFactory
						.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
				headImage.setImageBitmap(headBitmap);
			}
		}

		if (result.equals("不一致")||result.equals("库中无此号")) {
			consistentLayout.setVisibility(View.INVISIBLE);
			inconsistentLayout.setVisibility(View.VISIBLE);
			inIdText = (TextView) findViewById(R.id.in_id);
			inNameText = (TextView) findViewById(R.id.in_name);

			inIdText.setText(id);
			inNameText.setText(name);
		}
	}

	public void clickFomerVertify(View v) {
		goBack();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * For "search" it opens SearchAndPhoneActivity with backFrom 0 and then closes. For "record"
	 * it only finishes, returning to the activity below in the task. Any other source leaves this
	 * screen open.
	 */
	private void goBack() {
		if (source.equals("search")) {
			Intent backTo = new Intent();
			Bundle bun = new Bundle();
			bun.putInt("backFrom", 0);
			backTo.putExtra("back", bun);
			backTo.setClass(this, SearchAndPhoneActivity.class);
			startActivity(backTo);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		} else if (source.equals("record")) {
			finish();
		}
	}
}
