/*
 * Click listener that calls handleBack on the AboutActivity it was built with.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

class AboutClickListener implements View.OnClickListener {

	final AboutActivity aboutActivity;

	AboutClickListener(AboutActivity aboutActivity) {
		this.aboutActivity = aboutActivity;
	}

	@Override
	public void onClick(View v) {
		aboutActivity.handleBack();
	}
}
