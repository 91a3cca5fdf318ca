/*
 * A mutable bean with no logic of its own: mainText and time stay null until they are set, and
 * read starts false, so a new message counts as unread.
 */
package com.ALLEVEX.identity.model;

/**
 * 一条系统消息：正文（服务器的 mainText）、时间文本（也是翻页的锚点）和是否已读。
 */
public class SysMsg {

	private String mainText;
	private String time;
	private boolean read;

	public String getMainText() {
		return mainText;
	}

	public void setMainText(String mainText) {
		this.mainText = mainText;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
