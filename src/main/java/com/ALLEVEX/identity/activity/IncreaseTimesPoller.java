/*
 * While holding stays true, sends message 1 to messageHandler every 150 ms. BuyCountHandler treats
 * message 1 as a decrease.
 */
package com.ALLEVEX.identity.activity;

/**
 * 按住时每150毫秒发送消息1（减少次数）的轮询
 */
class IncreaseTimesPoller implements Runnable {

	/**
	 * 持有的Activity
	 */
	final BuyUsageTimesActivity activity;

	IncreaseTimesPoller(BuyUsageTimesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The flag is checked only between sends. An interrupt is printed and does not end the
		// loop.
		while (activity.holding) {
			try {
				Thread.sleep(150);
				activity.messageHandler.sendEmptyMessage(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
