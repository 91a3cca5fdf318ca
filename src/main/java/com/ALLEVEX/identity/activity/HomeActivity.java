/*
 * Main screen after login. A bottom bar switches among three lazily created fragments (home,
 * explore, person settings) inside one container, and other buttons open further activities and
 * finish this one. The static currentTab remembers the selected tab across instances, and a Bundle
 * under the back extra can override it. A new-message icon is shown or hidden from the saved
 * notice JSON and from UpdateManager's version check, recomputed on create, restart and resume.
 * navigatingAway separates in-app jumps from leaving the app, so onStop posts the update
 * notification only when the user really leaves.
 */
package com.ALLEVEX.identity.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.CommonUtils;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.UpdateManager;
import com.ALLEVEX.identity.Utils.Util;
import com.ALLEVEX.identity.fragment.ExploreFragment;
import com.ALLEVEX.identity.fragment.HomeFragment;
import com.ALLEVEX.identity.fragment.PersonSetFragment;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.service.LoginService;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面Activity
 */

@SuppressWarnings("deprecation")
public class HomeActivity extends FragmentActivity implements Handler.Callback {

	// 记录当前的子选项值
	public static int currentTab = 0;
	// 定义子布局文字
	private TextView exploreText;

	private TextView personSetText;

	private TextView homeText;

	// 定义子布局icon
	private ImageView exploreIcon;
	private ImageView personSetIcon;
	private ImageView homeIcon;
	/**
	 * Static so that showNewMessage can reach it without an instance. onDestroy clears it only if
	 * it still belongs to the activity being destroyed.
	 */
	private static ImageView newMessageIcon;
	// 底部的按钮条
	private LinearLayout bottomBarLayout;
	//提示对话框的按钮
	private Button okButton,cancelButton;
	private Dialog dialog;

	//提示用户继续完善资料的对话框
	Dialog tipDialog;

	/**
	 * Filled once in the static block below from the configuration, with fallbacks when a value is
	 * null or empty.
	 */
	private static String photoDir;
	private static String logoName;
	/**
	 * These are configuration keys, not values. ipPortKey names the entry whose value starts the
	 * share site URL, and curIdKey names the entry that gives the preference key holding the
	 * current user id.
	 */
	private static String ipPortKey = "ip_port";
	private static String curIdKey = "cur_id";

	private User currentUser;
	//获取当前用户id
	private String curUserId;
	//当前用户身份状态
	//0：默认不是，1：是，2：照片不一致
	int identityState = 0;
	//标记用户是否同意用途协议
	boolean agreed = false;

	/**
	 * Read in initData and reused by onRestart for the repeated version check.
	 */
	private static String versionXmlPath;

	/**
	 * Set before an in-app jump (markNavigating, openPersonActivity, the identity and verify
	 * screens) so that onStop does not post the update notification.
	 */
	private boolean navigatingAway;
	/**
	 * Holds the result of UpdateManager.checkVersion; together with the notice JSON it decides
	 * whether newMessageIcon shows.
	 */
	private boolean updateAvailable;
	boolean updateChecked;

	//标记资源
	Resources resources;

	//定义未选择子布局字体颜色及选择后字体颜色
	ColorStateList textColor;
	ColorStateList selectedTextColor;

	// 用于对Fragment进行管理
	Fragment personSetFragment;
	Fragment homeFragment;
	Fragment exploreFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	private String noticeJson;


	//更新管理
	UpdateManager updateManager;
	private static Config config;
	
	
	
	static{
		// The photo directory falls back to /sdcard/ID_5 and the logo name to logo.jpg. The
		// directory is created when the class loads so the share logo can later be written there.
		config = Config.getInstance();
		String photoDirValue = config.getConfigValue("photo_dir");
		String logoNameValue = config.getConfigValue("logo");
		photoDir = photoDirValue;
		logoName = logoNameValue;
		if(photoDirValue == null || photoDirValue.isEmpty()){
			photoDir = "/sdcard/ID_5";
		}
		if(logoNameValue == null || logoNameValue.isEmpty()){
			logoName = "logo.jpg";
		}
		File dir = new File(photoDir);
		if(!dir.exists()){
			dir.mkdirs();
		}
	}


	private String frescoCacheName = "frescoImg";
	/**
	 * Fresco disk cache under the directory supplied by HomeImageDirProvider, in subfolder
	 * frescoImg. Limits are 41943040 bytes (40 × 1048576, 40 MiB) normally, 10 MiB when disk space
	 * is low and 2 MiB when it is very low.
	 */
	public com.facebook.cache.disk.DiskCacheConfig buildFrescoConfig() {
		return com.facebook.cache.disk.DiskCacheConfig.newBuilder(this)
				.setBaseDirectoryPathSupplier(new HomeImageDirProvider(this))
				.setBaseDirectoryName(frescoCacheName)
				.setMaxCacheSize(41943040L)
				.setMaxCacheSizeOnLowDiskSpace(10 * 1048576L)
				.setMaxCacheSizeOnVeryLowDiskSpace(1048576L * 2)
				.build();
	}

