/*
 * Stand-in for the maker's com.eltevel.utils.lang.StrUtils (not available here).
 */
package com.eltevel.utils.lang;

import org.apache.commons.lang.exception.ExceptionUtils;

public class StrUtils {

	public static String ex2Str(Exception e) {
		return ExceptionUtils.getFullStackTrace(e);
	}
}
