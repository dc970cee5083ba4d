/*
 * Stand-in for the maker's album record com.eltevel.albumtop.client.AlbumInfo (not available here): the members
 * the project reads.
 */
package com.eltevel.albumtop.client;

public class AlbumInfo {

	private int albumId;

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}
}
