/*
 * Clears the loading state when Back is pressed on a dialog. It acts only on the key-down event,
 * so one press calls dismissLoading once.
 */
package com.ALLEVEX.identity.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Dialog key listener for back button.
 */
class ExploreBackKeyListener implements DialogInterface.OnKeyListener {
    
    final ExploreResultActivity activity;
    
    ExploreBackKeyListener(ExploreResultActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.dismissLoading();
        }
        // Returning false leaves the key unconsumed, so the dialog's own Back handling still runs.
        return false;
    }
}
