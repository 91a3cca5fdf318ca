// Stand-in for Fresco's entry point (com.facebook.drawee.backends.pipeline.Fresco): sets up the image pipeline SimpleDraweeView loads through.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public final class Fresco {

    private static volatile ImagePipeline imagePipeline;

    private Fresco() {
    }

    /** Sets up the pipeline with the default settings (disk cache in the app's cache directory). */
    public static void initialize(Context context) {
        initialize(context, ImagePipelineConfig.newBuilder(context).build());
    }

    /** Sets up the pipeline with {@code config}; a later call replaces the settings. */
    public static void initialize(Context context, ImagePipelineConfig config) {
        imagePipeline = new ImagePipeline(config.getMainDiskCacheConfig());
    }

    public static boolean hasBeenInitialized() {
        return imagePipeline != null;
    }

    /** The pipeline; without initialize, one without a disk cache. */
    public static ImagePipeline getImagePipeline() {
        ImagePipeline pipeline = imagePipeline;
        if (pipeline == null) {
            synchronized (Fresco.class) {
                if (imagePipeline == null) {
                    imagePipeline = new ImagePipeline(null);
                }
                pipeline = imagePipeline;
            }
        }
        return pipeline;
    }
}
