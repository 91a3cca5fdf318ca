/*
 * Shows the personal settings page inside HomeActivity. It fills the header with the stored user's
 * nickname, phone and avatar, and shows or hides a new-message dot based on the notices kept in
 * shared preferences. Each tappable row then opens another activity. onCreateView runs initViews,
 * which binds the views, reads the preferences and registers this fragment as the click listener.
 * onClick picks an action by view id; most actions call markNavigating on the host, start the
 * target with a slide animation and finish the host, and the cast in those helpers requires the
 * host to be a HomeActivity. The static new-message view is shared with showNewMsgDot, refreshed
 * again in onResume and released in onDestroyView.
 */
package com.ALLEVEX.identity.fragment;

import android.support.annotation.Nullable;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.Utils.SharedPrefsUtils;
import com.ALLEVEX.identity.activity.AboutActivity;
import com.ALLEVEX.identity.activity.AddEducationActivity;
import com.ALLEVEX.identity.activity.BasicSetActivity;
import com.ALLEVEX.identity.activity.ContactCustomServiceActivity;
import com.ALLEVEX.identity.activity.HomeActivity;
import com.ALLEVEX.identity.activity.MyAccountActivity;
import com.ALLEVEX.identity.activity.SelfKeyActivity;
import com.ALLEVEX.identity.activity.SystemMsgActivity;
import com.ALLEVEX.identity.activity.VerifyCenterActivity;
import com.ALLEVEX.identity.model.User;
import com.ALLEVEX.identity.service.DemoIntentService;
import com.ALLEVEX.identity.widget.RoundImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PersonSetFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	private RelativeLayout headLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout accountLayout;
	private RelativeLayout verifyLayout;
	private RoundImageView headImage;
	private ImageView updatePersonSetImage;
	private ImageView updateArrowImage;
	private RelativeLayout spareLayoutB;
	private RelativeLayout spareLayoutC;
	/**
	 * Static so that showNewMsgDot can reach it without an instance. It holds the view from the
	 * most recent onCreateView until that view is destroyed.
	 */
	private static ImageView newMsgImage;
	private LinearLayout placeholderLinearLayout;
	private LinearLayout customerServiceLayout;
	private LinearLayout systemMsgLayout;

	/**
	 * Raw JSON array text of stored notices under "cur_notice". It is reread in both initViews and
	 * onResume, and defaults to "[]" when nothing is stored.
	 */
	private String noticeJson;

	private TextView nameText;
	private TextView idText;
	private String currentUserId;
	private byte[] headBytes;
	private Bitmap headBitmap;
	private User user;

	/**
	 * Neither key is used as a preference key directly; each is first mapped through
	 * Config.getConfigValue to get the real key name.
	 */
	private static String curIdKey = "cur_id";
	private static String userHeadKey = "userhead";


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// Inflating with a null parent means the layout parameters declared on the layout's root
		// element are not applied.
		rootView = inflater.inflate(R.layout.person_set, null);
		initViews();
		return rootView;
	}

	private void initViews() {
		headLayout = (RelativeLayout) rootView.findViewById(R.id.personSetHead);

		aboutLayout = (RelativeLayout) rootView.findViewById(R.id.IDAbout);
		accountLayout = (RelativeLayout) rootView.findViewById(R.id.personSetAccount);
		verifyLayout = (RelativeLayout) rootView.findViewById(R.id.personSetVerify);

		headImage = (RoundImageView) rootView.findViewById(R.id.personHead);
		updatePersonSetImage = (ImageView) rootView.findViewById(R.id.update_personset);
		updateArrowImage = (ImageView) rootView.findViewById(R.id.update_forward);

		customerServiceLayout = (LinearLayout) rootView.findViewById(R.id.contactCustomerService);
		systemMsgLayout = (LinearLayout) rootView.findViewById(R.id.ll_system_msg);
		newMsgImage = (ImageView) rootView.findViewById(R.id.new_msg);

		// Dot rule, worked through: "[]" gives GONE; [{"type":1}] gives VISIBLE; [{"a":1}] gives
		// INVISIBLE. The test is a substring match on each serialized object, so "type" appearing
		// in any key or value counts. The loop stops at the first match, so an earlier INVISIBLE
		// is overwritten. An empty array written as "[ ]" skips the GONE branch and runs no
		// iterations, leaving the layout's visibility as it was. Malformed JSON is caught and also
		// leaves it unchanged.
		noticeJson = SharedPrefsUtils.getValue(rootView.getContext(), "cur_notice", "[]");
		JSONArray noticeArray = null;
		try {
			noticeArray = new JSONArray(noticeJson);
			if (!noticeJson.equals("[]")) {
				for (int i = 0; i < noticeArray.length(); i++) {
					JSONObject noticeObject = noticeArray.getJSONObject(i);
					if (noticeObject.toString().contains("type")) {
						newMsgImage.setVisibility(View.VISIBLE);
						break;
					} else {
						newMsgImage.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				newMsgImage.setVisibility(View.GONE);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// With the flag unset it defaults to false: the update marker is hidden and the arrow
		// shown. When the flag is true, both keep their layout visibility.
		if (!SharedPrefsUtils.getValue(rootView.getContext(), Config.getInstance().getConfigValue("update_if"), false)) {
			updatePersonSetImage.setVisibility(View.INVISIBLE);
			updateArrowImage.setVisibility(View.VISIBLE);
		}
		nameText = (TextView) rootView.findViewById(R.id.setID_Name);
		idText = (TextView) rootView.findViewById(R.id.setID_5);
		// An empty id is still passed to getObject, so user is null when nothing is stored under
		// that id. The click handlers and the header filling below must tolerate that.
		currentUserId = SharedPrefsUtils.getValue(rootView.getContext(), Config.getInstance().getConfigValue(curIdKey), "");
		user = (User) SharedPrefsUtils.getObject(rootView.getContext(), currentUserId);

		String base64Str = SharedPrefsUtils.getValue(rootView.getContext(), Config.getInstance().getConfigValue(userHeadKey), "");
		// An empty string skips decoding and keeps the layout's default avatar.
		if (!base64Str.isEmpty()) {
			headBytes = Base64.decode(base64Str, Base64.DEFAULT);
			headBitmap = BitmapFactory.decodeByteArray(headBytes, 0, headBytes.length);
			headImage.setImageBitmap(headBitmap);
		}

		// append adds the phone after whatever text the layout gives this view. Because every
		// onCreateView inflates a fresh view, the phone is appended exactly once per view.
		if (user != null) {
			nameText.setText(user.getNickname());
			user.getPhone();
			idText.append(user.getPhone());
		}

		headLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		verifyLayout.setOnClickListener(this);

		/*
		 * 点击反馈界面布局框
		 */
		customerServiceLayout.setOnClickListener(this);

		/*
		 * 系统消息
		 */
		systemMsgLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the six ids registered in initViews arrive here; anything else falls through to
		// default.
		switch (v.getId()) {
			case R.id.personSetHead:

				openBasicSet();
				break;
			case R.id.IDAbout:
				openAbout();
				break;
			case R.id.personSetAccount:
				openMyAccount();
				break;
			case R.id.personSetVerify:
				openVerifyCenter();
				break;
			case R.id.contactCustomerService:
				// Unlike the open* helpers, the two cases below launch directly and do not call
				// markNavigating on the host.
				Intent customService = new Intent(getActivity(), ContactCustomServiceActivity.class);
				startActivity(customService);
				getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				getActivity().finish();
				break;
			case R.id.ll_system_msg:
				LogUtil.e("ll_system_msg", "ll_system_msg");
				// The manager is a static field on the service and may not exist yet, hence the
				// null check before cancelling the notification with id 0.
				if (DemoIntentService.notificationManager != null)
					DemoIntentService.notificationManager.cancel(0);
				// The clicked flag is stored before the activity starts, so it is already saved
				// when SystemMsgActivity opens.
				SharedPrefsUtils.putValue(getActivity(), "isClickSysMsg", true);

				Intent systemMsg = new Intent();
				systemMsg.setClass(getActivity(), SystemMsgActivity.class);
				systemMsg.putExtra("isNotification", "no");
				startActivity(systemMsg);
				getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				getActivity().finish();

				break;
			default:
				break;
		}
	}

	/**
	 * The five helpers follow the same order: markNavigating, startActivity,
	 * overridePendingTransition, then finish. The transition call has to come right after
	 * startActivity to apply to that launch.
	 */
	private void openVerifyCenter() {
		((HomeActivity) getActivity()).markNavigating();

		// The stored position is reset to 0 on every open from this screen, not restored from
		// earlier.
		SharedPrefsUtils.putValue(getActivity(), Config.getInstance().getConfigValue("vertify_position"), 0);
		Intent intent = new Intent(rootView.getContext(), VerifyCenterActivity.class);
		intent.putExtra("source", "set");
		getActivity().startActivity(intent);

		getActivity().overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
		getActivity().finish();
	}

	/**
	 * Same sequence as openVerifyCenter, with "person_set" as the source extra.
	 */
	private void openMyAccount() {
		((HomeActivity) getActivity()).markNavigating();

		Intent intent = new Intent(rootView.getContext(), MyAccountActivity.class);
		intent.putExtra("source","person_set");
		getActivity().startActivity(intent);

		getActivity().overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
		getActivity().finish();
	}

	private void openBasicSet() {
		if (user == null) {
			return;
		}
		((HomeActivity) getActivity()).markNavigating();

		Intent intent = new Intent();
		intent.setClass(rootView.getContext(), BasicSetActivity.class);
		// user is non-null here; the method returns early when initViews found nothing stored for
		// the current id.
		intent.putExtra("id5", user.getPhone());
		getActivity().startActivity(intent);

		getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		getActivity().finish();
	}

	/**
	 * Same sequence as openAbout, opening AddEducationActivity with no extras.
	 */
	private void openAddEducation() {
		((HomeActivity) getActivity()).markNavigating();

		Intent intent = new Intent();
		intent.setClass(rootView.getContext(), AddEducationActivity.class);
		getActivity().startActivity(intent);

		getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		getActivity().finish();
	}

	/**
	 * Same sequence as openAbout, opening SelfKeyActivity with no extras.
	 */
	private void openSelfKey() {
		((HomeActivity) getActivity()).markNavigating();

		Intent intent = new Intent();
		intent.setClass(rootView.getContext(), SelfKeyActivity.class);
		getActivity().startActivity(intent);

		getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		getActivity().finish();
	}

	/**
	 * Opens AboutActivity with no extras and finishes the host.
	 */
	private void openAbout() {
		((HomeActivity) getActivity()).markNavigating();

		Intent intent = new Intent();
		intent.setClass(rootView.getContext(), AboutActivity.class);
		getActivity().startActivity(intent);

		getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		getActivity().finish();
	}

	/**
	 * Does nothing while no instance has a live view.
	 */
	public static void showNewMsgDot() {
		if (newMsgImage != null) {
			newMsgImage.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * 显示或者隐藏红点
	 */
	@Override
	public void onResume() {
		// The dot rule from initViews is repeated here so notices stored while this page was
		// paused are shown when it returns. rootView is always set by then, because onCreateView
		// runs before the first onResume.
		super.onResume();

		noticeJson = SharedPrefsUtils.getValue(rootView.getContext(), "cur_notice", "[]");
		JSONArray noticeArray = null;
		try {
			noticeArray = new JSONArray(noticeJson);
			if (!noticeJson.equals("[]")) {
				for (int i = 0; i < noticeArray.length(); i++) {
					JSONObject noticeObject = noticeArray.getJSONObject(i);
					if (noticeObject.toString().contains("type")) {
						newMsgImage.setVisibility(View.VISIBLE);
						break;
					} else {
						newMsgImage.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				newMsgImage.setVisibility(View.GONE);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroyView() {
		// A newer instance may have overwritten the shared static view in its own onCreateView.
		// The field is cleared only when it still holds this instance's view, so the other
		// instance's dot stays reachable through showNewMsgDot.
		if (rootView != null && newMsgImage == rootView.findViewById(R.id.new_msg)) {
			newMsgImage = null;
		}
		super.onDestroyView();
	}

}
