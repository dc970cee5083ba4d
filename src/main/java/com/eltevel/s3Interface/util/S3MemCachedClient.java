/*
 * Wraps an injected XmemcachedClientAdapterImpl so that memcached access can be switched off
 * through configuration. When isTest, trimmed and ignoring case, equals "true", delete and set do
 * nothing and get returns null, so callers see every key as missing. Otherwise each call goes
 * straight to the wrapped client, which must have been set first.
 */
package com.eltevel.s3Interface.util;

import com.eltevel.utils.client.XmemcachedClientAdapterImpl;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class S3MemCachedClient {
	
	private static final Logger logger = Logger.getLogger(S3MemCachedClient.class);

	private String isTest;
	
	private XmemcachedClientAdapterImpl memCachedClient;

	public void delete(String key) {
		if (test()) {
			return;
		}
		memCachedClient.delete(key);

	}

	public Object get(String key) {
		if (test()) {
			logger.debug("memcache off>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

			return null;
		}
		return memCachedClient.get(key);
	}

	public void set(String key, Object value, Date expiry) {

		// The size is logged from toString() even when the cache is off, because this runs before
		// the test check.
		if (value != null) {
			logger.debug("cache value size:[" + value.toString().length() + "]");
		}

		if (test()) {
			return;
		}

		memCachedClient.set(key, value, expiry);

	}

	public void set(String key, Object value) {

		if (test()) {
			return;
		}

		// With no expiry given, the client receives a Date 20 days after the epoch:
		// 20*24*60*60*1000 = 1,728,000,000 ms.
		memCachedClient.set(key, value,new Date( 20 * 24 * 60 * 60 * 1000L));
	}

	private boolean test(){
		return StringUtils.equalsIgnoreCase(StringUtils.trim(isTest),"true");
	}
	
	public XmemcachedClientAdapterImpl getMemCachedClient() {
		return memCachedClient;
	}

	public void setMemCachedClient(XmemcachedClientAdapterImpl memCachedClient) {
		this.memCachedClient = memCachedClient;
	}

	public String getIsTest() {
		return isTest;
	}

	public void setIsTest(String isTest) {
		this.isTest = isTest;
	}

}
