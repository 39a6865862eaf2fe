package com.meltavio.freelance.domain.common;

/**
 * 公告, shown as one line on the home tab.
 */
public class Notice {
	private String content;

	public String getContent() {
		return content;
	}
}
