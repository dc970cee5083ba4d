/*
 * Stand-in for the maker's com.eltevel.albumtop.model.Category (not available here): a category of an album, by id.
 */
package com.eltevel.albumtop.model;

public class Category {

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
