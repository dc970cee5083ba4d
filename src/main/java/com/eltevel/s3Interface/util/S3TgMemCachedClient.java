/*
 * Gives the same on/off cache wrapper as S3MemCachedClient around a separately injected client,
 * tgMemCachedClient. If isTest is "true", compared after trimming and ignoring case, delete and
 * set are skipped and get returns null; otherwise each call passes through. Both fields are set
 * through setters, and the client must be present before any call made while the cache is on.
 */
package com.eltevel.s3Interface.util;

import com.eltevel.utils.client.XmemcachedClientAdapterImpl;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class S3TgMemCachedClient {
	
	private static final Logger logger = Logger.getLogger(S3TgMemCachedClient.class);

	private String isTest;
	
	private XmemcachedClientAdapterImpl tgMemCachedClient;

	public void delete(String key) {
		if (test()) {
			return;
		}
		tgMemCachedClient.delete(key);

	}

	public Object get(String key) {
		if (test()) {
			logger.debug("memcache off>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

			return null;
		}
		return tgMemCachedClient.get(key);
	}

	public void set(String key, Object value, Date expiry) {

		// Logging happens before the switch is checked, so value.toString() runs even when nothing
		// is stored.
		if (value != null) {
			logger.debug("cache value size:[" + value.toString().length() + "]");
		}

		if (test()) {
			return;
		}

		tgMemCachedClient.set(key, value, expiry);

	}

	public void set(String key, Object value) {

		if (test()) {
			return;
		}

		// The default expiry is a Date 1,728,000,000 ms after the epoch (20 days × 24 × 60 × 60 ×
		// 1000).
		tgMemCachedClient.set(key, value,new Date( 20 * 24 * 60 * 60 * 1000L));
	}

	private boolean test(){
		// Trimming lets " true " count as on, and a null isTest counts as off.
		return StringUtils.equalsIgnoreCase(StringUtils.trim(isTest),"true");
	}

	public XmemcachedClientAdapterImpl getTgMemCachedClient() {
		return tgMemCachedClient;
	}

	public void setTgMemCachedClient(XmemcachedClientAdapterImpl tgMemCachedClient) {
		this.tgMemCachedClient = tgMemCachedClient;
	}

	public String getIsTest() {
		return isTest;
	}

	public void setIsTest(String isTest) {
		this.isTest = isTest;
	}

}
