/*
 * Base of every response wrapper here. It holds the response code, the message and an optional
 * Properties block with extra values such as the total integral and tokens.
 */
package com.meltavio.freelance.net.entity;

import com.meltavio.freelance.util.Domain;

public class ResponseDTO implements Domain {

	int rspCode;
	String msg;
	Properties properties;

	public ResponseDTO() {
	}

	public ResponseDTO(int code, String msg) {
		this.rspCode = code;
		this.msg = msg;
	}

	public void setCode(int code) {
		this.rspCode = code;
	}

	public int getCode() {
		return rspCode;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}
	
	/**
	 * Its fields are package-private, so IntegralTotalDTO reads totalIntegral directly without a
	 * getter.
	 */
	public static class Properties {
		Integer totalIntegral;
		String authToken;
		String token;
		String updateTime;

		public String getAuthToken() {
			return authToken;
		}

		public String getToken() {
			return token;
		}

	}
}
