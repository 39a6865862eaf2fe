/*
 * Gson-mapped skill responses in paged, list and single-record form. Every shape goes through the
 * private Entity wrapper, which reads the Skill from the "servicerSkills" key.
 */
package com.meltavio.freelance.net.entity;

import com.meltavio.freelance.domain.common.Skill;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SkillDTO {
	public static class PageDTO extends BasePageDTO {
		ArrayList<Entity> entities;

		/**
		 * Returns an empty list when the array was absent. Any wrapper lacking the servicerSkills
		 * key adds a null element, because Entity returns its field as parsed.
		 */
		public ArrayList<Skill> getEntities() {
			ArrayList<Skill> skills;
			if(entities == null) {
				skills = new ArrayList<>();
			} else {
				skills = new ArrayList<>(entities.size());
				for(Entity entity : entities) {
					skills.add(entity.getEntity());
				}
			}
			return skills;
		}
	}
	public static class EntitlesDTO extends ResponseDTO {
		ArrayList<Entity> entities;

		public ArrayList<Skill> getEntities() {
			ArrayList<Skill> skills;
			if(entities == null) {
				skills = new ArrayList<>();
			} else {
				skills = new ArrayList<>(entities.size());
				for(Entity entity : entities) {
					skills.add(entity.getEntity());
				}
			}
			return skills;
		}
	}
	public static class EntityDTO extends ResponseDTO {
		Entity entity;

		public Skill getEntity() {
			// Null when the response had no entity object at all, as opposed to an entity without
			// a skill.
			return entity == null ? null : entity.getEntity();
		}
	}
	private static class Entity {
		@SerializedName("servicerSkills")
		Skill skill;

		public Skill getEntity() {
			return skill;
		}
	}
}
