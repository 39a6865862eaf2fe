/*
 * Base factory that stores a class at construction and makes the no-argument createObject pass it
 * to createObject(Class).
 */
package com.plugin.object;

import com.plugin.object.face.ObjectFactory;

public abstract class AbsObjectFactory<T> implements ObjectFactory<T> {

	private Class<T> mCls;

	public AbsObjectFactory(Class<T> cls) {

		mCls = cls;

	}

	@Override
	public T createObject() {

		return createObject(mCls);

	}

}
