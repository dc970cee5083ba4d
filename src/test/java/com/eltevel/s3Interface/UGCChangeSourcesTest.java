/*
 * Drives the change sources of core_ugc for items 60000101 to 60000115. start creates today's and
 * yesterday's per-day tables from their base tables, has UGCJobTest.useUgc2 point Redis at ugc2
 * while keeping the previous values in redisBefore, and initialises a client for app ugctest. Each
 * test seeds Solr documents, item rows and change rows, starts a run (over HTTP or through
 * UGCCoresService.indexer), then waits with UGCJobTest.waitFor, because indexing ends
 * asynchronously. clean runs before each test and after the class, and stop restores the saved
 * Redis values.
 */
package com.eltevel.s3Interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eltevel.s3Interface.client.S3ServiceClient;
import com.eltevel.s3Interface.cores.UGCCoresService;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.cores.support.ugc.DefaultUGCSolr4IndexerImpl;
import com.eltevel.s3Interface.mode.AppMode;
import com.eltevel.s3Interface.mode.IndexMode;
import com.eltevel.s3Interface.query.criterion.Restrictions;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The change sources of core_ugc: the once-a-day runs (一天一次_A through /core/indexer.action, 一天一次_B) and the
 * many-times run (一天多次) of UGCCoresService.indexer; items 60000101-60000115 (MariaDB, item view stand-in
 * src/test/resources/ugc/items.json), ugc2 named by Redis as the index and search collection.
 */
public class UGCChangeSourcesTest {

	public static class UgcDoc {
		public String id;
		public Integer channelId, commentCount, digTimes, lastPlayTimes, itemScore;
		public Long playtimes;
		public List<Integer> categorieIds;
	}

	/**
	 * Test items use BASE+101 to BASE+115, inside the 60000100 to 60000199 range that clean
	 * covers.
	 */
	static final int BASE = 60000000;
	static final Date NOW = new Date();
	/**
	 * T is today and Y is yesterday in yyyyMMdd, both fixed once from NOW.
	 */
	static final String T = DateFormatUtils.format(NOW, "yyyyMMdd"), Y = DateFormatUtils.format(DateUtils.addDays(NOW, -1), "yyyyMMdd");
	/**
	 * Per-day tables for today and, where the runs need it, yesterday; sql rewrites the _T and _Y
	 * markers to these suffixes.
	 */
	static final List<String> DAY_TABLES = Arrays.asList("td_item_change_his_" + T, "td_comment_change_his_" + T, "td_dig_change_his_" + T,
			"repaste_his_" + T, "repaste_his_" + Y, "item_playtimes_his_" + T, "item_playtimes_his_" + Y);

	static JdbcTemplate db;
	static RedisTemplate<String, String> redis;
	static UGCCoresService ugc;
	static S3ServiceClient client;
	static HttpSolrServer ugc1 = new HttpSolrServer("http://127.0.0.1:8983/solr/ugc1");
	static HttpSolrServer ugc2 = new HttpSolrServer("http://127.0.0.1:8983/solr/ugc2");
	static Map<String, String> redisBefore = new HashMap<String, String>();

	@BeforeClass
	@SuppressWarnings("unchecked")
	public static void start() throws Exception {
		db = WebAppServer.start().getBean(JdbcTemplate.class);
		redis = (RedisTemplate<String, String>) WebAppServer.start().getBean("redisTemplate");
		ugc = (UGCCoresService) WebAppServer.start().getBean("uGCCoresServiceImpl");
		for (String table : DAY_TABLES) {
			// Cutting at the last '_' gives the base table, so repaste_his_ followed by the date
			// is created LIKE repaste_his.
			db.execute("CREATE TABLE IF NOT EXISTS " + table + " LIKE " + table.substring(0, table.lastIndexOf('_')));
		}
		// The previous Redis values go into redisBefore, which stop hands back to
		// UGCJobTest.restore.
		UGCJobTest.useUgc2(redis, redisBefore);
		client = new S3ServiceClient("s3client.properties");
		client.setApp("ugctest");
		client.init();
	}

