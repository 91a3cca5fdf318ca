/*
 * Shows a user's verification records as an expandable list grouped by date, fetching them from a
 * server on a pooled thread and keeping the raw array in a static cache that sibling fragments
 * read. The arguments carry the record type, user id and token, and onCreateView reads them and
 * calls loadData, which does nothing until the view exists and the fragment is visible. loadData
 * rebuilds the list, then fetchAuditRecords posts the credentials, stores the response, splits the
 * records into date groups and child arrays, and hands them to the UI thread. A tapped record
 * opens either the phone-check or the face-check result screen.
 */
package com.ALLEVEX.identity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Base64;
import com.ALLEVEX.identity.Utils.Config;
import com.ALLEVEX.identity.Utils.HttpClientUtils;
import com.ALLEVEX.identity.Utils.HttpResolveUtility;
import com.ALLEVEX.identity.Utils.JsonUtils;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.Utils.ThreadPoolUtils;
import com.ALLEVEX.identity.activity.CheckResultActivity;
import com.ALLEVEX.identity.activity.VertifySuccessActivity;
import com.ALLEVEX.identity.widget.CustomProgressDialog;
import com.ALLEVEX.identity.widget.MyExpandableListViewAdapter;
import com.ALLEVEX.identity.widget.ScaleToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审核记录全部界面
 */
