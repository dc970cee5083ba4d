/*
 * Stand-in for the maker's com.eltevel.utils.cache.DaemonCache (not available here): a local cache in front of a
 * loader. A value is loaded through the callback on a miss and kept for expireSeconds (the first constructor
 * argument); null values are not kept; beyond the local cache size the eldest entry goes.
 */
package com.eltevel.utils.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public class DaemonCache<K, V> {

	private final long expireMillis;
	private final DaemonCacheDataCallBack<K, V> callBack;
	private int localCacheSize = 1000;
	private final Map<K, Object[]> local = new LinkedHashMap<K, Object[]>(16, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<K, Object[]> eldest) {
			return size() > localCacheSize;
		}
	};

	public DaemonCache(long expireSeconds, long refreshSeconds, long idleSeconds, DaemonCacheDataCallBack<K, V> callBack) {
		this.expireMillis = expireSeconds * 1000;
		this.callBack = callBack;
	}

	public synchronized void setLocalCacheSize(int localCacheSize) {
		this.localCacheSize = localCacheSize;
	}

	@SuppressWarnings("unchecked")
	public V get(K key) {
		synchronized (this) {
			Object[] e = local.get(key);
			if (e != null && System.currentTimeMillis() - (Long) e[0] < expireMillis) {
				return (V) e[1];
			}
		}
		V v = callBack.getDataByKey(key);
		synchronized (this) {
			if (v != null) {
				local.put(key, new Object[] { System.currentTimeMillis(), v });
			} else {
				local.remove(key);
			}
		}
		return v;
	}
}
