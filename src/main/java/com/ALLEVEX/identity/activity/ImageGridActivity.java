/*
 * Shows a grid of images passed in through the intent, and the user either selects them or opens
 * them, depending on whether a "page" extra is present. With "page" set, an AlbumGridViewAdapter
 * drives selection against the shared static ImageItem.selectedItems collection, and the done
 * button shows that count out of 4. Without "page", an ImageGridAdapter wired to the handler and
 * an item click listener is used. Back always starts CDPicActivity and forwards whichever of the
 * type bundle, the upload extras or the page marker came with this screen. The photo directory is
 * resolved and created once, when the class loads.
 */
package com.ALLEVEX.identity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.widget.AlbumGridViewAdapter;
import com.ALLEVEX.identity.widget.AlbumHelper;
import com.ALLEVEX.identity.widget.ImageGridAdapter;
import com.ALLEVEX.identity.widget.ImageItem;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class ImageGridActivity extends Activity {
    public static final String imageListKey = "imagelist";

    /**
     * Read once at class load, so a config change made while the process runs is not picked up
     * here.
     */
    private static Config config = Config.getInstance();
    private static String photoDir = config.getConfigValue("photo_dir");


    static {

        // Falls back to a fixed path when the config has no photo_dir or an empty one, so the
        // directory step below always has a path; the mkdirs result is not checked.
        if (photoDir == null || photoDir.isEmpty()) {
            photoDir = "/sdcard/ID_5/pic";
        }
        File file = new File(photoDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }


    GridView gridView;
    ImageGridAdapter gridAdapter;
    AlbumHelper albumHelper;
    ImageView backButton;
    TextView okButton;
    /**
     * Created during field initialisation with this activity and handed only to the
     * ImageGridAdapter in the branch without "page".
     */
    Handler handler = new ImageGridHandler(this);
    ArrayList<ImageItem> imageItems;
    private TextView titleView;

    /**
     * Both bundles are read in onCreate, and onBackPressed uses them to decide which extras go
     * back to CDPicActivity.
     */
    Bundle typeBundle;
    Bundle uploadBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cd_buck_pic);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        albumHelper = new AlbumHelper();
        albumHelper.init(getApplicationContext());
        typeBundle=this.getIntent().getBundleExtra("type");
        uploadBundle=this.getIntent().getBundleExtra("upload");
        // Must be present when "page" is absent, because that branch calls size() on the list
        // before building its adapter.
        imageItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra(
                imageListKey);

        // Has to run before the title is set below, since titleView is only assigned inside
        // initViews.
        initViews();

        String titleString = this.getIntent().getStringExtra("TestPic");
        titleView.setText(titleString);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.buckTitle);
        gridView = (GridView) findViewById(R.id.gridBuck);
        backButton = (ImageView) findViewById(R.id.buckGridFormer);
        okButton = (TextView) findViewById(R.id.ok_button);
        // The label mirrors the current shared selection: two items already selected gives
        // "完成(2/4)".
        okButton.setText("完成" + "(" + ImageItem.selectedItems.size() + "/4)");
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // The "page" extra alone picks which adapter and click handling the grid gets.
        if (this.getIntent().getStringExtra("page") != null) {
            okButton.setVisibility(View.VISIBLE);
            if (ImageItem.selectedItems.size() == 0) {
                okButton.setClickable(true);
            }
            AlbumGridViewAdapter groupAdapter = new AlbumGridViewAdapter(this, imageItems, ImageItem.selectedItems);
            gridView.setAdapter(groupAdapter);
            groupAdapter
                    .setItemClickListener(new ImageItemSelectListener(this));

        } else if (this.getIntent().getStringExtra("page") == null) {
            LogUtil.e("page == null", "page");
            LogUtil.e("datalist", imageItems.size() + "");
            // The adapter gets the handler so it can post back to this activity, and a text
            // callback is attached right after.
            gridAdapter = new ImageGridAdapter(ImageGridActivity.this,
                    imageItems, handler);
            gridView.setAdapter(gridAdapter);
            gridAdapter.setTextCallback(new NoopTextCallback(this));

            gridView.setOnItemClickListener(new ImageItemClickListener(this));
        }
        backButton.setOnClickListener(new OpenCDPicOnClick(this));
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, CDPicActivity.class);
        if (typeBundle != null) {

            intent.putExtra("type", typeBundle);
        } else if (uploadBundle != null) {
            intent.putExtra("source", getIntent().getStringExtra("source"));
            intent.putExtra("upload", uploadBundle);
            intent.putExtra("msg", getIntent().getBundleExtra("msg"));
            intent.putExtra("backPrevious", getIntent().getStringExtra("backPrevious"));
        } else if (this.getIntent().getStringExtra("page") != null) {
            Bundle b = new Bundle();
            b.putString("page", "page");
            intent.putExtra("page", b);
        }
        // The next screen is started before this one is finished, and the slide transition is
        // applied last.
        this.startActivity(intent);
        this.finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * Returns true only when the item was in the shared selection; it then removes the item and
     * refreshes the label, so three selected items become "完成(2/4)". Otherwise nothing changes and
     * false is returned.
     */
    final boolean removeSelectedItem(ImageItem item) {
        boolean r = false;
        if (ImageItem.selectedItems.contains(item)) {
            r = true;
            ImageItem.selectedItems.remove(item);
            okButton.setText("完成" + "(" + ImageItem.selectedItems.size() + "/4)");
        }
        return r;
    }
}
