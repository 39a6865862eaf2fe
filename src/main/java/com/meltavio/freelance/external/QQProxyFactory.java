/*
 * Registers under the name "QQ" and lazily builds one QQProxy, shared through a static field.
 */
package com.meltavio.freelance.external;

public class QQProxyFactory extends ProxyFactory {
	static QQProxy proxy;

	public QQProxyFactory() {
		super("QQ");
	}

	@Override
	public ReqProxy build() {
		if (proxy == null) {
			proxy = new QQProxy();
		}
		return proxy;
	}
}
