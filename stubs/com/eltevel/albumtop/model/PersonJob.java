/*
 * Stand-in for the maker's person job com.eltevel.albumtop.model.PersonJob (not available here): a job id.
 */
package com.eltevel.albumtop.model;

public class PersonJob {

	private int id;

	public int toInt() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
