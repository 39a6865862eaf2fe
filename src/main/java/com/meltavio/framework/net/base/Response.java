/*
 * Immutable outcome of parsing: success carries a result and an optional cache entry, and error
 * carries only a VolleyError. The private constructors keep these two shapes apart. The
 * intermediate flag is the only mutable field.
 */
package com.meltavio.framework.net.base;

public class Response<T> {

	public interface Listener<T> {
		void onResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}

	public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
		return new Response<>(result, cacheEntry);
	}

	public static <T> Response<T> error(VolleyError error) {
		return new Response<>(error);
	}

	public final T result;

	public final Cache.Entry cacheEntry;

	public final VolleyError error;

	public boolean intermediate = false;

	/**
	 * Success depends only on error, so success(null, entry) still counts as success.
	 */
	public boolean isSuccess() {
		return error == null;
	}

	private Response(T result, Cache.Entry cacheEntry) {
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = null;
	}

	private Response(VolleyError error) {
		this.result = null;
		this.cacheEntry = null;
		this.error = error;
	}
}
