/*
 * Click handler that moves from the Checked activity to Uploading, copying the source and msg
 * extras and setting backPrevious to Checked so that Uploading's back navigation returns to
 * Checked.
 */
package com.ALLEVEX.identity.activity.Certificate;

import android.content.Intent;
import android.view.View;

import com.ALLEVEX.identity.R;

/**
 * 点击重新上传，进入上传页面
 */
class RetakeListener implements View.OnClickListener {

	final Checked checked;
	
	RetakeListener(Checked checked) {
		super();
		this.checked = checked;
	}

	@Override
	public void onClick(View arg0) {
		Intent it = new Intent(checked, Uploading.class);
		it.putExtra("source", checked.getIntent().getStringExtra("source"));
		it.putExtra("msg", checked.getIntent().getBundleExtra("msg"));
		it.putExtra("backPrevious", "Checked");
		checked.startActivity(it);
		checked.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		checked.finish();
	}
}
