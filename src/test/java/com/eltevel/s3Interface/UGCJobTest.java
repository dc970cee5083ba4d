/*
 * Exercises the UGC core's indexing jobs end to end against the started web app, the SQL database,
 * Redis and two local Solr cores, ugc1 and ugc2. start creates today's and yesterday's change
 * tables, clears rows left by earlier runs, points both Redis collection keys at ugc2 and
 * initializes a client. stop clears again and puts the saved keys back. Each test seeds items and
 * change rows, triggers a job over HTTP or by running the task, then polls Solr directly and
 * through the client with waitFor until the expected documents appear or vanish.
 */
package com.eltevel.s3Interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.eltevel.s3Interface.client.S3ServiceClient;
import com.eltevel.s3Interface.cores.support.ugc.DefaultUGCSolr4IndexerImpl;
import com.eltevel.s3Interface.cores.support.ugc.model.TdItemChangeHis;
import com.eltevel.s3Interface.mode.AppMode;
import com.eltevel.s3Interface.query.criterion.Restrictions;
import com.eltevel.s3Interface.task.UGCCoresTask;

import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.context.WebApplicationContext;

/**
 * The UGC jobs on core_ugc: the full index and the delta (the /core handler), the many-times delta of UGCCoresTask;
 * items 60000000-60000099 in MariaDB, their counters from the item view stand-in (src/test/resources/ugc/items.json),
 * ugc2 named by Redis as the index and search collection.
 */
public class UGCJobTest {

	/**
	 * Target of the client's toList in search; its public field names match the field list that
	 * search requests.
	 */
	public static class UgcDoc {
		public String id;
		public Integer channelId;
		public Integer times;
		public Long playtimes;
		public List<Integer> categorieIds;
	}

	/**
	 * First id of the hundred-id test range BASE to BASE + 99, which clean wipes from the tables
	 * and, by id prefix, from both cores.
	 */
	static final int BASE = 60000000;
	/** an item with a lower id than any of BASE's */
	static final int LOW = 50000001;
	/**
	 * Redis keys whose values name the collections the UGC indexer writes to and searches; useUgc2
	 * overwrites them and restore puts them back.
	 */
	static final String INDEX_KEY = DefaultUGCSolr4IndexerImpl.currentUgcIndexCollectionKey;
	static final String SEARCH_KEY = DefaultUGCSolr4IndexerImpl.currentUgcSearchCollectionKey;

	static WebApplicationContext ctx;
	static JdbcTemplate db;
	static RedisTemplate<String, String> redis;
	static S3ServiceClient client;
	static HttpSolrServer ugc1 = new HttpSolrServer("http://127.0.0.1:8983/solr/ugc1");
	static HttpSolrServer ugc2 = new HttpSolrServer("http://127.0.0.1:8983/solr/ugc2");
	/**
	 * The values the two keys held before the tests, with null for a key that was absent.
	 */
	static Map<String, String> redisBefore = new HashMap<String, String>();
	/**
	 * Today as yyyyMMdd, the suffix of the day table that addChange writes and clean empties; it
	 * is fixed when the class loads, so a run crossing midnight keeps the earlier day.
	 */
	static String today = DateFormatUtils.format(new Date(), "yyyyMMdd");

	@BeforeClass
	@SuppressWarnings("unchecked")
	public static void start() throws Exception {
		ctx = WebAppServer.start();
		db = ctx.getBean(JdbcTemplate.class);
		redis = (RedisTemplate<String, String>) ctx.getBean("redisTemplate");
		// Copies the base table's layout for today and yesterday, leaving any day table that
		// already exists untouched.
		for (String day : Arrays.asList(today, DateFormatUtils.format(DateUtils.addDays(new Date(), -1), "yyyyMMdd"))) {
			db.execute("CREATE TABLE IF NOT EXISTS td_item_change_his_" + day + " LIKE td_item_change_his");
		}
		// Clearing before the collection switch and the tests keeps rows or documents from an
		// interrupted earlier run from satisfying the waits.
		clean();
		useUgc2(redis, redisBefore);
		client = new S3ServiceClient("s3client.properties");
		client.setApp("ugctest");
		client.init();
	}

	@AfterClass
	public static void stop() throws Exception {
		clean();
		restore(redis, redisBefore);
	}

	/** Names ugc2 the UGC core's index and search collection, keeping in before what Redis held. */
	static void useUgc2(RedisTemplate<String, String> redis, Map<String, String> before) throws Exception {
		for (String key : Arrays.asList(INDEX_KEY, SEARCH_KEY)) {
			// The old value is saved before it is overwritten; a missing key is saved as null.
			before.put(key, redis.opsForValue().get(key));
			redis.opsForValue().set(key, "ugc2");
		}
		// Only Redis is written here, so the loop polls until the indexer's static fields also
		// read ugc2; without it a test could start against the previous collection.
		waitFor("ugc2 is the index and search collection", () -> "ugc2".equals(DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection)
				&& "ugc2".equals(DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection));
	}

