/*
 * Gson-mapped response shapes for shared-info records: a paged list, a plain list and a single
 * record. Each one unwraps a per-item wrapper whose "userShareDTO" key holds the ShareInfo.
 * PageDTO and EntitlesDTO use identical unwrapping code, so a change to one should be mirrored in
 * the other.
 */
package com.meltavio.freelance.net.entity;

import com.meltavio.freelance.domain.common.ShareInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShareInfoDTO {
	public static class PageDTO extends BasePageDTO {
		ArrayList<Entity> entities;

		/**
		 * Builds a new list sized to the input, so changing the result leaves the parsed entities
		 * untouched. A missing array gives an empty list, not null.
		 */
		public ArrayList<ShareInfo> getEntities() {
			ArrayList<ShareInfo> sharedInfos;
			if(entities == null) {
				sharedInfos = new ArrayList<>();
			} else {
				sharedInfos = new ArrayList<>(entities.size());
				for(Entity entity : entities) {
					sharedInfos.add(entity.getEntity());
				}
			}
			return sharedInfos;
		}
	}
	public static class EntitlesDTO extends ResponseDTO {
		ArrayList<Entity> entities;

		public ArrayList<ShareInfo> getEntities() {
			ArrayList<ShareInfo> sharedInfos;
			if(entities == null) {
				sharedInfos = new ArrayList<>();
			} else {
				sharedInfos = new ArrayList<>(entities.size());
				for(Entity entity : entities) {
					sharedInfos.add(entity.getEntity());
				}
			}
			return sharedInfos;
		}
	}
	public static class EntityDTO extends ResponseDTO {
		Entity entity;

		public ShareInfo getEntity() {
			// Null when the response had no entity object at all.
			return entity == null ? null : entity.getEntity();
		}
	}
	private static class Entity {
		@SerializedName("userShareDTO")
		ShareInfo shareInfo;

		public ShareInfo getEntity() {
			return shareInfo;
		}
	}
}
