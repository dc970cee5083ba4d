/*
 * Runs the playlist cores and core_test end to end. start seeds three playlists on channel 62,
 * scores for two of them, three items and their playlist links, and waits for Redis to name an
 * index collection. Tests run ALL and then DELTA over a window from today's midnight up to now,
 * logging each change in today's change table through changed. Because DELTA writes to the index
 * collection while queries read the search collection, one test swaps the two Redis keys and polls
 * until the core follows, then restores them in a finally block. clean runs before seeding and
 * after the class, deleting the test rows and the matching documents in every collection.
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
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.WebApplicationContext;

/**
 * The playlist cores (core_playlist, core_playlist_item: two collections each, switched through Redis) and core_test,
 * through /core/indexer.action: playlists 62000001-3 with their scores, items and today's change history in MariaDB in,
 * client queries and the index collection out; core_test reads src/test/resources/playlist/cp.txt (core.test.file).
 */
public class PlaylistCoresJobTest {

	/**
	 * One row type serves several AppModes; a field the result does not carry stays null.
	 */
	public static class Doc {
		public String id;
		public Integer subscribeTimes;
		public Float playlistScore;
		public Integer times;
		public Integer itemOwnerId;
		public List<String> r_total;
		public List<String> r_prime_count;
		public List<String> r_count_7;
	}

	static final int B = 62000000;
	/**
	 * Key prefix; the code appends SearchCollectionKey or IndexCollectionKey to it, and playlist
	 * items use their own key.
	 */
	static final String KEY = "S3_playlist_currentPlaylist";

	static S3ServiceClient client;
	static JdbcTemplate db;
	static ValueOperations<String, String> redis;
	static String today = DateUtil.getNowDateTime("yyyyMMdd");

	@SuppressWarnings("unchecked")
	@BeforeClass
	public static void start() throws Exception {
		WebApplicationContext ctx = WebAppServer.start();
		db = ctx.getBean(JdbcTemplate.class);
		redis = ctx.getBean("redisTemplate", RedisTemplate.class).opsForValue();
		// Today's change table is created from the base table, so changed and clean can write to
		// and delete from it.
		db.execute("CREATE TABLE IF NOT EXISTS td_playlist_change_his_" + today + " LIKE td_playlist_change_his");
		clean();
		// Playlists 1 to 3 are all on channel 62, which the queries filter on. Scores exist only
		// for 1 and 2, dated two days back. Playlist 1 links items 11 and 12, and playlist 2 links
		// item 13.
		db.update("INSERT INTO playlist(id, title, creator_id, channel_id, subscribe_times, video_count) VALUES (?, '旅行', 1, 62, 3, 2), "
				+ "(?, '音乐', 1, 62, 4, 1), (?, '美食', 2, 62, 5, 0)", B + 1, B + 2, B + 3);
		db.update("INSERT INTO playlist_scores VALUES (?, 0.5, NOW() - INTERVAL 2 DAY), (?, 1.5, NOW() - INTERVAL 2 DAY)", B + 1, B + 2);
		db.update("INSERT INTO item(item_id, owner_id, times) VALUES (?, 21, 60), (?, 22, 70), (?, 23, 80)", B + 11, B + 12, B + 13);
		db.update("INSERT INTO playlist_item(playlist_id, item_id, created_time) VALUES (?, ?, NOW()), (?, ?, NOW()), (?, ?, NOW())",
				B + 1, B + 11, B + 1, B + 12, B + 2, B + 13);
		// Waits up to 20 seconds for the index collection key to exist, because the tests read and
		// swap it.
		for (int i = 0; i < 20 && redis.get(KEY + "IndexCollectionKey") == null; i++) {
			Thread.sleep(1000);
		}
		client = new S3ServiceClient("s3client.properties");
		client.setApp("s3test");
		client.init();
	}

