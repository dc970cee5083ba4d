/*
 * Stand-in for the maker's com.eltevel.albumtop.model.Production (not available here): a production company of an album, by id.
 */
package com.eltevel.albumtop.model;

public class Production {

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
