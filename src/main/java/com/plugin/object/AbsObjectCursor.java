package com.plugin.object;

/**
 * The framework's cursor base, under the plugin's name.
 */
public abstract class AbsObjectCursor<T> extends com.meltavio.framework.object.AbsObjectCursor<T>
        implements ObjectCursor<T> {
}
