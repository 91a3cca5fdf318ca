/*
 * Supplies system-message rows to a list view, one row per entry of the list passed in, which is
 * kept by reference. Each row shows the message's main text and time and is coloured by read
 * state. Recycled rows reuse a holder stored in the view's tag, so the two text views are looked
 * up only when a row is first inflated.
 */
package com.ALLEVEX.identity.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.model.SysMsg;

import java.util.ArrayList;

public class SysMsgAdapter extends BaseAdapter {

	private Context context; //运行上下文
	private ArrayList<SysMsg> messages;

	public SysMsgAdapter(Context context,ArrayList<SysMsg> messages) {
		this.context = context;
		this.messages = messages;
	}
	/**
	 * Caches a row's two text views so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView timeView;
		TextView contentView;

	}
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.layout_sys_msg_item, null);
			holder.contentView=(TextView) convertView.findViewById(R.id.tv_content);
			holder.timeView=(TextView) convertView.findViewById(R.id.tv_time);
			// The else branch relies on every recycled view having been inflated here with a
			// holder as its tag.
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder) convertView.getTag();
		}
		holder.contentView.setText(messages.get(position).getMainText());
		holder.timeView.setText(messages.get(position).getTime());
		// Unread messages use input_color and read ones use ad; both views are recoloured each
		// time because a recycled row may still carry the other state's colour.
		if(!messages.get(position).isRead()){
			holder.contentView.setTextColor(context.getResources().getColor(R.color.input_color));
			holder.timeView.setTextColor(context.getResources().getColor(R.color.input_color));
		}else if(messages.get(position).isRead()){
			holder.contentView.setTextColor(context.getResources().getColor(R.color.ad));
			holder.timeView.setTextColor(context.getResources().getColor(R.color.ad));
		}
		return convertView;
	}

}
