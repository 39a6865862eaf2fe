/*
 * Unwraps master orders sent under the "masterOrder" key into OrderDetail objects, as a list, as a
 * page with counts from BasePageDTO, or as a single item. The private Entity is visible only
 * inside this class, so callers see just OrderDetail.
 */
package com.meltavio.freelance.net.entity;

import com.meltavio.freelance.engine.domain.order.OrderDetail;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderDTO {

	private static class Entity {
		@SerializedName("masterOrder")
		OrderDetail order;

		public OrderDetail getEntity() {
			return order;
		}
	}



    public static class EntitlesDTO extends ResponseDTO {
		ArrayList<Entity> entities;

		public ArrayList<OrderDetail> getEntities() {
			ArrayList<OrderDetail> orders;
			// When the response has no list, the caller gets an empty one instead of null.
			if (entities == null)
                orders = new ArrayList<OrderDetail>();
			else {
                orders = new ArrayList<OrderDetail>(entities.size());
				for (Entity orderEntity : entities) {
                    orders.add(orderEntity.getEntity());
				}
			}
			return orders;
		}
	}
	
	public static class PageDTO extends BasePageDTO {
		ArrayList<Entity> entities;

		public ArrayList<OrderDetail> getEntities() {
			ArrayList<OrderDetail> orders;
			if (entities == null)
                orders = new ArrayList<OrderDetail>();
			else {
                // One OrderDetail is added per entity, in order; an entity without an order
                // contributes null.
                orders = new ArrayList<OrderDetail>(entities.size());
				for (Entity orderEntity : entities) {
                    orders.add(orderEntity.getEntity());
				}
			}
			return orders;
		}
	}

	public static class EntityDTO extends ResponseDTO {
		Entity entity;

		public OrderDetail getEntity() {
			// Null both when the entity wrapper is missing and when it holds no order.
			return entity == null ? null : entity.getEntity();
		}
	}
}
