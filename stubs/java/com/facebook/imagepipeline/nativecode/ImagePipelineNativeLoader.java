// Stand-in for Fresco's ImagePipelineNativeLoader (com.facebook.imagepipeline.nativecode): loads the pipeline's native library.
package com.facebook.imagepipeline.nativecode;

import android.util.Log;

/**
 * {@link #load()} tries the native library "imagepipeline" once. It is not shipped here, so the
 * load fails quietly and the native methods that need it throw UnsatisfiedLinkError if called.
 */
public final class ImagePipelineNativeLoader {

    public static final String DSO_NAME = "imagepipeline";

    private static boolean tried;

    private ImagePipelineNativeLoader() {
    }

    public static synchronized void load() {
        if (tried) {
            return;
        }
        tried = true;
        try {
            System.loadLibrary(DSO_NAME);
        } catch (UnsatisfiedLinkError | SecurityException e) {
            Log.w("ImagePipelineNativeLoader", "native " + DSO_NAME + " not available: " + e);
        }
    }
}
