// Stand-in for the company's content and push register server, which can't be had here: serves
// the sample content of stubs/content under /content/ and records push registrations, over HTTPS
// on ${stubs.ip}:443 (the build's target/hosts points app-backend.example there).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ContentServer {
	public static final String REGISTER_PATH = "/lib/push/push_register_android.php";
	private static final char[] PASSWORD = "changeit".toCharArray();

	// The state is kept in the system properties, so every class loader that loads this class
	// (each Robolectric sandbox has its own) shares one server and one list: { list, server }.
	private static final Object[] STATE;
	static {
		synchronized (System.getProperties()) {
			Object[] s = (Object[]) System.getProperties().get("stubs.server.state");
			if (s == null) {
				s = new Object[] { Collections.synchronizedList(new ArrayList<Map<String, String>>()), null };
				System.getProperties().put("stubs.server.state", s);
			}
			STATE = s;
		}
	}

	/** Push registrations received, in order; each maps the posted names (t, d, l, v, p, a) to values. */
	@SuppressWarnings("unchecked")
	public static final List<Map<String, String>> REGISTRATIONS = (List<Map<String, String>>) STATE[0];

	/** Starts the server unless it runs already; returns it. */
	public static HttpsServer start() throws IOException {
		synchronized (STATE) {
			if (STATE[1] != null) return (HttpsServer) STATE[1];
			HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("stubs.ip", "127.0.0.1")), 443), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			final Path root = Paths.get(System.getProperty("stubs.content", "stubs/content")).toAbsolutePath().normalize();
			server.createContext("/content/", ex -> serveFile(ex, root));
			server.createContext(REGISTER_PATH, ContentServer::register);
			server.start();
			STATE[1] = server;
			return server;
		}
	}

	/** Stops the server (the content is then unreachable) if it runs. */
	public static void stop() {
		synchronized (STATE) {
			if (STATE[1] != null) ((HttpsServer) STATE[1]).stop(0);
			STATE[1] = null;
		}
	}

	private static SSLContext sslContext() throws IOException {
		try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/certs/server.p12"))) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, PASSWORD);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, PASSWORD);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private static void serveFile(HttpExchange ex, Path root) throws IOException {
		String rel = ex.getRequestURI().getPath().substring("/content/".length());
		Path file = root.resolve(rel).normalize();
		if (!file.startsWith(root) || !Files.isRegularFile(file)) {
			send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		} else if (!ex.getRequestMethod().equals("GET")) {
			send(ex, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
		} else {
			String name = file.getFileName().toString();
			String ext = name.substring(name.lastIndexOf('.') + 1);
			String type = ext.equals("xml") ? "application/xml; charset=utf-8"
					: ext.equals("css") ? "text/css; charset=utf-8"
					: ext.equals("html") ? "text/html; charset=utf-8"
					: ext.equals("png") ? "image/png"
					: ext.equals("pdf") ? "application/pdf" : "application/octet-stream";
			send(ex, 200, type, Files.readAllBytes(file));
		}
	}

	// Records the form fields of a registration and answers with a short text, which the client
	// only logs.
	private static void register(HttpExchange ex) throws IOException {
		if (!ex.getRequestMethod().equals("POST")) {
			send(ex, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String body;
		try (InputStream in = ex.getRequestBody()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		REGISTRATIONS.add(Collections.unmodifiableMap(fields));
		send(ex, 200, "text/plain; charset=utf-8", "OK".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Starts the server and blocks; run from the project's root (or set -Dstubs.content and -Dstubs.keystore). */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Content server on https://" + System.getProperty("stubs.ip", "127.0.0.1") + ":443/content/ serving " + System.getProperty("stubs.content", "stubs/content"));
		Thread.currentThread().join();
	}
}
