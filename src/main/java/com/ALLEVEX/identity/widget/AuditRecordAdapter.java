/*
 * Shows a JSON array of identity-check audit records in a list, with one of two row layouts per
 * record chosen by its "checkedResult" field. getItemViewType picks the layout. getView inflates
 * that layout when no view is offered for reuse, keeps its TextViews in a ViewHolder stored as the
 * view's tag, and then calls bindHolder to fill them from the record's fields. The same type
 * decides both the inflating and the binding, so a reused view is only bound with the layout it
 * was built for.
 */
package com.ALLEVEX.identity.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ALLEVEX.identity.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuditRecordAdapter extends BaseAdapter{
	/**
	 * Holds the caller's array reference and must be non-null, since getCount reads its length.
	 */
	private JSONArray records = null;
	private Context context;
    /**
     * These are the values that getViewTypeCount allows for, and they are matched in getView and
     * bindHolder.
     */
    private static final int VIEW_TYPE_OK = 0;
    private static final int VIEW_TYPE_FAIL = 1;
    private static final int VIEW_TYPE_OTHER = 2;
    
    public AuditRecordAdapter(Context context,JSONArray records) {
        this.records = records;
        this.context = context;
    }
    
	@Override
	public int getCount() {
		return records.length();
	}

	@Override
	public Object getItem(int position) {
		// Stays null and is returned as null when the entry at this position is not a JSONObject.
		JSONObject jsonObject = null;
		try {
			jsonObject = records.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;       
        View view;

		// A view is built only when the list offers none to reuse; otherwise the holder saved in
		// the tag gives the cached TextViews without another findViewById.
		if (convertView == null) {    
			holder = new ViewHolder();
			
            switch (getItemViewType(position)) {
            // 认证一致       
            case VIEW_TYPE_OK:
				 view = LayoutInflater.from(context).inflate(R.layout.audit_record_list_ok, null);

                holder.nameView = (TextView)view.findViewById(R.id.auditName_OK);
                holder.idNumberView = (TextView)view.findViewById(R.id.auditIdNumber_OK);
                holder.timeView = (TextView)view.findViewById(R.id.auditTime_OK);
                holder.resultView = (TextView)view.findViewById(R.id.auditResult_OK);
                holder.similarityView = (TextView)view.findViewById(R.id.auditSimilarity_OK);
                convertView = view;
                break;
            // 认证不一致    
            case VIEW_TYPE_FAIL:
				view = LayoutInflater.from(context).inflate(R.layout.audit_record_list_fail, null);
				
                holder.nameView = (TextView)view.findViewById(R.id.auditName_Fail);
                holder.idNumberView = (TextView)view.findViewById(R.id.auditIdNumber_Fail);
                holder.timeView = (TextView)view.findViewById(R.id.auditTime_Fail);
                holder.resultView = (TextView)view.findViewById(R.id.auditResult_Fail);
                
                convertView = view;
				break;

            // Reached when getItemViewType returned -1: an empty View gets a holder with no
            // fields, and bindHolder then sets nothing.
            default:
				convertView = new View(context);
				break;
            }   
            convertView.setTag(holder);  
        } else {      
            holder = (ViewHolder)convertView.getTag();    
        }   
        // Runs on both the new and the reused path, so every row shown is refilled from its own
        // record.
        this.bindHolder(holder, position, this.getItemViewType(position));
        return convertView;    
	}
	
	private void bindHolder(ViewHolder holder, int position, int itemViewType) {
        switch (itemViewType) {
        case VIEW_TYPE_OK:
			try {
				holder.nameView.setText(records.getJSONObject(position).get("checkedName").toString());
				holder.resultView.setText(records.getJSONObject(position).get("checkedResult").toString());
				holder.idNumberView.setText(records.getJSONObject(position).get("checkedIdCode").toString());
				// Similarity is optional and shown with a percent sign, so 98 becomes "98%". It is
				// cleared when absent so that a reused row does not keep the previous record's
				// value.
				if (records.getJSONObject(position).has("similarity"))
					holder.similarityView.setText(records.getJSONObject(position).get("similarity").toString() + "%");
				else
					holder.similarityView.setText("");
				// The time cell has two lines: checkedTime, a line break, then checkedHour.
				holder.timeView.setText(records.getJSONObject(position).get("checkedTime").toString() + "\n" +
									records.getJSONObject(position).get("checkedHour").toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
        case VIEW_TYPE_FAIL:
        	try {
				holder.nameView.setText(records.getJSONObject(position).get("checkedName").toString());
				holder.resultView.setText(records.getJSONObject(position).get("checkedResult").toString());
				holder.idNumberView.setText(records.getJSONObject(position).get("checkedIdCode").toString());
				holder.timeView.setText(records.getJSONObject(position).get("checkedTime").toString() + "\n" +
						records.getJSONObject(position).get("checkedHour").toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			default:
				break;
        }
    }

	@Override
    public int getItemViewType(int position) {
        String record = null;
    	try {
			record = records.getJSONObject(position).get("checkedResult").toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
			// -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list does not reuse this row's
			// view.
			return -1;
		}
		// Only an exact match with "一致" gives the OK layout; any other result text falls to FAIL.
		if (record.equals("一致")){
			return VIEW_TYPE_OK;
		}else{
			return VIEW_TYPE_FAIL;
		}
    }
	
	@Override
    public int getViewTypeCount() {
        // Two reuse pools, one for each of VIEW_TYPE_OK and VIEW_TYPE_FAIL.
        return 2;
    }
	
	/**
	 * similarityView is filled only for OK rows; FAIL rows leave it null.
	 */
	class ViewHolder {
        TextView nameView;
        TextView idNumberView;
        TextView timeView;
        TextView resultView;
        TextView similarityView;
    }
}
