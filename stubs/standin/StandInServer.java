/*
 * Stand-in HTTP server for the maker's servers that the project calls by URL (not available here), on
 * 127.0.0.1 (port 40050 unless given). It answers from the data files of its data directory (stubs/data unless given):
 *   GET /<path>   the configuration server: the file <dataDir>/<path> (e.g. /s3srv/s3_fields.properties)
 * Run: java -cp target/classes standin.StandInServer [port] [dataDir]
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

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
		server.start();
	}

	static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