	@AfterClass
	public static void stop() throws Exception {
		clean();
		UGCJobTest.restore(redis, redisBefore);
	}

	@Before
	public void before() throws Exception {
		clean();
	}

	static void clean() throws Exception {
		for (String table : Arrays.asList("item", "item_category", "item_quality_score", "recommend_item")) {
			sql("DELETE FROM " + table + " WHERE item_id BETWEEN 60000100 AND 60000199");
		}
		for (String table : DAY_TABLES) {
			sql("DELETE FROM " + table + " WHERE item_id BETWEEN 60000100 AND 60000199");
		}
		// Each '_' in LIKE matches exactly one character, so the pattern covers ugc-md5-100 to
		// ugc-md5-199.
		sql("DELETE FROM item_score WHERE md5 LIKE 'ugc-md5-1__'");
		sql("DELETE FROM item_label WHERE md5 LIKE 'ugc-md5-1__'");
		for (HttpSolrServer s : Arrays.asList(ugc1, ugc2)) {
			// The prefix id:600001* matches the test ids 600001xx in both collections.
			s.deleteByQuery("id:600001*");
			s.commit();
		}
	}

	static void sql(String sql, Object... args) {
		// Only "_T " and "_Y " followed by a space are rewritten, so td_comment_change_his_T (
		// becomes the dated table name while the rest of the statement stays the same; a marker
		// not followed by a space stays as written.
		db.update(sql.replace("_T ", "_" + T + " ").replace("_Y ", "_" + Y + " "), args);
	}

	/** item n in the item table (channel 5, md5 ugc-md5-n), not changed today */
	static void item(int n) {
		// update_time in 2020 keeps the item row itself out of today's changes; times is set to n.
		sql("INSERT INTO item (item_id, channel_id, md5, owner_id, times, pub_time, update_time) VALUES (?, 5, ?, 1, ?, NOW(), '2020-01-01')",
				BASE + n, "ugc-md5-" + n, n);
	}

	static void solrDoc(HttpSolrServer s, int n) throws Exception {
		// A minimal document with only id, itemId and channel 5; the runs must supply every other
		// field.
		SolrInputDocument d = new SolrInputDocument();
		d.addField("id", String.valueOf(BASE + n));
		d.addField("itemId", BASE + n);
		d.addField("channelId", 5);
		s.add(d);
		s.commit();
	}

	static SolrDocument get(HttpSolrServer s, int n) throws Exception {
		return UGCJobTest.solrDoc(s, BASE + n);
	}

	/** the items of the search collection, through the client */
	static Map<Integer, UgcDoc> search() {
		// Queries the search collection through the client and keys each document by its offset,
		// for example 60000101 becomes 101.
		Map<Integer, UgcDoc> map = new HashMap<Integer, UgcDoc>();
		for (UgcDoc d : client.createCriteria(AppMode.UGC).add(Restrictions.between("itemId", "" + (BASE + 100), "" + (BASE + 199)))
				.addFieldList("id", "channelId", "commentCount", "digTimes", "playtimes", "lastPlayTimes", "itemScore", "categorieIds")
				.setMaxResults(100).toList(UgcDoc.class)) {
			map.put(Integer.valueOf(d.id) - BASE, d);
		}
		return map;
	}

