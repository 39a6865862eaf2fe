/*
 * Converts address responses into domain Address objects. Entity wraps one Address and EntityDTO
 * returns it singly, while EntitlesDTO and PageDTO flatten their entity lists; PageDTO also
 * carries page numbers and totals.
 */
package com.meltavio.freelance.net.entity;

import com.meltavio.freelance.domain.common.Address;

import java.util.ArrayList;

public class AddressDTO {
	
	private static class Entity {
		Address address;

		public Address getEntity() {
			return address;
		}
	}

	public static class EntityDTO extends ResponseDTO {
		Entity entity;

		public Address getEntity() {
			return entity == null ? null : entity.getEntity();
		}
	}

	public static class EntitlesDTO extends ResponseDTO {
		ArrayList<Entity> entities;

		public ArrayList<Address> getEntities() {
			ArrayList<Address> addresss;
			// A null list becomes an empty one; otherwise each entity adds one Address in the same
			// order, and that Address may be null.
			if (entities == null)
				addresss = new ArrayList<Address>();
			else {
				addresss = new ArrayList<Address>(entities.size());
				for (Entity addressEntity : entities) {
					addresss.add(addressEntity.getEntity());
				}
			}
			return addresss;
		}
	}
	
	public static class PageDTO extends BasePageDTO {
		ArrayList<Entity> entities;

		public ArrayList<Address> getEntities() {
			ArrayList<Address> addresss;
			if (entities == null)
				addresss = new ArrayList<Address>();
			else {
				// Sized to the entity count, so the copy never has to grow while it is filled.
				addresss = new ArrayList<Address>(entities.size());
				for (Entity addressEntity : entities) {
					addresss.add(addressEntity.getEntity());
				}
			}
			return addresss;
		}
	}
}
