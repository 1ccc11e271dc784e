/*
 * Stand-in for the mobile backend's server, which can't be had here: a small working HTTP server
 * on this machine's loopback that keeps what it is sent in memory. It serves what the SDK in
 * com.calralix.cloud.mb asks for: files (create from a multipart form, update the metadata,
 * download, delete, and the query by field) and users (log in, or sign up, by the auth data of an
 * outside service; a user's auth data changed only with that user's session token). Errors
 * answer {"code": ..., "error": ...}.
 * Start it, then point the SDK at it with NCMB.setApiBaseUrl(server.url()).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
	private static final String VERSION = "/2013-09-01/";

	private static class StoredFile {
		byte[] data;
		String contentType;
		JSONObject metadata;
	}

	private static class Failure extends Exception {
		final int status;
		final String code;

		Failure(int status, String code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}
	}

	private final HttpServer server;
	private final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Starts the server on a free loopback port.
	 */
	public BackendServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(VERSION, this::handle);
		server.start();
	}

	/**
	 * The address for NCMB.setApiBaseUrl.
	 */
	public String url() {
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
				+ server.getAddress().getPort() + VERSION;
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * What the server was sent, a line each: method, path and the fields of the body.
	 */
	public List<String> requests() {
		return requests;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String[] path = exchange.getRequestURI().getRawPath().substring(VERSION.length()).split("/");
			byte[] body = exchange.getRequestBody().readAllBytes();
			String name = path.length > 1 ? URLDecoder.decode(path[1], StandardCharsets.UTF_8) : null;
			if (path[0].equals("files")) {
				files(exchange, name, body);
			} else if (path[0].equals("users")) {
				users(exchange, name, new JSONObject(new String(body, StandardCharsets.UTF_8)));
			} else {
				throw new Failure(404, "E404001", "No such endpoint.");
			}
		} catch (Failure failure) {
			error(exchange, failure.status, failure.code, failure.getMessage());
		} catch (JSONException | RuntimeException e) {
			error(exchange, 400, "E400001", e.toString());
		}
	}

	private void files(HttpExchange exchange, String name, byte[] body) throws IOException, Failure, JSONException {
		String method = exchange.getRequestMethod();
		if (name == null) {
			log(method, exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery(), null);
			respond(exchange, 200, new JSONObject().put("results", query(exchange.getRequestURI().getRawQuery())));
			return;
		}
		StoredFile file = files.get(name);
		if (method.equals("POST")) {
			if (file != null) {
				throw new Failure(409, "E409001", "The file name is taken.");
			}
			file = multipart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
			log(method, exchange.getRequestURI().getPath(), file.metadata);
			String now = Instant.now().toString();
			file.metadata.put("fileName", name).put("mimeType", file.contentType)
					.put("fileSize", file.data.length).put("createDate", now).put("updateDate", now);
			files.put(name, file);
			respond(exchange, 201, new JSONObject().put("fileName", name).put("createDate", now));
			return;
		}
		JSONObject fields = method.equals("PUT") ? new JSONObject(new String(body, StandardCharsets.UTF_8)) : null;
		log(method, exchange.getRequestURI().getPath(), fields);
		if (file == null) {
			throw new Failure(404, "E404001", "No such file.");
		}
		if (method.equals("GET")) {
			exchange.getResponseHeaders().set("Content-Type", file.contentType);
			send(exchange, 200, file.data);
		} else if (method.equals("PUT")) {
			update(file.metadata, fields);
			respond(exchange, 200, new JSONObject().put("updateDate", file.metadata.getString("updateDate")));
		} else if (method.equals("DELETE")) {
			files.remove(name);
			send(exchange, 200, new byte[0]);
		} else {
			throw new Failure(405, "E405001", "Method not allowed.");
		}
	}

	/**
	 * POST logs in the user that holds the same service id in its auth data, or signs one up; PUT
	 * changes a user, with that user's session token only.
	 */
	private void users(HttpExchange exchange, String objectId, JSONObject fields) throws IOException, Failure, JSONException {
		log(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), fields);
		String now = Instant.now().toString();
		if (objectId == null && exchange.getRequestMethod().equals("POST")) {
			JSONObject user = findByAuthData(fields.optJSONObject("authData"));
			int status = 200;
			if (user == null) {
				status = 201;
				user = new JSONObject().put("objectId", newId()).put("createDate", now);
				update(user, fields);
				users.put(user.getString("objectId"), user);
			}
			respond(exchange, status, user.put("sessionToken", newId()));
			return;
		}
		JSONObject user = objectId == null ? null : users.get(objectId);
		if (user == null || !exchange.getRequestMethod().equals("PUT")) {
			throw new Failure(404, "E404001", "No such user.");
		}
		if (!user.getString("sessionToken").equals(exchange.getRequestHeaders().getFirst("X-Session-Token"))) {
			throw new Failure(403, "E403001", "Only the user may change itself.");
		}
		JSONObject authData = fields.optJSONObject("authData");
		if (authData != null) {
			// each service is changed on its own; one set to null is unlinked
			JSONObject held = user.optJSONObject("authData");
			fields.put("authData", held == null ? new JSONObject() : held);
			Iterator<String> services = authData.keys();
			while (services.hasNext()) {
				String service = services.next();
				fields.getJSONObject("authData").put(service, authData.optJSONObject(service));
			}
		}
		update(user, fields);
		respond(exchange, 200, new JSONObject().put("updateDate", user.getString("updateDate")));
	}

	private JSONObject findByAuthData(JSONObject authData) {
		Iterator<String> services = authData == null ? Collections.<String>emptyIterator() : authData.keys();
		while (services.hasNext()) {
			String service = services.next();
			for (JSONObject user : users.values()) {
				JSONObject held = user.optJSONObject("authData");
				JSONObject data = held == null ? null : held.optJSONObject(service);
				if (data != null && data.optString("id").equals(authData.optJSONObject(service).optString("id"))) {
					return user;
				}
			}
		}
		return null;
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
	}

	/**
	 * The metadata of the files whose fields equal each one of the where parameter.
	 */
	private JSONArray query(String rawQuery) throws JSONException {
		JSONObject where = new JSONObject();
		int limit = Integer.MAX_VALUE;
		for (String parameter : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] pair = parameter.split("=", 2);
			String value = URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
			if (pair[0].equals("where")) {
				where = new JSONObject(value);
			} else if (pair[0].equals("limit")) {
				limit = Integer.parseInt(value);
			}
		}
		JSONArray results = new JSONArray();
		for (StoredFile file : files.values()) {
			if (results.length() < limit && matches(file.metadata, where)) {
				results.put(file.metadata);
			}
		}
		return results;
	}

	private static boolean matches(JSONObject object, JSONObject where) {
		Iterator<String> keys = where.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (!String.valueOf(object.opt(key)).equals(String.valueOf(where.opt(key)))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sets each field, or removes it for {"__op":"Delete"}, and stamps the update.
	 */
	private static void update(JSONObject object, JSONObject fields) throws JSONException {
		Iterator<String> keys = fields.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			JSONObject operation = fields.optJSONObject(key);
			if (operation != null && "Delete".equals(operation.opt("__op"))) {
				object.remove(key);
			} else {
				object.put(key, fields.get(key));
			}
		}
		object.put("updateDate", Instant.now().toString());
	}

	/**
	 * Reads a multipart form: the part with a filename is the file, each other part a field.
	 */
	private static StoredFile multipart(String contentType, byte[] body) throws JSONException {
		StoredFile file = new StoredFile();
		file.metadata = new JSONObject();
		file.contentType = "application/octet-stream";
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		// ISO-8859-1 maps each byte to one char, so the file's bytes come back unchanged
		String form = new String(body, StandardCharsets.ISO_8859_1);
		int at = form.indexOf(boundary);
		while (at >= 0 && !form.startsWith("--", at + boundary.length())) {
			int next = form.indexOf(boundary, at + boundary.length());
			String part = form.substring(at + boundary.length() + 2, next - 2);
			String head = part.substring(0, part.indexOf("\r\n\r\n"));
			String content = part.substring(head.length() + 4);
			int nameAt = head.indexOf("name=\"") + 6;
			String name = head.substring(nameAt, head.indexOf('"', nameAt));
			if (head.contains("filename=")) {
				file.data = content.getBytes(StandardCharsets.ISO_8859_1);
				int typeAt = head.indexOf("Content-Type: ");
				if (typeAt >= 0) {
					file.contentType = head.substring(typeAt + 14).split("\r\n")[0];
				}
			} else {
				String value = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				file.metadata.put(name, value.startsWith("{") ? new JSONObject(value) : value);
			}
			at = next;
		}
		return file;
	}

	private void log(String method, String path, JSONObject fields) {
		requests.add(method + " " + path + (fields == null ? "" : " " + fields));
	}

	private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		send(exchange, status, ("{\"code\":" + JSONObject.quote(code) + ",\"error\":"
				+ JSONObject.quote(message) + "}").getBytes(StandardCharsets.UTF_8));
	}

	private static void respond(HttpExchange exchange, int status, JSONObject answer) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		send(exchange, status, answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] content) throws IOException {
		exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
		OutputStream out = exchange.getResponseBody();
		out.write(content);
		out.close();
	}
}
