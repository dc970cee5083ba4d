/*
 * Runs the two category cores end to end, seeding MariaDB rows for item ids B to B+99, triggering
 * /core/indexer.action over HTTP, and reading results back through S3ServiceClient or straight
 * from Solr. start boots the web app, creates today's per-day history tables from their base
 * tables, removes leftovers and then initialises the client. clean runs both before and after the
 * class, so rows and Solr documents in the id range do not carry over between runs. Each test runs
 * ALL first and then one or more DELTA modes, and every assertion depends on the state the earlier
 * steps of the same test left behind.
 */
package com.eltevel.s3Interface;

import static com.eltevel.s3Interface.WebAppServer.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eltevel.s3Interface.client.S3ServiceClient;
import com.eltevel.s3Interface.mode.AppMode;
import com.eltevel.s3Interface.query.criterion.Order;
import com.eltevel.s3Interface.query.criterion.Restrictions;
import com.eltevel.s3Interface.util.DateUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.common.SolrDocument;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The category cores (core_category, core_category_item) through /core/indexer.action: items 61000000-61000099 with
 * their categories and category_item rows in MariaDB in, client queries (视频分类, 旧版top排行) and the collections out.
 */
public class CategoryCoresJobTest {

	public static class Doc {
		public Integer itemId;
		public Integer times;
		public List<Integer> categorieIds;
	}

	/**
	 * Every row this class writes uses an id of B+n with n from 0 to 99, so RANGE
	 * ("itemId:[61000000 TO 61000099]") and clean's BETWEEN cover exactly those rows.
	 */
	static final int B = 61000000;
	static final String RANGE = "itemId:[" + B + " TO " + (B + 99) + "]";

	static S3ServiceClient client;
	static JdbcTemplate db;
	/**
	 * today is a yyyyMMdd suffix for the per-day table names, while day is the yyyy-MM-dd form
	 * used for the DELTA window; both are fixed once when the class loads.
	 */
	static String today = DateUtil.getNowDateTime("yyyyMMdd");
	static String day = DateUtil.getNowDateTime("yyyy-MM-dd");
	static HttpSolrServer category = new HttpSolrServer("http://127.0.0.1:8983/solr/category");
	static HttpSolrServer categoryItem = new HttpSolrServer("http://127.0.0.1:8983/solr/categoryItem");

	@BeforeClass
	public static void start() throws Exception {
		db = WebAppServer.start().getBean(JdbcTemplate.class);
		// LIKE copies the base table's structure, and IF NOT EXISTS makes repeated runs on the
		// same day harmless; the tables must exist before clean deletes from them.
		db.execute("CREATE TABLE IF NOT EXISTS td_item_change_his_" + today + " LIKE td_item_change_his");
		db.execute("CREATE TABLE IF NOT EXISTS item_playtimes_his_" + today + " LIKE item_playtimes_his");
		// Cleaning during setup also removes what an aborted earlier run left; it needs db to be
		// assigned first.
		clean();
		client = new S3ServiceClient("s3client.properties");
		client.setApp("s3test");
		client.init();
	}

	@AfterClass
	public static void clean() throws Exception {
		// Each listed table is filtered on item_id, so every one of them must have that column.
		for (String t : Arrays.asList("item", "item_category", "td_item_change_his_" + today, "item_playtimes_his_" + today, "category_item",
				"category_item_del")) {
			db.update("DELETE FROM " + t + " WHERE item_id BETWEEN ? AND ?", B, B + 99);
		}
		for (HttpSolrServer s : Arrays.asList(category, categoryItem)) {
			// The commit makes the deletions visible to the next query; without it the old
			// documents would still match.
			s.deleteByQuery(RANGE);
			s.commit();
		}
	}

	/**
	 * For both DELTA and DELTA_EXTRA the window is the whole current day, 00:00:00 to 23:59:59,
	 * URL-encoded so the space survives in the query string; ALL sends no window. The reply must
	 * carry status "1".
	 */
	static void indexer(String core, String mode) throws Exception {
		String q = "/core/indexer.action?core=" + core + "&mode=" + mode;
		if (mode.startsWith("DELTA")) {
			q += "&startTime=" + URLEncoder.encode(day + " 00:00:00", "UTF-8") + "&endTime=" + URLEncoder.encode(day + " 23:59:59", "UTF-8");
		}
		assertTrue(get(q).contains("\"status\":\"1\""));
	}

	/** item B+n (channel 0: none) with categories set three days ago */
	static void addItem(int n, int channelId, Integer... categoryIds) {
		// update_time lies three days back so a fresh row falls outside today's DELTA window; only
		// rows a test touches later enter it.
		db.update("INSERT INTO item (item_id, channel_id, md5, owner_id, times, pub_time, definition, ctype, all_shield, update_time)"
				+ " VALUES (?, ?, ?, 500, 100, '2023-11-14 22:13:20', 1, 0, 0, NOW() - INTERVAL 3 DAY)", B + n, channelId, "cat-md5-" + n);
		for (Integer c : categoryIds) {
			db.update("INSERT INTO item_category (item_id, category_id, update_time) VALUES (?, ?, NOW() - INTERVAL 3 DAY)", B + n, c);
		}
	}

