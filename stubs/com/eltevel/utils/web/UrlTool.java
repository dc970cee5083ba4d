/*
 * Stand-in for the maker's URL builder com.eltevel.utils.web.UrlTool (not available here): the album page URLs of
 * the video site.
 */
package com.eltevel.utils.web;

public class UrlTool {

	private static final String SITE = "http://www.videosite.example";

	public static String getAlbumCoverUrl(int albumId) {
		return SITE + "/albumcover/a" + albumId + ".jpg";
	}

	public static String getAlbumPlayUrl(int albumId, int itemId) {
		return SITE + "/albumplay/a" + albumId + "/i" + itemId + ".html";
	}
}
