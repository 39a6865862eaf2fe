/*
 * Unwraps a single Notice from the "notice" key of a response; unlike the sibling wrappers, it has
 * no list or page form.
 */
package com.meltavio.freelance.net.entity;

import com.meltavio.freelance.domain.common.Notice;
import com.google.gson.annotations.SerializedName;

public class NoticeDTO {
	private static class Entity {
		@SerializedName("notice")
		Notice notice;

		public Notice getEntity() {
			return notice;
		}
	}

	public static class EntityDTO extends ResponseDTO {
		Entity entity;

		public Notice getEntity() {
			return entity == null ? null : entity.getEntity();
		}
	}

}
