/*
 * Stand-in HTTP server for the maker's servers that the project calls by URL (not available here), on
 * 127.0.0.1 (port 40050 unless given). It answers from the data files of its data directory (stubs/data unless given):
 *   GET /<path>   the configuration server: the file <dataDir>/<path> (e.g. /s3srv/s3_fields.properties)
 *   GET /category/getCategoryByChannelId.action?channelId=&source=&app=&version=   the category server: the JSON
 *                 array of <dataDir>/category/channel_<channelId>_source_<source>.json (UTF-8), answered in GBK;
 *                 400 without app, 404 without such a file
 * Run: java -cp target/classes standin.StandInServer [port] [dataDir]
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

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
		server.createContext("/category/getCategoryByChannelId.action", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> q = query(ex);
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
		server.start();
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			try {
				q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return q;
	}

	static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
