/*
 * Maps an integer external-account type code to a display name and a ReqProxy; both lookups scan
 * values() in order. Each constant builds its proxy once when the enum initialises, so every
 * caller shares that instance.
 */
package com.meltavio.freelance.dataitem;

import com.meltavio.freelance.external.QQProxy;
import com.meltavio.freelance.external.ReqProxy;
import com.meltavio.freelance.external.WeChatProxy;

public enum ExternalType {
	QQ(2, "QQ", new QQProxy()),
	WE_CHAT(1, "微信", new WeChatProxy());

	private final ReqProxy proxy;
	public final int      type;
	private final String name;

	ExternalType(int    type, String name, ReqProxy proxy) {
		this.type = type;
		this.proxy = proxy;
		this.name = name;
	}

	/**
	 * Returns null for any code that no constant carries (for example 0), so callers must check
	 * the result before using it.
	 */
	public static ReqProxy getProxy(int type) {
		for (ExternalType externalType : values()) {
			if (externalType.type == type)
				return externalType.proxy;
		}
		return null;
	}

	public static String name(int type){
		for (ExternalType externalType : values()) {
			if (externalType.type == type)
				return externalType.name;
		}
		return "未定义";
	}
}
