/*
 * Builds five random Solr select URLs for the ugc core and writes them to a local text file,
 * replacing its contents. main creates the class directly and calls urlMaker, so the Spring test
 * context and the empty init are not involved on that path. Each URL gets optional year and hd
 * filters, a pubdate lower bound, some filters chosen by the loop counter, fixed field and format
 * parameters, a random page size and a descending sort.
 */
package com.eltevel.s3Interface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.math.RandomUtils;
import org.apache.commons.lang.time.DateUtils;
import org.junit.Before;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.AbstractJUnit4SpringContextTests;

@ContextConfiguration(locations = { "/*-context.xml" })
public class TestUrlGenerator4UGC extends AbstractJUnit4SpringContextTests {

	@Before
	public void init() {
	}

	public static void main(String[] args) throws Exception {
		TestUrlGenerator4UGC t = new TestUrlGenerator4UGC();
		t.urlMaker();
	}

	String prefix = "10.108.12.30:8888/solr/ugc/select?q=*:*";

	public void urlMaker() throws IOException {
		String[] catalogIds = { "220101", "220102", "220103", "220110", "220112", "220113", "220118", "220128", "220131", "220201", "220202", "2406", "2505", "2705", "2711", "9903", "9910", "9912", "0304" };
		String[] areaIds = { "0", "1", "2", "3", "4", "10", "11", "12", "14", "17", "20", "21", "22", "19", "18", "16", "7", "8", "9" };
		int[] channelIds = { 104, 10, 14, 15, 1, 21, 22, 24, 25, 26, 27, 29, 30, 31, 32, 33, 34, 3, 5, 99, 9 };
		int[] hds = { 1, 0 };
		int[] years = { -1, 0, 1000, 1994, 1995, 1996, 1997, 1998, 1999, 2000, 2001, 2002, 2003, 2004, 2005, 2006, 2007, 2008, 2009, 2010, 2011 };
		int[] pubdates = { -60, -30, -20, -10 };
		int[] rows = { 10, 50, 100, 300, 500, 900, 1000 };
		String[] orderbys = { "playTimes", "favorTimes", "mark", "commentTimes", "pubdate" };
		List<String> lines = new ArrayList<String>();
		int count = 0;
		// count equals i here, so over 0..4 the channel filter goes on URLs 0, 2 and 4, the
		// catalog filter on 0 and 3, and the area filter only on 0.
		for (int i = 0; i < 5; i++) {
			StringBuilder sb = new StringBuilder();
			sb.append(prefix);
			int year = years[RandomUtils.nextInt(years.length)];
			// A drawn year of -1 leaves the URL without a year filter.
			if (year != -1) {
				sb.append("&fq=year:" + year);
			}
			int hd = hds[RandomUtils.nextInt(hds.length)];
			// Only hd 1 adds a filter; a drawn 0 means no hd condition.
			if (hd == 1) {
				sb.append("&fq=hd:1");
			}
			// Lower bound is now plus a negative offset of 60, 30, 20 or 10 days in milliseconds;
			// "TO *" leaves the upper end open.
			sb.append("&fq=pubdate:[" + DateUtils.addDays(new Date(System.currentTimeMillis()), pubdates[RandomUtils.nextInt(pubdates.length)]).getTime() + " TO *]");
			if (count % 2 == 0) {
				sb.append("&fq=channelId:" + channelIds[RandomUtils.nextInt(channelIds.length)]);
			}

			if (count % 3 == 0) {
				sb.append("&fq=catalogId:" + catalogIds[RandomUtils.nextInt(catalogIds.length)]);
			}

			if (count % 5 == 0) {
				sb.append("&fq=areaId:" + areaIds[RandomUtils.nextInt(areaIds.length)]);
			}

			sb.append("&fl=itemId,playTimes");
			sb.append("&start=0&rows=" + rows[RandomUtils.nextInt(rows.length)]);
			sb.append("&wt=json&echoHandler=false");
			// Even counts sort on one random field; odd counts add modifyTime desc as a second
			// key.
			if (count % 2 == 0) {
				sb.append("&sort=" + orderbys[RandomUtils.nextInt(orderbys.length)] + " desc");
			} else {
				sb.append("&sort=" + orderbys[RandomUtils.nextInt(orderbys.length)] + " desc,modifyTime desc");
			}

			lines.add(sb.toString());
			count++;
		}
		// writeLines without the append flag replaces the file's contents on every run.
		FileUtils.writeLines(new File("D://other//ugc.txt"), lines);
	}
}
