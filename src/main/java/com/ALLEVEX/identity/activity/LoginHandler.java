/*
 * Handles the login dropdown's messages. Code 1 puts the picked history entry into the user-name
 * field, swaps it to the front of accountList, clears the password and sets the head image. Code 2
 * removes an entry from accountList, the user database and historyUserNames, and collapses the
 * layout once the history is empty. Any other code is ignored.
 */
package com.ALLEVEX.identity.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Util;

class LoginHandler extends Handler {
    final MyLoginActivity activity;

    LoginHandler(MyLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String tag = null, userTemp = null;
        int selectedPos;
        switch (msg.what) {
            case 1:
                Bundle bundle = msg.getData();
                // 响应选中用户名的事件
                selectedPos = bundle.getInt("selIndex");
                tag = activity.historyUserNames.get(selectedPos);
                userTemp = activity.userNameInput.getText().toString();
                //移动账号到首位
                String topUser = activity.accountList.get(0);
                // setText runs any text watchers registered on the field synchronously, before the
                // swap below.
                activity.userNameInput.setText(tag);
                activity.userNameInput.setSelection(tag.length());
                // tag must be present in accountList; otherwise indexOf returns -1 and set(-1,
                // ...) throws.
                int selectedUserPos = activity.accountList.indexOf(tag);
                activity.accountList.set(selectedUserPos, topUser);
                activity.accountList.set(0, tag);
                // Example: with accountList [a, b, c] and history [b, c] here, picking index 0
                // gives tag b and topUser a, and accountList becomes [b, a, c]; because the old
                // text was a, slot 0 takes accountList[1], so history becomes [a, c].
                if (userTemp.equals(activity.accountList.get(0)) || userTemp.equals(topUser)) {
                    activity.historyUserNames.set(selectedPos, activity.accountList.get(selectedPos + 1));
                }
                activity.dropdownLayout.setVisibility(View.GONE);
                // Cleared so that no password typed for the previous account carries over to the
                // newly picked one.
                activity.passwordInput.setText("");
                activity.dropdownShown = false;
                activity.downwardArrow.setImageResource(R.drawable.arrow_down);
                String headImg = activity.savedPasswords.get(activity.userNameInput.getText().toString());
                //设置头像
                if (headImg == null) {
                    activity.logoHead.setImageResource(R.drawable.logo);
                } else if (headImg.isEmpty()) {
                    activity.logoHead.setImageResource(R.drawable.logo);
                } else {
                    byte[] decodedHeadImg = Base64.decode(headImg, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedHeadImg, 0, decodedHeadImg.length);
                    activity.logoHead.setImageBitmap(bitmap);
                }
                break;
            case 2:
                Bundle data = msg.getData();
                // The index points into historyUserNames, not accountList; the name is then
                // removed from both lists by value.
                int delIndex = data.getInt("delIndex");
                String delName;
                delName = activity.historyUserNames.get(delIndex);
                activity.accountList.remove(delName);
                activity.dbHelper.deleteUser(delName);
                // Once accountList is empty, the registered watcher is detached so that later
                // edits no longer run it against an empty list.
                if (activity.accountList.size() == 0) {
                    activity.userNameInput.removeTextChangedListener(activity.textWatcher);
                }
                activity.historyUserNames.remove(delName);
                // dropdownAdapter is only created when DropdownToggleOnClick opens the list, so
                // this case relies on the dropdown having been opened.
                activity.dropdownAdapter.notifyDataSetChanged();
                MyLoginActivity.setListViewHeight(activity.userNameList);
                if (activity.historyUserNames.size() == 0) {
                    activity.downwardArrow.setVisibility(View.INVISIBLE);
                    activity.userNameInput.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 0));
                    activity.userNameInput.setPadding(0, 0, Util.convertDIP2PX(activity.getApplicationContext(), 8), 0);
                    activity.dropdownLayout.setVisibility(View.GONE);
                    activity.dropdownShown = false;
                }
                break;
            default:
        }
    }
}
