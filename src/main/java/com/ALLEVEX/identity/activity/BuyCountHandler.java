/*
 * Applies the press-and-hold count changes for the purchase screen on the handler's thread.
 * Message 1 lowers the purchase count and message 2 raises it, and both reprice the order. The
 * handler reads and writes the activity's fields directly: usageTimes, totalFee, the enabled and
 * paused flags, and the two buttons. Those flags decide which messages still take effect.
 */
package com.ALLEVEX.identity.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.widget.ScaleToast;

/**
 * 选择购买次数的Handler
 */
class BuyCountHandler extends Handler {

	/**
	 * 持有的Activity
	 */
	final BuyUsageTimesActivity activity;

	BuyCountHandler(BuyUsageTimesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Lowering only works while paused is true, and paused is true only while the count is
		// above 1. Any decrease also turns the add button back on.
		case 1:
			// 减
			if (activity.paused) {
				activity.addButton.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.add));
				activity.addButton.setClickable(true);
				activity.enabled = true;
				// For example, with usageTimes 3 and an identy-type purchase at price 5, the count
				// drops to 2 and totalFee becomes 10. If buyTypeName matches neither type, the old
				// totalFee is shown again.
				if (activity.usageTimes > 1) {
					activity.usageTimes--;
					activity.usageTimesView.setText(String
							.valueOf(activity.usageTimes));
					if (activity.buyTypeName.equals(activity.getResources()
							.getString(R.string.identy)))
						activity.totalFee = activity.usageTimes
								* activity.price;
					else if (activity.buyTypeName.equals(activity
							.getResources().getString(R.string.phone_comparsion)))
						activity.totalFee = activity.usageTimes
								* activity.phonePrice;
					activity.totalFeeView.setText(activity.totalFee + "");
				}
				// Checked after the decrement so the step that reaches 1 also greys out minus.
				// Later message-1 events then do nothing.
				if (activity.usageTimes <= 1) {
					activity.paused = false;
					activity.minusButton.setClickable(false);
					activity.minusButton.setImageDrawable(activity
							.getResources().getDrawable(R.drawable.gray_minus));
				}
			}
			break;
		// Raising only works while enabled is true. The count goes up first and is checked against
		// the limits afterwards.
		case 2:
			// 加
			if (activity.enabled) {
				activity.usageTimes++;
				activity.usageTimesView.setText(String
						.valueOf(activity.usageTimes));
				// Any count above 1 makes the minus button usable again.
				if (activity.usageTimes > 1) {
					activity.paused = true;
					activity.minusButton.setClickable(true);
					activity.minusButton.setImageDrawable(activity
							.getResources().getDrawable(R.drawable.minus));
				}
				// Reaching maxBuyTimes disables add and shows the limit toast once. Later
				// message-2 events do nothing until a decrease re-enables it.
				if (activity.usageTimes >= activity.maxBuyTimes) {
					// 如果购买的次数已达到限制值
					activity.addButton.setImageDrawable(activity
							.getResources().getDrawable(R.drawable.gray_add));
					activity.addButton.setClickable(false);
					activity.enabled = false;
					ScaleToast.makeText(activity.getApplicationContext(),
							"一次最多只能购买 " + activity.maxBuyTimes + " 次", Toast.LENGTH_SHORT).show();
				}
				// Same pricing rule as the decrease branch. Going from 2 to 3 at phonePrice 4
				// gives 12.
				if (activity.buyTypeName.equals(activity.getResources()
						.getString(R.string.identy)))
					activity.totalFee = activity.usageTimes
							* activity.price;
				else if (activity.buyTypeName.equals(activity
						.getResources().getString(R.string.phone_comparsion)))
					activity.totalFee = activity.usageTimes
							* activity.phonePrice;
				activity.totalFeeView.setText(activity.totalFee + "");
			}
			break;
		}
	}
}
