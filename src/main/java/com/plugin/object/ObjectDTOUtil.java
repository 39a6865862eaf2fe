/*
 * Builds org.json arrays and objects from InstallJson items by calling each item's onInstallJson.
 * The list helpers skip null items, null results and items whose conversion throws JSONException
 * (printing the stack trace), so the output can be shorter than the input. A null list throws on
 * iteration.
 */
package com.plugin.object;

import com.plugin.object.face.InstallJson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  @类名:ObjectDTOUtil
 *  @功能描述: 常用json 数据组装类
 */
public class ObjectDTOUtil {

	/**
	 * Same filtering as jsonArray, returned as text; e.g. three items with one null give a
	 * two-element array string.
	 */
	public static <T extends InstallJson> String jsonString(List<T> data) {

		JSONArray jsonArray = new JSONArray();

		for (T item : data) {

			if (item == null) {

				continue;

			}

			try {

				JSONObject obj = item.onInstallJson();

				if (obj != null) jsonArray.put(obj);

			} catch (JSONException e) {

				e.printStackTrace();

			}
		}

		return jsonArray.toString();
	}

	/**
	 * Null strings are dropped; each other string becomes one array element, in list order.
	 */
	public static String stringToJson(List<String> strList) {

		JSONArray jsonArray = new JSONArray();

		for (String item : strList) {

			if (item == null) {

				continue;

			}

			jsonArray.put(item);
		}

		return jsonArray.toString();
	}

	public static <T extends InstallJson> JSONArray jsonArray(List<T> data) {

		JSONArray jsonArray = new JSONArray();

		for (T item : data) {

			if (item == null) {

				continue;

			}

			try {

				JSONObject obj = item.onInstallJson();

				if (obj != null) jsonArray.put(obj);

			} catch (JSONException e) {

				e.printStackTrace();

			}
		}

		return jsonArray;

	}

	// wraps the object's JSON under its lower-cased simple class name
	public static <T extends InstallJson> JSONObject jsonObject(T data) {

		try {

			// A null argument gives an empty object instead of throwing.
			if (data == null) return new JSONObject();

			String name = data.getClass().getSimpleName();

			// e.g. an instance of MyItem becomes the key myitem; toLowerCase uses the default
			// locale.
			name = name.toLowerCase();

			JSONObject obj = data.onInstallJson();

			JSONObject O = new JSONObject();

			// If onInstallJson returned null, put removes the key, which leaves an empty object.
			O.put(name, obj);

			return O;

		} catch (JSONException e) {

			e.printStackTrace();

		}

		// Reached only when conversion threw JSONException, after it was printed.
		return new JSONObject();

	}

}
