/*
 * Unwraps pay types sent under the "dataItem" key into PayType objects; ScoreTypeDTO reads the
 * same key for score types. The public wrappers return one pay type, a list, or a page with counts
 * from BasePageDTO.
 */
package com.meltavio.freelance.net.entity;

import com.meltavio.freelance.domain.common.PayType;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PayTypeDTO {
	
	private static class Entity {
		@SerializedName("dataItem")
		PayType payType;

		public PayType getEntity() {
			return payType;
		}
	}

	public static class EntityDTO extends ResponseDTO {
		Entity entity;

		public PayType getEntity() {
			// Null when the response has no entity object.
			return entity == null ? null : entity.getEntity();
		}
	}

	public static class EntitlesDTO extends ResponseDTO {
		ArrayList<Entity> entities;

		public ArrayList<PayType> getEntities() {
			ArrayList<PayType> payTypes;
			// A null entity list yields an empty list; otherwise each entity adds its PayType,
			// which may be null.
			if (entities == null)
				payTypes = new ArrayList<PayType>();
			else {
				payTypes = new ArrayList<PayType>(entities.size());
				for (Entity payTypeEntity : entities) {
					payTypes.add(payTypeEntity.getEntity());
				}
			}
			return payTypes;
		}
	}
	
	public static class PageDTO extends BasePageDTO {
		ArrayList<Entity> entities;

		public ArrayList<PayType> getEntities() {
			ArrayList<PayType> payTypes;
			if (entities == null)
				payTypes = new ArrayList<PayType>();
			else {
				payTypes = new ArrayList<PayType>(entities.size());
				for (Entity payTypeEntity : entities) {
					payTypes.add(payTypeEntity.getEntity());
				}
			}
			return payTypes;
		}
	}

}
