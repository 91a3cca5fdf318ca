/*
 * Runnable that calls fetchRecords on its BuyRecordActivity when run, such as from a thread pool.
 */
package com.ALLEVEX.identity.activity;

class BuyRecordRunnable implements Runnable {

	final BuyRecordActivity buyRecordActivity;
	
	BuyRecordRunnable(BuyRecordActivity buyRecordActivity) {
		this.buyRecordActivity = buyRecordActivity;
	}
	
	@Override
	public void run() {
		buyRecordActivity.fetchRecords();
	}

}
