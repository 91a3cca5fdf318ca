/*
 * Opens the image grid for the tapped folder. It forwards the current screen's context extras, the
 * folder's image list and its displayed name, then finishes this screen.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.widget.ImageBucket;

import java.io.Serializable;

/**
 * 文件夹点击事件
 */
class FolderClickListener implements AdapterView.OnItemClickListener {

	/**
	 * 持有的Activity
	 */
	final CDPicActivity activity;

	FolderClickListener(CDPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The folder name comes from the tapped row's text view, not from the bucket.
		String testPicString = ((TextView) view
				.findViewById(R.id.folderName))
				.getText().toString();
		Intent intent = new Intent(activity, ImageGridActivity.class);
		// At most one context is forwarded, in priority order: typeBundle, then the upload bundle
		// with source, msg and backPrevious, then a "page" marker.
		if (activity.typeBundle != null) {
			intent.putExtra("type", activity.typeBundle);
		} else if (activity.uploadBundle != null) {
			intent.putExtra("upload", activity.uploadBundle);
			intent.putExtra("source", activity.getIntent()
					.getStringExtra("source"));
			intent.putExtra("msg", activity.getIntent()
					.getBundleExtra("msg"));
			intent.putExtra("backPrevious", activity.getIntent()
					.getStringExtra("backPrevious"));
		} else if (activity.getIntent().getBundleExtra("page") != null) {
			intent.putExtra("page", "page");
			LogUtil.e("意见反馈","意见反馈");
		}
		// The list is taken from buckets at the tapped position and sent as a Serializable extra.
		intent.putExtra("imagelist",
				(Serializable) ((ImageBucket) activity.buckets.get(position)).imageList);
		intent.putExtra("TestPic", testPicString);
		activity.startActivity(intent);
		activity.overridePendingTransition(
				R.anim.push_right_in, R.anim.push_left_out);
		// Finishing right after starting the grid removes this screen from the back stack.
		activity.finish();
	}
}
