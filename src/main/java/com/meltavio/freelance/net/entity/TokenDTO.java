/*
 * Reads the token string from a response's properties, giving an empty string when properties is
 * absent.
 */
package com.meltavio.freelance.net.entity;

public class TokenDTO extends ResponseDTO {
	public static class EntityDTO extends ResponseDTO {
		public String getEntity() {
			return properties == null ? "" : properties.token;
		}
	}
}
