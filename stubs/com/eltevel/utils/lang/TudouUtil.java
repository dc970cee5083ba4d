/*
 * Stand-in for the maker's com.eltevel.utils.lang.TudouUtil (not available here):
 * the test environment is named by the system property "env".
 */
package com.eltevel.utils.lang;

public class TudouUtil {

	public static boolean isTestEnv() {
		return "test".equalsIgnoreCase(System.getProperty("env"));
	}
}
