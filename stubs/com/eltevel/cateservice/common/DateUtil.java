/*
 * Stand-in for the maker's date utility com.eltevel.cateservice.common.DateUtil (not available here): the member
 * RecommendItemSourceHandlerImpl calls.
 */
package com.eltevel.cateservice.common;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

public class DateUtil {

	public static Date convertStringToDate(String pattern, String str) throws ParseException {
		return DateUtils.parseDate(str, new String[] { pattern });
	}
}
