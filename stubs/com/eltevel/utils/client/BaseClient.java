/*
 * Stand-in for the maker's com.eltevel.utils.client.BaseClient (not available here):
 * loads the client's properties from its confURL (a URL, a file path or a classpath resource); memcached pools are
 * named there as memcached.<pool>=host:port[,host:port...].
 */
package com.eltevel.utils.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

import com.danga.MemCached.MemCachedClient;
import com.whalin.MemCached.SockIOPool;

public abstract class BaseClient {

	private final Properties props = new Properties();

	public BaseClient(String confURL) {
		try (InputStream in = open(confURL)) {
			props.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			throw new IllegalArgumentException("cannot load client configuration " + confURL, e);
		}
	}

	private static InputStream open(String confURL) throws IOException {
		if (confURL.contains(":/")) {
			return new URL(confURL).openStream();
		}
		if (new File(confURL).isFile()) {
			return new FileInputStream(confURL);
		}
		InputStream in = BaseClient.class.getClassLoader().getResourceAsStream(confURL.replaceFirst("^/", ""));
		if (in == null) {
			throw new IOException("not found");
		}
		return in;
	}

	protected String getPropValue(String key) {
		return props.getProperty(key);
	}

	protected MemCachedClient getMemCacheClient(String pool) {
		String servers = getPropValue("memcached." + pool);
		if (servers == null) {
			throw new IllegalArgumentException("no memcached." + pool + " in the client configuration");
		}
		synchronized (BaseClient.class) {
			SockIOPool sockIOPool = SockIOPool.getInstance(pool);
			if (!sockIOPool.isInitialized()) {
				sockIOPool.setServers(servers.trim().split("\\s*,\\s*"));
				sockIOPool.initialize();
			}
		}
		return new MemCachedClient(pool);
	}

	public abstract boolean safeCheck();
}