	@AfterClass
	public static void clean() throws Exception {
		db.update("DELETE FROM playlist WHERE id BETWEEN ? AND ?", B, B + 99);
		db.update("DELETE FROM playlist_scores WHERE playlist_id BETWEEN ? AND ?", B, B + 99);
		db.update("DELETE FROM playlist_item WHERE playlist_id BETWEEN ? AND ?", B, B + 99);
		db.update("DELETE FROM td_playlist_change_his_" + today + " WHERE playlist_id BETWEEN ? AND ?", B, B + 99);
		db.update("DELETE FROM item WHERE item_id BETWEEN ? AND ?", B, B + 99);
		// Pairs of collection name and delete query, read two at a time by the loop below.
		String[] collectionQueries = { "playlist1", "channelId:62", "playlist2", "channelId:62", "playlistItem1", "playlistId:[" + B + " TO " + (B + 99)
				+ "]", "playlistItem2", "playlistId:[" + B + " TO " + (B + 99) + "]", "test", "id:2013001 OR id:2013002" };
		for (int i = 0; i < collectionQueries.length; i += 2) {
			HttpSolrServer solr = new HttpSolrServer("http://127.0.0.1:8983/solr/" + collectionQueries[i]);
			solr.deleteByQuery(collectionQueries[i + 1]);
			solr.commit();
		}
	}

	static void indexer(String core, String mode) throws Exception {
		// Every mode, ALL included, gets a window from today's 00:00:00 up to the current time,
		// URL-encoded.
		String now = URLEncoder.encode(DateUtil.getNowDateTime(), "UTF-8");
		assertTrue(get("/core/indexer.action?core=" + core + "&mode=" + mode + "&startTime="
				+ URLEncoder.encode(DateUtil.getNowDateTime("yyyy-MM-dd") + " 00:00:00", "UTF-8") + "&endTime=" + now).contains("\"status\":\"1\""));
	}

	/**
	 * item_ids stays null for playlist-level changes and holds the item id for item-level ones.
	 */
	static void changed(int playlistId, int msgType, String itemIds) {
		db.update("INSERT INTO td_playlist_change_his_" + today + "(playlist_id, msg_type, item_ids, create_time) VALUES (?, ?, ?, NOW())",
				playlistId, msgType, itemIds);
	}

	static List<String> ids(List<Doc> docs) {
		List<String> ids = new ArrayList<String>();
		for (Doc d : docs) {
			ids.add(d.id);
		}
		return ids;
	}

	static List<Doc> playlists() throws Exception {
		// The pause before each query gives the index changes time to become visible.
		Thread.sleep(1500);
		return client.createCriteria(AppMode.豆单).add(Restrictions.eq("channelId", "62")).addOrder(Order.desc("id")).toList(Doc.class);
	}

	/** The core reads the Redis keys every 15 s and points its search at the named collection every 10 s. */
	static List<Doc> playlistsOnceSwitched(int size) throws Exception {
		// At most 31 queries of about 1.5 seconds each, roughly 46 seconds, which outlasts the 15
		// s and 10 s cycles. The last result is returned even if its size never matched, and the
		// caller's assertions then fail.
		List<Doc> docs = playlists();
		for (int i = 0; i < 30 && docs.size() != size; i++) {
			docs = playlists();
		}
		return docs;
	}

	@Test
	public void corePlaylistIndexesAllThenTheDaysChangesIntoTheIndexCollectionWhichRedisSwitchesToSearch() throws Exception {
		// Both collection names are kept so the finally block can put them back.
		String search = redis.get(KEY + "SearchCollectionKey"), index = redis.get(KEY + "IndexCollectionKey");
		indexer("core_playlist", "ALL");
		List<Doc> found = playlists();
		// Sorted by id in descending order, so index 2 is playlist 1 with its score of 0.5.
		assertEquals(Arrays.asList("" + (B + 3), "" + (B + 2), "" + (B + 1)), ids(found));
		assertEquals(Float.valueOf(0.5f), found.get(2).playlistScore);

		// Playlist 3 is deleted (msg type 3), playlist 1 gets subscribe_times 9 (msg type 4), and
		// playlist 2's score changes to 2.5 with a current update_time.
		db.update("DELETE FROM playlist WHERE id = ?", B + 3);
		changed(B + 3, 3, null);
		db.update("UPDATE playlist SET subscribe_times = 9 WHERE id = ?", B + 1);
		changed(B + 1, 4, null);
		db.update("UPDATE playlist_scores SET playlist_score = 2.5, update_time = NOW() WHERE playlist_id = ?", B + 2);
		indexer("core_playlist", "DELTA");
		// The search collection still shows three playlists, because DELTA wrote only to the index
		// collection.
		assertEquals(3, playlists().size());
		try {
			// Swapping the keys points search at the freshly updated collection; the finally block
			// restores them even if the polling fails, so later tests and runs see the original
			// setup.
			redis.set(KEY + "SearchCollectionKey", index);
			redis.set(KEY + "IndexCollectionKey", search);
			found = playlistsOnceSwitched(2);
		} finally {
			redis.set(KEY + "SearchCollectionKey", search);
			redis.set(KEY + "IndexCollectionKey", index);
		}
		// After the switch, playlist 3 is gone, playlist 2 shows 2.5 and playlist 1 shows 9.
		assertEquals(Arrays.asList("" + (B + 2), "" + (B + 1)), ids(found));
		assertEquals(Float.valueOf(2.5f), found.get(0).playlistScore);
		assertEquals(Integer.valueOf(9), found.get(1).subscribeTimes);
	}

