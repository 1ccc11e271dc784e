package com.calralix.cloud.mb;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds objects of one class on the backend.
 */
public class NCMBQuery<T extends NCMBObject> {
	private final Class<T> objectClass;
	/**
	 * Conditions by field name; a second whereEqualTo on the same key replaces the first.
	 */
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
			// JSONObject.put throws for a null key or a non-finite number; callers get that as
			// IllegalArgumentException.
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
			// Needs a public no-argument constructor. The instance supplies the base URL and then
			// receives the result.
			object = objectClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		String encodeWhere = "";
		// UTF-8 is always available in Java, so the catch branch does not run in practice.
		try {
			encodeWhere = URLEncoder.encode(where.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// do nothing
		}
		// limit=1 fetches only the first match. For example, {"fileName":"a.txt"} is sent as
		// %7B%22fileName%22%3A%22a.txt%22%7D.
		String url = object.getBaseUrl() + "?where=" + encodeWhere + "&limit=1";
		JSONArray results = NCMBObject.request(CommonConstant.ConnectType.GET, url, null)
				.optJSONArray("results");
		if (results == null || results.length() == 0) {
			return null;
		}
		object.merge(results.optJSONObject(0));
		return object;
	}
}
