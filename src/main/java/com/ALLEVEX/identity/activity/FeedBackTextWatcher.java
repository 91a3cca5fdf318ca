/*
 * Keeps the feedback character counter in step with the input. After every edit it stores the
 * length in activity.inputLength and shows it as count/1000.
 */
package com.ALLEVEX.identity.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * Text watcher for feedback input character count.
 */
class FeedBackTextWatcher implements TextWatcher {
    
    final FeedBackActivity activity;
    
    FeedBackTextWatcher(FeedBackActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    
    @Override
    public void afterTextChanged(Editable s) {
        activity.inputLength = s.length();
        activity.countText.setText(activity.inputLength + "/" + 1000);
        // Fires only at exactly 1000, so every edit that leaves 1000 characters, such as the
        // 1000th keystroke, shows the toast again.
        if (activity.inputLength == 1000) {
            Toast.makeText(activity.appContext, "一次最多只能输1000个", Toast.LENGTH_LONG).show();
        }
    }
}
