package com.eltevel.s3Interface;

import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The web application as scripts/start.sh runs it: src/main/webapp with the real s3-context.xml, in an embedded
 * Jetty on 127.0.0.1:40049/s3_interface, against the services of scripts/services.sh. Started once per test run.
 */
public class WebAppServer {

	public static final String URL = "http://127.0.0.1:40049/s3_interface";

	private static WebAppContext webApp;

	public static synchronized WebApplicationContext start() throws Exception {
		// The server starts once per JVM, and later calls reuse it. The method is synchronized so
		// two callers cannot both bind port 40049.
		if (webApp == null) {
			// These properties are set before start, so the context sees them while it starts.
			System.setProperty("albumtop.data", "src/test/resources/albumtop.json");
			System.setProperty("zk.monitor", "true");
			Server server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("127.0.0.1");
			connector.setPort(40049);
			server.addConnector(connector);
			WebAppContext context = new WebAppContext("src/main/webapp", "/s3_interface");
			// Classes load from the test classpath first, so the tests' getBean(SomeClass.class)
			// finds beans of the same class objects.
			context.setParentLoaderPriority(true);
			// A failed start then throws from server.start() instead of leaving a context without
			// its beans.
			context.setThrowUnavailableOnStartupException(true);
			server.setHandler(context);
			server.start();
			webApp = context;
		}
		return WebApplicationContextUtils.getRequiredWebApplicationContext(webApp.getServletContext());
	}

	/** GET URL + pathAndQuery, the answer as UTF-8 text. */
	public static String get(String pathAndQuery) throws Exception {
		return IOUtils.toString(new URL(URL + pathAndQuery).openStream(), "UTF-8");
	}
}
