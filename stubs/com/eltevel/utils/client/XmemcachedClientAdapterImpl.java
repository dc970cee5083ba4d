/*
 * Stand-in for the maker's com.eltevel.utils.client.XmemcachedClientAdapterImpl (not available here):
 * get, set and delete on memcached through the served xmemcached client.
 */
package com.eltevel.utils.client;

import java.io.IOException;
import java.util.Date;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.XMemcachedClientBuilder;
import net.rubyeye.xmemcached.utils.AddrUtil;

public class XmemcachedClientAdapterImpl {

	/** An expiry below this many ms is relative to now, as memcached takes it. */
	private static final long RELATIVE_LIMIT = 30L * 24 * 60 * 60 * 1000;

	private final MemcachedClient client;

	public XmemcachedClientAdapterImpl(String servers) throws IOException {
		client = new XMemcachedClientBuilder(AddrUtil.getAddresses(servers)).build();
	}

	public Object get(String key) {
		try {
			return client.get(key);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean set(String key, Object value, Date expiry) {
		long ms = expiry.getTime();
		if (ms >= RELATIVE_LIMIT) {
			ms -= System.currentTimeMillis();
		}
		try {
			return client.set(key, (int) Math.max(1, ms / 1000), value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean delete(String key) {
		try {
			return client.delete(key);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
