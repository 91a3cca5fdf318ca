// Stand-in for Fresco's SimpleDraweeView (com.facebook.drawee.view): an ImageView that loads its image from a Uri.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.core.ImagePipeline;

/**
 * {@link #setImageURI(Uri)} shows the hierarchy's placeholder, loads the image in the background
 * through {@link Fresco#getImagePipeline()} (http(s), file, content, android.resource), and shows
 * it on the main thread, or the failure image when it cannot be loaded. The image is centre-cropped.
 * It appears at once, without the fade.
 */
public class SimpleDraweeView extends ImageView {

    private GenericDraweeHierarchy hierarchy;
    private Uri requestedUri;

    public SimpleDraweeView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        this.hierarchy = hierarchy;
        if (requestedUri == null && hierarchy.getPlaceholderImage() != null) {
            setImageDrawable(hierarchy.getPlaceholderImage());
        }
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    public boolean hasHierarchy() {
        return hierarchy != null;
    }

    /** The Uri last given to setImageURI. */
    public Uri getImageUri() {
        return requestedUri;
    }

    @Override
    public void setImageURI(Uri uri) {
        requestedUri = uri;
        if (uri == null) {
            setImageDrawable(placeholder());
            return;
        }
        ImagePipeline pipeline = Fresco.getImagePipeline();
        Bitmap cached = pipeline.getCached(uri);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        setImageDrawable(placeholder());
        pipeline.fetch(getContext(), uri, new ImagePipeline.Listener() {
            @Override
            public void onResult(Uri loaded, Bitmap bitmap) {
                if (loaded.equals(requestedUri)) {
                    setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFailure(Uri failed, Throwable error) {
                if (failed.equals(requestedUri) && hierarchy != null
                        && hierarchy.getFailureImage() != null) {
                    setImageDrawable(hierarchy.getFailureImage());
                }
            }
        });
    }

    private Drawable placeholder() {
        return hierarchy == null ? null : hierarchy.getPlaceholderImage();
    }
}
