package com.ALLEVEX.identity.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ALLEVEX.identity.R;

import java.util.List;

import org.json.JSONObject;

/**
 * The rows of the info subscription list. Each String is one stored item's JSON (id, createTime,
 * priorityLevel, sourceType, sourceUrl, title, content, sourceName); a row shows its title, its
 * text, and its source with the time. The list is the fragment's own, refilled in place.
 */
public class RssPullListAdapter extends BaseAdapter {

	private Context context;
	private List<String> infos;

	public RssPullListAdapter(Context context, List<String> infos) {
		this.context = context;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.rss_pull_list_item, parent, false);
			holder = new ViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.rssItemTitle);
			holder.contentText = (TextView) convertView.findViewById(R.id.rssItemContent);
			holder.sourceText = (TextView) convertView.findViewById(R.id.rssItemSource);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject info;
		try {
			info = new JSONObject(infos.get(position));
		} catch (Exception e) {
			info = new JSONObject();
		}
		holder.titleText.setText(info.optString("title"));
		holder.contentText.setText(info.optString("content"));
		holder.sourceText.setText(info.optString("sourceName") + "  " + info.optString("createTime"));
		return convertView;
	}

	class ViewHolder {
		TextView titleText;
		TextView contentText;
		TextView sourceText;
	}
}
