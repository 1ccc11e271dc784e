package com.calralix.cloud.mb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the backend, run on the calling thread by {@link #execute} or
 * {@link #connect}. A network failure or an error status becomes an NCMBException with the
 * backend's code and message.
 */
class CommonConnection {
	/** The header that carries the logged-in user's session token. */
	static final String SESSION_TOKEN_HEADER = "X-Session-Token";

	/**
	 * Each read and write moves at most this many bytes, and progress is reported after each
	 * chunk.
	 */
	private static final int BUFFER_SIZE = 8192;

	private final String url;
	private final CommonConstant.ConnectType type;
	private final String sessionToken;
	private final ProgressCallback progressCallback;
	private final byte[] body;
	private final String contentType;

	private int statusCode;
	private String result;
	private byte[] resultData;
	private NCMBException exception;

	private CommonConnection(String url, CommonConstant.ConnectType type, String sessionToken,
			byte[] body, String contentType, ProgressCallback progressCallback) {
		this.url = url;
		this.type = type;
		this.sessionToken = sessionToken;
		this.body = body;
		this.contentType = contentType;
		this.progressCallback = progressCallback;
	}

	/**
	 * A GET; the progress callback is told the percent received.
	 */
	CommonConnection(String url, String sessionToken, ProgressCallback progressCallback) {
		this(url, CommonConstant.ConnectType.GET, sessionToken, null, null, progressCallback);
	}

	/**
	 * A request with a JSON body, or with none when content is null.
	 */
	CommonConnection(String url, CommonConstant.ConnectType type, String sessionToken,
			String content) {
		this(url, type, sessionToken,
				content == null ? null : utf8(content),
				"application/json", null);
	}

	/**
	 * A file upload (POST): a multipart form whose "file" part holds the data with its content
	 * type, and one part for each field of json. The progress callback is told the percent sent.
	 */
	CommonConnection(String url, byte[] data, String dataContentType, String sessionToken,
			JSONObject json, ProgressCallback progressCallback) {
		this(url, CommonConstant.ConnectType.POST, sessionToken,
				multipart(data, dataContentType, json),
				"multipart/form-data; boundary=" + BOUNDARY, progressCallback);
	}

	/**
	 * Chosen once per process and shared by every upload.
	 */
	private static final String BOUNDARY = UUID.randomUUID().toString();

	private static byte[] multipart(byte[] data, String dataContentType, JSONObject json) {
		ByteArrayOutputStream form = new ByteArrayOutputStream();
		// Each field of json becomes a text part ahead of the file part.
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			part(form, "name=\"" + key + "\"", null,
					utf8(json.opt(key).toString()));
		}
		// The file name comes from json's "fileName", and is empty when that is absent.
		part(form, "name=\"file\"; filename=\"" + json.optString("fileName") + "\"",
				dataContentType, data);
		// The boundary followed by two dashes closes the form.
		byte[] end = utf8("--" + BOUNDARY + "--\r\n");
		form.write(end, 0, end.length);
		return form.toByteArray();
	}

	private static void part(ByteArrayOutputStream form, String disposition, String type,
			byte[] content) {
		// Example head: --B, CRLF, Content-Disposition: form-data; name="file"; filename="a.txt",
		// CRLF, Content-Type: text/plain, CRLF, CRLF. The blank line ends the headers.
		String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; " + disposition
				+ "\r\n" + (type == null ? "" : "Content-Type: " + type + "\r\n") + "\r\n";
		byte[] headBytes = utf8(head);
		form.write(headBytes, 0, headBytes.length);
		form.write(content, 0, content.length);
		form.write(utf8("\r\n"), 0, 2);
	}

	private static byte[] utf8(String text) {
		byte[] bytes = new byte[0];
		// UTF-8 is always available in Java, so the catch branch does not run in practice.
		try {
			bytes = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// do nothing
		}
		return bytes;
	}

	void connect() {
		execute(null);
	}

	/**
	 * Runs the request. When a task is given, a cancel of that task stops the transfer.
	 */
	void execute(CommonConnectionTask task) {
		HttpURLConnection http = null;
		try {
			http = (HttpURLConnection) new URL(url).openConnection();
			http.setRequestMethod(type.toString());
			if (sessionToken != null) {
				http.setRequestProperty(SESSION_TOKEN_HEADER, sessionToken);
			}
			if (body != null) {
				http.setDoOutput(true);
				http.setRequestProperty("Content-Type", contentType);
				// Fixed-length mode sends Content-Length up front and streams the body without
				// buffering it again.
				http.setFixedLengthStreamingMode(body.length);
				OutputStream out = http.getOutputStream();
				// Upload progress is reported only for POST. PUT and DELETE JSON bodies report
				// nothing.
				copy(new ByteArrayInputStream(body), body.length, out, task,
						type == CommonConstant.ConnectType.POST);
				out.close();
			}
			statusCode = http.getResponseCode();
			// From status 400 up the body comes from the error stream; getInputStream throws for
			// those statuses.
			InputStream in = statusCode >= 400 ? http.getErrorStream() : http.getInputStream();
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			if (in != null) {
				// getContentLength gives -1 when the length is unknown, and copy then reports no
				// progress. Download progress is reported only for GET.
				copy(in, http.getContentLength(), received, task,
						type == CommonConstant.ConnectType.GET);
				in.close();
			}
			resultData = received.toByteArray();
			result = new String(resultData, "UTF-8");
			if (statusCode >= 400) {
				// An error body that is not JSON raises JSONException, which then becomes the
				// exception instead of the backend's code.
				JSONObject error = new JSONObject(result);
				exception = new NCMBException(error.optString("code"), error.optString("error"));
			}
		} catch (IOException e) {
			exception = new NCMBException(e);
		} catch (JSONException e) {
			exception = new NCMBException(e);
		} finally {
			if (http != null) {
				// Runs on every path, including a cancelled transfer.
				http.disconnect();
			}
		}
	}

	private void copy(InputStream in, int total, OutputStream out, CommonConnectionTask task,
			boolean reportProgress) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int done = 0;
		int read;
		while ((read = in.read(buffer)) != -1) {
			// Checked once per chunk, so a cancel takes effect at the next read, not during one.
			if (task != null && task.isCancelled()) {
				throw new InterruptedIOException("cancelled");
			}
			out.write(buffer, 0, read);
			done += read;
			if (reportProgress && progressCallback != null && total > 0) {
				// Long arithmetic keeps 100 * done from overflowing int above about 21 MB. For
				// example, 4,096 of 8,192 bytes gives 50.
				progressCallback.internalDone((int) (100L * done / total), null);
			}
		}
	}

	int getStatusCode() {
		return statusCode;
	}

	String getResult() {
		return result;
	}

	byte[] getResultData() {
		return resultData;
	}

	NCMBException getException() {
		return exception;
	}
}
