/*
 * Displays a certificate photo that has already been uploaded and offers the next steps. initView
 * decodes the Base64 image held by the application object, sizes the image view to the photo's
 * aspect ratio, and switches to the ID card layout when the msg bundle's title contains 身份证. Every
 * back path returns to VerifyCenterActivity. Retrying opens Uploading directly for other
 * certificates, but for ID cards it first checks the stored user's points.
 */
package com.ALLEVEX.identity.activity.Certificate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Base64;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.activity.UploadIdCardItems;
import com.ALLEVEX.identity.activity.VerifyCenterActivity;
import com.ALLEVEX.identity.base.BaseApplication;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.widget.CustomProgressDialog;

/**
 * 已传状态，取消、重传
 */
public class Uploaded extends Activity { 
	private BaseApplication app;
	private TextView retryMsgView,titleView;
	private LinearLayout othersMsgLayout,idCardMsgLayout;
	private ImageView uploadedImage;
    private CustomProgressDialog progressDialog;
    private User user;
	/**
	 * retryCount is filled from the stored user's points only when the retry button is pressed;
	 * phone is the shared-prefs key under which the current User object is saved.
	 */
	private String imageBase64 = "",retryCount,phone;
	private boolean isIdCard = false;	//是身份证=true
	private Bitmap bitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uploaded);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initView();
	}
	
	@SuppressLint("NewApi")
	private void initView() {
		app = (BaseApplication) getApplication();
        // The key name comes from the config entry cur_id. An empty result leaves user null, and
        // retryCount is then never assigned, so the ID card retry falls through to the login
        // toast.
        phone = SharedPrefsUtils.getValue(Uploaded.this, Config.getInstance().getConfigValue("cur_id"), "");
        if (!phone.isEmpty()) {
            user = (User) SharedPrefsUtils.getObject(Uploaded.this, phone);
        }
		uploadedImage = (ImageView) findViewById(R.id.UploadedImg);
		othersMsgLayout = (LinearLayout) findViewById(R.id.uploadedOthersMsgLayout);
		idCardMsgLayout = (LinearLayout) findViewById(R.id.uploaedIdCardMsg);
		retryMsgView = (TextView) findViewById(R.id.uploadedRetryMsg);
		titleView = (TextView) findViewById(R.id.uploadedTitle);
		// The image comes from the Base64 text that app.getImg() returns; when it is empty, the
		// image view keeps its layout defaults.
		imageBase64 = app.getImg();
		if(!imageBase64.isEmpty()){
			byte[] bitmapArray=Base64.decode(imageBase64);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
			ViewGroup.LayoutParams params = computeImageLayout(bitmap.getWidth(),bitmap.getHeight());
			uploadedImage.setLayoutParams(params);
		    uploadedImage.setImageBitmap(bitmap);
		}
		Bundle msgBundle = getIntent().getBundleExtra("msg");
		if (msgBundle != null && msgBundle.containsKey("title")) {
			String title = msgBundle.getString("title");
			titleView.setText(title);
			// Any title containing 身份证 switches to the ID card layout. Without a msg bundle or
			// title, the screen keeps the other-certificate layout and its default title.
			if(title.contains("身份证")){
				isIdCard = true;
			}
		}
		if(isIdCard){
			othersMsgLayout.setVisibility(View.GONE);
			idCardMsgLayout.setVisibility(View.VISIBLE);
			retryMsgView.setText("重新比对");
		}else{
			idCardMsgLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reuses the image view's own layout params, takes its configured width as the reference and
	 * fits the photo's aspect ratio, then modifies and returns the same object. With width 300, a
	 * 400x200 photo gets height 300*200/400 = 150; a 200x400 photo gets width 150 and height 300;
	 * a square photo takes the else branch and becomes 300 by 300.
	 */
	private ViewGroup.LayoutParams computeImageLayout(int bitmapWidth,int bitmapHeight){
		ViewGroup.LayoutParams params = uploadedImage.getLayoutParams();
		int fixedWidth = params.width;
		int fixedHeight = params.height;
		if(bitmapWidth > bitmapHeight){
			params.height = (int)((double)fixedWidth * bitmapHeight/bitmapWidth);
		}else{
			// The original width is saved first because the next line overwrites it, and the
			// height must take the old width.
			int temp = params.width;
			params.width = (int)((double)fixedWidth * bitmapWidth/bitmapHeight);
			params.height = temp;
		}
		return params;
	}
	
	/**
	 * clickFormer, clickBackVertifyCenter and onBackPressed all return to VerifyCenterActivity
	 * with only the source extra, and they finish this screen so it is not left on the back stack.
	 */
	public void clickFormer(View view) {
		Intent it = new Intent();
		it.putExtra("source", getIntent().getStringExtra("source"));
		it.setClass(this, VerifyCenterActivity.class);
		startActivity(it);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	public void clickBackVertifyCenter(View view) {
		Intent it = new Intent();
		it.putExtra("source", getIntent().getStringExtra("source"));
		it.setClass(this, VerifyCenterActivity.class);
		startActivity(it);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	@Override
    public void onBackPressed() {
    	Intent it = new Intent();
    	it.putExtra("source", getIntent().getStringExtra("source"));
		it.setClass(this, VerifyCenterActivity.class);
		startActivity(it);
		finish();
 		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }
	/**
	 * 点击重试按钮
	 */
	public void clickRetryUpload(View view) {
		// For ID cards, points of 1 or more ask for confirmation and hand off to
		// UploadedToUploadingListener. Exactly 0 shows a refusal with a support mail link. A
		// missing or empty value, or a negative number, shows the login toast.
		if(isIdCard){
            if(user != null){
                retryCount = user.getPoints();
            }
            if(retryCount != null && !retryCount.isEmpty() && Integer.parseInt(retryCount) >= 1){
                new AlertDialog.Builder(this).setMessage("您确定要重新上传身份证照片进行比对？").setTitle("提示").setPositiveButton("确定", new UploadedToUploadingListener(Uploaded.this)).show();
            }else if(retryCount != null && !retryCount.isEmpty() && Integer.parseInt(retryCount) == 0){
                    // The mail link's subject carries the user's nickname and phone, and
                    // Html.fromHtml renders the br tags and the anchor markup in the dialog
                    // message.
                    new AlertDialog.Builder(this).setMessage(Html.fromHtml(new StringBuilder("尊敬的用户，" + "由于您多次进行身份认证比对但未成功认证，" + "为保障信息安全，" + "无法继续为您提供此项认证服务，" + "深表抱歉。" )
                        .append("<br>").append("<br>").append("如需人工服务，" + "请将您的身份证证件照片正反面、" + "身份通号、" + "您的陈述，发送到").append("<a href='mailto:support@mail.example?subject=身份通号："+ user.getNickname() +"，手机号："+ phone + "--身份认证'>support@mail.example&nbsp;</a>").append("我们将在收到您的邮件后尽快核实。").append("<br>").toString())).setTitle("提示").setPositiveButton("确定", null).show();
            }else{
                Toast toast=Toast.makeText(Uploaded.this, "获取用户信息失败，请退出重新登录", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
		}else{
			// Other certificates skip the points check, and backPrevious set to Uploaded makes
			// Uploading's back navigation return here with the same msg bundle.
			Intent it = new Intent(this, Uploading.class);
			it.putExtra("source", getIntent().getStringExtra("source"));
			it.putExtra("msg", getIntent().getBundleExtra("msg"));
			it.putExtra("backPrevious", "Uploaded");
			startActivity(it);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			finish();
		}
	}
	/**
	 * 点击了解原因
	 */
	public void clickKnowReason(View view) {
        Intent it = new Intent(this, UploadIdCardItems.class);
        it.putExtra("source", getIntent().getStringExtra("source"));
        it.putExtra("msg", getIntent().getBundleExtra("msg"));
        it.putExtra("type", "reason");
        startActivity(it);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        finish();
	}
}
