/*
 * Holds one purchase record. Every field starts as the empty string, so a getter returns null only
 * after a setter was given null.
 */
package com.ALLEVEX.identity.model;

/**
 * 购买记录（getBuyRecordByUserId 返回的一条）。
 */
public class BuyRecordItem {

	private String totalFee = "";   // 金额（元）
	private String subject = "";    // 购买类型编号 + 名称，如 "0身份信息综合查验"
	private String buyTimes = "";   // 购买次数
	private String createDate = ""; // 日期
	private String createTime = ""; // 时间

	/**
	 * Values stay as the received text, so callers parse totalFee and buyTimes themselves before
	 * doing any arithmetic.
	 */
	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBuyTimes() {
		return buyTimes;
	}

	public void setBuyTimes(String buyTimes) {
		this.buyTimes = buyTimes;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
