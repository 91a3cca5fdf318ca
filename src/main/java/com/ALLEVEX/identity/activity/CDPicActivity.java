/*
 * Shows the device's image folders from AlbumHelper as a grid and passes folder taps to
 * FolderClickListener. The "type", "upload" and "page" bundle extras record how the screen was
 * opened, and navigateBack uses them to choose where to return.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.activity.Certificate.Uploading;
import com.ALLEVEX.identity.widget.AlbumHelper;
import com.ALLEVEX.identity.widget.ImageBucket;
import com.ALLEVEX.identity.widget.ImageBucketAdapter;

import java.util.List;

public class CDPicActivity extends Activity {
	List<ImageBucket> buckets;
	public static final String IMAGE_LIST_KEY = "imagelist";
	private AlbumHelper albumHelper;
	private ImageBucketAdapter bucketAdapter;
	private GridView gridView;
	Bundle typeBundle;
	Bundle uploadBundle;
	/**
	 * Public and static, so it is reachable from other classes and outlives any single instance of
	 * this activity.
	 */
	public static Bitmap sharedBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cd_pic);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		albumHelper = new AlbumHelper();
		albumHelper.init(getApplicationContext());
		typeBundle = getIntent().getBundleExtra("type");
		uploadBundle = getIntent().getBundleExtra("upload");
		loadBuckets();
		initGrid();
	}

	private void loadBuckets() {
		// Must run before initGrid, which hands this list to the adapter.
		buckets = albumHelper.getBucketList(false);
	}
	
	public void clickPicBack(View view) {
		navigateBack();
	}
	
	@Override
	public void onBackPressed() {
		navigateBack();
	}
	
	private void navigateBack(){
		// With no bundles the user returns to BasicSetActivity. An "upload" bundle sends them to
		// Uploading with source, msg and backPrevious passed along. "page" alone leads to
		// FeedBackActivity. When only "type" is present, no screen is started and this one just
		// finishes.
		if (typeBundle == null && uploadBundle == null && getIntent().getBundleExtra("page") == null) {
			startActivity(new Intent(this, BasicSetActivity.class));
		}
		else if(uploadBundle != null){
			Intent intent = new Intent(this, Uploading.class);
			intent.putExtra("source", getIntent().getStringExtra("source"));
			intent.putExtra("msg", getIntent().getBundleExtra("msg"));
			intent.putExtra("backPrevious", getIntent().getStringExtra("backPrevious"));
			
			startActivity(intent);
		}
		else if(typeBundle == null && uploadBundle == null && getIntent().getBundleExtra("page") != null){
			startActivity(new Intent(this, FeedBackActivity.class));
			finish();
		}
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	private void initGrid(){
		gridView = (GridView) findViewById(R.id.gridPic);
		bucketAdapter = new ImageBucketAdapter(CDPicActivity.this, buckets);
		gridView.setAdapter(bucketAdapter);
		gridView.setOnItemClickListener(new FolderClickListener(this));
	}
}
