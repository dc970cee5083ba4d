/*
 * Tests the user indexing jobs of core_user and core_bkuser through the indexer endpoint. start
 * loads users.sql with its day placeholders set to yesterday, rebuilds the five day statistic
 * tables for two to eight days back, and initializes a client. Each test empties its core, runs
 * ALL and checks the documents through the client. It then runs DELTA, changing a nickname first
 * in the core_user test, and reads a document straight from the Solr collection that the core's
 * Redis key names.
 */
package com.eltevel.s3Interface;

import static com.eltevel.s3Interface.WebAppServer.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eltevel.s3Interface.client.S3ServiceClient;
import com.eltevel.s3Interface.mode.AppMode;
import com.eltevel.s3Interface.query.criterion.Order;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.common.SolrDocument;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.WebApplicationContext;

/**
 * The user cores core_user and core_bkuser: indexer ALL and DELTA through /core/indexer.action on the users, totals,
 * follows, tags and day statistics of users.sql (day tables of yesterday; the five day figures back to 8 days ago).
 */
public class UserCoresJobTest {

	/**
	 * Target of toList in search; its public field names follow the user documents' field names.
	 */
	public static class UserDoc {
		public String id;
		public String text;
		public Integer userType;
		public Integer userStatus;
		public Integer fc;
		public Long playtimes;
		public Long playtimes7day;
		public Long digTimes7day;
		public Long msgCount7day;
		public Long subedCount7day;
		public Long pv7day;
		public Long subCount;
		public Long subedCount;
		public Long msgCount;
		public List<String> userTags;
	}

	static WebApplicationContext ctx;
	static S3ServiceClient client;

	@BeforeClass
	public static void start() throws Exception {
		ctx = WebAppServer.start();
		Date yesterday = DateUtils.addDays(new Date(), -1);
		// The file's ${day} and ${date} placeholders become yesterday in yyyyMMdd and yyyy-MM-dd
		// form.
		String sql = IOUtils.toString(UserCoresJobTest.class.getResourceAsStream("/users.sql"), "UTF-8")
				.replace("${day}", DateFormatUtils.format(yesterday, "yyyyMMdd"))
				.replace("${date}", DateFormatUtils.format(yesterday, "yyyy-MM-dd"));
		JdbcTemplate db = ctx.getBean(JdbcTemplate.class);
		// Statements are split on a semicolon followed by a newline, so each statement in the file
		// must end its line that way.
		for (String statement : sql.split(";\n")) {
			db.execute(statement);
		}
		// the day tables back to 8 days ago; user 1's rows of that day are outside every 7-day figure
		for (int back = 2; back <= 8; back++) {
			// Each pair gives a table stem and the column that holds its figure: {"dig",
			// "dig_times"} leads to user_day_dig_stat_his_ plus that day's date and the column
			// dig_times.
			for (String[] stat : new String[][] { { "vv", "playtimes" }, { "dig", "dig_times" }, { "msg", "msg_times" },
					{ "subed", "subed_times" }, { "pv", "pv" } }) {
				String table = "user_day_" + stat[0] + "_stat_his_" + DateFormatUtils.format(DateUtils.addDays(new Date(), -back), "yyyyMMdd");
				// Dropping and recreating leaves each day table empty, whatever earlier runs put
				// there.
				db.execute("DROP TABLE IF EXISTS " + table);
				db.execute("CREATE TABLE " + table + " LIKE user_day_" + stat[0] + "_stat_his");
				if (back == 8) {
					// With back running 2 to 8, this row exists only in the tables eight days
					// back, with 1000 for user 1 in each figure.
					db.execute("INSERT INTO " + table + " (user_id, " + stat[1] + ") VALUES (1, 1000)");
				}
			}
		}
		client = new S3ServiceClient("s3client.properties");
		client.setApp("s3test");
		client.init();
	}

	static List<UserDoc> search(AppMode app) throws Exception {
		// The two-second pause lets the indexer's writes become visible before the query; results
		// come ordered by id descending, for example 3, 2, 1.
		Thread.sleep(2000);
		return client.createCriteria(app).addOrder(Order.desc("id")).toList(UserDoc.class);
	}

	static List<String> ids(List<UserDoc> docs) {
		List<String> ids = new ArrayList<String>();
		for (UserDoc d : docs) {
			ids.add(d.id);
		}
		return ids;
	}