	@Test
	public void theOnceADayRunUpdatesTheChangedItemsInTheIndexCollection() throws Exception {
		// Items 101 to 107 start in both collections and 109 only in ugc2. Each change source then
		// touches one item: comments for 101 and 114, digs for 102, repastes for 103 today and
		// yesterday, play times for 104, categories for 105, a score for 106 by md5, quality
		// scores for 107, and a recommendation for 108.
		for (int n = 101; n <= 107; n++) {
			solrDoc(ugc1, n);
			solrDoc(ugc2, n);
		}
		solrDoc(ugc2, 109);
		item(106);
		item(108);
		sql("INSERT INTO td_comment_change_his_T (item_id, user_id, msg_type, memo, create_time) VALUES (60000101, 7, 1, '{}', NOW()), (60000114, 7, 1, '{}', NOW())");
		sql("INSERT INTO td_dig_change_his_T (item_id, user_id, msg_type, create_time) VALUES (60000102, 7, 1, NOW())");
		sql("INSERT INTO repaste_his_T (item_id, user_id, create_time) VALUES (60000103, 7, NOW())");
		sql("INSERT INTO repaste_his_Y (item_id, user_id, create_time) VALUES (60000103, 7, NOW()), (60000103, 8, NOW())");
		sql("INSERT INTO item_playtimes_his_T (item_id, play_times) VALUES (60000104, 7)");
		sql("INSERT INTO item_playtimes_his_Y (item_id, play_times) VALUES (60000104, 30)");
		sql("INSERT INTO item_category (item_id, category_id, update_time) VALUES (60000105, 2406, NOW()), (60000105, 9903, NOW())");
		sql("INSERT INTO item_score (md5, score, update_time) VALUES ('ugc-md5-106', 88, NOW())");
		sql("INSERT INTO item_quality_score (item_id, type, score, update_time) VALUES (60000107, '1', 0.5, NOW()), (60000107, '7', 0.75, NOW())");
		sql("INSERT INTO recommend_item (item_id, update_time) VALUES (60000108, NOW())");
		// Only the date is passed as startTime, with no endTime.
		assertTrue(UGCJobTest.get("/core/indexer.action?core=core_ugc&mode=DELTA&startTime=" + DateFormatUtils.format(NOW, "yyyy-MM-dd"))
				.contains("\"status\":\"1\""));
		// Every condition must hold in a single pass, so the wait ends only after all the change
		// sources have been written.
		UGCJobTest.waitFor("the day's changes in ugc2", () -> {
			Map<Integer, UgcDoc> d = search();
			return d.get(101).commentCount != null && d.containsKey(114) && d.get(102).digTimes != null && d.get(104).playtimes != null && d.get(105).categorieIds != null
					&& d.get(106).itemScore != null && get(ugc2, 103).get("repasteTimes") != null && get(ugc2, 107).get("item7Quality") != null
					&& d.containsKey(108);
		});
		Map<Integer, UgcDoc> d = search();
		assertEquals(Integer.valueOf(1101), d.get(101).commentCount);
		// in the same batch: an item view record without totalTime
		assertEquals(Integer.valueOf(1114), d.get(114).commentCount);
		assertEquals(Integer.valueOf(2102), d.get(102).digTimes);
		assertEquals(2, get(ugc2, 103).get("repasteTimes"));
		assertEquals(Long.valueOf(1040), d.get(104).playtimes);
		// lastPlayTimes equals the 30 written to yesterday's play-times table.
		assertEquals(Integer.valueOf(30), d.get(104).lastPlayTimes);
		assertEquals(Arrays.asList(2406, 9903), d.get(105).categorieIds);
		assertEquals(Integer.valueOf(88), d.get(106).itemScore);
		assertEquals(0.5f, get(ugc2, 107).get("item1Quality"));
		assertEquals(0.75f, get(ugc2, 107).get("item7Quality"));
		// the recommended item missing from Solr is built in full, in the index collection only
		assertEquals(Integer.valueOf(5), d.get(108).channelId);
		assertEquals(Integer.valueOf(1108), d.get(108).commentCount);
		// Item 108 exists in the index collection ugc2 but not in ugc1.
		assertNull(get(ugc1, 108));
		// unchanged: ugc1 and the items without changes
		assertNull(get(ugc1, 101).get("commentCount"));
		assertNull(d.get(109).commentCount);
		assertNull(d.get(101).digTimes);
	}

