/*
 * Stand-in for the maker's com.eltevel.albumtop.model.Person (not available here): a person (actor, director, ...) of an album, by id.
 */
package com.eltevel.albumtop.model;

public class Person {

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
