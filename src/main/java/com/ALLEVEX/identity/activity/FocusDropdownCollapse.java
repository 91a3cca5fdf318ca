/*
 * Collapses the account dropdown whenever the watched field gains focus, resetting dropdownShown
 * and the arrow the same way the close branch of DropdownToggleOnClick does; losing focus changes
 * nothing.
 */
package com.ALLEVEX.identity.activity;

import android.view.View;

import com.ALLEVEX.identity.R;

class FocusDropdownCollapse implements View.OnFocusChangeListener {
    final MyLoginActivity activity;

    FocusDropdownCollapse(MyLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.dropdownLayout.setVisibility(View.GONE);
            activity.dropdownShown = false;
            activity.downwardArrow.setImageResource(R.drawable.arrow_down);
        }
    }
}
