/*
 * Reads order comments, stored under the "orderComment" key, into Comment objects. The private
 * Entity mirrors that nesting, and the three public wrappers return one comment, a list, or a page
 * of them with paging totals.
 */
package com.meltavio.freelance.net.entity;

import com.meltavio.freelance.engine.domain.comment.Comment;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CommentDTO {
	private static class Entity {
		@SerializedName("orderComment")
		Comment comment;

		public Comment getEntity() {
			return comment;
		}
	}

	public static class EntityDTO extends ResponseDTO {
		Entity entity;

		public Comment getEntity() {
			// Null if the entity object is missing.
			return entity == null ? null : entity.getEntity();
		}
	}

	public static class EntitlesDTO extends ResponseDTO {
		ArrayList<Entity> entities;

		public ArrayList<Comment> getEntities() {
			ArrayList<Comment> comments;
			// An absent list becomes a new empty list; a present one maps each entity to its
			// Comment, keeping the order and any nulls.
			if (entities == null)
				comments = new ArrayList<Comment>();
			else {
				comments = new ArrayList<Comment>(entities.size());
				for (Entity CommentEntity : entities) {
					comments.add(CommentEntity.getEntity());
				}
			}
			return comments;
		}
	}
	
	public static class PageDTO extends BasePageDTO {
		ArrayList<Entity> entities;

		public ArrayList<Comment> getEntities() {
			ArrayList<Comment> comments;
			if (entities == null)
				comments = new ArrayList<Comment>();
			else {
				comments = new ArrayList<Comment>(entities.size());
				for (Entity commentsEntity : entities) {
					comments.add(commentsEntity.getEntity());
				}
			}
			return comments;
		}
	}
}
