/*
 * Static JSON encode and decode calls that forward to one Gson instance held by a private
 * singleton. Use the Class overload for plain types and the Type overload for generic types.
 */
package com.plugin.object;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 *  @类名:JsonHelp
 *  @功能描述: gson
 */
public class JsonHelp {

	/**
	 * An anonymous subclass such as new TYPE<List<Foo>>(){}.getType() keeps the full generic type
	 * for decode(String, Type).
	 */
	public static class TYPE<T> extends TypeToken<T> {

	}

	/**
	 * Made once at class load; every static call shares its Gson, which is thread-safe.
	 */
	private static JsonHelp factory = new JsonHelp();

	Gson gson = new Gson();

	public static String encode(Object src) {
		return factory.encodeInternal(src);

	}

	public static <T> T decode(String content, Class<T> cls) {

		return factory.decodeInternal(content, cls);

	}

	public static <T> T decode(String content, Type type) {

		return factory.decodeInternal(content, type);

	}

	private String encodeInternal(Object src) {

		return gson.toJson(src);

	}

	private <T> T decodeInternal(String content, Class<T> classOfT) {

		return gson.fromJson(content, classOfT);

	}

	private <T> T decodeInternal(String content, Type type) {

		return gson.fromJson(content, type);

	}

}
