/*
 * Contract for creating T instances, either by default or from a given class.
 */
package com.plugin.object.face;

public interface ObjectFactory<T> {
    T createObject();
    T createObject(Class<T> clazz);
}