	static void restore(RedisTemplate<String, String> redis, Map<String, String> before) {
		for (Map.Entry<String, String> e : before.entrySet()) {
			// A null value means the key did not exist before, so it is deleted rather than set.
			if (e.getValue() == null) {
				redis.delete(e.getKey());
			} else {
				redis.opsForValue().set(e.getKey(), e.getValue());
			}
		}
	}

	static void clean() throws Exception {
		for (String table : Arrays.asList("item", "item_category", "td_item_change_his_" + today)) {
			// BASE + 99 is 60000099, so rows for items 60000000 to 60000099 go from all three
			// tables.
			db.update("DELETE FROM " + table + " WHERE item_id BETWEEN ? AND ?", BASE, BASE + 99);
		}
		db.update("DELETE FROM item WHERE item_id = ?", LOW);
		for (HttpSolrServer s : Arrays.asList(ugc1, ugc2)) {
			// BASE / 100 is 600000, so id:600000* matches every id of the test range, and LOW is
			// matched by its exact id; the commit makes the deletes visible to later queries.
			s.deleteByQuery("id:" + BASE / 100 + "* OR id:" + LOW);
			s.commit();
		}
	}

	static void addItem(int itemId, int channelId, int times) {
		// md5 is made distinct per item from its offset, so item BASE + 3 gets ugc-md5-3; owner,
		// publish time and flags are the same for every item.
		db.update("INSERT INTO item (item_id, channel_id, md5, owner_id, times, pub_time, definition, ctype, all_shield, update_time)"
				+ " VALUES (?, ?, ?, 500, ?, '2023-11-14 22:13:20', 1, 0, 0, NOW())", itemId, channelId, "ugc-md5-" + (itemId - BASE), times);
	}

	static void addChange(int itemId, Integer operType) {
		// operType is an Integer, so a null oper_type can be written.
		db.update("INSERT INTO td_item_change_his_" + today + " (item_id, oper_type, add_time, create_time) VALUES (?, ?, NOW(), NOW())", itemId, operType);
	}

	/**
	 * Writes a minimal document straight into one core with channel 5, committing at once; tests
	 * use it to plant documents that a job must then change or remove.
	 */
	static void addDoc(HttpSolrServer s, int itemId, int times) throws Exception {
		SolrInputDocument d = new SolrInputDocument();
		d.addField("id", String.valueOf(itemId));
		d.addField("itemId", itemId);
		d.addField("channelId", 5);
		d.addField("times", times);
		s.add(d);
		s.commit();
	}

	static SolrDocument solrDoc(HttpSolrServer s, int itemId) throws Exception {
		// Returns null when no document has that id, the case the delete waits look for.
		List<SolrDocument> docs = s.query(new SolrQuery("id:" + itemId)).getResults();
		return docs.isEmpty() ? null : docs.get(0);
	}

	/** the items of the search collection, through the client */
	static Map<Integer, UgcDoc> search() {
		Map<Integer, UgcDoc> map = new HashMap<Integer, UgcDoc>();
		// Limits itemId to the test range and asks for 100 results, enough for all hundred ids;
		// entries are keyed by offset, so item 60000002 is key 2.
		for (UgcDoc d : client.createCriteria(AppMode.UGC).add(Restrictions.between("itemId", "" + BASE, "" + (BASE + 99)))
				.addFieldList("id", "channelId", "times", "playtimes", "categorieIds").setMaxResults(100).toList(UgcDoc.class)) {
			map.put(Integer.valueOf(d.id) - BASE, d);
		}
		return map;
	}

	static String get(String path) throws Exception {
		return IOUtils.toString(new URL(WebAppServer.URL + path), "UTF-8");
	}

	/**
	 * Calls check up to 120 times, one second apart, returning at the first true and otherwise
	 * failing with what; an exception thrown by check ends the wait at once.
	 */
	static void waitFor(String what, Callable<Boolean> check) throws Exception {
		for (int i = 0; i < 120; i++) {
			if (check.call()) {
				return;
			}
			Thread.sleep(1000);
		}
		fail(what);
	}

