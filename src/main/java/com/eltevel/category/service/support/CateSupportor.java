/*
 * Static helpers for category pages: building filter URLs from a key-to-value map, testing channel
 * ids, and forming cache key strings. The URL builders walk the map once in its iteration order
 * and append to a copy of the prefix. The channel tests compare against fixed ids, and the cache
 * key methods prepend a fixed text to an id.
 */
package com.eltevel.category.service.support;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CateSupportor {
	/**
	 * Key and value are joined with no separator, so {ye:2010, ar:1} with prefix "/x/" gives
	 * "/x/ye2010ar1".
	 */
	public static String toStringUrl(Map<String, String> urlMap, String urlPrefix) {
		StringBuilder url = new StringBuilder(urlPrefix);
		for (Map.Entry<String, String> entry : urlMap.entrySet()) {
			url.append(entry.getKey()).append(entry.getValue());
		}
		return url.toString();
	}

	/**
	 * Keys pa and ch (any case) keep their values and every other key gets -2; {pa:3, ye:2010}
	 * with prefix "/x/" gives "/x/pa3ye-2".
	 */
	public static String to重新筛选StringUrl(Map<String, String> urlMap, String urlPrefix) {
		StringBuilder url = new StringBuilder(urlPrefix);
		for (Map.Entry<String, String> entry : urlMap.entrySet()) {
			if (StringUtils.equalsIgnoreCase(entry.getKey(), "pa") ||StringUtils.equalsIgnoreCase(entry.getKey(), "ch")) {
				url.append(entry.getKey()).append(entry.getValue());
			} else {
				url.append(entry.getKey()).append(-2);
			}
		}
		return url.toString();
	}

	/**
	 * True only for channel ids 22, 30, 9, 31 and 28.
	 */
	public static boolean isAlbum(int channelId) {
		boolean album = false;
		if (channelId == 22 || channelId == 30 || channelId == 9 || channelId == 31 || channelId == 28) {
			album = true;
		}
		return album;
	}
	public static boolean isPerson(int channelId) {
		if (channelId == -4) {
			return true;
		}
		return false;
	}


	/**
	 * Each key embeds the channel or person id, so cached entries stay separate per id.
	 */
	public static String _getCategoriesByChannelIdCacheKey4Album(int channelId) {
		return "_g_getAlbumCategoriesByChannelId_" + channelId;
	}

	public static String _getCategoriesByChannelIdCacheKey4Item(int channelId) {
		return "g_getItemCategoriesByChannelId_" + channelId;
	}
	public static String _getCategoriesCacheKey4Person() {
		return "g_getCategoriesCacheKey4Person_";
	}
	public static String _getLastedAlbumOfPerson(int personId) {
		return "g_getLastedAlbumOfPerson_" + personId;
	}

}
