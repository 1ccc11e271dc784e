package com.calralix.cloud.mb;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object of the backend: its fields, and the changes that put and remove keep for the next
 * save. A subclass names its backend class with {@link NCMBClassName} and is kept at
 * classes/(its class name) unless it overrides {@link #getBaseUrl()}.
 */
public class NCMBObject {
	private static final String TAG = NCMBObject.class.getName();

	private final String className;

	private final JSONObject fields = new JSONObject();

	/**
	 * Pending changes by key. Only the latest change for each key is kept and sent.
	 */
	private Map<String, NCMBFieldOperation> operations = new HashMap<String, NCMBFieldOperation>();

	/**
	 * Whether the fields hold what the backend sent, by a fetch or a save.
	 */
	private boolean dataAvailable = false;

	NCMBObject() {
		// Read from the runtime class. An unannotated class gets a null className.
		NCMBClassName name = getClass().getAnnotation(NCMBClassName.class);
		className = name == null ? null : name.value();
	}

	/**
	 * Sets a field; the next save sends it.
	 */
	public void put(String key, Object value) {
		try {
			// Null is stored as JSONObject.NULL because JSONObject.put with null removes the key.
			fields.put(key, value == null ? JSONObject.NULL : value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		// Recorded only after the field is set, so a value that put refuses changes neither map.
		operations.put(key, NCMBFieldOperation.set(value));
	}

	/**
	 * Removes a field; the next save removes it on the backend too.
	 */
	public void remove(String key) {
		fields.remove(key);
		// Replaces any pending set for the key, so the save sends only the delete.
		operations.put(key, NCMBFieldOperation.DELETE);
	}

	/**
	 * @return The field's value if it is a string, else null.
	 */
	public String getString(String key) {
		Object value = fields.opt(key);
		// JSON null and numbers also give null here.
		return value instanceof String ? (String) value : null;
	}

	/**
	 * @return The field's value if it is a JSON object, else null.
	 */
	JSONObject getJSONObject(String key) {
		return fields.optJSONObject(key);
	}

	public String getObjectId() {
		return getString("objectId");
	}

	/**
	 * Sets the access rights that the next save sends.
	 */
	public void setACL(NCMBACL acl) {
		put("acl", acl);
	}

	/**
	 * @return Whether a save has something to send: the object is new or has changes.
	 */
	public boolean isDirty() {
		// An object with no objectId counts as dirty, so its first save POSTs even with no
		// changes.
		return getObjectId() == null || !operations.isEmpty();
	}

	/**
	 * Hands over the changes kept so far. They stay pending until the backend accepts the save
	 * (see {@link #handleSaveResult}), so a save that fails sends them again when retried.
	 */
	Map<String, NCMBFieldOperation> startSave() {
		// A copy, so a put made during the save does not change what is sent.
		return new HashMap<String, NCMBFieldOperation>(operations);
	}

	JSONObject toJSONObjectForSaving(Map<String, NCMBFieldOperation> operations) {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, NCMBFieldOperation> operation : operations.entrySet()) {
				json.put(operation.getKey(), operation.getValue().encode());
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return json;
	}

	/**
	 * Takes in what the backend answered to a save (POST or PUT): the objectId, dates and any
	 * field that it sets. The changes that the save sent are no longer pending; a change made
	 * after the save started stays.
	 */
	void handleSaveResult(String type, JSONObject result,
			Map<String, NCMBFieldOperation> operations) {
		for (Map.Entry<String, NCMBFieldOperation> operation : operations.entrySet()) {
			// Identity compare. If put("a", 1) is saving and put("a", 2) follows, the second set
			// is a new object and stays pending.
			if (this.operations.get(operation.getKey()) == operation.getValue()) {
				this.operations.remove(operation.getKey());
			}
		}
		merge(result);
	}

	/**
	 * @return What puts the field and its pending change back as they are now.
	 */
	Runnable keep(final String key) {
		// Captured now, so run restores these even after later puts. A null value means the field
		// was absent, and run leaves it removed.
		final Object value = fields.opt(key);
		final NCMBFieldOperation operation = operations.get(key);
		return new Runnable() {
			@Override
			public void run() {
				fields.remove(key);
				operations.remove(key);
				if (value != null) {
					try {
						fields.put(key, value);
					} catch (JSONException e) {
						// the value was taken from fields
						throw new IllegalStateException(e);
					}
				}
				if (operation != null) {
					operations.put(key, operation);
				}
			}
		};
	}

	/**
	 * Takes in the fields that the backend sent.
	 */
	void merge(JSONObject result) {
		Iterator<String> keys = result.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				// The backend's values overwrite local ones with the same key. A pending operation
				// for that key stays queued.
				fields.put(key, result.get(key));
			} catch (JSONException e) {
				// parsed JSON holds no value that put refuses
				throw new IllegalStateException(e);
			}
		}
		// Set even for an empty answer, so after any save fetchIfNeeded does not fetch.
		dataAvailable = true;
	}

	/**
	 * The address of this object's class on the backend.
	 */
	String getBaseUrl() {
		return NCMB.getApiBaseUrl() + "classes/" + className;
	}

	private String getObjectUrl() {
		// An object without objectId addresses its class URL, which is where POST creates it.
		return getObjectId() == null ? getBaseUrl() : getBaseUrl() + "/" + getObjectId();
	}

	/**
	 * Sends a request on the calling thread with the current session token.
	 * @return The backend's JSON answer, empty when it sent no body.
	 */
	static JSONObject request(CommonConstant.ConnectType type, String url, JSONObject content)
			throws NCMBException {
		// The session token is read at call time, so a login between calls changes the next
		// request.
		CommonConnection con = new CommonConnection(url, type, NCMBUser.getCurrentSessionToken(),
				content == null ? null : content.toString());
		con.connect();
		NCMBException exception = con.getException();
		if (exception != null) {
			// The logged body may be null after a network failure.
			NCMB.logE(TAG, "error: " + con.getResult(), exception);
			throw exception;
		}
		try {
			// An empty body is read as {} instead of failing to parse.
			return con.getResult().length() == 0 ? new JSONObject() : new JSONObject(con.getResult());
		} catch (JSONException e) {
			throw new NCMBException(e);
		}
	}

	/**
	 * Runs job off the main thread and hands its result, or its exception, to the callback on
	 * the main thread.
	 */
	static <T> void runInBackground(final Callable<T> job, final NCMBCallback<T> callback) {
		// A new AsyncTask per call. AsyncTask requires this to be started from the main thread.
		new AsyncTask<Void, Void, Void>() {
			private T result;
			private NCMBException error;

			@Override
			protected Void doInBackground(Void... params) {
				try {
					result = job.call();
				} catch (NCMBException e) {
					error = e;
				} catch (Exception e) {
					error = new NCMBException(e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void unused) {
				// A null callback drops both the result and any error.
				if (callback != null) {
					callback.internalDone(result, error);
				}
			}
		}.execute();
	}

	/**
	 * Saves the object on the calling thread: a new object is created (POST), a saved one gets
	 * its changes (PUT). A clean object sends nothing.
	 */
	public void save() throws NCMBException {
		if (!isDirty()) {
			return;
		}
		CommonConstant.ConnectType type = getObjectId() == null
				? CommonConstant.ConnectType.POST : CommonConstant.ConnectType.PUT;
		// Copied before sending, so handleSaveResult clears exactly the changes that went out.
		Map<String, NCMBFieldOperation> saving = startSave();
		// When request throws, handleSaveResult does not run and every change stays pending for a
		// retry.
		handleSaveResult(type.toString(), request(type, getObjectUrl(), toJSONObjectForSaving(saving)),
				saving);
	}

	public void saveInBackground() {
		saveInBackground(null);
	}

	public void saveInBackground(SaveCallback callback) {
		runInBackground(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				save();
				return null;
			}
		}, callback);
	}

	/**
	 * No offline queue is kept: this saves in the background.
	 */
	public void saveEventually() {
		saveInBackground();
	}

	public void saveEventually(SaveCallback callback) {
		saveInBackground(callback);
	}

	/**
	 * Deletes the object on the backend, on the calling thread.
	 */
	public void delete() throws NCMBException {
		// The local fields and objectId are left as they are.
		request(CommonConstant.ConnectType.DELETE, getObjectUrl(), null);
	}

	public void deleteInBackground(DeleteCallback callback) {
		runInBackground(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				delete();
				return null;
			}
		}, callback);
	}

	/**
	 * No offline queue is kept: this deletes in the background.
	 */
	public void deleteEventually() {
		deleteInBackground(null);
	}

	public void deleteEventually(DeleteCallback callback) {
		deleteInBackground(callback);
	}

	/**
	 * Reads the object's fields from the backend, on the calling thread.
	 */
	@SuppressWarnings("unchecked")
	public <T extends NCMBObject> T fetch() throws NCMBException {
		// Merging keeps local fields that the backend did not send, and keeps pending changes
		// queued.
		merge(request(CommonConstant.ConnectType.GET, getObjectUrl(), null));
		return (T) this;
	}

	public <T extends NCMBObject> void fetchInBackground(GetCallback<T> callback) {
		runInBackground(new Callable<T>() {
			@Override
			public T call() throws Exception {
				// The explicit type argument supplies T, which fetch otherwise infers only from an
				// assignment target.
				return NCMBObject.this.<T>fetch();
			}
		}, callback);
	}

	/**
	 * Fetches only when the fields do not hold what the backend sent yet.
	 */
	public NCMBObject fetchIfNeeded() throws NCMBException {
		// Any earlier save or fetch sets dataAvailable, so then this returns without a request.
		return dataAvailable ? this : fetch();
	}

	public void fetchIfNeededInBackground(GetCallback<NCMBObject> callback) {
		runInBackground(new Callable<NCMBObject>() {
			@Override
			public NCMBObject call() throws Exception {
				return fetchIfNeeded();
			}
		}, callback);
	}

	public void refresh() throws NCMBException {
		fetch();
	}

	public void refreshInBackground(RefreshCallback callback) {
		runInBackground(new Callable<NCMBObject>() {
			@Override
			public NCMBObject call() throws Exception {
				return NCMBObject.this.<NCMBObject>fetch();
			}
		}, callback);
	}
}
