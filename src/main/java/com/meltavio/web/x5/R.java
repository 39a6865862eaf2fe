package com.meltavio.web.x5;

public final class R {
	public static final class string {
		public static final int app_name = 2131165341;
	}
}
