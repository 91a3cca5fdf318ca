/*
 * Settings summary showing whether the current user's verification and nickname are complete.
 * initViews looks up the current user id under the key named by the cur_id config entry, then
 * loads the User object stored under that id from shared preferences. Row taps go to listener
 * classes that receive this activity, and back opens PersonActivity with a "back" bundle.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.model.User;

public class RssSetActivity extends Activity {

	private TextView verifyText;
	private TextView nickText;
	private LinearLayout verifyNext;
	private LinearLayout nickNext;
	private String userId;
	private User user;
	private ImageView backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.rss_set);
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initViews();
	}

	private void initViews() {
		verifyText = (TextView)findViewById(R.id.rssSetVerifyText);
		nickText = (TextView)findViewById(R.id.rssSetNickText);
		backButton = (ImageView)findViewById(R.id.rssSetBack);
		
		
		// An empty id is used when nothing is stored under the cur_id key.
		userId = (SharedPrefsUtils.getValue(this, Config.getInstance()
				.getConfigValue("cur_id"), ""));
		user = (User) SharedPrefsUtils.getObject(this, userId);
		// Without a stored user, both labels keep their layout text.
		if(user != null){
			// Both real-name and portrait verification must be true to show the completed label.
			if(user.isRealNameVerified() && user.isPortraitVerified()){
				verifyText.setText("已完整");
			}
			// Expects a non-null nickname; any non-empty value counts as complete.
			if(!user.getNickName().isEmpty()){
				nickText.setText("已完整");
			}
		}
		
		verifyNext = (LinearLayout)findViewById(R.id.rssSetVerifyNext);
		nickNext = (LinearLayout)findViewById(R.id.rssSetNickNext);
				
		verifyNext.setOnClickListener(new RssVerifyClickListener(this));
		nickNext.setOnClickListener(new RssNickNameClickListener(this));
		backButton.setOnClickListener(new RssPersonClickListener(this));
				
	}

	
	   @Override
	   public void onBackPressed(){
	    	// super.onBackPressed already finishes this screen; PersonActivity is then started
	    	// with backFrom set to 2 in the "back" bundle.
	    	super.onBackPressed();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();    
			bundle.putInt("backFrom", 2);	
			intent.putExtra("back", bundle);
			intent.setClass(RssSetActivity.this,PersonActivity.class);
			startActivity(intent);
			finish();
			//加入截屏动画
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	    }
}
