/*
 * Formats the current date, shifted by a whole number of days, as yyyy-MM-dd. It also parses text
 * by a caller-given pattern and reports bad input as an unchecked exception.
 */
package com.eltevel.category.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	/** 今天, yyyy-MM-dd */
	public static String getNowDate() {
		return getNowDate(0);
	}

	/** 今天加dayOffset天, yyyy-MM-dd */
	public static String getNowDate(int dayOffset) {
		Calendar c = Calendar.getInstance();
		// A negative offset moves back in time, and add carries over into the month and year, so
		// -1 on the first of a month gives the previous month's last day.
		c.add(Calendar.DAY_OF_MONTH, dayOffset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	public static Date convertStringToDate(String pattern, String s) {
		try {
			return new SimpleDateFormat(pattern).parse(s);
		} catch (ParseException e) {
			throw new IllegalArgumentException("'" + s + "' is not " + pattern, e);
		}
	}
}
