package com.meltavio.share.wechat;

public final class R {
	public final static class string{
		public static final int app_name=2131165341;
	}
}
