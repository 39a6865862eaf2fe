/*
 * Lazily builds one QZoneProxy, kept in a static field, and registers under the same name "QQ" as
 * QQProxyFactory.
 */
package com.meltavio.freelance.external;

public class QZoneProxyFactory extends ProxyFactory {
	static QZoneProxy proxy;

	public QZoneProxyFactory() {
		super("QQ");
	}

	@Override
	public ReqProxy build() {
		if (proxy == null) {
			proxy = new QZoneProxy();
		}
		return proxy;
	}
}
