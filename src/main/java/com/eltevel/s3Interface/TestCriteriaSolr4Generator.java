/*
 * Generates random query criteria for a search interface and writes their JSON parameter form to a
 * local text file. main calls randomParamJson a hundred times. Each call picks a random server,
 * page size, subset of filters and one descending sort field from the value lists. builderInfo
 * turns numbers into the string values the restrictions take. The value lists are static and
 * shared by all instances, and every list drawn from must be non-empty, since
 * RandomUtils.nextInt(0) throws.
 */
package com.eltevel.s3Interface;

import com.eltevel.s3Interface.client.S3InterfaceServer;
import com.eltevel.s3Interface.mode.AppMode;
import com.eltevel.s3Interface.query.Criteria;
import com.eltevel.s3Interface.query.CriteriaImpl;
import com.eltevel.s3Interface.query.criterion.Order;
import com.eltevel.s3Interface.query.criterion.Restrictions;
import com.eltevel.s3Interface.util.DateUtil;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;

public class TestCriteriaSolr4Generator {

	public static void main(String[] args) throws Exception {
		TestCriteriaSolr4Generator r = new TestCriteriaSolr4Generator();
		File file = new File("D://other//ugc_interface.txt");
		List<String> lines = new LinkedList<String>();
		for (int i = 0; i < 100; i++) {
			String url = r.randomParamJson(i);
			// Prints the index in brackets followed by the JSON, e.g. "[7]{...}".
			System.out.println(builderInfo(new StringBuilder(), "[", i, "]").append(url).toString());
			lines.add(url);
			// Lines are written in append mode once more than 2000 are buffered; with 100
			// iterations this never fires, so the block after the loop writes all of them.
			if (lines.size() > 2000) {
				FileUtils.writeLines(file, lines, true);
				lines = new LinkedList<String>();
			}
		}
		if (lines.size() > 0) {
			FileUtils.writeLines(file, lines, true);
			lines = new LinkedList<String>();
		}
		// System.exit ends the JVM at once, whatever other threads are still running.
		System.exit(0);
	}

