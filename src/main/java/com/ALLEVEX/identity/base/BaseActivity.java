/*
 * Base class for screens. onCreate sets up the window and orientation, then calls the subclass
 * hooks getLayoutId, initViews, initData and initListeners, in that order. It also offers shared
 * helpers for the title bar views, a reused toast, starting activities, slide animations and a
 * lazily created progress dialog. Subclasses must implement handleBack, which runs after the
 * default back handling.
 */
package com.ALLEVEX.identity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.ScaleToast;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
    public Context appContext;
    public CustomProgressDialog progressDialog;
    public RelativeLayout titleBarRoot;
    public TextView titleText;
    public ImageView backButton;
    public ImageView settingsButton;
    public ImageView sameNameRecordButton;
    public TextView rightText;
    public Toast toast;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Passing false leaves the window flags unchanged.
        setFullScreen(false);
        // Views exist only after this call, so initViews must follow it, and initData and
        // initListeners may rely on both.
        setContentView(getLayoutId());
        // Every subclass is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        appContext = getApplicationContext();
        initViews();
        initData();
        initListeners();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    public abstract void handleBack();

    @SuppressWarnings({"unchecked", "UnusedDeclaration"})
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void initListeners() {
    }

    @Override
    public void onBackPressed() {
        // The default handling runs first, which finishes the activity, and only then does the
        // subclass's handleBack run.
        super.onBackPressed();
        handleBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
    }

    public void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void initTitleBar() {
        // Each field is null when the current layout lacks that id.
        titleText = (TextView) findViewById(R.id.tv_titlebar_title);
        backButton = (ImageView) findViewById(R.id.iv_titlebar_back);

        settingsButton = (ImageView) findViewById(R.id.iv_titlebar_set);
        sameNameRecordButton = (ImageView) findViewById(R.id.iv_titlebar_samenamerecord);
        rightText = (TextView) findViewById(R.id.tv_titlebar_right_text);
        titleBarRoot = (RelativeLayout) findViewById(R.id.rl_titlebar_root);
    }

    public void showToast(String content) {
        // The first call creates a long toast. Later calls reuse it, replace its text and switch
        // to short duration, so repeated calls update one toast instead of stacking several.
        if (toast == null) {
            toast = ScaleToast.makeText(this, content, Toast.LENGTH_LONG);
        } else {
            toast.setText(content);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        // Every toast is placed at the top edge with no offset.
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }

    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public void openActivity(Class<?> cls) {
        openActivityWithBundle(cls, null, null);
    }

    public void openActivityWithBundle(Class<?> cls, Bundle bundle, String key) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            // The bundle is stored as a single extra under key. A null bundle adds nothing, and
            // key is then ignored.
            intent.putExtra(key, bundle);
        }
        startActivity(intent);
    }

    public void openActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            // Unlike openActivityWithBundle, the bundle's entries are merged in as top-level
            // extras.
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void slideInFromRight() {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    public void slideInFromLeft() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    public void showProgressDialog(String content) {
        // A dialog is built only when none exists, so the message is set only at creation. A
        // second call with new content keeps the old text until dismissProgressDialog clears the
        // field.
        if (this.progressDialog == null) {
            this.progressDialog = CustomProgressDialog.createDialog(this);
            this.progressDialog.setCancelable(false);

            this.progressDialog.setMessage(content);
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets the next showProgressDialog build a new dialog.
            progressDialog = null;
        }
    }
}
