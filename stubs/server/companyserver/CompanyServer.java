/*
 * Stand-in for the company's web server, which can't be had here. It runs on loopback at a free
 * port and serves:
 *   GET /news-de          the RSS feed kept in stubs/news-de.xml, its image URLs pointing back here
 *   GET /images/NAME      the feed's placeholder images from stubs/images
 *   GET /calculate.php    the scaffold calculator's XML answer, computed from the query in a few
 *                         plain rules (a POST takes the same parameters as a form)
 */
package companyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class CompanyServer {
	private static final Path STUBS = Paths.get("stubs");
	private final HttpServer server;

	public CompanyServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/news-de", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String feed = new String(Files.readAllBytes(STUBS.resolve("news-de.xml")),
						StandardCharsets.UTF_8);
				send(exchange, "application/rss+xml", feed.replace("@BASE@", base()).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.createContext("/images/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Path image = STUBS.resolve("images").resolve(
						Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
				if (Files.isRegularFile(image)) {
					send(exchange, "image/png", Files.readAllBytes(image));
				} else {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
				}
			}
		});
		server.createContext("/calculate.php", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String query = "POST".equals(exchange.getRequestMethod())
						? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
						: exchange.getRequestURI().getRawQuery();
				send(exchange, "text/xml; charset=UTF-8",
						calculate(parse(query)).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	/** The server's address, such as http://127.0.0.1:41234 */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query == null)
			return params;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	/**
	 * Fields are the length over the main field length rounded up (the part left over is one
	 * sub field), stages the working height over 2 m rounded up, surfaces the length times the
	 * height; product quantities follow from fields and stages. A stair tower without a length is
	 * one main field long.
	 */
	static String calculate(Map<String, String> in) {
		boolean stairs = "stairs".equals(in.get("type"));
		boolean metric = "metric".equals(in.get("unit"));
		double height = number(in.get("workingheight"));
		int field = centimetres(in.containsKey("mainfieldlength") ? number(in.get("mainfieldlength"))
				: metric ? 2.50 : 2.57);
		int length = in.containsKey("length") ? centimetres(number(in.get("length"))) : field;
		int mainFields = length / field;
		int rest = length - mainFields * field;
		int fields = mainFields + (rest > 0 ? 1 : 0);
		int stages = (int) Math.ceil(height / 2.0);
		double realHeight = stages * 2.0;

		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<calculation>\n<input>\n");
		for (Map.Entry<String, String> e : in.entrySet())
			xml.append(element(e.getKey(), e.getValue()));
		xml.append("</input>\n<result>\n")
				.append(element("system", (stairs ? "Gerüsttreppe" : "Fassadengerüst")
						+ (metric ? " metrisch" : " 07er Maß")))
				.append(element("fields", "" + fields))
				.append(element("mainfieldlength", metres(field / 100.0)))
				.append(element("mainfields", "" + mainFields))
				.append(element("subfieldlength", rest > 0 ? metres(rest / 100.0) : "-"))
				.append(element("subfields", rest > 0 ? "1" : "0"))
				.append(element("stages", "" + stages))
				.append(element("workingheight", metres(realHeight)))
				.append(element("length", metres(length / 100.0)))
				.append(element("workingsurface", square(length / 100.0 * height)))
				.append(element("surface", square(length / 100.0 * realHeight)))
				.append("<productlist>\n")
				.append(product("2601.200", "Vertikalrahmen", (fields + 1) * stages))
				.append(product("2602.000", "Gewindefuß " + in.get("basejackheight") + " m", (fields + 1) * 2))
				.append(product("2603.000", "Belag " + (stairs ? "steel" : in.get("planktype")), fields * stages * 2))
				.append(product("2604.000", "Geländer", fields * stages));
		if (stairs)
			xml.append(product("2605.000", "Treppenlauf", stages));
		if ("ladder".equals(in.get("stairstype")))
			xml.append(product("2606.000", "Leitergangsrahmen " + in.get("ladderframetype"), stages));
		return xml.append("</productlist>\n</result>\n</calculation>\n").toString();
	}

	private static double number(String value) {
		return value == null ? 0 : Double.parseDouble(value);
	}

	private static int centimetres(double metres) {
		return (int) Math.round(metres * 100);
	}

	private static String metres(double value) {
		return String.format(Locale.GERMANY, "%.2f m", value);
	}

	private static String square(double value) {
		return String.format(Locale.GERMANY, "%.2f m²", value);
	}

	private static String product(String number, String description, int quantity) {
		return "<product>" + element("number", number) + element("description", description)
				+ element("quantity", "" + quantity) + "</product>\n";
	}

	private static String element(String name, String value) {
		return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">\n";
	}
}
