/*
 * Stand-in HTTP server for the maker's servers that the project calls by URL (not available here), on
 * 127.0.0.1 (port 40050 unless given). It answers from the data files of its data directory (stubs/data unless given):
 *   GET /<path>        the configuration server: the file <dataDir>/<path> (e.g. /s3srv/s3_fields.properties)
 *   POST /vra/search   the label search service: form query, order, pageSize, pageNo, answered from the items of
 *                      <dataDir>/vra/items.json ([{"id":1,"tags":["..."],"category":"...","quality":3,...}]) as
 *                      {"items":[ids],"total":N}, or {"error":"..."}
 *   POST /mail         the mail gateway: keeps each form it is sent; GET /mail lists them (JSON)
 *   GET /category/getCategoryByChannelId.action?channelId=&source=&app=&version=   the category server: the JSON
 *                      array of <dataDir>/category/channel_<channelId>_source_<source>.json (UTF-8), answered in GBK;
 *                      400 without app, 404 without such a file
 * Run: java -cp <the project's classpath> standin.StandInServer [port] [dataDir]
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.map.ObjectMapper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 40050;
		final File dataDir = new File(args.length > 1 ? args[1] : "stubs/data").getCanonicalFile();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				File f = new File(dataDir, ex.getRequestURI().getPath()).getCanonicalFile();
				if (f.isFile() && f.getPath().startsWith(dataDir.getPath())) {
					reply(ex, 200, Files.readAllBytes(f.toPath()));
				} else {
					reply(ex, 404, new byte[0]);
				}
			}
		});
		server.createContext("/vra/search", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				Map<String, Object> answer = new HashMap<String, Object>();
				try {
					Map<String, String> form = form(IOUtils.toString(ex.getRequestBody(), "UTF-8"));
					List<Map<String, Object>> items = mapper.readValue(new File(dataDir, "vra/items.json"), List.class);
					answer = labelSearch(items, form);
				} catch (Exception e) {
					answer.put("error", String.valueOf(e));
				}
				reply(ex, 200, mapper.writeValueAsBytes(answer));
			}
		});
		server.createContext("/category/getCategoryByChannelId.action", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> q = form(ex.getRequestURI().getRawQuery());
				File f = new File(dataDir, "category/channel_" + q.get("channelId") + "_source_" + q.get("source") + ".json");
				if (q.get("app") == null || !String.valueOf(q.get("channelId")).matches("-?\\d+") || !String.valueOf(q.get("source")).matches("\\d+")) {
					reply(ex, 400, new byte[0]);
				} else if (f.isFile()) {
					ex.getResponseHeaders().set("Content-Type", "application/json; charset=GBK");
					reply(ex, 200, new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).getBytes("GBK"));
				} else {
					reply(ex, 404, new byte[0]);
				}
			}
		});
		final List<Map<String, String>> mails = new ArrayList<Map<String, String>>();
		server.createContext("/mail", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				synchronized (mails) {
					if ("POST".equals(ex.getRequestMethod())) {
						mails.add(form(IOUtils.toString(ex.getRequestBody(), "UTF-8")));
					}
					reply(ex, 200, mapper.writeValueAsBytes(mails));
				}
			}
		});
		server.start();
	}

	static final ObjectMapper mapper = new ObjectMapper();

	/** A form body or a query string. */
	static Map<String, String> form(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : StringUtils.split(StringUtils.defaultString(body), "&")) {
			String[] nv = pair.split("=", 2);
			form.put(URLDecoder.decode(nv[0], "UTF-8"), nv.length > 1 ? URLDecoder.decode(nv[1], "UTF-8") : "");
		}
		return form;
	}

	/**
	 * The label search: clauses "field:expr" joined by " and "; in an expr, parts joined by "+" must all hold; a part
	 * "((a),(b))" holds when one of a, b does; "v~" is at least v, "~v" at most v, "-(v)" or "-v" not v.
	 */
	static Map<String, Object> labelSearch(List<Map<String, Object>> items, Map<String, String> form) {
		if (!form.containsKey("query")) {
			throw new IllegalArgumentException("no query");
		}
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : items) {
			boolean match = true;
			for (String clause : StringUtils.splitByWholeSeparator(form.get("query"), " and ")) {
				String field = StringUtils.substringBefore(clause, ":");
				for (String part : StringUtils.split(StringUtils.substringAfter(clause, ":"), "+")) {
					match &= holds(item.get(field), part);
				}
			}
			if (match) {
				found.add(item);
			}
		}
		final String[] order = StringUtils.split(StringUtils.defaultString(form.get("order")), ":");
		if (order.length == 2) {
			Collections.sort(found, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					int c = Double.compare(number(a.get(order[0])), number(b.get(order[0])));
					return "desc".equals(order[1]) ? -c : c;
				}
			});
		}
		int size = Integer.parseInt(form.get("pageSize"));
		int from = Math.min(found.size(), (Integer.parseInt(form.get("pageNo")) - 1) * size);
		List<Object> ids = new ArrayList<Object>();
		for (Map<String, Object> item : found.subList(from, Math.min(found.size(), from + size))) {
			ids.add(item.get("id"));
		}
		Map<String, Object> answer = new HashMap<String, Object>();
		answer.put("items", ids);
		answer.put("total", found.size());
		return answer;
	}

	static boolean holds(Object value, String part) {
		if (part.startsWith("-")) {
			return !holds(value, StringUtils.strip(part.substring(1), "()"));
		}
		if (part.startsWith("(")) {
			for (String v : StringUtils.splitByWholeSeparator(StringUtils.strip(part, "()"), "),(")) {
				if (holds(value, v)) {
					return true;
				}
			}
			return false;
		}
		if (part.endsWith("~")) {
			return number(value) >= Double.parseDouble(StringUtils.chop(part));
		}
		if (part.startsWith("~")) {
			return number(value) <= Double.parseDouble(part.substring(1));
		}
		return value instanceof List ? ((List<?>) value).contains(part) : part.equals(String.valueOf(value));
	}

	static double number(Object value) {
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
