/*
 * Shows the identity-failure toast with a vertical margin of 0.5, which moves it half the
 * container height away from its default position.
 */
package com.ALLEVEX.identity.activity;

import android.widget.Toast;

/**
 * Runnable to show identity failed toast.
 */
class IdentityFailToastTask implements Runnable {
    
    final IdentityCheckTask task;
    
    IdentityFailToastTask(IdentityCheckTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        Toast toast = Toast.makeText(task.activity, "\n身份认证失败\n", Toast.LENGTH_SHORT);
        toast.setMargin(0.0f, 0.5f);
        toast.show();
    }
}
