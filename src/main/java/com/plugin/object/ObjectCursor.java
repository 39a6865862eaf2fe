package com.plugin.object;

/**
 * 对象游标: the same contract as the framework's cursor, under the plugin's name.
 */
public interface ObjectCursor<T> extends com.meltavio.framework.object.ObjectCursor<T> {
}
