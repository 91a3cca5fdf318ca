/*
 * Shows on the Uploading screen the raw token-service reply that had no comma, and so could not be
 * used as a token.
 */
package com.ALLEVEX.identity.activity.Certificate;

class TokenErrorRunnable implements Runnable {

    final IdCardRecognizeTask task;

    private final String message;

    TokenErrorRunnable(IdCardRecognizeTask task, String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        this.task.activity.showMessage(this.message);
    }
}
