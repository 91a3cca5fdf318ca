package com.ALLEVEX.identity.activity;

import android.view.View;

import com.ALLEVEX.identity.widget.BuyRecordAdapter;

class BuyRecordRefreshRunnable implements Runnable {
    final BuyRecordActivity activity;

    BuyRecordRefreshRunnable(BuyRecordActivity buyRecordActivity) {
        this.activity = buyRecordActivity;
    }

    public void run() {
        // The adapter is built on the first refresh only. Later refreshes reuse it and just notify
        // the change.
        if (activity.adapter == null) {
            activity.adapter = new BuyRecordAdapter(activity, activity.records);
            activity.listView.setAdapter(activity.adapter);
        } else {
            activity.adapter.notifyDataSetChanged();
        }

        activity.dismissProgress();

        // An empty list hides the list and shows the empty view. Nothing here shows the list
        // again.
        if (activity.records.size() == 0) {
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.listView.setVisibility(View.GONE);
        }
    }
}
