package com.meltavio.freelance.domain;

/**
 * 积分记录: what earned the points (type), how many (value, negative when spent) and when.
 * totalIntegral is the user's total after it, filled from the response properties.
 */
public class UserIntegral {
	private String type;
	private int value;
	private String createTime;
	private Integer totalIntegral;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getCreateTime() {
		return createTime;
	}

	public Integer getTotalIntegral() {
		return totalIntegral;
	}

	public void setTotalIntegral(Integer totalIntegral) {
		this.totalIntegral = totalIntegral;
	}
}
