/*
 * Satisfies ImageGridAdapter.TextCallback for ImageGridActivity while ignoring every count change
 * it receives.
 */
package com.ALLEVEX.identity.activity;

import com.ALLEVEX.identity.widget.ImageGridAdapter;

class NoopTextCallback implements ImageGridAdapter.TextCallback {
    final ImageGridActivity activity;

    NoopTextCallback(ImageGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCountChanged(int num) {
    }
}