	@Test
	public void corePlaylistItemIndexesTheItemsThenAddsAndRemovesTheDaysItems() throws Exception {
		indexer("core_playlist_item", "ALL");
		Thread.sleep(1500);
		List<Doc> items = client.createCriteria(AppMode.豆单单视频).add(Restrictions.eq("playlistId", "" + (B + 1))).addOrder(Order.desc("id"))
				.toList(Doc.class);
		// Item document ids take the form playlistId_itemId. Sorted descending, playlist 1 holds
		// B+1_B+12 and then B+1_B+11.
		assertEquals(Arrays.asList((B + 1) + "_" + (B + 12), (B + 1) + "_" + (B + 11)), ids(items));
		// Index 1 is item 11, with times 60 and owner 21 from the item table, and the score 0.5 of
		// playlist 1.
		assertEquals(Arrays.asList(60, 21, 0.5f), Arrays.asList(items.get(1).times, items.get(1).itemOwnerId, items.get(1).playlistScore));

		// Item 11 leaves playlist 1 (msg type 7), and item 12 joins playlist 2 (msg type 6).
		db.update("DELETE FROM playlist_item WHERE playlist_id = ? AND item_id = ?", B + 1, B + 11);
		changed(B + 1, 7, "" + (B + 11));
		db.update("INSERT INTO playlist_item(playlist_id, item_id, created_time) VALUES (?, ?, NOW())", B + 2, B + 12);
		changed(B + 2, 6, "" + (B + 12));
		indexer("core_playlist_item", "DELTA");
		Thread.sleep(1500);
		// The check reads the index collection named in Redis directly, because DELTA writes
		// there; results are sorted by id ascending.
		HttpSolrServer index = new HttpSolrServer("http://127.0.0.1:8983/solr/" + redis.get("S3_playlistItem_currentPlaylistItemIndexCollectionKey"));
		SolrQuery q = new SolrQuery("playlistId:[" + B + " TO " + (B + 99) + "]").addSort("id", SolrQuery.ORDER.asc);
		List<Object> ids = new ArrayList<Object>();
		for (SolrDocument d : index.query(q).getResults()) {
			ids.add(d.getFieldValue("id"));
		}
		// 1_11 is gone and 2_12 has been added next to the existing 1_12 and 2_13.
		assertEquals(Arrays.asList((B + 1) + "_" + (B + 12), (B + 2) + "_" + (B + 12), (B + 2) + "_" + (B + 13)), ids);

		// added and removed again within one many-times run: not indexed
		changed(B + 2, 6, "" + (B + 11));
		changed(B + 2, 7, "" + (B + 11));
		indexer("core_playlist_item", "DELTA_SEPARATED");
		Thread.sleep(1500);
		// The count stays at 3, so the added-and-removed pair leaves no document.
		assertEquals(3, index.query(q).getResults().getNumFound());
	}

	@Test
	public void coreTestIndexesTheDrawsWithTheirRunningStatistics() throws Exception {
		indexer("core_test", "ALL");
		// Values from cp.txt come back as lists of strings, so the checks compare each list's
		// first element.
		List<Doc> draws = client.createCriteria(AppMode.test).add(Restrictions.eq("id", "2013002")).toList(Doc.class);
		assertEquals(1, draws.size());
		assertEquals(Arrays.asList("99", "4", "2"), Arrays.asList(draws.get(0).r_total.get(0), draws.get(0).r_prime_count.get(0),
				draws.get(0).r_count_7.get(0)));
		// 2013001's reds 01 07 12 19 25 33: 1 is no prime
		assertEquals("2", client.createCriteria(AppMode.test).add(Restrictions.eq("id", "2013001")).toList(Doc.class).get(0).r_prime_count.get(0));
	}
}
