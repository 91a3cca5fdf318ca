/*
 * Carries state across screen instances in two statics: draft holds the text and
 * ImageItem.selectedItems holds the pictures. selectIdCardPhoto saves the text and finishes before
 * the picker opens, and initListeners puts the draft back. The camera path stays in this instance
 * and adds its picture in onActivityResult. handleBack empties both statics, so nothing carries
 * over into the next feedback.
 */
package com.ALLEVEX.identity.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.base.BaseActivity;
import com.ALLEVEX.identity.widget.BitmapCache;
import com.ALLEVEX.identity.widget.ImageItem;
import com.ALLEVEX.identity.widget.LogoutPopupWindow;

import java.io.File;

/**
 * 意见反馈: a text of at most 1000 characters and up to 4 pictures from the album picker or the
 * camera. The picker comes back to a new instance of this screen, so the text waits in a static
 * draft as the pictures wait in ImageItem.selectedItems.
 */
public class FeedBackActivity extends BaseActivity {
	/**
	 * Ties the camera request to its result in onActivityResult.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static String draft = "";

	int inputLength;
	TextView countText;
	TextView imageCountText;
	BaseAdapter imageAdapter;
	PopupWindow popupWindow;
	private EditText inputText;
	private GridView imageGrid;
	private TextView submitButton;
	private File cameraFile;

	@Override
	public int getLayoutId() {
		return R.layout.feedback;
	}

	@Override
	public void initViews() {
		initTitleBar();
		titleText.setText("意见反馈");
		inputText = (EditText) findViewById(R.id.feedbackInput);
		countText = (TextView) findViewById(R.id.feedbackCount);
		imageCountText = (TextView) findViewById(R.id.feedbackImageCount);
		imageGrid = (GridView) findViewById(R.id.feedbackImages);
		submitButton = (TextView) findViewById(R.id.feedbackSubmit);
	}

	@Override
	public void initData() {
		imageAdapter = new ImageAdapter();
		imageGrid.setAdapter(imageAdapter);
		// Shows the chosen pictures out of 4, for example "2/4".
		imageCountText.setText(ImageItem.selectedItems.size() + "/4");
	}

	@Override
	public void initListeners() {
		backButton.setOnClickListener(this);
		inputText.addTextChangedListener(new FeedBackTextWatcher(this));
		// The watcher is added before the draft is set, so it also runs for the restored text.
		inputText.setText(draft);
		imageGrid.setOnItemClickListener(new FeedBackImageItemClickListener(this));
		submitButton.setOnClickListener(new FeedBackClickListener(this));
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			onBackPressed();
		}
	}

	@Override
	public void handleBack() {
		draft = "";
		// Clearing here keeps a later feedback screen from showing this one's pictures.
		ImageItem.selectedItems.clear();
		Intent intent = new Intent(this, HomeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("backFrom", 2);
		intent.putExtra("back", bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/** No feedback address exists on the server, so submitting only confirms the tap. */
	void submitFeedback() {
		Toast.makeText(appContext, "点击了提交", Toast.LENGTH_SHORT).show();
	}

	/** The choice between the album and the camera, at the bottom of the screen. */
	void showPhotoOptions() {
		// Any older popup is closed first, so only one is on screen.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		View view = LayoutInflater.from(this).inflate(R.layout.logout_identify_vertify, null);
		PhotoOptionClickListener listener = new PhotoOptionClickListener(this);
		LogoutPopupWindow popup = new LogoutPopupWindow(this, listener, view);
		popupWindow = popup;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The window is dimmed to 70% while the popup is open, and FeedBackPopupDismissListener is
		// attached for when it closes.
		params.alpha = 0.7f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(params);
		popup.setOnDismissListener(new FeedBackPopupDismissListener(this));
		// All three options share one PhotoOptionClickListener.
		view.findViewById(R.id.use_IdCard_photo).setOnClickListener(listener);
		view.findViewById(R.id.use_camera_IdCard).setOnClickListener(listener);
		view.findViewById(R.id.photo_select_cancle).setOnClickListener(listener);
		popup.setupPopup();
		popup.showAtLocation((View) findViewById(R.id.feedbackMain), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/** The album picker, which comes back to a new feedback screen. */
	void selectIdCardPhoto() {
		// Saved because the finish below destroys this screen and the picker comes back to a new
		// one.
		draft = inputText.getText().toString();
		Intent intent = new Intent(this, CDPicActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("page", "page");
		intent.putExtra("page", bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		finish();
	}

	/** The camera, writing into the photo folder; the picture is added when it comes back. */
	void takeIdCardPhoto() {
		File dir = new File(Config.getInstance().getConfigValue("photo_dir"));
		dir.mkdirs();
		// The time in milliseconds keeps the file names of separate shots apart.
		cameraFile = new File(dir, "feedback_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		// The camera writes straight to cameraFile, so the result intent's data is not read.
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled shot, a missing file or an already full set of 4 adds nothing.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()
				&& ImageItem.selectedItems.size() < 4) {
			ImageItem item = new ImageItem();
			item.imagePath = cameraFile.getAbsolutePath();
			ImageItem.selectedItems.add(item);
			imageCountText.setText(ImageItem.selectedItems.size() + "/4");
			imageAdapter.notifyDataSetChanged();
		}
	}

	/** The chosen pictures, then an add cell while fewer than 4 are chosen. */
	private class ImageAdapter extends BaseAdapter {
		private final BitmapCache bitmapCache = new BitmapCache();

		@Override
		public int getCount() {
			// There is one extra add cell until 4 pictures are chosen. With 2 pictures there are 3
			// cells and the last is the add cell; with 4 there are 4 cells and no add cell.
			return Math.min(ImageItem.selectedItems.size() + 1, 4);
		}

		@Override
		public Object getItem(int position) {
			// The add cell has no item, so it returns null.
			return position < ImageItem.selectedItems.size() ? ImageItem.selectedItems.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(FeedBackActivity.this).inflate(R.layout.feedback_image_item, parent, false);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.feedbackImage);
			if (position < ImageItem.selectedItems.size()) {
				ImageItem item = ImageItem.selectedItems.get(position);
				// The tag records the path this cell now stands for. The add cell clears it, so a
				// reused view carries no old path.
				imageView.setTag(item.imagePath);
				bitmapCache.loadImage(imageView, item.thumbnailPath, item.imagePath, BitmapCache.SHOW_IF_STILL_TAGGED);
			} else {
				imageView.setTag(null);
				imageView.setImageResource(R.drawable.add);
			}
			return convertView;
		}
	}
}
