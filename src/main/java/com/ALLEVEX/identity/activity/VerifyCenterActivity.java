/*
 * Shows the user's verification center. It loads the User cached under the stored current id,
 * turns each verification flag or check code into a status label and colour on its item row, and
 * counts stars from them. The star total picks the star image and the shown score, and is written
 * back into the User before the User is saved again. openResult routes a chosen item to an upload
 * or retry screen, or, for uploaded and passed items, runs a background fetch behind a progress
 * dialog. The scroll offset switches between the full and sticky title, is saved on stop and is
 * restored after the next create.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.activity.Certificate.Checked;
import com.ALLEVEX.identity.activity.Certificate.RetryUpload;
import com.ALLEVEX.identity.activity.Certificate.Uploaded;
import com.ALLEVEX.identity.activity.Certificate.Uploading;
import com.ALLEVEX.identity.base.BaseApplication;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.MyVerifyItemLinearLayout;
import com.ALLEVEX.identity.widget.ObservableScrollView;
import com.ALLEVEX.identity.widget.ScrollViewListener;

import java.text.DecimalFormat;

public class VerifyCenterActivity extends Activity implements ScrollViewListener{

	/**
	 * Set only by openResult, from its pos argument.
	 */
	int position;
	BaseApplication app;
	private Dialog dialog;
	String userId;
	private RelativeLayout stickyTitle;
	private TextView phoneText;
	private MyVerifyItemLinearLayout idReadItem,phoneItem,eduItem,emailItem,portraitItem;
	private MyVerifyItemLinearLayout diplomaItem,driverLicenseItem,carLicenseItem,
									 degreeItem,accountItem,marriageItem,passportItem,schoolItem,permitItem;
	MyVerifyItemLinearLayout idCardItem;
	String uploadedImage;
	private View titleView;
	private ImageView titleBackground;
	private ImageView star1,star2;
	private TextView starCount;
	/**
	 * Starts at 2, and each verified flag or passed check code adds one. With all four flags and
	 * all nine codes passed it reaches 15. updateStars turns it into a drawable name and a
	 * half-score.
	 */
	private int stars=2;
	/**
	 * Last vertical scroll offset: loaded from prefs in onCreate, updated on every scroll event
	 * and written back in onStop.
	 */
	int scrollPosition;
	private static final String TAG=null;
	private CustomProgressDialog progressDialog;
	
	/**
	 * These names go through Config.getConfigValue to get the preference keys that are read or
	 * written.
	 */
	private static String curUserIdKey="cur_userId";
	private static String curPwKey="cur_pw";
	private static String curIdKey="cur_id";
	
	User user;
	String currentId;
	
	/**
	 * Copied from the cached User in initViews; stays null when no User is found.
	 */
	String verifyInfo;
	
