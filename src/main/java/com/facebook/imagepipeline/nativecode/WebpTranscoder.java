/*
 * Converts WebP streams to JPEG or PNG in native code and reports which WebP variants the platform
 * decoder can handle. The static block loads the native library when the class initialises, before
 * any native method can run. The two stream overloads null-check both streams and pass them on,
 * and the overload taking a quality produces JPEG. The format check decides simple WebP by API
 * level alone and the lossless and extended variants from a flag computed once at class load by a
 * probe decode, and it never reports animated WebP as supported.
 */
package com.facebook.imagepipeline.nativecode;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;

import common.DoNotStrip;
import common.Preconditions;

import imageformat.ImageFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Transcoder implemented in native code
 */
@DoNotStrip
public class WebpTranscoder {
    static {
        ImagePipelineNativeLoader.load();
    }

    public static void a(
            InputStream inputStream,
            OutputStream outputStream,
            int quality) throws IOException {
        // The quality value is forwarded unchecked, so any range rule is left to the native
        // transcoder.
        WebpTranscoder.nativeTranscodeWebpToJpeg(
                Preconditions.checkNotNull(inputStream),
                Preconditions.checkNotNull(outputStream),
                quality);
    }

    public static void a(
            InputStream inputStream,
            OutputStream outputStream) throws IOException {
        WebpTranscoder.nativeTranscodeWebpToPng(
                Preconditions.checkNotNull(inputStream),
                Preconditions.checkNotNull(outputStream));
    }

    private static final String a =
            "UklGRkoAAABXRUJQVlA4WAoAAAAQAAAAAAAAAAAAQUxQSAwAAAARBxAR/Q9ERP8DAABWUDggGAAAABQBAJ0BKgEAAQAAAP4AAA3AAP7mtQAAAA==";
    /**
     * Static fields initialise in textual order, so the sample string above is already set when
     * this probe runs, once per class load.
     */
    private static final boolean b = a();

    private static boolean a() {
        // Below API 17 the extended variants are reported unsupported without probing; above 17
        // they are assumed supported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false;
        }

        // On API 17, check support by decoding the bounds of a 1x1 WebP sample
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            byte[] webpData = Base64.decode(a, Base64.DEFAULT);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are decoded, so no pixel buffer is allocated; if the platform cannot
            // parse the sample, the reported size is not 1x1 and the probe yields false.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(webpData, 0, webpData.length, options);
            return ((options.outHeight == 1) && (options.outWidth == 1));
        }

        return true;
    }

    public static boolean a(ImageFormat imageFormat) {
        switch (imageFormat) {
            case WEBP_SIMPLE:
                // Simple WebP needs only API 14 or higher.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
            case WEBP_LOSSLESS:
            case WEBP_EXTENDED:
            case WEBP_EXTENDED_WITH_ALPHA:
                return b;
            case WEBP_ANIMATED:
                return false;
            default:
                // Any format not listed above ends here and is reported unsupported if this call
                // returns.
                Preconditions.a(false);
                return false;
        }
    }

    @DoNotStrip
    private static native void nativeTranscodeWebpToJpeg(
            InputStream inputStream,
            OutputStream outputStream,
            int quality) throws IOException;

    @DoNotStrip
    private static native void nativeTranscodeWebpToPng(
            InputStream inputStream,
            OutputStream outputStream) throws IOException;
}
