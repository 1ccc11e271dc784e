package com.calralix.cloud.mb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A change to one field, kept by put and remove until the next save sends it.
 */
class NCMBFieldOperation {
	/** Removes the field. */
	static final NCMBFieldOperation DELETE = new NCMBFieldOperation(null, true);

	/**
	 * A null value means setting the field to JSON null; removal is marked by delete alone.
	 */
	private final Object value;
	private final boolean delete;

	private NCMBFieldOperation(Object value, boolean delete) {
		this.value = value;
		this.delete = delete;
	}

	/** Sets the field to value. */
	static NCMBFieldOperation set(Object value) {
		// Returns a new instance on every call. handleSaveResult tells changes apart by identity,
		// so this must not be cached.
		return new NCMBFieldOperation(value, false);
	}

	/**
	 * The change as the backend takes it: the new value, or {"__op":"Delete"}.
	 */
	Object encode() throws JSONException {
		if (delete) {
			return new JSONObject().put("__op", "Delete");
		}
		if (value instanceof NCMBACL) {
			// An ACL is sent as its rights object, not as the Java object.
			return ((NCMBACL) value).toJSONObject();
		}
		// A null value becomes JSON null, so the field is set to null instead of being left out of
		// the body.
		return value == null ? JSONObject.NULL : value;
	}
}
