/*
 * Lazily builds a single WeChatProxy, keeps it in a static field and returns it on every later
 * build.
 */
package com.meltavio.freelance.external;

public class WeChatProxyFactory extends ProxyFactory {

	static WeChatProxy proxy;
	
	public WeChatProxyFactory() {
		super("weChat");
	}

	@Override
	public ReqProxy build() {
		if (proxy == null) {
			proxy = new WeChatProxy();
		}
		
		return proxy;
	}

}
