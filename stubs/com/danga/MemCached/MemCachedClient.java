/*
 * Stand-in for com.danga.MemCached.MemCachedClient (not served under this package): hands on to the served
 * com.whalin.MemCached.MemCachedClient (Memcached-Java-Client 3.0.2), whose get/set/delete it inherits.
 */
package com.danga.MemCached;

public class MemCachedClient extends com.whalin.MemCached.MemCachedClient {

	public MemCachedClient() {
		super();
	}

	/** A client on the SockIOPool of this name. */
	public MemCachedClient(String poolName) {
		super(poolName);
	}
}
