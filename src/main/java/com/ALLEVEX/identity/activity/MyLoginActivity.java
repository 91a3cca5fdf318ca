/*
 * Runs the login screen: it either forwards straight to HomeActivity for an auto-login, or builds
 * the form from the local account history and handles sign-in. Stored user names fill the name
 * field and a dropdown, and a stored Base64 string becomes the avatar image. clickLogin validates
 * the input, then startLogin shows a progress dialog and hands LoginTask to ThreadPoolUtils. The
 * touch, focus and arrow handlers all share the dropdownShown flag and the dropdown's visibility.
 * Other buttons open RegisterActivity, or ask for confirmation before leaving.
 */
package com.ALLEVEX.identity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.SQLite.SQLiteContext;
import com.ALLEVEX.identity.SQLite.SQLiteDBHelpler;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.Utils.Util;
import com.ALLEVEX.identity.base.BaseApplication;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.DropdownAdapter;
import com.ALLEVEX.identity.widget.MyEditText;
import com.ALLEVEX.identity.widget.RoundImageView;
import com.ALLEVEX.identity.widget.ScaleToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyLoginActivity extends Activity
{
	String account;

	String password;

	/**
	 * Config key for the server base address; fetchBannerList prefixes both the request URL and
	 * every banner image URL with its value.
	 */
	static String ipPortKey = "ip_port";

	static String loginKey = "login";

	static String getImgKey = "getImg";

	static String curIdKey = "cur_id";

	static String curPwKey = "cur_pw";

	static String curUserIdKey = "cur_userId";

	private static String curUserNameKey = "cur_userName";

	static String curTokenKey = "cur_token";

	/**
	 * Set in onCreate from BaseApplication.getClientId, but only on the non-auto-login path. Being
	 * static, it is shared by all instances of this activity.
	 */
	static String appToken;

	static String versionKey = "version";

	static String curUserIdTrackKey = "cur_userIdTrack";
	
	LinearLayout dropdownLayout;

	MyEditText userNameInput;

	RoundImageView logoHead;

	MyEditText passwordInput;

	ImageView downwardArrow;

	ListView userNameList;

	// 用户名下拉列表的适配器
	DropdownAdapter dropdownAdapter = null;

	// 历史用户名列表
	List<String> historyUserNames = new ArrayList<String>();

	// 下拉列表是否展开
	boolean dropdownShown = false;

	// 密码可见切换按钮
	private ImageView pwdSwitch;

	/**
	 * Holds the exit confirmation; showExitDialog replaces it each time it runs.
	 */
	private Dialog dialog;

	private boolean loginFlag;

	private TextView forgetPwView;

	private Toast toast;
	BaseApplication baseApplication;
	// sqlite start
	// 数据库助手
	SQLiteDBHelpler dbHelper;

	// 历史登录用户名
	List<String> accountList;

	// hashmap key-用户名，value-头像
	Map<String, String> savedPasswords;

	// sqlite end

	Handler handler = new LoginHandler(this);

	// progressDialog start
	private CustomProgressDialog progressDialog;

	// progressDialog end
	public void showToast(String msg)
	{
		// One Toast is reused, so a new message replaces the one on screen instead of queuing
		// behind it. The first is created LONG, and each later message is set to SHORT.
		if (toast == null)
		{
			toast = ScaleToast.makeText(this, msg,
					Toast.LENGTH_LONG);
		}
		else
		{
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}

	public void dismissToast()
	{
		if (toast != null)
		{
			toast.cancel();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.final_login);
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// With a true autoLogin extra the form is skipped: the banner list extra is forwarded to
		// HomeActivity and this activity finishes before initViews, so the views and dbHelper stay
		// null and appToken is not set here.
		if (getIntent().hasExtra("autoLogin")
				&& getIntent().getBooleanExtra("autoLogin", false))
		{
			Intent intent = new Intent();
			intent.putStringArrayListExtra("banner", getIntent()
					.getStringArrayListExtra("banner"));
			intent.setClass(this, HomeActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			finish();
		}
		else
		{
			this.baseApplication = ((BaseApplication) getApplication());
			appToken = baseApplication.getClientId();
			initViews();
		}
	}

	// 登录界面组件初始化
	private void initViews()
	{
		dropdownLayout = (LinearLayout)findViewById(R.id.listLayout);
		userNameInput = (MyEditText) findViewById(R.id.userName);

		// 设置“密码可见”图标
		pwdSwitch = (ImageView) findViewById(R.id.pwd_switch);

		// "用户名输入框"设置输入焦点
		userNameInput.setFocusableInTouchMode(true);

		passwordInput = (MyEditText) findViewById(R.id.userPassW);

		downwardArrow = (ImageView) findViewById(R.id.downward);

		userNameList = (ListView) findViewById(R.id.UserNamelist);

		forgetPwView = (TextView) findViewById(R.id.forgetPW);

		logoHead = (RoundImageView) findViewById(R.id.logo_head);

		// dbHelper must exist before loadAccountHistory below, which queries it.
		SQLiteContext context = new SQLiteContext(this);

		dbHelper = new SQLiteDBHelpler(context);

		// 去除textview的下划线
		Util.NoUnderlineSpan noUnderlineSpan = new Util.NoUnderlineSpan();

		// The no-underline span covers the whole text, and only when the text is already
		// Spannable; plain text is left unchanged.
		if (forgetPwView.getText() instanceof Spannable)
		{
			Spannable spannable = (Spannable) forgetPwView.getText();
			spannable.setSpan(noUnderlineSpan, 0, spannable.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		TextView registerView = (TextView) this.findViewById(R.id.register);

		registerView.setText(Html
				.fromHtml("\u5feb\u901f<font color=\"#4d95fb\">\u6ce8\u518c</font>"));

		loadAccountHistory();

		// With no older accounts the arrow is hidden and the name field fills the row, with 8 dp
		// of right padding converted to pixels. Otherwise the arrow becomes the dropdown toggle.
		if (this.historyUserNames.size() == 0)
		{
			downwardArrow.setVisibility(View.INVISIBLE);
			userNameInput.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, 0));
			userNameInput.setPadding(0, 0, Util.convertDIP2PX(
					this.getApplicationContext(), 8), 0);
		}
		else
		{
			this.initUserDropdown();
		}

		// 点击"眼睛"事件，切换是否显示密码
		pwdSwitch.setOnClickListener(new ActionOnClick(this));

		// 密码框焦点监听
		passwordInput.setOnFocusChangeListener(new FocusDropdownCollapse(
				MyLoginActivity.this));

		// 用户名框焦点监听
		userNameInput.setOnFocusChangeListener(new FocusDropdownCollapse(
				MyLoginActivity.this));

		// 用户名输入状态监听
		if (accountList.size() > 0)
			addAccountWatcher();
	}
	
	final void initUserDropdown()
	{
		// Makes the arrow tappable; DropdownToggleOnClick gets this activity so it can reach the
		// shared dropdown state.
		downwardArrow.setClickable(true);
		downwardArrow.setOnClickListener(new DropdownToggleOnClick(
				MyLoginActivity.this));
	}
	// 监听用户名输入
	private void addAccountWatcher()
	{
		// Called only when at least one stored account exists. textWatcher is a field initializer,
		// so it already exists when initViews runs.
		userNameInput.addTextChangedListener(textWatcher);
	}

	// TextWatcher 监听类
	TextWatcher textWatcher = new AccountTextWatcher(this);

	// 加载用户历史账号
	private void loadAccountHistory()
	{
		// Index 0 of queryUserNames prefills the field, with the cursor after its last character;
		// index 1 onward become historyUserNames. For [a, b, c] the field shows a and the dropdown
		// holds [b, c]; for [a] the dropdown list is empty. A null or empty string in
		// savedPasswords for that name leaves the avatar unchanged.
		this.savedPasswords = dbHelper.queryUserHeads();

		this.historyUserNames.clear();

		// 取得所有登录的用户名
		accountList = new ArrayList<String>();

		accountList = dbHelper.queryUserNames();

		// 存在记录优先显示最新的登录用户名
		if (accountList.size() > 0)
		{
			this.userNameInput.setText(accountList.get(0));

			this.userNameInput.setSelection(accountList.get(0).length());

			if (accountList.size() >= 1)
			{
				this.historyUserNames = new ArrayList<String>(accountList.subList(1,
						accountList.size()));
			}

			if (savedPasswords.containsKey(accountList.get(0)))
			{
				String myCode = savedPasswords.get(accountList.get(0));

				if (myCode != null && !myCode.isEmpty())
				{
					// The stored string is Base64-decoded to bytes, and BitmapFactory builds the
					// avatar from them.
					byte[] decodeByte = Base64.decode(myCode, Base64.DEFAULT);

					Bitmap bitmap = BitmapFactory.decodeByteArray(decodeByte, 0,
							decodeByte.length);

					this.logoHead.setImageBitmap(bitmap);
				}
			}
		}
	}

	// 设置密码是否可见
	public void togglePasswordVisibility()
	{
		// Only the exact masked type (text | password) switches to visible. Any other input type,
		// including the visible one, takes the masked branch. Both branches move the cursor after
		// the last character and swap the eye icon.
		if (passwordInput.getInputType() == (InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD))
		{
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			// 切换后将EditText光标置于末尾
			pwdSwitch.setImageResource(R.drawable.open_eye);
			passwordInput.setSelection(passwordInput.getText().length());
		}
		else
		{
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			pwdSwitch.setImageResource(R.drawable.close_eye);
			passwordInput.setSelection(passwordInput.getText().length());
		}
	}

	@SuppressLint("NewApi")
	public void clickLogin(View view)
	{
		// Checks run in order, and the first failure shows its message and stops: empty account,
		// empty password, a password containing a space, then no network, which returns with no
		// message from this method. Only input that passes all four reaches startLogin.
		this.account = this.userNameInput.getText().toString();

		this.password = this.passwordInput.getText().toString();

		if (this.account.isEmpty())
		{
			this.showToast("请输入手机号/身份通号");

			return;
		}

		if (this.password.isEmpty())
		{
			this.showToast("请输入密码");

			return;
		}

		// 密码不允许有空格
		if (this.password.contains(" "))
		{
			this.showToast("密码格式不正确，不允许有空格");

			return;
		}

		// 没有网络
		if (!HttpClientUtils.isConnect(this))
		{
			return;
		}

		// 开始登录
		startLogin();
	}

	/**
	 * 显示提交进度条.
	 */
	private void showLoadingDialog()
	{
		// The dialog is created only when none exists. dismissLoadingDialog sets the field to
		// null, so each later login builds a fresh non-cancelable dialog.
		if (progressDialog == null)
		{
			progressDialog = CustomProgressDialog.createDialog(this);

			progressDialog.setCancelable(false);

			progressDialog.setMessage("\u6B63\u5728\u767B\u5F55...");
		}
	}

	/**
	 * 
	 * 隐藏提交进度条.
	 */
	final void dismissLoadingDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();

			progressDialog = null;
		}
	}

	private void startLogin()
	{
		// The version loader is queued first. The dialog is then created and shown before
		// LoginTask is handed to ThreadPoolUtils, so it already exists when the task starts.
		this.fetchBannersIfNeeded();

		showLoadingDialog();

		progressDialog.show();

		ThreadPoolUtils.execute(new LoginTask(MyLoginActivity.this));
	}

	/**
	 * 
	 * 获取banner列表.
	 */
	void fetchBannerList(Intent captainIntent)
	{
		try
		{
			// The request URL is the ip_port value followed by the getBannerImg value. The list is
			// stored only when errorCode is "0" and a result object is present. Any exception ends
			// the method with nothing written.
			JSONObject result = JsonUtils.getJSON(Config.getInstance()
					.getConfigValue(ipPortKey)
					+ Config.getInstance().getConfigValue("getBannerImg"));

			if (result.getString("errorCode").equals("0")
					&& result.has("result"))
			{
				JSONObject interfaceResult = result.getJSONObject("result");

				// 返回banner图片数量
				int bannerNum = interfaceResult.getInt("bannerNum");

				// 返回banner图片数组
				JSONArray bannerImgList = interfaceResult
						.getJSONArray("bannerList");

				List<String> bannerList = new ArrayList<String>();

				for (int i = 0; i < bannerImgList.length(); i++)
				{
					// 获取bannerList数组中的json对象
					JSONObject imgObject = bannerImgList.getJSONObject(i);

					bannerList.add(Config.getInstance()
							.getConfigValue(ipPortKey)
							.replace("https", "http")
							+ "/identify" + imgObject.getString("path"));
				}

				// The URLs are joined with commas into one string under "banner"; for two items it
				// reads url1,url2.
				String banner = StringUtils.join(
						bannerList.toArray(new String[bannerList.size()]), ",");

				// 取得banner值，放入到sharedpref里面
				SharedPrefsUtils.putValue(MyLoginActivity.this, "banner", banner);
			}
		}
		catch (Exception ex)
		{}
	}

	private void fetchBannersIfNeeded()
	{
		// VersionXmlLoader is queued unless the launching intent carries hasVersion set to true; a
		// missing extra counts as false.
		if (!getIntent().hasExtra("hasVersion")
				|| !getIntent().getBooleanExtra("hasVersion", false))
		{
			ThreadPoolUtils.execute(new VersionXmlLoader(MyLoginActivity.this));
		}
	}

	// 忘记密码
	public void clickForgetPassword(View view)
	{
		// Opens RegisterActivity with a "type" bundle whose title1 and title2 set the screen's
		// headings, and forwards any banner list. This screen then finishes with the slide
		// animation.
		Intent intent = new Intent();

		intent.setClass(this, RegisterActivity.class);

		// 传递过来的banner图片返回给注册界面
		if (getIntent().hasExtra("banner"))
		{
			intent.putExtra("banner",
					getIntent().getStringArrayListExtra("banner"));
		}

		// 类型
		Bundle bundle = new Bundle();
		bundle.putString("title1", "密码找回");
		bundle.putString("title2", "重置密码");

		intent.putExtra("type", bundle);

		startActivity(intent);

		this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);

		finish();
	}

	// 注册
	public void clickRegister(View view)
	{
		// Same navigation as clickForgetPassword but without the type bundle, so the target opens
		// in its plain registration form.
		Intent intent = new Intent();

		// 传递过来的banner图片返回给注册界面
		if (getIntent().hasExtra("banner"))
		{
			intent.putExtra("banner",
					getIntent().getStringArrayListExtra("banner"));
		}

		intent.setClass(this, RegisterActivity.class);

		startActivity(intent);

		this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);

		finish();
	}

	@Override
	public void onBackPressed()
	{
		// Back never closes the screen directly; it opens a confirmation dialog whose buttons are
		// UpdateCancelListener and DismissDialogListener.
		this.showExitDialog();
	}

	private void showExitDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("提示");

		builder.setMessage("确认要关闭身份通？" + "\n");

		builder.setPositiveButton("确定", new UpdateCancelListener(this));

		builder.setNegativeButton("取消", new DismissDialogListener(this));

		dialog = builder.create();

		dialog.show();
	}

	final boolean hasNewsRecord(String cur_id)
	{
		// True when countInfos returns any nonzero count of "news" rows for this id, with 0 as the
		// second argument.
		long newsCount = dbHelper.countInfos(cur_id, 0, "news");

		return newsCount != 0;
	}

	/**
	 * 触摸点在当前输入框之外时隐藏软键盘，否则收起下拉框
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Acts only on ACTION_DOWN. A touch outside the focused EditText hides the keyboard. A
		// touch inside it, or a touch while nothing or a non-EditText has focus, collapses the
		// dropdown and resets the arrow icon. The event is always passed to super afterwards, so
		// normal touch handling continues.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{

			View v = getCurrentFocus();

			if (isTouchOutsideEditText(v, event))
			{
				hideKeyboard(v.getWindowToken());

			}
			else
			{
				// 使得下拉框不可见
				this.dropdownLayout.setVisibility(View.GONE);
				this.dropdownShown = false;
				// 将下拉图标设置为向下
				downwardArrow.setImageResource(R.drawable.arrow_down);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 判断触摸点是否落在当前获得焦点的 EditText 之外
	 */
	private boolean isTouchOutsideEditText(View view, MotionEvent event)
	{
		boolean outside = false;
		if (view != null && (view instanceof EditText))
		{
			// The bounds come from the view's position in its window plus its size. Strict
			// comparisons mean a touch exactly on an edge counts as outside. A null view or a view
			// that is not an EditText returns false.
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的 location 位置
			view.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + view.getHeight();
			int right = left + view.getWidth();
			// 如果焦点落在当前 EditText 内，则不响应
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom)
			{
				outside = false;
			}
			else
			{
				outside = true;
			}
		}
		return outside;
	}

	/**
	 * 隐藏 软键盘
	 */
	private void hideKeyboard(IBinder token)
	{
		// A null token, as from a view not attached to a window, makes this a no-op.
		if (token != null)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 加载账号下拉列表，动态实现Listview
	public static void setListViewHeight(ListView listView)
	{
		// listView 为空则退出
		if (listView == null)
		{
			return;
		}
		// 获取ListVie对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// 如果adapter为空，退出方法
		if (listAdapter == null)
		{
			return;
		}
		// Each item is measured unconstrained and the heights are summed, then one divider is
		// added between each pair of items. Three 40 px items with a 1 px divider give 120 + 2 =
		// 122 px.
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++)
		{
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
}
