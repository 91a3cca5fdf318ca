/*
 * Feeds an ExpandableListView with one date header per entry of groups and one row per JSON object
 * in the JSONArray at the same index of children, so the two lists must stay aligned. Each child
 * row gets its icon, name, number and a pass or red result image from the record's fields through
 * bindItem. Views are reused through holders stored in their tags. setData swaps both lists and
 * triggers a rebind, and getCheckedKind reads a record's kind for callers.
 */
package com.ALLEVEX.identity.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

	private final static int TYPE_GROUP = 0;
	private final static int TYPE_CHILD = 1;

	private List<String> groups;
	private List<JSONArray> children;
	private Context context;

	public MyExpandableListViewAdapter(Context context, List<String> groups,
			List<JSONArray> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;

	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int i) {
		// Each group index is looked up directly in children, so children needs an entry for every
		// group.
		return children.get(i).length();
	}

	@Override
	public Object getGroup(int i) {
		return groups.get(i);
	}

	@Override
	public Object getChild(int i, int i2) {
		// Returns null when the record at i2 cannot be read as a JSON object.
		JSONObject json = null;
		try {
			json = children.get(i).getJSONObject(i2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	@Override
	public long getGroupId(int i) {
		return i;
	}

	@Override
	public long getChildId(int i, int i2) {
		return i2;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
		GroupHolder groupHolder = null;
		// A recycled view already carries its holder in the tag, so findViewById only runs for
		// freshly inflated views.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.check_record_list_date, null);

			groupHolder = new GroupHolder();
			groupHolder.dateText = (TextView) view.findViewById(R.id.date);
			view.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) view.getTag();
		}
		groupHolder.dateText.setText(groups.get(i));
		return view;
	}

	@Override
	public View getChildView(int i, int i2, boolean b, View view,
			ViewGroup viewGroup) {
		ItemHolder holder = null;
		if (view == null) {
			holder = new ItemHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.check_record_list_content, null);
			holder.phoneNumberText = (TextView) view
					.findViewById(R.id.phoneNumber);
			holder.phoneNameText = (TextView) view.findViewById(R.id.phoneName);
			holder.phoneImage = (ImageView) view.findViewById(R.id.phoneImg);
			holder.resultImage = (ImageView) view
					.findViewById(R.id.phoneResultImage);
			view.setTag(holder);
		} else {
			holder = (ItemHolder) view.getTag();
		}
		// bindItem rewrites the row on each call because a reused view still shows the previous
		// record.
		bindItem(holder, i, i2);
		return view;

	}

	private void bindItem(ItemHolder holder, int i, int i2) {
		try {
			// Every record needs flag and checkedIdCode. A missing key throws JSONException, which
			// stops binding and clears the row's name, number and result icon.
			String flag = children.get(i).getJSONObject(i2).get("flag")
					.toString();
			String checkedIdCode = children.get(i).getJSONObject(i2)
					.get("checkedIdCode").toString();

			// Flag "1" marks a phone check shown with the mobile number; any other flag is an ID
			// check shown with the ID code.
			if (flag.equals("1")) {

				holder.phoneImage.setImageResource(R.drawable.phone_realname_icon);
				holder.phoneNameText.setText(children.get(i).getJSONObject(i2)
						.get("checkedName").toString());
				holder.phoneNumberText.setText(children.get(i)
						.getJSONObject(i2).get("checkedMobile").toString());

				// The pass icon is used for a mobile result of "1", or of "3" when checkedIdCode
				// is empty; every other result shows the red icon.
				if (children.get(i).getJSONObject(i2)
						.get("mobileCheckedResult").toString().equals("1")) {
					holder.resultImage.setBackgroundResource(R.drawable.view);
				} else if ((children.get(i).getJSONObject(i2)
						.get("mobileCheckedResult").toString().equals("3"))
						&& (checkedIdCode.equals(""))) {
					holder.resultImage.setBackgroundResource(R.drawable.view);
				} else {
					holder.resultImage
							.setBackgroundResource(R.drawable.red_view);
				}
			} else {

				holder.phoneImage.setImageResource(R.drawable.identify_icon);
				holder.phoneNameText.setText(children.get(i).getJSONObject(i2)
						.get("checkedName").toString());
				holder.phoneNumberText.setText(children.get(i).getJSONObject(i2)
						.get("checkedIdCode").toString());

				LogUtil.e("MYEXPANDABLELISTVIEWADAPTER", children.get(i)
						.getJSONObject(i2).get("checkedResult") + "AA");
				// An ID check passes only when checkedResult equals this exact string and
				// similarity is strictly greater than the configured "like" value. For example,
				// similarity "0.85" against "0.8" passes, while "0.8" against "0.8" fails.
				if (children.get(i).getJSONObject(i2).get("checkedResult")
						.toString().equals("一致")) {

					// An empty similarity counts as a fail and is never parsed.
					if (children.get(i).getJSONObject(i2).get("similarity")
							.toString().isEmpty()
							|| children.get(i).getJSONObject(i2)
									.get("similarity").toString() == null) {
						holder.resultImage
								.setBackgroundResource(R.drawable.red_view);
					} else {
						if (Double
								.valueOf(Double.parseDouble((children.get(i)
										.getJSONObject(i2).get("similarity")
										.toString()))) > Double
								.parseDouble(Config.getInstance()
										.getConfigValue("like"))) {
							holder.resultImage
									.setBackgroundResource(R.drawable.view);
						} else {
							holder.resultImage
									.setBackgroundResource(R.drawable.red_view);
						}
					}

				} else {
					holder.resultImage.setBackgroundResource(R.drawable.red_view);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			holder.phoneNameText.setText("");
			holder.phoneNumberText.setText("");
			holder.resultImage.setBackgroundResource(0);
		}

	}
	
	public int getCheckedKind(int i, int i2){
		// Stays -1 when checkedKind cannot be read; otherwise it is 0 for an exact match with the
		// constant below and 1 for anything else.
		int retValue = -1;
		try {
			String str = children.get(i).getJSONObject(i2)
					.get("checkedKind").toString();
			if(str.equals("\ufffd\u05bb\ufffd"))
				retValue = 0;
			else
				retValue = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return retValue;
	}

	@Override
	public boolean isChildSelectable(int i, int i2) {
		return true;
	}

	class GroupHolder {
		public TextView dateText;
	}

	class ItemHolder {
		public TextView phoneNumberText;
		public TextView phoneNameText;
		public ImageView phoneImage;
		public ImageView resultImage;
	}

	/**
	 * Replaces both lists together so group and child indexes stay aligned, then notifies the list
	 * to rebind.
	 */
	public void setData(List<String> list, List<JSONArray> list2) {
		groups = list;
		children = list2;

		notifyDataSetChanged();
	}
}