	/** The document of a user in the collection that the core's Redis key names as the index collection. */
	static SolrDocument indexed(String redisKey, String id) throws Exception {
		// The collection name is read from Redis at call time, so the query goes to whichever
		// collection the key names at that moment.
		String collection = (String) ctx.getBean("redisTemplate", RedisTemplate.class).opsForValue().get(redisKey);
		Thread.sleep(2000);
		List<SolrDocument> docs = new HttpSolrServer("http://127.0.0.1:8983/solr/" + collection).query(new SolrQuery("id:" + id))
				.getResults();
		return docs.isEmpty() ? null : docs.get(0);
	}

	static void indexer(String core, String mode) throws Exception {
		assertTrue(get("/core/indexer.action?core=" + core + "&mode=" + mode).contains("\"status\":\"1\""));
	}

	/** core_user's indexAll waits while the local time is 00:05-09:00: the clock's zone is moved to noon of the same day. */
	static void indexAllOfCoreUser() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (hour < 10) {
			// The new offset is the current offset in whole hours plus 12 minus the local hour. At
			// 07:30 in GMT+08:00 it gives 8 + 12 - 7 = 13, so the zone becomes GMT+13:00 and the
			// clock reads 12:30 on the same day.
			int offset = zone.getOffset(System.currentTimeMillis()) / 3600000 + 12 - hour;
			TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
		}
		try {
			indexer("core_user", "ALL");
		} finally {
			// The default zone is shared by the whole JVM, so it is put back even when the indexer
			// call fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void coreUserIndexesAllUsersWithTheirFiguresThenTheDaysChangedOnes() throws Exception {
		get("/core/customedDelete.action?core=core_user&query=*:*");
		indexAllOfCoreUser();
		List<UserDoc> users = search(AppMode.用户);
		assertEquals(Arrays.asList("3", "2", "1"), ids(users));
		// The results are ordered 3, 2, 1, so index 2 is user 1.
		UserDoc zhang = users.get(2);
		assertEquals("zhang 张三", zhang.text);
		assertEquals(Arrays.asList("音乐", "旅行"), zhang.userTags);
		assertEquals(Arrays.asList(1000L, 10L, 1L, 2L, 4L), Arrays.asList(zhang.playtimes, zhang.playtimes7day, zhang.subCount,
				zhang.subedCount, zhang.msgCount));
		for (Long figure : Arrays.asList(zhang.digTimes7day, zhang.msgCount7day, zhang.subedCount7day, zhang.pv7day)) {
			// Each 7-day figure must stay below 1000, the value written only eight days back.
			assertTrue(String.valueOf(figure), figure < 1000);
		}
		assertEquals(Arrays.asList(1, 1, 2), Arrays.asList(zhang.userType, zhang.userStatus, zhang.fc));
		assertEquals(Arrays.asList(2, 2, 1), Arrays.asList(users.get(1).userType, users.get(1).userStatus, users.get(1).fc));

		// Renaming user 3 gives DELTA a change to pick up, which must show in the text field of
		// the index collection.
		ctx.getBean(JdbcTemplate.class).update("UPDATE td_user SET nickname = '王五新' WHERE user_id = 3");
		indexer("core_user", "DELTA");
		assertEquals("wang 王五新", indexed("S3_user_currentUserIndexCollectionKey", "3").getFieldValue("text"));
	}

	@Test
	public void coreBkUserIndexesUsersWithItemsOrPlaylistsThenFillsAndReadsTheDayStatistics() throws Exception {
		get("/core/customedDelete.action?core=core_bkuser&query=*:*");
		indexer("core_bkuser", "ALL");
		List<UserDoc> users = search(AppMode.播客用户);
		// Only users 3 and 1 come back, and user 1 keeps its total playtimes of 1000.
		assertEquals(Arrays.asList("3", "1"), ids(users));
		assertEquals(Long.valueOf(1000), users.get(1).playtimes);

		indexer("core_bkuser", "DELTA");
		SolrDocument zhang = indexed("S3_bkuser_currentBkUserIndexCollectionKey", "1");
		// After DELTA, user 1's 7-day figures are read straight from the collection named by the
		// core_bkuser key.
		assertEquals(Arrays.asList(2L, 1L, 10L), Arrays.asList(zhang.getFieldValue("subedCount7day"),
				zhang.getFieldValue("msgCount7day"), zhang.getFieldValue("playtimes7day")));
	}
}
