/*
 * Gson-mapped version responses in paged, list and single-record form. Each record is unwrapped
 * from an Entity whose "licence" key holds the Version.
 */
package com.meltavio.freelance.net.entity;

import com.meltavio.freelance.domain.common.Version;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VersionDTO {
	public static class PageDTO extends BasePageDTO {
		ArrayList<Entity> entities;
		/**
		 * Copies into a new list sized to the input. A missing array gives an empty list, and a
		 * wrapper without the licence key gives a null element.
		 */
		public ArrayList<Version> getEntities() {
			ArrayList<Version> versions;
			if(entities == null) {
				versions = new ArrayList<>();
			} else {
				versions = new ArrayList<>(entities.size());
				for(Entity entity : entities) {
					versions.add(entity.getEntity());
				}
			}

			return versions;
		}
	}
	public static class EntitlesDTO extends ResponseDTO {
		ArrayList<Entity> entities;

		public ArrayList<Version> getEntities() {
			ArrayList<Version> versions;
			if(entities == null) {
				versions = new ArrayList<>();
			} else {
				versions = new ArrayList<>(entities.size());
				for(Entity entity : entities) {
					versions.add(entity.getEntity());
				}
			}
			return versions;
		}
	}
	public static class EntityDTO extends ResponseDTO {
		Entity entity;
		public Version getEntity() {
			// Null when the response carried no entity object.
			return entity == null ? null : entity.getEntity();
		}
	}
	private static class Entity {
		@SerializedName("licence")
		Version version;
		public Version getEntity() {
			return version;
		}
	}
}
