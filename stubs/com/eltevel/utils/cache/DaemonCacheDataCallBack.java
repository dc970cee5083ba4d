/*
 * Stand-in for the maker's com.eltevel.utils.cache.DaemonCacheDataCallBack (not available here):
 * loads the value of a key for a DaemonCache.
 */
package com.eltevel.utils.cache;

public interface DaemonCacheDataCallBack<K, V> {

	V getDataByKey(K key);
}
