/*
 * Shows the text given at construction through IdentifyActivity's showToast, without touching any
 * dialog.
 */
package com.ALLEVEX.identity.activity;

class ShowMessageTask implements Runnable {
    final IdentifyActivity activity;
    private final String text;

    ShowMessageTask(IdentifyActivity activity, final String msg) {
        this.activity = activity;
        this.text = msg;
    }

    @Override
    public void run() {
        this.activity.showToast(this.text);
    }
}
