package com.calralix.cloud.mb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The access rights of an object: who may read and who may write it, everyone ("*") or single
 * users by their objectId.
 */
public class NCMBACL {
	private static final String PUBLIC = "*";

	private final JSONObject permissions = new JSONObject();

	public void setPublicReadAccess(boolean allowed) {
		setAccess(PUBLIC, "read", allowed);
	}

	public void setWriteAccess(String userId, boolean allowed) {
		setAccess(userId, "write", allowed);
	}

	private void setAccess(String who, String right, boolean allowed) {
		try {
			// Each user's rights are a nested object, created at the first grant.
			JSONObject rights = permissions.optJSONObject(who);
			if (rights == null) {
				rights = new JSONObject();
				permissions.put(who, rights);
			}
			if (allowed) {
				rights.put(right, true);
			} else {
				rights.remove(right);
			}
			// A user left with no rights is dropped, so the JSON never holds an empty entry such
			// as {"abc":{}}.
			if (rights.length() == 0) {
				permissions.remove(who);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * The rights as the backend takes them, e.g. {"*":{"read":true},"abc":{"write":true}}.
	 */
	JSONObject toJSONObject() {
		// The live object is returned, so a later set call also changes JSON already handed out.
		return permissions;
	}
}
