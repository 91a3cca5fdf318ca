/*
 * While the activity's holding flag stays true, sends message 2 to messageHandler every 150 ms.
 * BuyCountHandler treats message 2 as an increase.
 */
package com.ALLEVEX.identity.activity;

/**
 * 按住时每150毫秒发送消息2（增加次数）的轮询
 */
class DecreaseTimesPoller implements Runnable {

	/**
	 * 持有的Activity
	 */
	final BuyUsageTimesActivity activity;

	DecreaseTimesPoller(BuyUsageTimesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// holding is read again only after each sleep-and-send, so one more message can go out
		// after the flag clears. An interrupt is printed and the loop continues.
		while (activity.holding) {
			try {
				Thread.sleep(150);
				activity.messageHandler.sendEmptyMessage(2);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