	@Test
	public void theFullIndexPutsTheItemsWithAChannelIntoUgc1AndUgc2() throws Exception {
		// Minutes since local midnight: 10:20 gives 620, which passes the assumption, while 09:00
		// gives 540, which skips the test instead of failing it.
		int minutes = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);
		Assume.assumeTrue("indexAll waits from 00:01 to 10:15", minutes < 1 || minutes > 10 * 60 + 15);
		addItem(BASE + 1, 5, 100);
		addItem(BASE + 2, 6, 200);
		// Item 3 has channel 0 and is also planted in ugc1, so the full index must delete it from
		// both collections.
		addItem(BASE + 3, 0, 300);
		addItem(LOW, 5, 400);
		db.update("INSERT INTO item_category (item_id, category_id, update_time) VALUES (?, 2406, NOW()), (?, 9903, NOW())", BASE + 1, BASE + 1);
		addDoc(ugc1, BASE + 3, 300);
		assertTrue(get("/core/indexer.action?core=core_ugc&mode=ALL").contains("\"status\":\"1\""));
		waitFor("items 1 and 2 indexed", () -> search().keySet().containsAll(Arrays.asList(1, 2)));
		UgcDoc d = search().get(1);
		assertEquals(Integer.valueOf(5), d.channelId);
		assertEquals(Integer.valueOf(100), d.times);
		// No playtimes value is written by this test; 1000 is the counter the indexer reads for
		// item 1.
		assertEquals(Long.valueOf(1000), d.playtimes);
		assertEquals(Arrays.asList(2406, 9903), d.categorieIds);
		waitFor("item 2 in ugc1 too", () -> solrDoc(ugc1, BASE + 2) != null);
		assertEquals(Integer.valueOf(6), solrDoc(ugc1, BASE + 2).getFieldValue("channelId"));
		waitFor("item 3 (no channel) deleted", () -> solrDoc(ugc1, BASE + 3) == null && !search().containsKey(3));
		// LOW lies below the range, so this shows the full index also reaches ids lower than
		// BASE's.
		waitFor("the item with the lowest id indexed too", () -> solrDoc(ugc2, LOW) != null);
	}

	@Test
	public void theDeltaAppliesTheDaysItemChangesToTheIndexCollectionOnly() throws Exception {
		// Both collections start with items 11 and 12 at times 10; ugc1 keeping them unchanged
		// afterwards shows that the delta wrote only to ugc2.
		for (HttpSolrServer s : Arrays.asList(ugc1, ugc2)) {
			addDoc(s, BASE + 11, 10);
			addDoc(s, BASE + 12, 10);
		}
		addItem(BASE + 10, 5, 300);
		addItem(BASE + 11, 5, 99);
		addChange(BASE + 10, TdItemChangeHis.OPER_TYPE_ADD);
		addChange(BASE + 11, TdItemChangeHis.OPER_TYPE_UPDATE);
		addChange(BASE + 12, TdItemChangeHis.OPER_TYPE_DELETE);
		String day = DateFormatUtils.format(new Date(), "yyyy-MM-dd");
		// The window spans all of today; %20 encodes the space between the date and the time.
		assertTrue(get("/core/indexer.action?core=core_ugc&mode=DELTA&startTime=" + day + "%2000:00:00&endTime=" + day + "%2023:59:59")
				.contains("\"status\":\"1\""));
		waitFor("new, changed and deleted items applied", () -> {
			Map<Integer, UgcDoc> found = search();
			// Item 10 must be added, item 11's times must change from the planted 10 to its row's
			// 99, and item 12, which has a delete change and no item row, must be gone.
			return found.containsKey(10) && found.containsKey(11) && found.get(11).times == 99 && !found.containsKey(12);
		});
		assertEquals(10, solrDoc(ugc1, BASE + 11).getFieldValue("times"));
		assertTrue(solrDoc(ugc1, BASE + 12) != null && solrDoc(ugc1, BASE + 10) == null);
	}

	@Test
	public void theTaskRunsTheManyTimesDeltaOnBothCollectionsWhenIsJobIsTrue() throws Exception {
		addItem(BASE + 20, 7, 500);
		addChange(BASE + 20, TdItemChangeHis.OPER_TYPE_ADD);
		UGCCoresTask task = new UGCCoresTask();
		// The task is made by hand, so its dependencies are injected from the context, and isJob
		// is set by reflection to the string true before init.
		ctx.getAutowireCapableBeanFactory().autowireBean(task);
		ReflectionTestUtils.setField(task, "isJob", "true");
		try {
			task.init();
			waitFor("item 20 in ugc1 and ugc2", () -> solrDoc(ugc1, BASE + 20) != null && search().containsKey(20));
			// As with item 1, the 5000 comes from the counter the indexer reads for item 20.
			assertEquals(Long.valueOf(5000), search().get(20).playtimes);
		} finally {
			// The task is torn down in finally, even when the wait fails.
			task.destroy();
		}
	}
}
