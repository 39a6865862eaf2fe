/*
 * Unwraps attachments from the "attachment" key of a response into Attachment objects, as one
 * item, a list or a page. The private Entity exists only to match that nesting, so callers receive
 * bare Attachment values.
 */
package com.meltavio.freelance.net.entity;

import com.meltavio.freelance.domain.common.Attachment;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AttachmentDTO {
	private static class Entity {
		@SerializedName("attachment")
		Attachment attachment;

		public Attachment getEntity() {
			return attachment;
		}
	}

	public static class EntityDTO extends ResponseDTO {
		Entity entity;

		public Attachment getEntity() {
			// A response without an entity object returns null rather than throwing.
			return entity == null ? null : entity.getEntity();
		}
	}

	public static class EntitlesDTO extends ResponseDTO {
		ArrayList<Entity> entities;

		public ArrayList<Attachment> getEntities() {
			ArrayList<Attachment> attachments;
			// A missing entity list gives an empty list; otherwise the result has one element per
			// entity, in order, with nulls included.
			if (entities == null)
				attachments = new ArrayList<Attachment>();
			else {
				attachments = new ArrayList<Attachment>(entities.size());
				for (Entity AttachmentEntity : entities) {
					attachments.add(AttachmentEntity.getEntity());
				}
			}
			return attachments;
		}
	}
	
	public static class PageDTO extends BasePageDTO {
		ArrayList<Entity> entities;

		public ArrayList<Attachment> getEntities() {
			ArrayList<Attachment> attachments;
			if (entities == null)
				attachments = new ArrayList<Attachment>();
			else {
				attachments = new ArrayList<Attachment>(entities.size());
				for (Entity AttachmentEntity : entities) {
					attachments.add(AttachmentEntity.getEntity());
				}
			}
			return attachments;
		}
	}
}
