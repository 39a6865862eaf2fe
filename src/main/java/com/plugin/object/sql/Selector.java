/*
 * Marker type for query options; sessions pick the subclasses they accept with instanceof.
 */
package com.plugin.object.sql;

public interface Selector {
}