	public String randomParamJson(int time) throws IOException, ParseException {
		Criteria c = new CriteriaImpl(AppMode.UGC, getUrl(), "test");
		// Today's date is formatted as yyyy-MM-dd, given a 00:00:00 time and parsed back, giving
		// midnight at the start of today; two days are then subtracted and the result kept in
		// milliseconds.
		long 一天前 = DateUtils.addDays(DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", new StringBuilder(DateFormatUtils.ISO_DATE_FORMAT.format(new Date(System.currentTimeMillis()))).append(" 00:00:00").toString()), -2).getTime();
		// Always the first page; the page size is a random entry of rows.
		c.setFirstResult(0).setMaxResults(rows.get(RandomUtils.nextInt(rows.size())));
		c.addFieldList("itemId");

		for (String field : fieldList) {
			// Each field is included independently with about even odds, so a call may add no
			// filters at all.
			boolean use = RandomUtils.nextBoolean();
			if (!use)
				continue;
			// This check stands outside the else-if chain below, so it runs in addition to it; for
			// changeUpdateTimeLong no later branch matches, and only this greater-than restriction
			// is added.
			if (StringUtils.equalsIgnoreCase("changeUpdateTimeLong", field)) {
				c.add(Restrictions.gt("changeUpdateTimeLong", builderInfo(new StringBuilder(), 一天前).toString()));
			}
			if (StringUtils.equalsIgnoreCase("endPubTime", field)) {

			} else if (StringUtils.equalsIgnoreCase("startPubTime", field)) {
				// A start time alone adds nothing; only when useEnd is true is a pubTime range
				// added, ending y days later with y in 0..299, e.g. y = 10 puts the end 864000000
				// ms after the start.
				boolean useEnd = RandomUtils.nextBoolean();
				long startTime = startPubTimes.get(RandomUtils.nextInt(startPubTimes.size()));
				if (useEnd) {
					int y = RandomUtils.nextInt(300);
					Date endDate = new Date(startTime);
					c.add(Restrictions.between("pubTime", builderInfo(new StringBuilder(), startTime).toString(), builderInfo(new StringBuilder(), DateUtils.addDays(endDate, y).getTime()).toString()));
				}
			} else if (StringUtils.equalsIgnoreCase("channelId", field)) {
				c.add(Restrictions.eq("channelId", builderInfo(new StringBuilder(), channelIds.get(RandomUtils.nextInt(channelIds.size()))).toString()));
			} else if (StringUtils.equalsIgnoreCase("timesTag", field)) {
				c.add(Restrictions.eq("timesTag", builderInfo(new StringBuilder(), timesTags.get(RandomUtils.nextInt(timesTags.size()))).toString()));
			} else if (StringUtils.equalsIgnoreCase("ctype", field)) {
				c.add(Restrictions.eq("ctype", builderInfo(new StringBuilder(), ctypes.get(RandomUtils.nextInt(ctypes.size()))).toString()));
			} else if (StringUtils.equalsIgnoreCase("definition", field)) {
				c.add(Restrictions.eq("definition", builderInfo(new StringBuilder(), definitions.get(RandomUtils.nextInt(definitions.size()))).toString()));
			} else if (StringUtils.equalsIgnoreCase("allShield", field)) {
				c.add(Restrictions.eq("allShield", builderInfo(new StringBuilder(), allShields.get(RandomUtils.nextInt(allShields.size()))).toString()));
			} else if (StringUtils.equalsIgnoreCase("forbidden", field)) {
				c.add(Restrictions.eq("forbidden", builderInfo(new StringBuilder(), forbiddens.get(RandomUtils.nextInt(forbiddens.size()))).toString()));
			} else if (StringUtils.equalsIgnoreCase("itemScore", field)) {
				// itemScore always gets the fixed lower bound "5" rather than a random value.
				c.add(Restrictions.ge("itemScore", "5"));
			} else if (StringUtils.equalsIgnoreCase("ownerId", field)) {
				c.add(Restrictions.eq("ownerId", builderInfo(new StringBuilder(), ownerIds.get(RandomUtils.nextInt(ownerIds.size()))).toString()));
			} else if (StringUtils.equalsIgnoreCase("categorieIds", field)) {
				// Ids are strings, so entries such as "0304" keep their leading zero.
				c.add(Restrictions.eq("categorieIds", this.catalogIds[RandomUtils.nextInt(this.catalogIds.length)]));
			}
		}
		// Exactly one descending order is added per call.
		String o = orderbys.get(RandomUtils.nextInt(orderbys.size()));
		c.addOrder(Order.desc(o));
		return c.getFakeSolrParamJson();
	}

	/**
	 * getUrl picks one of these four endpoints uniformly on each call and wraps it in a new
	 * S3InterfaceServer.
	 */
	static List<String> urls = Arrays.asList("http://10.108.12.30:8081/s3_interface", "http://10.108.12.31:8081/s3_interface", "http://10.108.12.32:8081/s3_interface", "http://10.108.12.33:8081/s3_interface");

	public S3InterfaceServer getUrl() {
		return new S3InterfaceServer(urls.get(RandomUtils.nextInt(urls.size())));
	}

	static List<String> prefixList = new ArrayList<String>();
	static List<String> fieldList = new ArrayList<String>();
	static List<Long> startPubTimes = new ArrayList<Long>();
	static List<Integer> channelIds = new ArrayList<Integer>();
	static List<Integer> playTimes = new ArrayList<Integer>();
	static List<Integer> digTimes = new ArrayList<Integer>();
	static List<Integer> lastPlayTimes = new ArrayList<Integer>();
	static List<Integer> repasteTimes = new ArrayList<Integer>();
	static List<Integer> definitions = new ArrayList<Integer>();
	static List<Integer> ctypes = new ArrayList<Integer>();
	static List<Integer> allShields = new ArrayList<Integer>();
	static List<Integer> forbiddens = new ArrayList<Integer>();
	static List<Integer> pages = new ArrayList<Integer>();
	static List<Integer> rows = new ArrayList<Integer>();
	static List<Integer> scores = new ArrayList<Integer>();
	static List<Integer> timesTags = new ArrayList<Integer>();
	static List<String> itemIds = new ArrayList<String>();
	static List<String> orderbys = new ArrayList<String>();
	static List<Integer> ownerIds = new ArrayList<Integer>();
	String catalogIds[] = { "220101", "220102", "220103", "220110", "220112", "220113", "220118", "220128", "220131", "220201", "220202", "2406", "2505", "2705", "2711", "9903", "9910", "9912", "0304" };
	int[] pubdates = new int[] { -1, -3, -60, -30, -20, -10 };

	public TestCriteriaSolr4Generator() {
		init();
	}

	private void init() {
		throw new Error("Unresolved compilation problem: \n\tUgcParam cannot be resolved to a type\n");
	}

	/**
	 * Appends each argument in order through StringBuilder.append(Object), so null appears as
	 * "null", and returns the same builder for chaining; builderInfo(sb, "[", 3, "]") gives "[3]".
	 */
	private static StringBuilder builderInfo(StringBuilder builder, Object... objs) {
		for (Object o : objs) {
			builder.append(o);
		}
		return builder;
	}

}
