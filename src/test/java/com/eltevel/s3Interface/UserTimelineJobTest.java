/*
 * Checks core_usertimeline's DELTA job, which turns day change-log rows into per-user timeline
 * actions. The single test starts the app, empties the core and clears user 701's comment, share
 * and playlist rows for today and yesterday. It then runs one delta over yesterday's comment and
 * one over today's rows, reading the results through the client. day and table build the dated
 * table names and create missing tables, and delta pauses after each request so the results can be
 * queried.
 */
package com.eltevel.s3Interface;

import static com.eltevel.s3Interface.WebAppServer.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eltevel.s3Interface.client.S3ServiceClient;
import com.eltevel.s3Interface.mode.AppMode;
import com.eltevel.s3Interface.query.criterion.Order;
import com.eltevel.s3Interface.query.criterion.Restrictions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * core_usertimeline: DELTA through /core/indexer.action on a day's change logs (shares, playlists, new items, album
 * items, comments); the stand-in items of src/test/resources/ugc/items.json give the owners.
 */
public class UserTimelineJobTest {

	public static class Doc {
		public String id;
		public Integer userId;
		public Integer actionType;
		public Integer itemId;
		public Integer playlistId;
		public String commentId;
		public Long createTime;
		public String content;
	}

	static JdbcTemplate db;
	static S3ServiceClient client;

	static String day(int daysBack) {
		return DateFormatUtils.format(DateUtils.addDays(new Date(), -daysBack), "yyyyMMdd");
	}

	/** The day table of daysBack days ago (made when missing). */
	static String table(String base, int daysBack) {
		String t = base + "_" + day(daysBack);
		// A missing day table is created with the base table's layout, so the deletes and inserts
		// below never fail for lack of a table.
		db.execute("CREATE TABLE IF NOT EXISTS " + t + " LIKE " + base);
		return t;
	}

	static void delta(int daysBack) throws Exception {
		// Only a start date is sent, in yyyy-MM-dd form; the pause afterwards gives the results
		// time to be queried.
		String startTime = DateFormatUtils.format(DateUtils.addDays(new Date(), -daysBack), "yyyy-MM-dd");
		assertTrue(get("/core/indexer.action?core=core_usertimeline&mode=DELTA&startTime=" + startTime).contains("\"status\":\"1\""));
		Thread.sleep(2000);
	}

	static List<Doc> actions(String userId) {
		// Ordering by actionType descending fixes the order that the seen list is compared in.
		return client.createCriteria(AppMode.用户动态).add(Restrictions.eq("userId", userId)).addOrder(Order.desc("actionType"))
				.toList(Doc.class);
	}

	@Test
	public void deltaIndexesTheDaysActionsIntoBothCollectionsAndDropsDeletedComments() throws Exception {
		// db must be set here, before table is first called.
		db = WebAppServer.start().getBean(JdbcTemplate.class);
		client = new S3ServiceClient("s3client.properties");
		client.setApp("s3test");
		client.init();
		get("/core/customedDelete.action?core=core_usertimeline&query=*:*");
		for (int daysBack = 0; daysBack < 2; daysBack++) {
			for (String base : Arrays.asList("td_comment_change_his", "td_share_change_his", "td_playlist_change_his")) {
				// Only user 701's rows are removed, so other users' rows in these tables are kept.
				db.update("DELETE FROM " + table(base, daysBack) + " WHERE user_id = 701");
			}
		}
		// Fills in the table, msg_type, memo JSON and how many days before now create_time lies;
		// the memo sits in single quotes, so it cannot contain one.
		String comment = "INSERT INTO %s (item_id, user_id, msg_type, memo, create_time) VALUES (60000001, 701, %d, '%s', NOW() - INTERVAL %d DAY)";
		db.update(String.format(comment, table("td_comment_change_his", 1), 1, "{\"content\":\"好看\",\"commentId\":88}", 1));
		delta(1);
		List<Doc> found = actions("701");
		assertEquals(1, found.size());
		Doc c = found.get(0);
		assertTrue(c.id.startsWith("4_" + day(1) + "_"));
		// The comment becomes action 4, whose commentId joins item and comment id with an
		// underscore: 60000001_88.
		assertEquals(Arrays.<Object>asList(4, 60000001, "60000001_88", "好看"), Arrays.<Object>asList(c.actionType, c.itemId, c.commentId, c.content));

		// A msg_type 2 row today for the same comment 88; no action 4 remains in the expected list
		// below.
		db.update(String.format(comment, table("td_comment_change_his", 0), 2, "{\"commentId\":88}", 0));
		db.update("INSERT INTO " + table("td_share_change_his", 0) + " (item_id, user_id, memo, create_time)"
				+ " VALUES (60000002, 701, '{\"shareContent\":\"看这个\"}', NOW())");
		// Three rows for playlist 9001 with msg_type 1, 6 and 2, the second carrying item
		// 60000010.
		db.update("INSERT INTO " + table("td_playlist_change_his", 0) + " (user_id, playlist_id, msg_type, item_ids, create_time) VALUES "
				+ "(701, 9001, 1, NULL, NOW()), (701, 9001, 6, '60000010', NOW()), (701, 9001, 2, NULL, NOW())");
		// The assertion below expects this item change, oper_type 3, to appear under user 511.
		db.update("INSERT INTO " + table("td_item_change_his", 0) + " (item_id, oper_type, add_time, create_time) VALUES (60000011, 3, NOW(), NOW())");
		db.update("INSERT INTO " + table("album_change_his", 0) + " (aid, msg_type, sub_type, item_ids, create_time)"
				+ " VALUES (701, 2, 1, '60000020', NOW())");
		delta(0);
		found = actions("701");
		List<Object> seen = new ArrayList<Object>();
		for (Doc d : found) {
			seen.addAll(Arrays.asList(d.actionType, d.itemId, d.playlistId, d.content));
			assertTrue(d.createTime > 0);
		}
		// Five actions, highest type first. Those without a playlist carry 0, those without text
		// an empty string, and the shared item 60000002 appears under both 8 and 5.
		assertEquals(Arrays.<Object>asList(8, 60000002, 0, "看这个", 7, 60000010, 9001, "", 5, 60000002, 0, "看这个", 2, 0, 9001, "",
				1, 60000010, 9001, ""), seen);
		assertEquals(Integer.valueOf(60000011), actions("511").get(0).itemId);
		assertEquals(Integer.valueOf(6), actions("520").get(0).actionType);
		for (String collection : Arrays.asList("usertimeline1", "usertimeline2")) {
			// Both collections must hold the same five actions of user 701.
			assertEquals(5, new HttpSolrServer("http://127.0.0.1:8983/solr/" + collection).query(new SolrQuery("userId:701")).getResults()
					.getNumFound());
		}
	}
}
