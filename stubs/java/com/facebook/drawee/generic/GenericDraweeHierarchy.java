// Stand-in for Fresco's GenericDraweeHierarchy (com.facebook.drawee.generic): the placeholder, failure image and fade of a drawee view.
package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;

public class GenericDraweeHierarchy {

    private final int fadeDuration;
    private final Drawable placeholderImage;
    private final Drawable failureImage;

    GenericDraweeHierarchy(int fadeDuration, Drawable placeholderImage, Drawable failureImage) {
        this.fadeDuration = fadeDuration;
        this.placeholderImage = placeholderImage;
        this.failureImage = failureImage;
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    /** Shown while the image loads; may be null. */
    public Drawable getPlaceholderImage() {
        return placeholderImage;
    }

    /** Shown when the image cannot be loaded; may be null. */
    public Drawable getFailureImage() {
        return failureImage;
    }
}
