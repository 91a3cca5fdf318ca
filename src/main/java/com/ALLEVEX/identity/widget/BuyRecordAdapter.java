package com.ALLEVEX.identity.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.model.BuyRecordItem;

import java.util.ArrayList;

/**
 * Binds purchase records to the buy_record_list1 row. Every item needs a non-null subject, since it
 * is compared with equals.
 */
public class BuyRecordAdapter extends BaseAdapter{
	private ArrayList<BuyRecordItem> items;
	private Context context;
	class ViewHodler {
		TextView timeView;
		TextView countView;
		TextView moneyView;
		TextView titleView;
	}
	
	public BuyRecordAdapter(Context context,ArrayList<BuyRecordItem> items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		LogUtil.e("mList01", items.size()+",");
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		LogUtil.e("mList02", items.size()+",");
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		LogUtil.e("mList03", items.size()+",");
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.e("mList04", items.size()+",");
		ViewHodler hodler;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.buy_record_list1, null);
			hodler.timeView = (TextView) convertView
					.findViewById(R.id.recordTime);
			hodler.countView = (TextView) convertView
					.findViewById(R.id.recordNumber);
			hodler.moneyView = (TextView) convertView
					.findViewById(R.id.recordMoney);
			hodler.titleView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		
		// An empty subject or the combined identity check subject shows "身份信息核验", and the phone
		// check subject shows "手机实名核验". Any other subject leaves the title as the layout or the
		// last row bound to this view left it.
		if(items.get(position).getSubject().equals("0身份信息综合查验") || items.get(position).getSubject().equals("")){
			hodler.titleView.setText("身份信息核验");
		}else{
			if(items.get(position).getSubject().equals("1手机实名制验证")){
				hodler.titleView.setText("手机实名核验");
			}
		}
		// Money shows the total fee with a 元 suffix, count shows the buy times with 次, and time
		// shows date and time joined by a space.
		hodler.moneyView.setText(items.get(position).getTotalFee()+"元");
		hodler.countView.setText(items.get(position).getBuyTimes()+"次");
		hodler.timeView.setText(items.get(position).getCreateDate()+" "+items.get(position).getCreateTime());
		return convertView;
	}

}
