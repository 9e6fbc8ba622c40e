// Stand-in for the online form that takes the app's suggestions (that server can't be had here):
// a small HTTP server on this machine that takes form posts, keeps each submission and answers
// as a form does, with 200 and a thank-you page.
package formserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FormServer implements HttpHandler {

	private final HttpServer server;
	private final List<Map<String, String>> submissions = Collections.synchronizedList(
			new ArrayList<Map<String, String>>());

	/** Starts the server on a free loopback port. */
	public FormServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** The address the app's form setting points at. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/formResponse";
	}

	/** Each submission's fields, in the order they came. */
	public List<Map<String, String>> getSubmissions() {
		return submissions;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 405;
		String page = "Method not allowed";
		if ("POST".equals(exchange.getRequestMethod())) {
			Map<String, String> fields = new LinkedHashMap<String, String>();
			for (String pair : read(exchange.getRequestBody()).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			submissions.add(fields);
			status = 200;
			page = "<html><body>Your response has been recorded.</body></html>";
		}
		byte[] body = page.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}
}
