/*
 * Reads updateTime from a response's properties, or an empty string when properties is absent.
 */
package com.meltavio.freelance.net.entity;

public class UpdateTimeDTO {
	private static class EntityDTO extends ResponseDTO {
		public String getEntity() {
			return properties == null ? "" : properties.updateTime;
		}
	}
}
