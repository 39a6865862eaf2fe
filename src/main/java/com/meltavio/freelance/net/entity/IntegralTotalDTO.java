/*
 * Builds a UserIntegral from a response, taking its total from the response properties rather than
 * from the entity.
 */
package com.meltavio.freelance.net.entity;

import com.meltavio.freelance.domain.UserIntegral;

public class IntegralTotalDTO {

	private static class Entity {
		UserIntegral userIntegral;
	}

	public static class EntityDTO extends ResponseDTO {
		Entity entity;

		public UserIntegral getUserIntegral() {
			UserIntegral userIntegral = null;
			if (entity != null) {
				userIntegral = entity.userIntegral;
			}
			// A missing entity or user integral still produces a new object, so the caller always
			// receives a non-null result.
			if (userIntegral == null) {
				userIntegral = new UserIntegral();
			}
			if (properties != null) {
				userIntegral.setTotalIntegral(properties.totalIntegral);
			}
			return userIntegral;
		}
	}
}
