/*
 * Extracts Candidate objects sent under the "requestRecommend" key. Entity holds one of them, and
 * the single, list and page wrappers unwrap it; the page form adds counts from BasePageDTO.
 */
package com.meltavio.freelance.net.entity;

import com.meltavio.freelance.engine.domain.user.Candidate;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CandidateDTO {
	
	private static class Entity {
		@SerializedName("requestRecommend")
		Candidate candidate;

		public Candidate getEntity() {
			return candidate;
		}
	}

	public static class EntityDTO extends ResponseDTO {
		Entity entity;

		public Candidate getEntity() {
			// Returns null when the entity object is absent or has no "requestRecommend" value.
			return entity == null ? null : entity.getEntity();
		}
	}

	public static class EntitlesDTO extends ResponseDTO {
		ArrayList<Entity> entities;

		public ArrayList<Candidate> getEntities() {
			ArrayList<Candidate> users;
			// With no entity list the caller gets an empty list, never null; otherwise the list is
			// sized to the entity count so nothing is reallocated.
			if (entities == null)
				users = new ArrayList<Candidate>();
			else {
				users = new ArrayList<Candidate>(entities.size());
				for (Entity userEntity : entities) {
					users.add(userEntity.getEntity());
				}
			}
			return users;
		}
	}
	
	public static class PageDTO extends BasePageDTO {
		ArrayList<Entity> entities;

		public ArrayList<Candidate> getEntities() {
			ArrayList<Candidate> users;
			if (entities == null)
				users = new ArrayList<Candidate>();
			else {
				users = new ArrayList<Candidate>(entities.size());
				for (Entity userEntity : entities) {
					users.add(userEntity.getEntity());
				}
			}
			return users;
		}
	}
}
