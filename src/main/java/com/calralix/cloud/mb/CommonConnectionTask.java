package com.calralix.cloud.mb;

import android.os.AsyncTask;

/**
 * Runs a {@code CommonConnection} off the main thread and hands its outcome to the callback on
 * the main thread. A cancelled task stops its transfer and tells the callback nothing.
 */
class CommonConnectionTask extends AsyncTask<Void, Void, Void> {
	private final CommonConnection connection;
	private final CommonConnectionCallback callback;

	CommonConnectionTask(CommonConnection connection, CommonConnectionCallback callback) {
		this.connection = connection;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Passing this lets copy check isCancelled and stop the transfer mid-stream.
		connection.execute(this);
		return null;
	}

	@Override
	protected void onPostExecute(Void unused) {
		// AsyncTask skips onPostExecute for a cancelled task, so such a request never reaches the
		// callback.
		callback.done(connection.getStatusCode(), connection.getResult(),
				connection.getResultData(), connection.getException(), this);
	}
}