	static List<Doc> categoryDocs() {
		// The between filter covers all 100 test ids, and the descending order fixes list
		// positions: item 5 first, item 1 last.
		return client.createCriteria(AppMode.视频分类).add(Restrictions.between("itemId", "" + B, "" + (B + 99))).addOrder(Order.desc("itemId"))
				.setMaxResults(100).toList(Doc.class);
	}

	static List<Integer> ids(List<Doc> docs) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Doc d : docs) {
			// Turns each id into its offset, for example 61000005 becomes 5.
			ids.add(d.itemId - B);
		}
		return ids;
	}

	@Test
	public void categoryCoreIndexesItemsWithCategoriesAndAppliesTheWindowsChangesAndDeletions() throws Exception {
		addItem(1, 5, 2406, 9903);
		addItem(2, 6, 100);
		// Item 3 has channel 0 and item 4 has no categories; the expected list 5, 2, 1 shows that
		// ALL leaves both out.
		addItem(3, 0, 100);
		addItem(4, 5);
		addItem(5, 7, 300);
		indexer("core_category", "ALL");
		List<Doc> docs = categoryDocs();
		assertEquals(Arrays.asList(5, 2, 1), ids(docs));
		// With the descending order, index 2 is item 1, which carries both of its category ids.
		assertEquals(Arrays.asList(2406, 9903), docs.get(2).categorieIds);

		// Setting update_time to NOW moves the row into today's window, so DELTA picks it up; in
		// the next line, index 1 is item 2.
		db.update("UPDATE item_category SET category_id = 200, update_time = NOW() WHERE item_id = ?", B + 2);
		indexer("core_category", "DELTA");
		assertEquals(Arrays.asList(200), categoryDocs().get(1).categorieIds);

		// A change-history row for item 1 in today's table, and a times change for item 5 together
		// with a play-times row for it; after DELTA_EXTRA, item 1 is gone and item 5 shows times
		// 555.
		db.update("INSERT INTO td_item_change_his_" + today + " (item_id, oper_type, add_time, create_time) VALUES (?, 2, NOW(), NOW())", B + 1);
		db.update("UPDATE item SET times = 555 WHERE item_id = ?", B + 5);
		db.update("INSERT INTO item_playtimes_his_" + today + " (item_id, play_times) VALUES (?, 9)", B + 5);
		indexer("core_category", "DELTA_EXTRA");
		docs = categoryDocs();
		assertEquals(Arrays.asList(5, 2), ids(docs));
		assertEquals(Integer.valueOf(555), docs.get(0).times);
	}

	@Test
	public void categoryItemCoreIndexesTheRowsAndDeltaDeletesTheLoggedItemsButQueriesAnswerEmpty() throws Exception {
		// Both rows share the same values and a create and modify time three days back; only the
		// item id differs.
		String row = "INSERT INTO category_item (item_id, channel_id, pubdate, catalog_id, area_id, year, play_times, comment_times, favor_times,"
				+ " mark, hd, create_time, modify_time) VALUES (?, 5, '2020-01-02 03:04:05', 7, 8, 2019, 1234, 5, 6, 9, 1, NOW() - INTERVAL 3 DAY,"
				+ " NOW() - INTERVAL 3 DAY)";
		db.update(row, B + 11);
		db.update(row, B + 12);
		indexer("core_category_item", "ALL");
		// The count comes straight from the categoryItem core, not through the client.
		assertEquals(2, categoryItem.query(new SolrQuery(RANGE)).getResults().getNumFound());

		// modify_time NOW brings item 12 into the DELTA window, while the category_item_del row
		// for item 11 leads to its removal.
		db.update("UPDATE category_item SET mark = 4, modify_time = NOW() WHERE item_id = ?", B + 12);
		db.update("INSERT INTO category_item_del (item_id, create_time) VALUES (?, NOW())", B + 11);
		indexer("core_category_item", "DELTA");
		List<SolrDocument> docs = categoryItem.query(new SolrQuery(RANGE)).getResults();
		assertEquals(1, docs.size());
		assertEquals(B + 12, docs.get(0).getFieldValue("itemId"));
		// getFirstValue and String.valueOf let the check hold whether mark comes back as a number
		// or a string.
		assertEquals("4", String.valueOf(docs.get(0).getFirstValue("mark")));
		// Documents exist in the core, yet the 旧版top排行 query returns an empty list.
		assertEquals(0, client.createCriteria(AppMode.旧版top排行).toList(Doc.class).size());
	}
}
