/*
 * Stand-in for the maker's user record com.eltevel.usersrv.model.User (not available here): the members the project
 * reads, plus the username the client looks users up by.
 */
package com.eltevel.usersrv.model;

public class User {

	private Integer userId;
	private String username;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
