/*
 * Opens or closes the saved-account dropdown under the user-name field, flipping dropdownShown and
 * swapping the arrow icon between up and down.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.widget.DropdownAdapter;

class DropdownToggleOnClick implements View.OnClickListener {
    final MyLoginActivity activity;

    DropdownToggleOnClick(MyLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.dropdownShown) {
            activity.dropdownShown = true;
            try {
                activity.dropdownLayout.setVisibility(View.VISIBLE);
                // A new adapter over historyUserNames is built on every open; LoginHandler later
                // uses it to refresh the list after a delete.
                activity.dropdownAdapter = new DropdownAdapter(activity, activity.handler, activity.historyUserNames);
                activity.userNameList.setAdapter(activity.dropdownAdapter);
                MyLoginActivity.setListViewHeight(activity.userNameList);
                activity.downwardArrow.setImageResource(R.drawable.arrow_up);
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        } else {
            activity.dropdownLayout.setVisibility(View.GONE);
            activity.dropdownShown = false;
            activity.downwardArrow.setImageResource(R.drawable.arrow_down);
        }
    }
}
