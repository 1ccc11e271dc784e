package com.calralix.cloud.mb;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds objects of one class on the backend.
 */
public class NCMBQuery<T extends NCMBObject> {
	private final Class<T> objectClass;
	private final JSONObject where = new JSONObject();

	private NCMBQuery(Class<T> objectClass) {
		this.objectClass = objectClass;
	}

	public static <T extends NCMBObject> NCMBQuery<T> getQuery(Class<T> objectClass) {
		return new NCMBQuery<T>(objectClass);
	}

	/**
	 * Keeps only the objects whose field key equals value.
	 */
	public NCMBQuery<T> whereEqualTo(String key, Object value) {
		try {
			where.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return this;
	}

	/**
	 * Runs on the calling thread.
	 * @return The first object found, or null when nothing matches.
	 */
	public T getFirst() throws NCMBException {
		T object;
		try {
			object = objectClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		String url = object.getBaseUrl() + "?where="
				+ URLEncoder.encode(where.toString(), StandardCharsets.UTF_8) + "&limit=1";
		JSONArray results = NCMBObject.request(CommonConstant.ConnectType.GET, url, null)
				.optJSONArray("results");
		if (results == null || results.length() == 0) {
			return null;
		}
		object.merge(results.optJSONObject(0));
		return object;
	}
}
