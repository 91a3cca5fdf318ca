package com.ALLEVEX.identity.activity;

import android.view.View;

import com.ALLEVEX.identity.R;

class FocusDropdownCollapseCopy implements View.OnFocusChangeListener {
    final MyLoginActivity activity;

    FocusDropdownCollapseCopy(MyLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus collapses the account dropdown and resets the arrow; losing focus changes
        // nothing.
        if (hasFocus) {
            this.activity.dropdownLayout.setVisibility(View.GONE);
            this.activity.dropdownShown = false;
            this.activity.downwardArrow.setImageResource(R.drawable.arrow_down);
        }
    }
}