public class AuditAllFragment extends LazyFragment {
    /**
     * Passed with the full record array to HttpResolveUtility.getAuditRecords; it is read from the
     * arguments bundle so it survives re-creation.
     */
    private int recordType;
    private String userId;
    private String token;
    /**
     * Set in onCreateView; loadData does nothing before this is true, because it needs rootView.
     */
    private boolean viewCreated;
    View rootView;
    ExpandableListView listView;
    MyExpandableListViewAdapter adapter;
    /**
     * Group labels and per-group record arrays are index-aligned: the adapter and onChildClick
     * both use a group position to index childRecords.
     */
    List<String> groupDates;
    List<JSONArray> childRecords;
    JSONObject selectedRecord;
    /**
     * Raw result array from the last successful fetch, shared statically; AuditIdFragment and
     * AuditPhoneFragment read it through getCachedRecords, and null means no fetch has stored a
     * result since start or since clearCache.
     */
    public static JSONArray cachedRecords;
    private CustomProgressDialog progressDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Values come from the arguments rather than the fields, because a fragment re-created
        // through the no-arg constructor has only its arguments.
        recordType = getArguments().getInt("recordType");
        userId = getArguments().getString("userId");
        token = getArguments().getString("token");
        rootView = inflater.inflate(R.layout.audit_record_fragment, container, false);
        viewCreated = true;
        loadData();
        return rootView;
    }

    @Override
    protected void loadData() {
        // visible comes from LazyFragment; both flags must hold, so the view exists and loading
        // happens only when the page is shown.
        if(viewCreated&&visible) {
            // initView empties groupDates, which lets fetchAuditRecords fill it again.
            initView();

            // Offline with no cached records there is nothing to show, so the list is hidden and
            // no request is made; offline with a cache still fetches, and its failure path then
            // shows no toast.
            if((!HttpClientUtils.isConnect(getActivity()))&& cachedRecords==null) {
                listView.setVisibility(View.GONE);
            }else {
                initProgressDialog();
                progressDialog.show();
                startFetch();
            }
        }
    }



    public AuditAllFragment() {
    }

    /**
     * Puts the three values in the arguments bundle so they come back when the fragment is
     * re-created with the no-arg constructor.
     */
    public AuditAllFragment(int recordType,String userId,String token) {
        this.recordType = recordType;
        this.userId=userId;
        this.token=token;
        Bundle arguments = new Bundle();
        arguments.putInt("recordType", recordType);
        arguments.putString("userId", userId);
        arguments.putString("token", token);
        setArguments(arguments);
    }

    /**
     * Called on every loadData, so the listeners are attached again and both lists start empty
     * each time.
     */
    private void initView(){
        listView = (ExpandableListView) rootView.findViewById(R.id.auditList);
        listView.setVisibility(View.VISIBLE);
        groupDates = new ArrayList<String>();
        childRecords = new ArrayList<JSONArray>();
        //去掉指示器
        listView.setGroupIndicator(null);
        //去掉点击时显示的底色
        listView.setSelector(android.R.color.transparent);
        // Consuming group clicks keeps every group open, since fetchAuditRecords expands them all
        // and nothing collapses them.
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
                    // groupPosition picks the array in childRecords and childPosition the record
                    // inside it, in the same order the adapter was given.
                    selectedRecord = childRecords.get(groupPosition).getJSONObject(childPosition);
                    LogUtil.e("AuDitAllFragment----json","json is:"+selectedRecord.toString());
                    // flag "1" opens the phone-check screen and "0" the face-check screen; any
                    // other value opens nothing.
                    if(selectedRecord.getString("flag").equals("1"))
                    {
                        //手机号核验记录
                        Intent intent = new Intent();
                        Bundle data1 = new Bundle();
                        // mobileCheckedResult is held as a string in the JSON and parsed to int
                        // for the result screen, e.g. "2" becomes type 2.
                        data1.putInt("type",Integer.parseInt(selectedRecord.getString("mobileCheckedResult")));
                        intent.putExtra("phoneNum", selectedRecord.getString("checkedMobile"));
                        intent.putExtra("name", selectedRecord.getString("checkedName"));
                        intent.putExtra("idCard", selectedRecord.getString("checkedIdCode"));
                        intent.putExtra("source", "record");
                        intent.putExtra("time", selectedRecord.getString("checkedTime"));
                        intent.putExtra("bundle", data1);
                        intent.setClass(getActivity(), CheckResultActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
                    }else if(selectedRecord.getString("flag").equals("0"))
                    {
                        //人脸核验记录
                        Intent intent = new Intent();
                        Bundle data = new Bundle();
                        // faceImg is optional; when present its Base64 text is decoded to raw
                        // bytes under "bitmap", otherwise the bundle carries no image.
                        if(selectedRecord.has("faceImg"))
                            data.putByteArray("bitmap", Base64.decode(selectedRecord.getString("faceImg")));
                        data.putString("name", selectedRecord.getString("checkedName"));
                        data.putString("id", selectedRecord.getString("checkedIdCode"));

                        data.putString("result", selectedRecord.getString("checkedResult"));
                        data.putString("like",selectedRecord.getString("similarity"));
                        intent.putExtra("time", selectedRecord.getString("checkedTime"));
                        intent.putExtra("ResultInfo", data);
                        intent.putExtra("source","record");
                        intent.setClass(getActivity(), VertifySuccessActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returning false leaves the click unconsumed after the new screen is started.
                return false;
            }
        });
    }

    /**
     * Creates the dialog only when none exists; dismissProgressDialog nulls it, so each load after
     * a dismiss gets a new one.
     */
    private void initProgressDialog(){
        if(progressDialog==null)
        {
            progressDialog= CustomProgressDialog.createDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setLoadingMessage("正在加载...");
        }
    }
    private void dismissProgressDialog(){
        if(progressDialog!=null)
        {
            progressDialog.dismiss();
            progressDialog=null;
        }
    }
    //清除之前的列表数据
    public void clearData() {
        // Fresh empty lists let fetchAuditRecords rebuild the groups, since it skips the rebuild
        // while groupDates is non-empty.
        groupDates = new ArrayList<>();
        childRecords = new ArrayList<>();
    }
    public static JSONArray getCachedRecords() {
        // Never returns null: a missing or empty cache yields a new empty array, which the sibling
        // fragments treat as nothing to show.
        if (cachedRecords != null&&cachedRecords.length() != 0)
            return cachedRecords;
        else
            return new JSONArray();
    }
    public static void clearCache() {
        // Afterwards loadData hides the list when offline, and the sibling fragments get an empty
        // array.
        cachedRecords = null;
    }
    /**
     * Runs on a pool thread: it blocks on the POST, updates shared fields and posts every view
     * change to the UI thread; it returns true on every path.
     */
    final boolean fetchAuditRecords() {
        final Activity activity = getActivity();
        // The fragment may be detached by the time the pool runs this; with no activity there is
        // no UI thread to post to, so only the dialog is closed.
        if (activity == null) {
            dismissProgressDialog();
            return true;
        }
        try {
            String strUrl = Config.getInstance().getConfigValue("ip_port");
            String path = Config.getInstance().getConfigValue("getAllValiRecordsByUserId");
            // The endpoint is the configured host and port followed directly by the configured
            // path.
            final String url = strUrl + path;
            JSONObject jsObject = new JSONObject();
            jsObject.put("userId", userId);
            jsObject.put("token", token);
            JSONObject response = JsonUtils.postJSON(url, jsObject);
            // errorCode "0" means success; any other code goes to the branch that shows
            // errorMessage.
            if(response.getString("errorCode").equals("0")) {
                if(response.has("result")) {
                    // The whole result array is cached before it goes through getAuditRecords, so
                    // sibling fragments can pick their own record type from it.
                    cachedRecords = response.getJSONArray("result");
                    JSONArray records = new JSONArray();
                    records = HttpResolveUtility.getAuditRecords(cachedRecords, recordType);
                    // Groups are built only when there are records and the lists are still empty,
                    // as after initView or clearData; otherwise the existing lists are shown
                    // again.
                    if (records.length() != 0&&groupDates.size() == 0) {
                        groupDates = HttpResolveUtility.resolveGroupDate(records);
                        childRecords = HttpResolveUtility.resolveChildDate(records);
                    }
                    // View changes must happen on the UI thread, so the lists already built here
                    // are handed over in a Runnable.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With no groups, e.g. no record of this type, the list is hidden
                            // instead of showing an empty adapter.
                            if (groupDates.size() == 0)
                                listView.setVisibility(View.GONE);
                            else {
                                adapter = new MyExpandableListViewAdapter(rootView.getContext(), groupDates, childRecords);
                                listView.setAdapter(adapter);
                                // Every group is expanded up front; group clicks are consumed, so
                                // they stay open.
                                for (int i = 0; i < groupDates.size(); i++) {
                                    listView.expandGroup(i);
                                }
                            }
                        }
                    });
                }
                // Reached with or without a result key, so the dialog closes on every success
                // code.
                dismissProgressDialog();
            }else {
                dismissProgressDialog();
                activity.runOnUiThread(new Runnable() {
                    // This field is set on the pool thread when the Runnable is built, so a
                    // missing errorMessage throws here and is handled by the outer catch.
                    final String  errorMessage=response.getString("errorMessage");
                    @Override
                    public void run() {
                        // When an earlier fetch left a cache, no toast is shown; only a load with
                        // no cache hides the list and reports the message.
                        if(cachedRecords==null){
                            listView.setVisibility(View.GONE);
                            Toast toast = ScaleToast.createToast(activity, errorMessage, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP,0,0);
                            toast.show();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Network, JSON and missing-key failures all end here; hiding and the toast follow the
            // same cache rule as the error-code branch.
            dismissProgressDialog();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(cachedRecords==null) {
                        listView.setVisibility(View.GONE);
                        Toast toast = Toast.makeText(activity, "加载失败，请重试", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP,0,0);
                        toast.show();
                    }
                }
            });
        }
        return true;
    }


    /**
     * Moves the blocking request off the UI thread through the shared pool.
     */
    private void startFetch() {
        ThreadPoolUtils.execute( new Runnable() {
            @Override
            public void run() {
                fetchAuditRecords();
            }
        });
    }



}
