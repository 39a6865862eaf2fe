/*
 * Gson-mapped user-points responses in paged, list and single-record form. Each record is
 * unwrapped from an Entity whose "userIntegral" key holds the UserIntegral, and the list getters
 * copy the results into new lists.
 */
package com.meltavio.freelance.net.entity;

import com.meltavio.freelance.domain.UserIntegral;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserIntegralDTO {
	public static class PageDTO extends BasePageDTO {
		ArrayList<Entity> entities;

		/**
		 * Gives an empty list when the array was absent. An element is null where its wrapper
		 * lacked the userIntegral key.
		 */
		public ArrayList<UserIntegral> getEntities() {
			ArrayList<UserIntegral> integrals;
			if(entities == null) {
				integrals = new ArrayList<>();
			} else {
				integrals = new ArrayList<>(entities.size());
				for(Entity entity : entities) {
					integrals.add(entity.getEntity());
				}
			}
			return integrals;
		}
	}
	public static class EntitlesDTO extends ResponseDTO {
		ArrayList<Entity> entities;

		public ArrayList<UserIntegral> getEntities() {
			ArrayList<UserIntegral> integrals;
			if(entities == null) {
				integrals = new ArrayList<>();
			} else {
				integrals = new ArrayList<>(entities.size());
				for(Entity entity : entities) {
					integrals.add(entity.getEntity());
				}
			}
			return integrals;
		}
	}
	public static class EntityDTO extends ResponseDTO {
		Entity entity;

		public UserIntegral getEntity() {
			// Null when the response had no entity object.
			return entity == null ? null : entity.getEntity();
		}
	}
	private static class Entity {
		@SerializedName("userIntegral")
		private UserIntegral integral;

		public UserIntegral getEntity() {
			return integral;
		}
	}
}
