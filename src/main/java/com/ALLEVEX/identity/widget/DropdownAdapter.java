/*
 * Turns a list of account names into rows and only reports taps to the caller's Handler, so the
 * list is changed by whoever handles the messages. The adapter keeps the caller's list, not a
 * copy. After a removal the caller must call notifyDataSetChanged so that rows and positions match
 * again.
 */
package com.ALLEVEX.identity.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALLEVEX.identity.R;

import java.util.List;

/* 登录页历史账号下拉列表：点行选中（what 1, selIndex），点叉删除（what 2, delIndex） */
public class DropdownAdapter extends BaseAdapter {

	private final Activity activity;
	private final Handler handler;
	private final List<String> userNames;

	public DropdownAdapter(Activity activity, Handler handler, List<String> userNames) {
		this.activity = activity;
		this.handler = handler;
		this.userNames = userNames;
	}

	@Override
	public int getCount() {
		return userNames.size();
	}

	@Override
	public Object getItem(int position) {
		return userNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows get new listeners each time, so a reused row reports its current position.
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(R.layout.dropdown_item, parent, false);
		TextView nameText = (TextView) convertView.findViewById(R.id.dropdown_name);
		ImageView deleteButton = (ImageView) convertView.findViewById(R.id.dropdown_delete);
		nameText.setText(userNames.get(position));
		nameText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(1, "selIndex", position);
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(2, "delIndex", position);
			}
		});
		return convertView;
	}

	private void send(int what, String key, int position) {
		// obtainMessage takes a pooled message whose target is this handler; the index travels in
		// the data Bundle, not in arg1.
		Message msg = handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putInt(key, position);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
