// Stand-in for Fresco's ImagePipeline (com.facebook.imagepipeline.core): fetches and decodes images for SimpleDraweeView.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import com.facebook.cache.disk.DiskCacheConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads an image from its Uri on a background thread and hands the bitmap back on the main
 * thread. http(s) images go through the disk cache of the config (when it is writable); file,
 * content and android.resource Uris are read directly. Decoded bitmaps stay in a memory cache.
 */
public class ImagePipeline {

    private static final String TAG = "ImagePipeline";
    private static final int MAX_DIMENSION = 2048;

    /** The result of a fetch, called on the main thread. */
    public interface Listener {
        void onResult(Uri uri, Bitmap bitmap);

        void onFailure(Uri uri, Throwable error);
    }

    private static final LruCache<String, Bitmap> MEMORY =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8,
                    Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3,
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "image-pipeline");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    /** Fetches started and not yet handed to the main thread. */
    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();

    private final DiskCacheConfig diskCacheConfig;

    public ImagePipeline(DiskCacheConfig diskCacheConfig) {
        this.diskCacheConfig = diskCacheConfig;
    }

    /**
     * For tests and the start class: waits up to {@code timeoutMillis} until no fetch is still
     * loading (their results may then be waiting in the main looper). Returns whether none is.
     */
    public static boolean waitForIdle(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (IN_FLIGHT.get() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return IN_FLIGHT.get() == 0;
    }

    /** The bitmap of {@code uri} if it is in the memory cache, else null. */
    public Bitmap getCached(Uri uri) {
        return MEMORY.get(uri.toString());
    }

    /** Loads {@code uri}; the listener is called on the main thread. */
    public void fetch(final Context context, final Uri uri, final Listener listener) {
        final Context appContext = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        IN_FLIGHT.incrementAndGet();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = decode(readBytes(appContext, uri));
                    if (bitmap == null) {
                        throw new IOException("not an image: " + uri);
                    }
                    MEMORY.put(uri.toString(), bitmap);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(uri, bitmap);
                        }
                    });
                } catch (final Exception e) {
                    Log.w(TAG, "cannot load " + uri + ": " + e);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(uri, e);
                        }
                    });
                } finally {
                    IN_FLIGHT.decrementAndGet();
                }
            }
        });
    }

    private byte[] readBytes(Context context, Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            File cached = diskCacheFile(uri);
            if (cached != null && cached.isFile()) {
                try (InputStream in = new FileInputStream(cached)) {
                    cached.setLastModified(System.currentTimeMillis());
                    return readAll(in);
                }
            }
            byte[] bytes = download(uri);
            storeInDiskCache(cached, bytes);
            return bytes;
        }
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            try (InputStream in = new FileInputStream(uri.getPath())) {
                return readAll(in);
            }
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("no stream for " + uri);
            }
            return readAll(in);
        }
    }

    private static byte[] download(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + uri);
            }
            try (InputStream in = connection.getInputStream()) {
                return readAll(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Decodes, halving the size until neither side is larger than MAX_DIMENSION. */
    private static Bitmap decode(byte[] bytes) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / options.inSampleSize > MAX_DIMENSION
                || bounds.outHeight / options.inSampleSize > MAX_DIMENSION) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /** The cache file of {@code uri}, or null when there is no disk cache. */
    private File diskCacheFile(Uri uri) {
        if (diskCacheConfig == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            StringBuilder name = new StringBuilder();
            for (byte b : digest.digest(uri.toString().getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return new File(diskCacheConfig.getCacheDirectory(), name.append(".cnt").toString());
        } catch (NoSuchAlgorithmException | IOException | RuntimeException e) {
            return null;
        }
    }

    /** Writes the bytes to the disk cache, then trims the oldest files over the size limit. */
    private void storeInDiskCache(File file, byte[] bytes) {
        if (file == null) {
            return;
        }
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            file.delete();
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long limit = diskCacheConfig.currentSizeLimit();
        long total = 0;
        for (File f : files) {
            total += f.length();
            if (total > limit && !f.equals(file)) {
                f.delete();
            }
        }
    }
}
