/*
 * Click listener on the search-success screen that opens the usage-purchase screen with the back
 * extra set to chongzhi. It plays the slide-in transition and finishes the current activity.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ALLEVEX.identity.R;

class RechargeClickListener implements View.OnClickListener {

	final SearchPlatformSuccessActivity activity;

    RechargeClickListener(SearchPlatformSuccessActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, BuyUsageTimesActivity.class);
        Bundle bundle = new Bundle();

        intent.putExtra("back", "chongzhi");

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        activity.finish();
    }

}
