/*
 * Marker interface; it declares no methods.
 */
package com.meltavio.freelance.util;

public interface Domain {
}
