// Stand-in for Fresco's GenericDraweeHierarchyBuilder (com.facebook.drawee.generic): builds a GenericDraweeHierarchy.
package com.facebook.drawee.generic;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class GenericDraweeHierarchyBuilder {

    public static final int DEFAULT_FADE_DURATION = 300;

    private int fadeDuration = DEFAULT_FADE_DURATION;
    private Drawable placeholderImage;
    private Drawable failureImage;

    /** The resources are not needed here: the drawables are passed in already loaded. */
    public GenericDraweeHierarchyBuilder(Resources resources) {
    }

    /** Milliseconds the loaded image takes to fade in over the placeholder. */
    public GenericDraweeHierarchyBuilder setFadeDuration(int fadeDuration) {
        this.fadeDuration = fadeDuration;
        return this;
    }

    public GenericDraweeHierarchyBuilder setPlaceholderImage(Drawable placeholderImage) {
        this.placeholderImage = placeholderImage;
        return this;
    }

    public GenericDraweeHierarchyBuilder setFailureImage(Drawable failureImage) {
        this.failureImage = failureImage;
        return this;
    }

    public GenericDraweeHierarchy build() {
        return new GenericDraweeHierarchy(fadeDuration, placeholderImage, failureImage);
    }
}
