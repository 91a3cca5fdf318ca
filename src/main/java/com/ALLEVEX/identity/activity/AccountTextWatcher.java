/*
 * Keeps the account dropdown in step with the user-name field after each edit. When the field no
 * longer names a history entry, it puts the top saved account back at the head of
 * historyUserNames. When the field names an entry, it shows that entry's head image, moves it to
 * the front of accountList and drops it from historyUserNames. All of this list state lives on
 * MyLoginActivity and is shared with LoginHandler and DropdownToggleOnClick, and accountList must
 * hold at least one entry while this watcher is attached.
 */
package com.ALLEVEX.identity.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.Util;

class AccountTextWatcher implements TextWatcher {
    final MyLoginActivity activity;
    /**
     * True once the text has matched a history entry; the backfill branch sets it false so that
     * the next matching edit is processed instead of returning early.
     */
    private boolean matched = true;

    AccountTextWatcher(MyLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        //避免重复读取
        if (activity.historyUserNames.indexOf(editable.toString()) != -1 && matched) {
            return;
        }
        //FOR:输入框为空
        if ((editable.toString().length() == 0 || activity.historyUserNames.indexOf(editable.toString()) == -1)
                && activity.historyUserNames.indexOf(activity.accountList.get(0)) == -1) {
            // Example: accountList [a, b] and history [b]; clearing the field gives history [a, b]
            // and sets matched false, so typing b later reaches the else branch, accountList
            // becomes [b, a] and history becomes [a].
            matched = false;
            //回填第一位账号
            activity.historyUserNames.add(0, activity.accountList.get(0));
            // Size 1 means the history was empty before this insert, so the arrow and dropdown are
            // set up only on that change.
            if (activity.historyUserNames.size() == 1) {
                activity.downwardArrow.setVisibility(View.VISIBLE);
                //增大输入框长度
                activity.userNameInput.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1));
                //减小输入框靠近三角按钮的间距
                activity.userNameInput.setPadding(0, 0, Util.convertDIP2PX(activity.getApplicationContext(), 0), 0);
                activity.initUserDropdown();
            }
            activity.logoHead.setImageResource(R.drawable.logo);
        }
        //FOR:输入框不为空
        else {
            if (activity.historyUserNames.indexOf(editable.toString()) != -1) {
                matched = true;
                String headImg = activity.savedPasswords.get(editable.toString());
                //设置头像
                if (headImg == null || headImg.isEmpty()) {
                    activity.logoHead.setImageResource(R.drawable.logo);
                } else {
                    // Here savedPasswords maps a user name to a Base64 head image; a missing or
                    // empty value falls back to the default logo.
                    byte[] decodedHeadImg = Base64.decode(headImg, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedHeadImg, 0, decodedHeadImg.length);
                    activity.logoHead.setImageBitmap(bitmap);
                }
                int selectedUserPos = activity.historyUserNames.indexOf(editable.toString());
                //移动账号到首位
                if (activity.accountList.contains(editable.toString())) {
                    if (!activity.accountList.get(0).equals(editable.toString())) {
                        activity.accountList.remove(editable.toString());
                        activity.accountList.add(0, editable.toString());
                    }
                }
                activity.historyUserNames.remove(selectedUserPos);
                //减掉之前输入框中的选择项
                if (activity.historyUserNames.size() == 0) {
                    // Undoes the backfill layout: the arrow is hidden, the field's weight is 0 and
                    // its right padding is 8 dip.
                    activity.downwardArrow.setVisibility(View.INVISIBLE);
                    activity.userNameInput.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 0));
                    activity.userNameInput.setPadding(0, 0, Util.convertDIP2PX(activity.getApplicationContext(), 8), 0);
                }
            }
        }
    }
}
