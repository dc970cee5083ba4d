/*
 * Loads the "system" resource bundle once, when the class loads, and looks up its string values by
 * key; a missing key throws MissingResourceException.
 */
package com.eltevel.s3Interface.util;

import java.util.ResourceBundle;

public class Constants {

	public static final ResourceBundle CONSTANTS = ResourceBundle.getBundle("system");
	
	public static String getConstants(String key){
		return CONSTANTS.getString(key);
	}
}
