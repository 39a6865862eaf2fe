/*
 * Maps integer post codes to display names by scanning the constants; unknown codes get a fallback
 * name.
 */
package com.meltavio.freelance.dataitem;

public enum UserPost {
	TYPE_NULL(0, ""),
	TYPE_NORMAL(1, "雇主"),
	TYPE_MASTER(2, "师傅"),
	TYPE_FOREMAN(3, "工长"),
	TYPE_MANAGE(4, "项目经理");

	public int post;
	private String name;

	UserPost(int post, String name) {
		this.post = post;
		this.name = name;
	}

	public static String getPostName(int post) {
		for (UserPost type : values()) {
			if (type.post == post)
				return type.name;
		}
		return "未定义";
	}

	/**
	 * Code 0 (TYPE_NULL) counts as a buyer as well as 1, so an unset post is treated as a buyer.
	 */
	public static boolean isBuyer(int post) {
		return post == TYPE_NULL.post ||
			   post == TYPE_NORMAL.post;
	}
}
