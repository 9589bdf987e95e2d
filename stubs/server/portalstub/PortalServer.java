/*
 * Stand-in for the servers that the app calls by fixed names: the learning portal (sign-in,
 * sign-up, course apps, classes), the app store and its icons, the profile service and the
 * article search. One JDK HTTP server, bound on 127.0.0.1 ports 80 and 8080, answers by Host
 * header; stubs/hosts, given to the JVM as jdk.net.hosts.file, points those names here. Users,
 * apps, classes and articles come from stubs/data; users who sign up are kept while it runs.
 * Requests carry hex(MCrypt(fields joined by "#$#")) as their last path segment.
 */
package portalstub;

import com.serpro.library.String.MCrypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class PortalServer implements HttpHandler {

	private static PortalServer running;

	private final Path data;
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private final MCrypt mcrypt = new MCrypt();
	private final SecureRandom random = new SecureRandom();
	/** id -> name, email, password, date of birth, phone, gender */
	private final Map<Integer, String[]> users = new HashMap<Integer, String[]>();
	/** id -> the userkey of that user's last sign-in */
	private final Map<Integer, String> keys = new HashMap<Integer, String>();

	/** Starts the server once; later calls hand back the running one. */
	public static synchronized PortalServer start() throws IOException {
		if (running == null) {
			running = new PortalServer(Paths.get(System.getProperty("stubs.data", "stubs/data")));
		}
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			for (HttpServer server : running.servers) {
				server.stop(0);
			}
			running = null;
		}
	}

	private PortalServer(Path data) throws IOException {
		this.data = data;
		List<String> lines = Files.readAllLines(data.resolve("users.tsv"), StandardCharsets.UTF_8);
		for (String line : lines.subList(1, lines.size())) {
			String[] f = line.split("\t");
			users.put(Integer.parseInt(f[0]), new String[] { f[1], f[2], f[3], f[4], f[5], f[6] });
		}
		for (int port : new int[] { 80, 8080 }) {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			server.createContext("/", this);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			servers.add(server);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
		String path = exchange.getRequestURI().getRawPath();
		try {
			if (host.equals("admin.appstore.example")) {
				icon(exchange, path);
			} else if (host.equals("search.example")) {
				reply(exchange, 200, "application/json", search(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
			} else {
				String action = host + path.substring(0, path.lastIndexOf('/') + 1);
				String[] fields = new String(mcrypt.decrypt(path.substring(path.lastIndexOf('/') + 1)), StandardCharsets.UTF_8)
						.split(Pattern.quote("#$#"), -1);
				String answer = answer(action, fields);
				reply(exchange, answer == null ? 404 : 200, "text/plain", answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			reply(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private synchronized String answer(String action, String[] f) throws Exception {
		switch (action) {
		case "api.learning-portal.example/login/":
			for (Map.Entry<Integer, String[]> user : users.entrySet()) {
				if (user.getValue()[1].equals(f[0]) && user.getValue()[2].equals(f[1])) {
					byte[] key = new byte[8];
					random.nextBytes(key);
					keys.put(user.getKey(), MCrypt.bytesToHex(key));
					return enc(user.getKey() + "###" + keys.get(user.getKey()));
				}
			}
			return enc("-99");
		case "api.learning-portal.example/register/":
			for (String[] user : users.values()) {
				if (user[1].equalsIgnoreCase(f[1])) {
					return enc("-98");
				}
			}
			int id = users.size() + 1;
			users.put(id, new String[] { f[0], f[1], f[2], "", "", "m" });
			return enc("" + id);
		case "api.learning-portal.example/apps/":
			if (!f[3].equals(keys.get(Integer.parseInt(f[2])))) {
				return "-777";
			}
			return enc(URLEncoder.encode(read("portal-apps.json"), "UTF-8"));
		case "api.learning-portal.example/classes/":
			return enc(URLEncoder.encode(read("classes.json"), "UTF-8"));
		case "api.appstore.example/apps/":
			return enc(URLEncoder.encode(read("store-apps.json"), "UTF-8"));
		case "api.example/profile/": {
			String[] user = users.get(Integer.parseInt(f[0]));
			if (user == null) {
				return enc("-1");
			}
			return enc(URLEncoder.encode(user[0], "UTF-8") + "##" + user[1] + "##" + user[2] + "##" + user[3] + "##"
					+ user[4] + "##" + user[5]);
		}
		case "api.example/update-profile/": {
			String[] user = users.get(Integer.parseInt(f[0]));
			if (user == null) {
				return enc("-1");
			}
			user[0] = URLDecoder.decode(f[1], "UTF-8");
			user[1] = f[2];
			user[2] = f[3];
			user[3] = f[4];
			user[5] = f[5].equals("ذكر") ? "m" : "f";
			return enc("1");
		}
		default:
			return null;
		}
	}

	/** /apps/NAME/NAME.jpg for an app of the store, NAME being its name with "_" for spaces. */
	private void icon(HttpExchange exchange, String path) throws Exception {
		String[] parts = URLDecoder.decode(path, "UTF-8").split("/");
		JSONArray apps = new JSONArray(read("store-apps.json"));
		for (int i = 0; i < apps.length(); i++) {
			String name = apps.getJSONObject(i).getString("app_name").replace(" ", "_");
			if (parts.length == 4 && parts[2].equals(name) && parts[3].equals(name + ".jpg")) {
				reply(exchange, 200, "image/jpeg", Files.readAllBytes(data.resolve("icon.jpg")));
				return;
			}
		}
		reply(exchange, 404, "text/plain", new byte[0]);
	}

	/** Solr's select: q is "field:term OR field:term ...", start counts from 0. */
	private String search(String rawQuery) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : rawQuery.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		int start = Integer.parseInt(params.getOrDefault("start", "0"));
		int rows = Integer.parseInt(params.getOrDefault("rows", "10"));
		JSONArray articles = new JSONArray(read("articles.json"));
		JSONArray found = new JSONArray();
		for (int i = 0; i < articles.length(); i++) {
			JSONObject article = articles.getJSONObject(i);
			for (String clause : params.get("q").split(" OR ")) {
				String[] ft = clause.split(":", 2);
				if (ft.length == 2 && !ft[1].isEmpty() && article.optString(ft[0]).contains(ft[1])) {
					found.put(article);
					break;
				}
			}
		}
		JSONArray docs = new JSONArray();
		for (int i = start; i < found.length() && i < start + rows; i++) {
			docs.put(found.get(i));
		}
		JSONObject response = new JSONObject();
		response.put("numFound", found.length());
		response.put("start", start);
		response.put("docs", docs);
		return new JSONObject().put("response", response).toString();
	}

	private String enc(String text) throws Exception {
		return MCrypt.bytesToHex(mcrypt.encrypt(text));
	}

	private String read(String file) throws IOException {
		return new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
