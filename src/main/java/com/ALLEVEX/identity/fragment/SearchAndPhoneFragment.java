/*
 * Inflates the two entry buttons and sends both taps through one onClick to openSearchAndPhone.
 * That method builds the intent and then finishes the host activity, so the back stack holds the
 * search-and-phone screen, not this one.
 */
package com.ALLEVEX.identity.fragment;

import android.support.annotation.NonNull;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.activity.SearchAndPhoneActivity;

/**
 * PersonActivity tab 0: picks the query, search-all (身份信息核验) or phone check (手机实名核验), and
 * opens SearchAndPhoneActivity on that tab (backFrom 0 or 1), as the other screens return there.
 */
public class SearchAndPhoneFragment extends Fragment implements View.OnClickListener {

	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container,
			@NonNull Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.search_and_phone, container, false);
		rootView.findViewById(R.id.searchAllEntry).setOnClickListener(this);
		rootView.findViewById(R.id.phoneCheckEntry).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// A tap on any other view matches no case and does nothing.
		switch (v.getId()) {
		case R.id.searchAllEntry:
			openSearchAndPhone(0);
			break;
		case R.id.phoneCheckEntry:
			openSearchAndPhone(1);
			break;
		}
	}

	/**
	 * The tab index goes in as the int "backFrom" inside a Bundle stored under the extra "back".
	 * The receiver must therefore read that bundle before it can read the index, e.g. tab 1 for
	 * the phone check.
	 */
	private void openSearchAndPhone(int tab) {
		Intent intent = new Intent(getActivity(), SearchAndPhoneActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("backFrom", tab);
		intent.putExtra("back", bundle);
		startActivity(intent);
		// The transition must be set right after startActivity and before finish to apply to this
		// switch.
		getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		getActivity().finish();
	}
}
