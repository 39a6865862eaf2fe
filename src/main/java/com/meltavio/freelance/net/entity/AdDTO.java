/*
 * Unwraps advertising responses. The private Entity holds one Advertising read from the
 * "advertising" key, and the public wrappers return it as a single item, as a list, or as a page
 * with counts from BasePageDTO.
 */
package com.meltavio.freelance.net.entity;

import com.meltavio.freelance.domain.common.Advertising;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AdDTO {

	private static class Entity {
		@SerializedName("advertising")
		Advertising ad;

		public Advertising getEntity() {
			return ad;
		}
	}

	public static class EntityDTO extends ResponseDTO {
		Entity entity;

		public Advertising getEntity() {
			// Gives null when the response has no entity object, and also when the entity has no
			// advertising.
			return entity == null ? null : entity.getEntity();
		}
	}

	public static class EntitlesDTO extends ResponseDTO {
		ArrayList<Entity> entities;

		public ArrayList<Advertising> getEntities() {
			ArrayList<Advertising> ads;
			// A missing list yields a fresh empty list, so callers can loop without a null check.
			if (entities == null)
				ads = new ArrayList<Advertising>();
			else {
				ads = new ArrayList<Advertising>(entities.size());
				for (Entity jobEntity : entities) {
					ads.add(jobEntity.getEntity());
				}
			}
			return ads;
		}
	}
	
	public static class PageDTO extends BasePageDTO {
		ArrayList<Entity> entities;

		public ArrayList<Advertising> getEntities() {
			ArrayList<Advertising> ads;
			if (entities == null)
				ads = new ArrayList<Advertising>();
			else {
				ads = new ArrayList<Advertising>(entities.size());
				for (Entity jobEntity : entities) {
					ads.add(jobEntity.getEntity());
				}
			}
			return ads;
		}
	}
}
