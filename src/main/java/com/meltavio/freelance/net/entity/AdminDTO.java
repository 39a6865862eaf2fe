/*
 * Reads Admin records from the "dataCatalog" key of a response. The private Entity matches that
 * nesting, and EntityDTO, EntitlesDTO and PageDTO return one Admin, a list of them, or a page with
 * counts from BasePageDTO.
 */
package com.meltavio.freelance.net.entity;

import com.meltavio.freelance.domain.common.Admin;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AdminDTO {

	private static class Entity {
		@SerializedName("dataCatalog")
		Admin admin;

		public Admin getEntity() {
			return admin;
		}
	}

	public static class EntityDTO extends ResponseDTO {
		Entity entity;

		public Admin getEntity() {
			// Null when the entity object is missing, and also when it carries no "dataCatalog"
			// value.
			return entity == null ? null : entity.getEntity();
		}
	}

	public static class EntitlesDTO extends ResponseDTO {
		ArrayList<Entity> entities;

		public ArrayList<Admin> getEntities() {
			ArrayList<Admin> Admins;
			// A missing list gives a new empty list; otherwise each entity adds one Admin, keeping
			// the order.
			if (entities == null)
				Admins = new ArrayList<Admin>();
			else {
				Admins = new ArrayList<Admin>(entities.size());
				for (Entity AdminEntity : entities) {
					Admins.add(AdminEntity.getEntity());
				}
			}
			return Admins;
		}
	}
	
	public static class PageDTO extends BasePageDTO {
		ArrayList<Entity> entities;

		public ArrayList<Admin> getEntities() {
			ArrayList<Admin> Admins;
			if (entities == null)
				Admins = new ArrayList<Admin>();
			else {
				Admins = new ArrayList<Admin>(entities.size());
				for (Entity AdminEntity : entities) {
					Admins.add(AdminEntity.getEntity());
				}
			}
			return Admins;
		}
	}
}
