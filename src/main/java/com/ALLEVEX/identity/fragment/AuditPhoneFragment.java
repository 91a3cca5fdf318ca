/*
 * Shows phone-number check records taken from the static cache that AuditAllFragment fills, making
 * no request of its own. When the view exists and the fragment is visible, loadData resets the
 * list and loadRecords, on a pooled thread, reads AuditAllFragment.getCachedRecords, passes it
 * with recordType to HttpResolveUtility.getAuditRecords, and builds date groups with index-aligned
 * child arrays before posting them to the UI thread. Tapping a record opens CheckResultActivity
 * with the mobile number, name, id number, time and a numeric result type.
 */
package com.ALLEVEX.identity.fragment;

import android.support.annotation.NonNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.HttpResolveUtility;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.activity.CheckResultActivity;
import com.ALLEVEX.identity.widget.MyExpandableListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuditPhoneFragment extends LazyFragment {
    /**
     * Restored from the arguments in onCreateView, so it survives re-creation through the no-arg
     * constructor.
     */
    int recordType;
    private int pageType;
    View rootView;
    ExpandableListView listView;
    MyExpandableListViewAdapter adapter;
    List<String> groupDates;
    List<JSONArray> childRecords;
    JSONArray records;
    JSONObject selectedRecord;
    private boolean viewCreated;
    public AuditPhoneFragment() {
    }

    /**
     * Stores recordType in the arguments bundle, the only state a re-created fragment gets back.
     */
    public AuditPhoneFragment(int recordType) {
        this.recordType = recordType;
        Bundle arguments = new Bundle();
        arguments.putInt("recordType", recordType);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
        recordType = getArguments().getInt("recordType");
        rootView = inflater.inflate(R.layout.audit_record_fragment, container, false);
        viewCreated = true;
        loadData();
        return rootView;
    }

    @Override
    protected void loadData() {
        // visible comes from LazyFragment; both must be true, so rootView exists and loading waits
        // until the page is shown.
        if (viewCreated && visible) {
            initView();
            loadRecords();
        }
    }

    private void initView(){
        listView = (ExpandableListView) rootView.findViewById(R.id.auditList);
        listView.setVisibility(View.VISIBLE);
        groupDates = new ArrayList<String>();
        childRecords = new ArrayList<JSONArray>();
        //去掉指示器
        listView.setGroupIndicator(null);
        //去掉点击时显示的底色
        listView.setSelector(android.R.color.transparent);
        // Consuming group clicks keeps every group open, since loadRecords expands them all.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;//设置点击事件无效
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                try {
                    // Positions index the same lists given to the adapter, so groupDates and
                    // childRecords must stay aligned.
                    selectedRecord = childRecords.get(groupPosition).getJSONObject(childPosition);
                    Intent intent = new Intent();
                    Bundle data = new Bundle();
                    // mobileCheckedResult is stored as a string and parsed to int for the result
                    // screen, e.g. "1" becomes type 1.
                    data.putInt("type",Integer.parseInt(selectedRecord.getString("mobileCheckedResult")));
                    intent.putExtra("phoneNum", selectedRecord.getString("checkedMobile"));
                    intent.putExtra("name", selectedRecord.getString("checkedName"));
                    intent.putExtra("idCard", selectedRecord.getString("checkedIdCode"));
                    intent.putExtra("source", "record");
                    intent.putExtra("time", selectedRecord.getString("checkedTime"));
                    intent.putExtra("bundle", data);
                    intent.setClass(getActivity(), CheckResultActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // False leaves the click unconsumed after the result screen is started.
                return false;
            }
        });
    }

    private void loadRecords() {
        // Captured before the pool runs, so the posted Runnables use the activity present when
        // loading began.
        final Activity activity = getActivity();
        ThreadPoolUtils.execute( new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads only the static cache, which is never null here and stays empty until
                    // AuditAllFragment has stored a result.
                    records = AuditAllFragment.getCachedRecords();
                    if (records.length() == 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listView.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        JSONArray phoneRecords = HttpResolveUtility.getAuditRecords(records, recordType);
                        // Groups are rebuilt only when records match and the lists are empty,
                        // which initView ensures on each load.
                        if (phoneRecords.length() != 0 && groupDates.size() == 0) {
                            groupDates = HttpResolveUtility.resolveGroupDate(phoneRecords);
                            childRecords = HttpResolveUtility.resolveChildDate(phoneRecords);
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // No groups, e.g. no cached phone record, hides the list.
                                if (groupDates.size() == 0)
                                    listView.setVisibility(View.GONE);
                                else {
                                    adapter = new MyExpandableListViewAdapter(rootView.getContext(), groupDates, childRecords);
                                    listView.setAdapter(adapter);
                                    for (int i = 0; i < groupDates.size(); i++) {
                                        listView.expandGroup(i);
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure while resolving hides the list; the exception is only printed.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listView.setVisibility(View.GONE);
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }
}
