/*
 * Stand-in for the maker's com.eltevel.utils.client.HTTPLongClient (not available here):
 * a plain HTTP GET client with one timeout.
 */
package com.eltevel.utils.client;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class HTTPLongClient {

	private final int timeout;

	private HTTPLongClient(int timeout) {
		this.timeout = timeout;
	}

	public static HTTPLongClient newInstance(int timeout) {
		return new HTTPLongClient(timeout);
	}

	public String geturlcontent(String url, boolean followRedirects, String charset) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setInstanceFollowRedirects(followRedirects);
			return IOUtils.toString(conn.getInputStream(), charset);
		} finally {
			conn.disconnect();
		}
	}
}
