/*
 * Shows the person_info layout. Its no-subscription text opens RssSetActivity with a slide
 * animation and then finishes the host activity.
 */
package com.ALLEVEX.identity.fragment;

import android.support.annotation.NonNull;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.activity.RssSetActivity;

public class PersonInfoFragment extends Fragment{

	View rootView;
	private TextView noRssView;

	@Override
	public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container,
			@NonNull Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.person_info, container,false);
		noRssView=(TextView)rootView.findViewById(R.id.noRssSet);

		noRssView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(rootView.getContext(), RssSetActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				// Finishing the host means Back from the subscription screen does not return here;
				// the animation is set before finish so it applies to this switch.
				getActivity().finish();
			}
		});
  		return rootView;
    }
}
