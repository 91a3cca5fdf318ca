/*
 * Lets the user crop an ID card photo. onCreate takes a file path from the "bitmappath" extra,
 * reads the EXIF orientation and the image size, and decodes a downsampled bitmap for the
 * CropImageView. The crop setup then runs as a Runnable on a worker thread behind a progress
 * dialog; ProgressTask ties that dialog to the activity's lifecycle and dismisses it through the
 * main-thread handler. Confirming copies the chosen rectangle of the bitmap into a new bitmap and
 * stores it under the configured ID card file name in the photo directory.
 */
package com.ALLEVEX.identity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.Util;
import com.ALLEVEX.identity.widget.CropImageView;
import com.ALLEVEX.identity.widget.HighlightView;
import com.ALLEVEX.identity.widget.ImageViewTouchBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * FileName : CropActivity.java
 */
@SuppressLint("NewApi")
public class CropActivity extends MonitoredActivity {
    private static final boolean ENABLED = true;
    /**
     * Decode bound: the width is kept at or under 1024 pixels and the height at or under 1024*3/4
     * = 768 pixels.
     */
    private static final int MAX_WIDTH = 1024;
    private static final int MAX_SIDE = 512;
    private static final int THUMB_SIZE = 384;
    private static final int MAX_FILE_SIZE = 1024 * 1024;
    private static Config config = Config.getInstance();
    /**
     * Read once at class load. The static block below swaps null or empty values for defaults.
     */
    private static String photoDir = config.getConfigValue("photo_dir");
    private static String IDCardName = config.getConfigValue("IDCard_name");
    /**
     * Set by the first save and not cleared in this class, so repeated confirm taps store the
     * image only once.
     */
    public boolean saving;
    /**
     * Constructed along with the activity on the main thread, so Runnables posted to it run on the
     * UI thread.
     */
    final Handler mainHandler = new Handler();
    Runnable faceDetectTask = new CropViewInitTask(this);
    CropImageView cropImageView;
    HighlightView cropRect;    // 一个矩形
    HighlightView secondCropRect;  // 另一个矩形
    Bitmap bitmap;
    Uri imageUri;
    Bundle typeBundle;
    private String bitmapPath;
    private ContentResolver resolver;
    private boolean firstLoad = true;
    private boolean rotated;
    boolean loaded = false;
    private int rotation = 0;
    /**
     * Power of two chosen by decodeBitmap, which only ever doubles it from 1. rotateBitmap's
     * low-memory retry reuses it.
     */
    private int sampleSize = 1;
    private int imageWidth;
    private int imageHeight;
    int offsetX;
    int offsetY;
    static {
        // Falls back to a default directory and file name when the config has none, and creates
        // the directory tree at class load if it is absent.
        if (photoDir == null || photoDir.isEmpty()) {
            photoDir = "/sdcard/ID_5/pic";
        }
        if (IDCardName == null || IDCardName.isEmpty()) {
            IDCardName = "idCard.jpg";
        }
        File photoDirFile = new File(photoDir);
        if (!photoDirFile.exists()) {
            photoDirFile.mkdirs();
        }
    }
    private int minWidth;
    private int minHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cut_idcard);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        bindViews();
        bitmapPath = (String) getIntent().getExtras().get("bitmappath");
        // Only tested for null when saving, to choose whether to set a result.
        typeBundle = getIntent().getBundleExtra("type");
        imageUri = Uri.fromFile(new File(bitmapPath));

        resolver = getContentResolver();

        boolean isRotate = false;
        // bitmap is null on a fresh instance, so the orientation check, the bounds read and the
        // decode all run here. The orientation must be read before decoding.
        if (bitmap == null) {
            isRotate = needsRotation(bitmapPath);
            readImageBounds();
            decodeBitmap();
        }
        // A failed decode leaves bitmap null, and the activity closes with the same slide
        // animation used elsewhere.
        if (bitmap == null) {
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        } else {
            showCropView(isRotate);
        }
    }

    private void bindViews() {
        cropImageView = (CropImageView) findViewById(R.id.idView);
        cropImageView.cropActivity = this;
        findViewById(R.id.cutIDCancel).setOnClickListener(new CropCancelClickListener(this));
        findViewById(R.id.rotateID).setOnClickListener(new CropRotateClickListener(this));
        findViewById(R.id.cutIDOk).setOnClickListener(new CropConfirmClickListener(this));
    }

    /**
     * 读取bitmap宽高
     */
    private void readImageBounds() {
        InputStream is = null;
        try {
            is = openStream(imageUri);
            BitmapFactory.Options tmpOptions = new BitmapFactory.Options();
            // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
            // allocated, so a large photo is measured cheaply.
            tmpOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, tmpOptions);
            imageWidth = tmpOptions.outWidth;
            imageHeight = tmpOptions.outHeight;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                //
            }
        }
    }

    private void decodeBitmap() {
        InputStream is = null;
        try {
            is = openStream(imageUri);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            // Worked example: a 4000x3000 photo has 4000 > 1024, so sampleSize goes to 2; 2000 >
            // 1024, so it goes to 4; then 1000 and 750 fit within 1024 and 768, so it stays at 4.
            // A 1024x768 image stays at 1.
            while (imageWidth / sampleSize > MAX_WIDTH || imageHeight / sampleSize > MAX_WIDTH * 3 / 4) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;  // 按1/sampleSize的尺寸解码
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    //
                }
            }
        }
    }

    private boolean needsRotation(String bitmapPath) {
        boolean result = false;
        try {
            ExifInterface exif = new ExifInterface(bitmapPath);
            int attr = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // EXIF orientation 6 is ORIENTATION_ROTATE_90, an image that must turn 90 degrees
            // clockwise. Any other value, or a read failure, gives false.
            if (attr == 6) {
                result = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private InputStream openStream(Uri imageUri) throws IOException {
        InputStream is = null;
        try {
            // file: URIs are opened straight from their path, and other schemes go through the
            // ContentResolver. A FileNotFoundException is swallowed, so a missing file returns
            // null rather than throwing.
            if (imageUri.getScheme().equals("file")) {
                is = new FileInputStream(imageUri.getPath());
            } else {
                is = resolver.openInputStream(imageUri);
            }
        } catch (FileNotFoundException e) {
            //
        }
        return is;
    }

    private String getFilePath(Uri imageUri) {
        String path = null;
        try {
            if (imageUri.getScheme().equals("file")) {
                path = imageUri.getPath();
            } else {
                // Non-file URIs are turned into a path by querying the content provider.
                path = queryFilePath(imageUri);
            }
        } catch (FileNotFoundException e) {
            //
        }
        return path;
    }

    private String queryFilePath(Uri imageUri) throws FileNotFoundException {
        Cursor cursor = resolver.query(imageUri, null, null, null, null);
        // Takes column index 1 of the first row as the path. With a null projection, which column
        // that is depends on the provider.
        cursor.moveToFirst();
        String result = cursor.getString(1);
        return result;
    }

    /**
     * 设置并启动图片切割
     */
    private void showCropView(boolean isRotate) {
        if (isFinishing()) {
            return;
        }
        // isRotate comes from the EXIF check on the first load and is always true from reload.
        // Each reload therefore turns the current bitmap a further 90 degrees.
        if (isRotate) {
            rotateBitmap();
        }
        ImageViewTouchBase imageViewTouchBase = (ImageViewTouchBase) cropImageView;
        imageViewTouchBase.setBitmap(bitmap, true);

        // The dialog cannot be cancelled by the user. CropSyncTask runs off the main thread, and
        // the dialog is dismissed when it ends.
        runWithProgress(this, null, getResources().getString(R.string.runningFaceDetection), new CropSyncTask(this), mainHandler);

    }

    private void rotateBitmap() {
        Matrix m = new Matrix();
        // The whole source bitmap is rotated, which swaps width and height; for example, 1000x750
        // becomes 750x1000.
        m.setRotate(90.0f);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        try {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError it retries with the output also scaled by 1/sampleSize per side.
            // With sampleSize 4, a 1000x750 source comes out about 188x250.
            m.postScale(1.0f / sampleSize, 1.0f / sampleSize);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
        }
    }

    /**
     * 运行进度条进行初始化耗时操作
     */
    private static void runWithProgress(MonitoredActivity activity, String title, String message,
                                        Runnable job, Handler handler) {
        // Shows an indeterminate dialog that the user cannot cancel. ProgressTask takes over
        // dismissing it.
        ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
        new Thread(new ProgressTask(activity, job, dialog, handler)).start();
    }

    /**
     * 旋转图片
     */
    final void reload() {
        showCropView(true);
    }

    /**
     * 保存剪切好的图片
     */
    final void saveCroppedImage() {
        // Nothing happens until a crop rectangle exists, and the saving flag blocks a second save.
        if ((cropRect != null) && (!saving)) {
            saving = true;
            Rect rect = cropRect.getCropRect();
            int width = rect.width();
            int height = rect.height();
            int outWidth = width;
            int outHeight = height;
            // The destination is exactly the size of the crop rectangle, so drawBitmap copies that
            // region 1:1 without scaling, into an ARGB_8888 bitmap.
            Bitmap croped = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(croped);
            Rect dstRect = new Rect(0, 0, width, height);
            canvas.drawBitmap(bitmap, rect, dstRect, null);
            Util.storeImageToSDCARD(croped, IDCardName, photoDir);
            // Without a "type" bundle the caller receives RESULT_OK. With one, the activity just
            // finishes without setting a result.
            if (typeBundle != null) {
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            } else {
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        }
    }

    /**
     * 存储Bitmap成File
     */
    private void saveBitmap(Bitmap bitmap, String filePath) {
        try {
            File file = new File(filePath);
            // createNewFile does nothing if the file already exists, and FileOutputStream then
            // overwrites it with a quality-100 JPEG. IO errors are printed and otherwise ignored.
            file.createNewFile();
            OutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    static class ProgressTask extends MonitoredActivity.MonitoredActivityAdapter implements Runnable {

        private final Runnable job;
        private final Handler handler;
        final ProgressDialog progressDialog;
        final MonitoredActivity activityRef;
        /**
         * A single instance per task, so the same Runnable can be posted to the handler and later
         * removed from it.
         */
        private final Runnable postTask = new DismissDialogTask(this);

        public ProgressTask(MonitoredActivity activity, Runnable job, ProgressDialog dialog, Handler handler) {
            activityRef = activity;
            progressDialog = dialog;
            this.job = job;
            // Registers for the activity's lifecycle callbacks, so the dialog follows stop, start
            // and destroy.
            activityRef.addListener(this);
            this.handler = handler;
        }

        // 线程的执行主体
        @Override
        public void run() {
            try {
                job.run();
            } finally {
                // finally posts the dismissal even if the job throws, so the dialog does not stay
                // up.
                handler.post(postTask);
            }
        }

        @Override
        public void onDestroy2(MonitoredActivity activity) {
            //  仍在进行任务的时候,摧毁他
            postTask.run();
            // postTask has just run directly, so removing any queued copy keeps it from running a
            // second time.
            handler.removeCallbacks(postTask);
        }

        @Override
        public void onStop2(MonitoredActivity activity) {
            progressDialog.hide();  // 在要转到后台的时候隐藏进度条
        }

        @Override
        public void onStart2(MonitoredActivity activity) {
            // Re-shows the dialog that onStop2 hid, once the activity is started again.
            progressDialog.show();
        }

    }

}