	@Test
	public void aBatchThatSolrRefusedIsSentAgainOnTheNextPass() throws Exception {
		// Captures the core_ugc logger output in memory, so the wait can look for the refused
		// batch.
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		Logger.getLogger("core_ugc").addAppender(appender);
		try {
			// Redis now names ugc0 as the index collection, and the wait lasts until
			// DefaultUGCSolr4IndexerImpl has switched to it, before the run starts.
			redis.opsForValue().set(UGCJobTest.INDEX_KEY, "ugc0");
			UGCJobTest.waitFor("no index collection", () -> "ugc0".equals(DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection));
			sql("INSERT INTO td_comment_change_his_T (item_id, user_id, msg_type, memo, create_time) VALUES (60000115, 7, 1, '{}', NOW())");
			ugc.indexer(IndexMode.DELTA, DateFormatUtils.format(NOW, "yyyy-MM-dd"), null, ChangeSourceTypeEnum.一天一次_A);
			// The log text "errorerror:" marks the batch as refused.
			UGCJobTest.waitFor("the batch refused", () -> log.toString().contains("errorerror:"));
		} finally {
			Logger.getLogger("core_ugc").removeAppender(appender);
			// The finally block removes the appender and names ugc2 again, so the next pass can
			// deliver the refused batch there.
			redis.opsForValue().set(UGCJobTest.INDEX_KEY, "ugc2");
		}
		UGCJobTest.waitFor("the refused batch in ugc2", () -> get(ugc2, 115) != null);
		assertEquals(1115, get(ugc2, 115).get("commentCount"));
	}

	@Test
	public void theOnceADayRunBSetsTheLabelsOfTheDay() throws Exception {
		solrDoc(ugc2, 110);
		item(110);
		sql("INSERT INTO item_label (md5, label_id, update_time) VALUES ('ugc-md5-110', 31, NOW()), ('ugc-md5-110', 32, NOW())");
		// Run B with a date-only start and no end time; it should write labels 31 and 32 for item
		// 110.
		ugc.indexer(IndexMode.DELTA, DateFormatUtils.format(NOW, "yyyy-MM-dd"), null, ChangeSourceTypeEnum.一天一次_B);
		UGCJobTest.waitFor("labels of item 110", () -> get(ugc2, 110).get("labels") != null);
		assertEquals(Arrays.asList(31, 32), get(ugc2, 110).getFieldValues("labels"));
		assertEquals(Integer.valueOf(5), search().get(110).channelId);
	}

	@Test
	public void theManyTimesRunRebuildsTheItemsOfCategoryScoreAndRecommendInBothCollections() throws Exception {
		for (int n = 111; n <= 113; n++) {
			item(n);
		}
		sql("INSERT INTO item_category (item_id, category_id, update_time) VALUES (60000111, 2406, NOW())");
		sql("INSERT INTO item_score (md5, score, update_time) VALUES ('ugc-md5-112', 77, NOW())");
		sql("INSERT INTO recommend_item (item_id, update_time) VALUES (60000113, NOW())");
		// The many-times run uses a full timestamp window, from five minutes before NOW to one
		// minute after the current time, so all three new rows fall inside it.
		ugc.indexer(IndexMode.DELTA, DateFormatUtils.format(DateUtils.addMinutes(NOW, -5), "yyyy-MM-dd HH:mm:ss"),
				DateFormatUtils.format(DateUtils.addMinutes(new Date(), 1), "yyyy-MM-dd HH:mm:ss"), ChangeSourceTypeEnum.一天多次);
		// Unlike the once-a-day run, this run must also write items 111 to 113 to ugc1.
		UGCJobTest.waitFor("items 111-113 in ugc1 and ugc2", () -> search().keySet().containsAll(Arrays.asList(111, 112, 113))
				&& get(ugc1, 111) != null && get(ugc1, 112) != null && get(ugc1, 113) != null);
		Map<Integer, UgcDoc> d = search();
		assertEquals(Arrays.asList(2406), d.get(111).categorieIds);
		assertEquals(Integer.valueOf(77), d.get(112).itemScore);
		assertEquals(Long.valueOf(1130), d.get(113).playtimes);
		// In ugc1, itemScore comes back as a plain int, 77.
		assertEquals(77, get(ugc1, 112).get("itemScore"));
	}
}
