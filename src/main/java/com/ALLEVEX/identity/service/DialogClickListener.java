package com.ALLEVEX.identity.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.List;

class DialogClickListener implements DialogInterface.OnClickListener {
    final LoginService service;

    DialogClickListener(LoginService pService){
        this.service = pService;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityManager manager = (ActivityManager)service.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> task = manager.getRunningTasks(1);
        ComponentName cn = task.get(0).topActivity;
        Intent intent = new Intent();
        intent.setClassName(cn.getPackageName(),"LoginActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("reLogin","reLogin");
        service.startActivity(intent);
        service.stopSelf();
    }
}
