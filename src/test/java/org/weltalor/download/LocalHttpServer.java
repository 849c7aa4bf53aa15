package org.weltalor.download;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Plain HTTP on the run's address (stubs.ip) and a free port: serves the bodies put in by path (404 for others) and records each request. */
public final class LocalHttpServer {
	public final Map<String, String> bodies = new ConcurrentHashMap<String, String>();
	/** "METHOD path content-type" and, after a new line, the request body */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;

	public LocalHttpServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("stubs.ip", "127.0.0.1")), 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			requests.add(ex.getRequestMethod() + " " + path + " " + ex.getRequestHeaders().getFirst("Content-Type") + "\n"
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String body = bodies.get(path);
			byte[] out = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(body == null ? 404 : 200, out.length == 0 ? -1 : out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
	}

	public URL url(String path) throws IOException {
		return new URL("http", server.getAddress().getAddress().getHostAddress(), server.getAddress().getPort(), path);
	}

	public void stop() {
		server.stop(0);
	}
}
