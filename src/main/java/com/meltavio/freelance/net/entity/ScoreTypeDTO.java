/*
 * Reads score types from the "dataItem" key into ScoreType objects, the same key PayTypeDTO uses.
 * The private Entity matches the nesting, and the single, list and page wrappers hand back bare
 * ScoreType values.
 */
package com.meltavio.freelance.net.entity;

import com.meltavio.freelance.domain.common.ScoreType;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ScoreTypeDTO {
	private static class Entity {
		@SerializedName("dataItem")
		ScoreType scoreType;

		public ScoreType getEntity() {
			return scoreType;
		}
	}

	public static class EntityDTO extends ResponseDTO {
		Entity entity;

		public ScoreType getEntity() {
			// Null when the entity is absent, so a missing entity reaches the caller as null.
			return entity == null ? null : entity.getEntity();
		}
	}

	public static class EntitlesDTO extends ResponseDTO {
		ArrayList<Entity> entities;

		public ArrayList<ScoreType> getEntities() {
			ArrayList<ScoreType> scoreTypes;
			// For a null list the result is empty; for two entities it has two elements, in the
			// same order.
			if (entities == null)
				scoreTypes = new ArrayList<ScoreType>();
			else {
				scoreTypes = new ArrayList<ScoreType>(entities.size());
				for (Entity scoreTypeEntity : entities) {
					scoreTypes.add(scoreTypeEntity.getEntity());
				}
			}
			return scoreTypes;
		}
	}
	
	public static class PageDTO extends BasePageDTO {
		ArrayList<Entity> entities;

		public ArrayList<ScoreType> getEntities() {
			ArrayList<ScoreType> scoreTypes;
			if (entities == null)
				scoreTypes = new ArrayList<ScoreType>();
			else {
				scoreTypes = new ArrayList<ScoreType>(entities.size());
				for (Entity scoreTypeEntity : entities) {
					scoreTypes.add(scoreTypeEntity.getEntity());
				}
			}
			return scoreTypes;
		}
	}
}
