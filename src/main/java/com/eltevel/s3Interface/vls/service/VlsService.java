/*
 * Declares the HTTP and client query entry points, each returning a string.
 */
package com.eltevel.s3Interface.vls.service;

public interface VlsService {

	public String getData4Http(String app, String query);
	
	
	public String getData4Client(String app, String apiVersion, String query);

	
}
