/*
 * Thin wrappers over commons-lang date parsing and formatting with two shared patterns; formatting
 * uses the JVM default time zone, and the now and yesterday helpers read the system clock.
 */
package com.eltevel.s3Interface.util;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;

public class DateUtil {

	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static final String DATE_PATTERN = "yyyy-MM-dd";

	public static Date convertStringToDate(String pattern, String str) throws ParseException {
		return DateUtils.parseDate(str, new String[] { pattern });
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss"，否则"yyyy-MM-dd"
	 */
	public static Date convertStringToDate(String str) throws ParseException {
		// Patterns are tried in order, so a full timestamp is preferred, and a string matching
		// neither pattern throws ParseException.
		return DateUtils.parseDate(str, new String[] { DATE_TIME_PATTERN, DATE_PATTERN });
	}

	public static String convertDateToString(String pattern, Date date) {
		return DateFormatUtils.format(date, pattern);
	}

	public static String getNowDateTime() {
		return getNowDateTime(DATE_TIME_PATTERN);
	}

	public static String getNowDateTime(String pattern) {
		return convertDateToString(pattern, new Date());
	}

	/**
	 * Yesterday is the current instant minus one day, formatted as yyyy-MM-dd.
	 */
	public static String getYesterdayYYYY_MM_dd() {
		return convertDateToString(DATE_PATTERN, DateUtils.addDays(new Date(), -1));
	}
}