	@Override
	protected void onResume() {
		// Clears any update progress notification that onStop may have posted while the user was
		// away.
		updateManager.cancelNotification();
		try {
			// Parsed first, so malformed JSON throws here and leaves the icon unchanged.
			JSONArray getStringJson = new JSONArray(noticeJson);

			if(noticeJson.equals("[]")){
				if(!updateAvailable){
					newMessageIcon.setVisibility(View.GONE);
				}
				else{
					newMessageIcon.setVisibility(View.VISIBLE);
				}

			} else if(!updateAvailable){
				// With notices and no update, each notice object whose text lacks type hides the
				// icon. Objects that contain it leave the current state alone.
				for(int i = 0; i < getStringJson.length(); i++){

					JSONObject jsonObject = getStringJson.getJSONObject(i);
					if (!jsonObject.toString().contains("type")) {
						newMessageIcon.setVisibility(View.GONE);
					}
				}
			} else{
				newMessageIcon.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Posts the update notification at progress 0 only if the user leaves the app rather than
		// jumping to an in-app screen, an update exists, and the prompt is not skipped.
		if(!navigatingAway && !updateChecked && updateAvailable && !updateManager.isSkipPrompt()){
			updateManager.showNotificationProgress(0);
		}
		super.onStop();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 初始化Fresco
		com.facebook.drawee.backends.pipeline.Fresco.initialize(this,
				com.facebook.imagepipeline.core.ImagePipelineConfig.newBuilder(this)
						.setMainDiskCacheConfig(buildFrescoConfig())
						.build());
		// Fresco and the share SDK are set up before setContentView, so Fresco is ready before any
		// view is inflated.
		ShareSDK.initSDK(this);

		// 将xml解析成view对象
		setContentView(R.layout.home_activity);
		// 设置手机竖屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Created before initData, which uses it for the version check.
		updateManager = new UpdateManager(this);
		// 保存用户登录状态
		SharedPrefsUtils.putValue(getApplicationContext(), "is_login", true);
		startService(new Intent(this, LoginService.class));
		initData();

	}

	/**
	 * Lets other components mark an in-app jump so that onStop skips the update notification.
	 */
	public void markNavigating(){
		navigatingAway = true;
	}


	/**
	 * 初始化主页面数据
	 */
	private void initData() {
		// 拿到资源
		resources = getBaseContext().getResources();
		// 拿到被选中的颜色
		selectedTextColor = resources.getColorStateList(R.color.text_person);
		// 拿到默认状态下的颜色
		textColor = resources.getColorStateList(R.color.textColor);
		// 初始化view对象
		initViews();

		if (updateAvailable) {
			newMessageIcon.setVisibility(View.VISIBLE);
		}

		// Stored notices default to an empty array, which hides the icon unless updateAvailable is
		// set.
		noticeJson = SharedPrefsUtils.getValue(getApplicationContext(), "cur_notice", "[]");
		try {
			JSONArray getStringJson = new JSONArray(noticeJson);
			if (noticeJson.equals("[]")) {
				if(!updateAvailable){
					newMessageIcon.setVisibility(View.GONE);
				}
			} else
				{
				// Unlike onRestart, this loop only hides the icon: an object without type hides
				// it, and one with type leaves it as it is.
				for (int i = 0; i < getStringJson.length(); i++) {
					JSONObject jsonObject = getStringJson.getJSONObject(i);
					if (!jsonObject.toString().contains("type")) {
						newMessageIcon.setVisibility(View.GONE);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 初始化fragment
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();


		// A Bundle under back, shaped like the one openPersonActivity builds, selects the tab to
		// restore. Without it, the static currentTab keeps its last value, which is 0 in a fresh
		// process.
		Bundle b = getIntent().getBundleExtra("back");
		// 此处获取的选中选项
		if (null != b) {
			currentTab = b.getInt("backFrom");
		}

		versionXmlPath = SharedPrefsUtils.getValue(this, Config.getInstance().getConfigValue("version_xml"), "");
		// The result is also saved under the preference key that the update_if configuration entry
		// names.
		updateAvailable = updateManager.checkVersion(versionXmlPath);
		SharedPrefsUtils.putValue(this, Config.getInstance().getConfigValue("update_if"), updateAvailable);
		// 选择主页选项
		selectTab(currentTab, fragmentTransaction);

		if(!updateManager.isSkipPrompt()){
			updateManager.handleVersionCheck(updateAvailable,false);
		}

		// The user id is stored under a preference key taken from configuration, and the User
		// object is stored under the id itself. A missing id or object leaves identityState at 0
		// and agreed false.
		curUserId = SharedPrefsUtils.getValue(this, Config.getInstance().getConfigValue(curIdKey), "");
		if(!curUserId.isEmpty()){
			currentUser = (User)SharedPrefsUtils.getObject(this, curUserId);

			if (currentUser != null) {
				LogUtil.e("HomeActivity", currentUser.getNickname());
				//身份信息状态
				if(currentUser.getIdentityStatus().equals("YYY")){
					identityState = 1;
				}else if (currentUser.getIdentityStatus().equals("YN")) {
					identityState = 2;
				}

				if(currentUser.isAgreed()){
					agreed = true;
				}
			}
		}
	}

	/**
	 * 初始化各个页面的view对象
	 */
	private void initViews() {
		// 设置过程
		personSetIcon = (ImageView) findViewById(R.id.personSet);
		personSetText = (TextView) findViewById(R.id.person_set);


		// 搜索过程
		exploreIcon = (ImageView) findViewById(R.id.Explore);
		exploreText = (TextView) findViewById(R.id.explore);

		// 返回主页
		homeIcon = (ImageView) findViewById(R.id.Home);
		homeText = (TextView) findViewById(R.id.home);


		newMessageIcon = (ImageView) findViewById(R.id.new_message);
	}

	/**
	 * 清除所有相关按钮的亮显切换
	 */
	private void resetTabIcon(int currentTab) {

		// Restores the unselected icon and text colour of the given tab (0 home, 1 explore, 2
		// person settings). Callers pass the old tab before they change currentTab.
		if (currentTab == 0) {
			homeIcon.setImageResource(R.drawable.icon_home);
			homeText.setTextColor(textColor);
		} else if (currentTab == 2) {
			personSetIcon.setImageResource(R.drawable.icon_person_set);
			personSetText.setTextColor(textColor);
		} else if (currentTab == 1) {
			exploreIcon.setImageResource(R.drawable.icon_explore);
			exploreText.setTextColor(textColor);
		}

	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {

		// The null checks skip fragments that were never created, because those were never added
		// to the container.
		if (personSetFragment != null) {
			transaction.hide(personSetFragment);
		}
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (exploreFragment != null) {
			transaction.hide(exploreFragment);
		}

	}

	/**
	 * 点击主页
	 * 
	 * @param button
	 */
	public void clickHome(View button) {

		// Each click begins a fresh transaction because selectTab commits the previous one.
		// Clicking the tab already shown begins a transaction that is never committed and changes
		// nothing.
		fragmentTransaction = fragmentManager.beginTransaction();
		if (currentTab != 0) {

			resetTabIcon(currentTab);
			hideFragments(fragmentTransaction);

			currentTab = 0;
			selectTab(currentTab, fragmentTransaction);
		}
	}

	/**
	 * 点击搜索页面
	 * @param button
	 */
	public void clickExplore(View button) {

		fragmentTransaction = fragmentManager.beginTransaction();

		if (currentTab != 1) {
			// 保证了当前的tab不会被重置
			resetTabIcon(currentTab);

			// 隐藏需要关掉的fragment
			hideFragments(fragmentTransaction);

			currentTab = 1;
			// 选择需要显示的fragment
			selectTab(currentTab, fragmentTransaction);
		}

	}

	/**
	 * 点击设置页面
	 * 
	 * @param button
	 */
	public void clickPersonSet(View button) {

		fragmentTransaction = fragmentManager.beginTransaction();

		if (currentTab != 2) {
			// 保证了当前的tab不会被重置
			resetTabIcon(currentTab);

			// 隐藏需要关掉的fragment
			hideFragments(fragmentTransaction);

			currentTab = 2;
			// 选择需要显示的fragment
			selectTab(currentTab, fragmentTransaction);
		}

	}

	/**
	 * 选择不同子选项加载不同fragment
	 * 
	 * @param currentTab
	 *            选中的Tab
	 * @param transaction
	 *            数据传递
	 */
	private void selectTab(int currentTab, FragmentTransaction transaction) {

		// Highlights the tab and adds its fragment to homefragContent on first use, then only
		// shows it afterwards, so each fragment is created once and keeps its state. Each branch
		// commits the passed transaction; a tab outside 0 to 2 commits nothing.
		if (currentTab == 2) {

			personSetIcon.setImageResource(R.drawable.icon_press_person_set);
			personSetText.setTextColor(selectedTextColor);
			
			if (personSetFragment == null) {
				// 如果Fragment为空的，则创建一个并添加到界面上。
				personSetFragment = new PersonSetFragment();
				transaction.add(R.id.homefragContent, personSetFragment);
			} else {
				// 如果Fragment不为空，则直接将它显示出来。
				transaction.show(personSetFragment);
			}
			transaction.commit();

		} else if (currentTab == 0) {

			homeIcon.setImageResource(R.drawable.icon_press_home);
			homeText.setTextColor(selectedTextColor);

			if (homeFragment == null) {
				// 如果Fragment为空
				homeFragment = new HomeFragment();
				transaction.add(R.id.homefragContent, homeFragment);
			} else {
				// 如果Fragment不为空，则直接将它显示出来。
				transaction.show(homeFragment);
			}
			transaction.commit();

		} else if (currentTab == 1) {

			exploreIcon.setImageResource(R.drawable.icon_press_explore);
			exploreText.setTextColor(selectedTextColor);

			if (exploreFragment == null) {
				exploreFragment = new ExploreFragment();
				transaction.add(R.id.homefragContent, exploreFragment);
			} else {
				transaction.show(exploreFragment);
			}
			transaction.commit();
		}
	}

	/**
	 * 打开“人”页面
	 * 
	 * @param fromTag
	 */
	private void openPersonActivity(int fromTag) {

		// Marks an in-app jump, then passes fromTag as backFrom inside a back Bundle, the same
		// shape initData reads when HomeActivity opens again.
		navigatingAway = true;

		Intent intent = new Intent(HomeActivity.this,PersonActivity.class);

		Bundle b = new Bundle();
		// 放入最后id作为标识。
		b.putInt("backFrom", fromTag);
		intent.putExtra("back", b);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

		finish();

	}
	
	/**
	 * 跳转全局搜索页面
	 */
	public void clickSearchAll(View view){
		// Each entry point sends its own tag: 0 for search all, 5 for personal info, 1 for same
		// name and 2 for info order.
		openPersonActivity(0);
	}
	
	/***
	 * 跳转个人基本信息页面
	 * 
	 * @param view
	 */
	public void clickPersonInfo(View view) {

		openPersonActivity(5);

	}

	/**
	 * 跳转同名同姓页面
	 * 
	 * @param view
	 */
	public void clickSameName(View view) {

		openPersonActivity(1);

	}

	/**
	 * 跳转信息订单页面
	 * 
	 * @param view
	 */
	public void clickInfoOrder(View view) {

		openPersonActivity(2);

	}

	/**
	 * 跳转个人身份信息
	 * 
	 * @param view
	 */
	public void clickIdentifyInfo(View view) {
		
		// Opening identity details needs both identityState 1 and agreement. Any other case shows
		// the dialog asking the user to finish ID card and portrait comparison first.
		if(identityState != 1){
			showUnfinishedDialog();
		}else{
			if(!agreed){
				showUnfinishedDialog();
			}else{
				navigatingAway = true;
				Intent intent = new Intent();
				intent.setClass(HomeActivity.this,IdentifyInformedActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);

				finish();
			}
		}

	}

	/**
	 * 跳转验证中心
	 * 
	 * @param view
	 */

	public void clickVertifyCenter(View view) {
		navigatingAway = true;
		Intent intent = new Intent();
		intent.putExtra("source", "home");
		// Resets the saved position to 0 under the preference key that vertify_position names,
		// then opens the verify center with source home.
		SharedPrefsUtils.putValue(this, Config.getInstance().getConfigValue("vertify_position"), 0);
		intent.setClass(HomeActivity.this, VerifyCenterActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

		finish();

	}

	/**
	 * 监听视图整个界面点击返回
	 */
	@Override
	public void onBackPressed() {

		showExitDialog();

	}

	/**
	 * 确认是否退出
	 */
	private void showExitDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认要关闭身份通？\n");
		builder.setPositiveButton("确定", new HomeExitConfirmListener(this));

		builder.setNegativeButton("取消", new HomeDismissDialogListener(this));

		dialog = builder.create();
		dialog.show();

	}


	/**
	 * Re-enables the invite row that clickFriends disables; clickFriends posts the message here
	 * through a Handler on this callback once the share is handed over (or a double click skipped).
	 */
	@Override
	public boolean handleMessage(Message msg) {
		((LinearLayout) findViewById(R.id.inviteFriends)).setClickable(true);
		return true;
	}

	/**
	 * 分享好友
	 */
	public void clickFriends(View view) {
		((LinearLayout) findViewById(R.id.inviteFriends)).setClickable(false);
		// 进行两次点击时间判断，防止重复两次打开
		if (!CommonUtils.isFastDoubleClick()) {
			OnekeyShare oks = new OnekeyShare();
			// title标题
			oks.setTitle("个人信息管家");
			// text是分享文本
			oks.setText("身份通提供身份保护、证件核验、实名授权等服务，现在体验有惊喜！");

			Resources res = getResources();
			// On each share, the logo_share drawable is written to photoDir/logoName. That same
			// local path is then given as both the image path and the image URL.
			String logoPath = photoDir + "/" + logoName;
			File file = new File(logoPath);
			Bitmap logoMap = BitmapFactory.decodeResource(res, R.drawable.logo_share);
			String netUrl = "";

			Util.storeImageToSDCARD(logoMap, logoName, photoDir);

			oks.setImagePath(photoDir + "/" + logoName);
			oks.setImageUrl(photoDir + "/" + logoName);
			// 分享链接
			oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.ALLEVEX.identity");

			// site是分享此内容的网站名称
			oks.setSite("Identity");
			// siteUrl是分享此内容的网站地址
			netUrl = Config.getInstance().getConfigValue(ipPortKey).replace("https", "http")
					+ "/identify/share/index.html";
			// The site URL is the value behind ip_port with every https replaced by http, followed
			// by /identify/share/index.html.
			oks.setSiteUrl(netUrl);
			// 是否直接分享(true则直接分享)
			oks.setSilent(false);

			// 启动分享
			oks.show(this);

		}
		// 分享界面已交出（或双击被跳过）后，由handleMessage恢复该行可点击
		new Handler(this).sendEmptyMessage(0);
	}

	//显示提示用户继续完善资料框
	private void showUnfinishedDialog(){

		// setCancelable(false) keeps the back key and outside touches from closing this dialog.
		// Its two buttons get HomeCancelClickListener and HomeVerifyCenterClickListener.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_bg, null);
		TextView waiting= (TextView) view.findViewById(R.id.tv_content);
		TextView content= (TextView) view.findViewById(R.id.tv_content1);
		waiting.setText("请您先完成");
		content.setText(Html.fromHtml("<font color=\"#CB5D65\"> 身份证  + 人像比对 </font>"));
		cancelButton = (Button) view.findViewById(R.id.tv_cancel);
		cancelButton.setOnClickListener(new HomeCancelClickListener(this));
		
		okButton = (Button) view.findViewById(R.id.tv_ok);
		okButton.setOnClickListener(new HomeVerifyCenterClickListener(this));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		builder.setCancelable(false);
		tipDialog = builder.create();
		tipDialog.show();

	}


	public static void refreshHomeFragment(){
		HomeFragment.showRedDot();
	}

	/**
	 * Only the fragment dot is shown while no live HomeActivity holds newMessageIcon.
	 */
	public static void showNewMessage(){
		if (newMessageIcon != null) {
			newMessageIcon.setVisibility(View.VISIBLE);
		}
		PersonSetFragment.showNewMsgDot();
	}


	@Override
	protected void onDestroy() {
		// Cancels the update notification. If no newer HomeActivity has replaced newMessageIcon
		// with its own view, it drops the static reference so the finished screen's view is not
		// kept alive.
		updateManager.cancelNotification();
		if (newMessageIcon == findViewById(R.id.new_message)) {
			newMessageIcon = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		updateManager.cancelNotification();
		noticeJson = SharedPrefsUtils.getValue(getApplicationContext(), "cur_notice", "[]");
		// Refreshes notices and the update flag before onResume, which runs next and reads the
		// same fields.
		updateAvailable = updateManager.checkVersion(versionXmlPath);

		try {
			JSONArray getStringJson = new JSONArray(noticeJson);

			if(noticeJson.equals("[]")){
				if(!updateAvailable){
					newMessageIcon.setVisibility(View.GONE);
				}
				else{
					newMessageIcon.setVisibility(View.VISIBLE);
				}
			} else if(!updateAvailable){
				// Here each notice object sets the icon, so the last one decides. If the last
				// object in the array lacks type, the icon ends hidden even when an earlier object
				// had it.
				for(int i = 0; i < getStringJson.length(); i++){

					JSONObject jsonObject = getStringJson.getJSONObject(i);
					if (!jsonObject.toString().contains("type")) {
						newMessageIcon.setVisibility(View.GONE);
					} else{
						newMessageIcon.setVisibility(View.VISIBLE);
					}
				}
			} else{
				newMessageIcon.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}



	}
}
