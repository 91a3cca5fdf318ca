/*
 * Runs the first-launch guide as three swipeable pages in a full-screen ViewPager, and the last
 * page carries a button that ends the guide. It fills BaseActivity's template through getLayoutId
 * and initViews, leaves initData and handleBack empty, and ignores the back key. Before it builds
 * the pages, it starts the push SDK and makes sure the application object holds a client id.
 */
package com.ALLEVEX.identity.activity;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.base.BaseActivity;
import com.ALLEVEX.identity.base.BaseApplication;
import com.ALLEVEX.identity.service.DemoIntentService;
import com.ALLEVEX.identity.service.PushMshService;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;

/**
 * 第一次进入软件引导页
 */

public class GuideActivity extends BaseActivity{
	//定义ViewPager
	private ViewPager guideViewPager;
	//定义各个界面View对象
	ArrayList<View> guidePages;
	private BaseApplication app;
	private String clientId;

	
	@Override
	public void setFullScreen(boolean isFull) {
		// Ignores the requested value and always asks the base class for full screen.
		super.setFullScreen(true);
	}
	@Override
	public int getLayoutId() {
		return R.layout.guide;
	}
	@Override
	public void initViews() {


		initTitleBar();
		// 设置标题栏不可见
		titleBarRoot.setVisibility(View.GONE);
		//个推
		PushManager.getInstance().initialize(appContext, PushMshService.class);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), DemoIntentService.class);
		//开启个推推送
        PushManager.getInstance().turnOnPush(appContext);
        app = (BaseApplication) getApplication();
        // The client id is filled only when the application has none. The saved receiver_cid
        // preference is tried first, then the push SDK, and the result is stored only if it is
        // neither null nor empty.
        if (app.getClientId().isEmpty()) {
            clientId = SharedPrefsUtils.getValue(appContext , "receiver_cid", "");
            if(clientId.isEmpty()){
            	clientId = PushManager.getInstance().getClientid(appContext);
            }
            if(clientId != null && !clientId.isEmpty()){
                app.setClientId(clientId);
            }
        }


		//实例化ViewPager
		guideViewPager=(ViewPager) findViewById(R.id.guideVPager);
		//实例化各个界面对象
		initGuidePages(getLayoutInflater());
		//设置ViewPager
		setupViewPager();
	}
	/**
	 * 初始化引导界面
	 * 
	 * @param inflater
	 */
	private void initGuidePages(LayoutInflater inflater) {
		guidePages=new ArrayList<View>();
		//实例化引导界面布局
		guidePages.add(getLayoutInflater().inflate(R.layout.guide_viewpager,null));
		guidePages.add(getLayoutInflater().inflate(R.layout.guide_viewpager, null));
		guidePages.add(getLayoutInflater().inflate(R.layout.guide_viewpager, null));
		for (int i = 0; i < guidePages.size(); i++) {
			// Looks the image up by name, so page 0 gets guide_0, page 1 gets guide_1 and page 2
			// gets guide_2. All three pages come from the same layout and differ only in this
			// image.
			int guideImageIdentifier = getResources().getIdentifier("guide_" + i, "drawable", getPackageName());
			((ImageView) guidePages.get(i).findViewById(R.id.guide_image)).setImageResource(guideImageIdentifier);
			// Only the last page, index 2 here, shows the finish button and gets its click
			// listener.
			if(i==guidePages.size()-1){
				((ImageView) guidePages.get(i).findViewById(R.id.guide_button)).setVisibility(View.VISIBLE);
				((ImageView) guidePages.get(i).findViewById(R.id.guide_button)).setOnClickListener(new GuideFinishClickListener(this));
			}

		}
	}
	/**
	 * 设置ViewPager
	 */
	private void setupViewPager() {
		guideViewPager.setAdapter(new GuidePagerAdapter(this));
	}

	@Override
	public void initData() {

	}

	@Override
	public void handleBack() {

	}

	//去掉返回键
	@Override
	public void onBackPressed() {
	}

}
