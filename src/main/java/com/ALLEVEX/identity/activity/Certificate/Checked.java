/*
 * Shows the result screen for a certificate photo that has already been uploaded. On create it
 * loads the current account from shared preferences to show a star image and the verified flag. It
 * works out the certificate type from the "title" in the "msg" intent bundle and decodes the
 * base64 image held by the application into an image view sized to the picture's aspect ratio. The
 * next, former and back actions start the portrait-identify or verify-center screen, carrying the
 * "source" extra along and finishing this one. The retry action opens a confirm dialog whose
 * listeners receive this activity.
 */
package com.ALLEVEX.identity.activity.Certificate;

import android.content.pm.ActivityInfo;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Base64;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.activity.PortraitIdentifyActivity;
import com.ALLEVEX.identity.activity.VerifyCenterActivity;
import com.ALLEVEX.identity.base.BaseApplication;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.widget.CustomProgressDialog;

@SuppressLint("NewApi")
public class Checked extends Activity {
    private int selectedIndex;
    private Bitmap uploadedBitmap;
    private BaseApplication app;
    private boolean verified;
    /**
     * Stays null when no "msg" title matches a known type; the retry dialog title then shows the
     * text "null".
     */
    private String certificateType;
    /**
     * Comes from the user's login count and picks a drawable named "star" plus that number.
     */
    private int starLevel;
    private ImageView starImage;
    private String currentId;
    private User currentUser;
    private String currentUserId;
    private CustomProgressDialog progressDialog;
    private ImageView uploadedImage;
    private String encodedImage;
    /**
     * Replaced with a new dialog on each clickRetryUpload call.
     */
    AlertDialog retryDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(1);
        this.setContentView(R.layout.upload_checked);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Runs after setContentView, because initialize looks up views that exist only once the
        // layout is inflated.
        this.initialize();
    }

    private void initialize() {
        this.app = (BaseApplication) this.getApplication();
        this.starImage = (ImageView) this.findViewById(R.id.UC_star);
        this.uploadedImage = (ImageView) this.findViewById(R.id.UploadCheckedImg);
        // Empty defaults mean no saved account; the user lookup is then skipped and starLevel and
        // verified keep their defaults of 0 and false.
        this.currentId = SharedPrefsUtils.getValue(this, Config.getInstance().getConfigValue("cur_id"), "");
        this.currentUserId = SharedPrefsUtils.getValue(this, Config.getInstance().getConfigValue("cur_userId"), "");
        if (!this.currentId.isEmpty()) {
            // The user object is stored under a key equal to the current id; a null result leaves
            // the star image unchanged.
            this.currentUser = (User) SharedPrefsUtils.getObject(this, this.currentId);
            if (this.currentUser != null) {
                this.starLevel = this.currentUser.getLoginCount();
                this.verified = this.currentUser.isAgreed();
                this.showStarLevel();
            }
        }

        // Without a "msg" bundle, neither the certificate type nor the image is set.
        Bundle bm = this.getIntent().getBundleExtra("msg");
        if (bm != null) {
            if (bm.containsKey("title")) {
                String title = bm.getString("title");
                // Titles are tested in order and the first match wins. For an ID card the
                // idCardCheckedGone layout is hidden, and the next-step layout is shown only while
                // the user is not verified.
                if (title.contains("身份证")) {
                    this.certificateType = "身份证";
                    ((LinearLayout) this.findViewById(R.id.idCardCheckedGone)).setVisibility(View.GONE);
                    if (!this.verified) {
                        ((LinearLayout) this.findViewById(R.id.idCardCheckedGone)).setVisibility(View.GONE);
                        if (!this.verified) {
                            ((RelativeLayout) this.findViewById(R.id.nextLayout)).setVisibility(View.VISIBLE);
                        }
                    }
                } else if (title.contains("毕业证")) {
                    this.certificateType = "毕业证";
                } else if (title.contains("驾驶证")) {
                    this.certificateType = "驾驶证";
                } else if (title.contains("行驶证")) {
                    this.certificateType = "行驶证";
                } else if (title.contains("学位证")) {
                    this.certificateType = "学位证";
                } else if (title.contains("户口本")) {
                    this.certificateType = "户口本";
                } else if (title.contains("结婚证")) {
                    this.certificateType = "结婚证";
                } else if (title.contains("护照")) {
                    this.certificateType = "护照";
                } else if (title.contains("港澳通行证")) {
                    this.certificateType = "港澳通行证";
                }
            }

            // The image is read from app.getImg() as base64 text. An empty value means no image
            // is shown.
            this.encodedImage = this.app.getImg();
            if (!this.encodedImage.isEmpty()) {
                byte[] bytes = Base64.decode(this.encodedImage);
                this.uploadedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // The view is resized before the bitmap is set, so the image is shown at the
                // fitted size.
                ViewGroup.LayoutParams para = this.calculateImageLayout(this.uploadedBitmap.getWidth(), this.uploadedBitmap.getHeight());
                this.uploadedImage.setLayoutParams(para);
                this.uploadedImage.setImageBitmap(this.uploadedBitmap);
            }
        }

    }

    private void showStarLevel() {
        // For example, a login count of 3 looks up the drawable named "star3" in this package.
        int starId = this.getResources().getIdentifier("star" + this.starLevel, "drawable", this.getPackageName());
        this.starImage.setImageResource(starId);
    }

    // Fits the image view to the bitmap's aspect ratio within the view's current box
    private ViewGroup.LayoutParams calculateImageLayout(int width, int height) {
        // The view's current layout width and height are used as the box in pixels. The same
        // params object is changed in place and returned.
        ViewGroup.LayoutParams para = this.uploadedImage.getLayoutParams();
        int maxWidth = para.width;
        int maxHeight = para.height;
        if (width > height) {
            // Landscape keeps the box width and scales the height: a 1200x800 bitmap in a 600-wide
            // box gets height 800*600/1200 = 400.
            para.height = (int) ((double) height * maxWidth / width);
        } else {
            int height1 = para.height;
            int width1 = para.width;
            // Otherwise the width is scaled by the box width over the bitmap height, and the
            // height is set to the box width: an 800x1200 bitmap in a 600-wide box gets width 400
            // and height 600.
            para.width = (int) ((double) width * width1 / height);
            para.height = width1;
        }
        return para;
    }

    public void clickNext(View v) {
        Intent intent = new Intent();
        // Forwards the caller's "source" extra so later screens know where the flow started.
        intent.putExtra("source", this.getIntent().getStringExtra("source"));
        intent.setClass(this, PortraitIdentifyActivity.class);
        this.startActivity(intent);
        this.finish();
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    public void clickFormer(View v) {
        Intent intent = new Intent();

        intent.putExtra("source", this.getIntent().getStringExtra("source"));
        intent.setClass(this, VerifyCenterActivity.class);
        this.startActivity(intent);

        this.finish();

        this.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_right_out);
    }

    /**
     * Does not call super, so back goes to the verify center like clickFormer instead of just
     * closing this screen.
     */
    public void onBackPressed() {
        Intent intent = new Intent();

        intent.putExtra("source", this.getIntent().getStringExtra("source"));
        intent.setClass(this, VerifyCenterActivity.class);
        this.startActivity(intent);

        this.finish();

        this.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_right_out);
    }


    public void clickRetryUpload(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.upload_retry_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.dialogTitle);
        // The question names the certificate type chosen in initialize.
        title.setText("您确定要重新上传" + this.certificateType + "照片？");
        TextView cancle = (TextView) view.findViewById(R.id.retryUploadCancle);
        cancle.setOnClickListener(new CancelDialogListener(this));
        TextView ok = (TextView) view.findViewById(R.id.retryUploadOk);
        ok.setOnClickListener(new RetakeListener(this));
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(view);
        this.retryDialog = dialog.create();
        this.retryDialog.show();
    }
}