//	identify items
	String idCardResult,portraitResult,emailResult,eduResult,
			diplomaResult,degreeResult,accountResult,marriageResult,
			driverLicenseResult,carLicenseResult,passportResult,permitResult,
			schoolResult,token;
	
	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app=(BaseApplication) getApplication();
        // Must run before setContentView, because the framework rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.final_vertify_center);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        final ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        // Lets onScrollChanged swap the full and sticky titles as the page scrolls.
        scrollView.setScrollViewListener(this);
        
        initViews();

        // Reads the offset onStop saved, defaulting to 0 when nothing is stored.
        scrollPosition=SharedPrefsUtils.getValue(this,Config.getInstance().getConfigValue("vertify_position"),0);
        // Posted to the decor view, so the scroll is applied in a later UI-thread message rather
        // than during onCreate.
        getWindow().getDecorView().post(new VerifyCenterScrollRestorer(this,scrollView));
	}
	
	/**
	 * Finds every view, then fills statuses and stars from the cached User if there is one.
	 * Binding listeners, drawing stars and collecting results come last, so they see the final
	 * count and labels.
	 */
	private void initViews(){
		stickyTitle=(RelativeLayout) findViewById(R.id.vertify_title2);
		titleView=findViewById(R.id.vertify_title1);
		titleBackground=(ImageView) titleView.findViewById(R.id.titleBackground);
		// Needs titleBackground, which is found on the line above.
		adjustTitleHeight();

		phoneText=(TextView) findViewById(R.id.centerPhone);
		idReadItem=(MyVerifyItemLinearLayout) findViewById(R.id.idRead);
		eduItem=(MyVerifyItemLinearLayout) findViewById(R.id.eduIdentify);
		emailItem=(MyVerifyItemLinearLayout) findViewById(R.id.emailIdentify);
		portraitItem=(MyVerifyItemLinearLayout) findViewById(R.id.PortraitIdentify);

		star1 = (ImageView) titleView.findViewById(R.id.VC_star1);
        star2 = (ImageView) stickyTitle.findViewById(R.id.VC_star2);
        starCount= (TextView) titleView.findViewById(R.id.star_count);
		
		phoneItem=(MyVerifyItemLinearLayout) findViewById(R.id.phoneIdentify);
		idCardItem=(MyVerifyItemLinearLayout) findViewById(R.id.centerIdCardCheck);
		diplomaItem=(MyVerifyItemLinearLayout) findViewById(R.id.centerDiplomaCheck);
		driverLicenseItem=(MyVerifyItemLinearLayout) findViewById(R.id.centerDriverLicenseCheck);
		carLicenseItem=(MyVerifyItemLinearLayout) findViewById(R.id.centerCarLicenseCheck);
		schoolItem=(MyVerifyItemLinearLayout) findViewById(R.id.centerSchoolCensus);
		degreeItem=(MyVerifyItemLinearLayout) findViewById(R.id.centerDegreeCheck);
		accountItem=(MyVerifyItemLinearLayout) findViewById(R.id.centerAccountCheck);
		marriageItem=(MyVerifyItemLinearLayout) findViewById(R.id.centerMarriageCheck);
		passportItem=(MyVerifyItemLinearLayout) findViewById(R.id.centerPassportCheck);
		permitItem=(MyVerifyItemLinearLayout) findViewById(R.id.centerPermitCheck);


        // Both fall back to "" when unset. An empty currentId skips the whole User block, which
        // leaves item labels as the layout defines them and stars at 2.
        userId= SharedPrefsUtils.getValue(getContext(),Config.getInstance().getConfigValue(curUserIdKey),"");
        currentId=SharedPrefsUtils.getValue(getContext(),
        		Config.getInstance().getConfigValue(curIdKey),"");

    	if(!currentId.isEmpty()){
    		// The User object is stored under the currentId value itself as its key. A null result
    		// also skips the block.
    		user=(User) SharedPrefsUtils.getObject(getContext(), currentId);
    		if(user!=null){
    			// These four items use boolean flags: a true flag sets "已认证" in the yes colour and
    			// adds one star.
    			if(user.isEducationVerified()){
					eduResult="已认证";
					eduItem.setStatus(eduResult);
		        	eduItem.setStatusColor(getResources().getColor(R.color.yes));
		        	stars++;
				}
				if(user.isSchoolCensusVerified()){
					schoolResult="已认证";
					schoolItem.setStatus(schoolResult);
		    		schoolItem.setStatusColor(getResources().getColor(R.color.yes));
		    		stars++;
				}
				if(user.isEmailVerified()){
					emailResult="已认证";
					emailItem.setStatus(emailResult);
		        	emailItem.setStatusColor(getResources().getColor(R.color.yes));
		        	stars++;
				}
				if(user.isPortraitVerified()){
					portraitResult="已认证";
					portraitItem.setStatus(portraitResult);
		        	portraitItem.setStatusColor(getResources().getColor(R.color.yes));
		        	stars++;
				}
				verifyInfo=user.getVerifyInfo();

				// These nine items use string check codes decoded by applyStatus; only a passed
				// code adds a star.
				applyStatus(user.getIdCardChecked(), idCardItem);
				applyStatus(user.getDiplomaChecked(), diplomaItem);
				applyStatus(user.getDriverLicenseChecked(), driverLicenseItem);
				applyStatus(user.getCarLicenseChecked(), carLicenseItem);
				applyStatus(user.getDegreeChecked(), degreeItem);
				applyStatus(user.getAccountChecked(), accountItem);
				applyStatus(user.getMarriageChecked(), marriageItem);
				applyStatus(user.getPassportChecked(), passportItem);
				applyStatus(user.getPermitChecked(), permitItem);
				// The star total is stored in the User's login-count field, and the User is saved
				// back under the same id so later reads see it.
				user.setLoginCount(stars);
				SharedPrefsUtils.putObject(getContext(), currentId, user);
    		}
    	}
		bindClickListeners();
		// Called after the User block so the image and score include every star added there.
		updateStars();

		// Reads labels back from the items, so each result field holds the label on screen,
		// whether it was set above or left from the layout.
		collectResults();
	}

	private void collectResults(){
		idCardResult=idCardItem.getStatus();
		portraitResult=portraitItem.getStatus();
		emailResult=emailItem.getStatus();
		eduResult=eduItem.getStatus();
		diplomaResult=diplomaItem.getStatus();
		degreeResult=degreeItem.getStatus();
		accountResult=accountItem.getStatus();
		marriageResult=marriageItem.getStatus();
		driverLicenseResult=driverLicenseItem.getStatus();
		carLicenseResult=carLicenseItem.getStatus();
		passportResult=passportItem.getStatus();
		permitResult=permitItem.getStatus();
		schoolResult=schoolItem.getStatus();
	}

	/**
	 * Worked cases: "YYN" gives "未通过" in the no colour with no star. A code not listed in the key,
	 * such as "YYY", falls to the last branch and counts as passed, adding a star. "N" leaves the
	 * item's current label and colour untouched.
	 */
	public void applyStatus(String checked,MyVerifyItemLinearLayout item){
//		N: not uploaded, YN: uploaded, YYN: failed, anything else: passed
		if(!checked.equals("N")){
			if(checked.equals("YN")){
				item.setStatus("已上传");
				item.setStatusColor(getResources().getColor(R.color.yes));
			}else if(checked.equals("YYN")){
				item.setStatus("未通过");
				item.setStatusColor(getResources().getColor(R.color.no));
			}else{
				item.setStatus("已通过");
				item.setStatusColor(getResources().getColor(R.color.yes));
				stars++;
			}
		}
	}

	/**
	 * Sizes the header image to the screen width at a 750:400 ratio. For example, a
	 * 1080-pixel-wide screen gives 1080*400/750.0 = 576 pixels of height, truncated to an int.
	 */
	private void adjustTitleHeight() {
        int w_screen = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams para;
        para = titleBackground.getLayoutParams();
        para.width=getWindowManager().getDefaultDisplay().getWidth();
        para.height= (int)(w_screen *400/750.0);
        titleBackground.setLayoutParams(para);
    }

    /**
     * Looks up the drawable named "star" plus the count, so a drawable has to exist for every
     * reachable count. It shows half the count as the score: 5 stars shows "2.5/", while 4 stars
     * formats as "2.0", and removing ".0" leaves "2/".
     */
    private void updateStars(){
    	final String packageName = getPackageName();
    	final String imageName = "star" + stars;
        final int imageId = getResources().getIdentifier(imageName,"drawable", packageName);
        star1.setImageResource(imageId);
        star2.setImageResource(imageId);

        DecimalFormat d_f = new DecimalFormat("0.0");
        starCount.setText(d_f.format(stars/2.0).replace(".0", "")+"/");
    }

    /**
     * Modal notice with a single confirm button whose listener receives this activity; the created
     * dialog is kept in the dialog field.
     */
    final void showEducationDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage(Html.fromHtml("您本月已无法完成学历认证，请下月再试。<br>"));
        builder.setPositiveButton("确定",new DismissDialogClickListener(this));
        dialog=builder.create();
    	dialog.show();
    }

	/**
	 * Each item row gets its own listener class, built with this activity. The idRead and phone
	 * rows get listeners even though initViews never sets a status on them.
	 */
	private void bindClickListeners(){
		idReadItem.setOnClickListener(new ReadIdCardClickListener(this));
        phoneItem.setOnClickListener(new ReadPhoneClickListener(this));

        eduItem.setOnClickListener(new GraduationSchoolClickListener(this));
        emailItem.setOnClickListener(new EmailClickListener(this));

        portraitItem.setOnClickListener(new VerifyCenterPortraitClickListener(this));
        schoolItem.setOnClickListener(new VerifyCenterSchoolCensusClickListener(this));
        
        idCardItem.setOnClickListener(new IdentityCardClickListener(this));
        diplomaItem.setOnClickListener(new GraduationCertClickListener(this));
        driverLicenseItem.setOnClickListener(new DriverLicenseClickListener(this));
        carLicenseItem.setOnClickListener(new TravelLicenseClickListener(this));
        degreeItem.setOnClickListener(new DegreeCertClickListener(this));
        accountItem.setOnClickListener(new HouseholdRegisterClickListener(this));
        marriageItem.setOnClickListener(new MarriageCertClickListener(this));
        passportItem.setOnClickListener(new PassportClickListener(this));
        permitItem.setOnClickListener(new HkMacauPassClickListener(this));
	}

	/**
	 * Puts the launching "source" extra and a "msg" bundle holding the item title on the intent,
	 * then picks a target from the item's status label.
	 */
	public void openResult(int pos,String itemName,String result){
		position=pos;
		Intent toVertify=new Intent();
		toVertify.putExtra("source", getIntent().getStringExtra("source"));
		Bundle extra=new Bundle();
		extra.putString("title", itemName);
		toVertify.putExtra("msg", extra);

		// Not-uploaded and failed items open their screen at once and close this one. Only the
		// not-uploaded path adds the backPrevious extra.
		if("未上传".equals(result)){
			toVertify.putExtra("backPrevious", "vertifyCenter");
			toVertify.setClass(getContext(), Uploading.class);
		}else if("未通过".equals(result)){
			toVertify.setClass(getContext(), RetryUpload.class);
		}else{
			// Uploaded and passed items need a fetch first. When offline the tap does nothing.
			// When online, the intent goes to startUpload's background task and is not started
			// below.
			if(HttpClientUtils.isConnect(getContext())){
				if("已上传".equals(result)){
					toVertify.setClass(getContext(), Uploaded.class);
				} else if("已通过".equals(result)){
					toVertify.setClass(getContext(), Checked.class);
				}
				
				startUpload(toVertify);
			}
			return;
		}
		
		startActivity(toVertify);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    	finish();
    }

    /**
     * Works like startUpload but runs FetchPortraitTask. Both reuse the lazily created dialog and
     * hand this activity and the intent to the pooled task.
     */
    final void startLoad(Intent intent) {
    	showProgress();
		progressDialog.show();
		ThreadPoolUtils.execute(new FetchPortraitTask(this, intent));
	}
    

	private void startUpload(Intent intent) {
		showProgress();
		
		progressDialog.show();
		ThreadPoolUtils.execute(new FetchUploadImageTask(this,intent));
	}

	/**
	 * Builds the non-cancelable dialog only when none exists, so repeated loads share one dialog
	 * until dismissProgress clears it.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.create(getContext());
			progressDialog.setCancelable(false);
			progressDialog.setMessage("正在加载...");
		}
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes a second dismiss do nothing and makes the next showProgress
			// build a fresh dialog.
			progressDialog = null;
		}
	}
	
	final VerifyCenterActivity getContext() {
		return this;
	}

    public void clickBack(View view){
    	goBack();
    }

    @Override
    public void onBackPressed() {
    	goBack();
    };
    
    /**
     * The return target comes from the launching intent's "source" extra. "set" goes home with
     * backFrom 2, "home" goes home with backFrom 0, and "rss" opens RssSetActivity with no bundle.
     */
    private void goBack(){
    	Intent backHome=new Intent();
    	if(getIntent().getStringExtra("source").equals("set")){
    		backHome.setClass(this, HomeActivity.class);
			Bundle bun = new Bundle();
			bun.putInt("backFrom", 2);
			backHome.putExtra("back", bun);
    	} else if (getIntent().getStringExtra("source").equals("rss")){
    		backHome.setClass(getContext(), RssSetActivity.class);
    	}else if (getIntent().getStringExtra("source").equals("home")){
    		backHome.setClass(this, HomeActivity.class);
    		Bundle bun = new Bundle();
			bun.putInt("backFrom", 0);
			backHome.putExtra("back", bun);
    	}
		startActivity(backHome);
    	finish();
    	overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * Opens the rule-instruction screen, passes on the same "source" extra and closes this screen.
     */
    public void clickStar(View v){
    	Intent clickStar=new Intent(getContext(),RulerInstructionActivity.class);
    	clickStar.putExtra("source", getIntent().getStringExtra("source"));
    	startActivity(clickStar);
    	overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    	finish();
    }
    
	@Override
	public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		// switch between the full title and the sticky title once the full title is scrolled past
        final float stickyTop = titleView.getMeasuredHeight() - stickyTitle.getMeasuredHeight();
        // Scroll direction decides which switch applies. Moving up to or above stickyTop restores
        // the full title, and moving down to or past it shows the sticky one; equal offsets change
        // nothing. For example, a 600-pixel title and a 120-pixel sticky bar give a stickyTop of
        // 480.
        if (oldScrollY>scrollY){
        	if(scrollY <= stickyTop){
                titleView.setVisibility(View.VISIBLE);
                stickyTitle.setVisibility(View.INVISIBLE);
        	}
        }else if (oldScrollY<scrollY){
        	if (scrollY >= stickyTop){
                stickyTitle.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.INVISIBLE);
            }
        }
        // Recorded on every event, even when the vertical offset is unchanged, so onStop saves the
        // latest value.
        scrollPosition=scrollY;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Saves the offset under the same config key onCreate reads, so the next launch scrolls
		// back to it.
		SharedPrefsUtils.putValue(VerifyCenterActivity.this, Config.getInstance().getConfigValue("vertify_position"), scrollPosition);
	}
	
	

	/* 从学历、邮箱认证页返回认证中心，带回来源 */
	static void backFrom(Activity from) {
		// Builds a fresh intent for this activity that carries the caller's "source" extra, so
		// goBack here later picks the same return target.
		Intent intent = new Intent(from, VerifyCenterActivity.class);
		intent.putExtra("source", from.getIntent().getStringExtra("source"));
		from.startActivity(intent);
		from.finish();
		from.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
