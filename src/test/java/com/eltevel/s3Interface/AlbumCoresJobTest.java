/*
 * Integration test of the album cores. start prepares the day tables, play counts, policies and
 * partner rows once. Each test empties a core with DELETEALL, rebuilds it with ALL, then checks
 * DELTA runs through the S3ServiceClient. The tests share the static database, client and tables,
 * so rows one test inserts stay for the tests after it.
 */
package com.eltevel.s3Interface;

import static com.eltevel.s3Interface.WebAppServer.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eltevel.s3Interface.client.S3ServiceClient;
import com.eltevel.s3Interface.client.returnmodel.dvd.S3DVDVo;
import com.eltevel.s3Interface.mode.AppMode;
import com.eltevel.s3Interface.query.criterion.Order;
import com.eltevel.s3Interface.query.criterion.Restrictions;
import com.eltevel.s3Interface.util.DateUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.common.SolrInputDocument;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The album cores (core_album, core_album_item, core_album_tg, core_dvd) through /core/indexer.action: the album
 * service stand-in's albums (src/test/resources/albumtop.json) and database rows in, client queries out.
 */
public class AlbumCoresJobTest {

	/**
	 * Query results are mapped onto these public fields; a field the document lacks stays null.
	 */
	public static class Doc {
		public Integer albumId;
		public Integer itemId;
		public Long yesterdayPlayTimes;
		public String initials;
		public List<String> areaDisabled;
		public List<String> payTypes;
		public List<String> persons;
	}

	static S3ServiceClient client;
	static JdbcTemplate db;
	/**
	 * Computed once, when the class loads.
	 */
	static String today = DateUtil.getNowDateTime("yyyyMMdd");

	@BeforeClass
	public static void start() throws Exception {
		db = WebAppServer.start().getBean(JdbcTemplate.class);
		// Play counts are seeded into yesterday's day table, which holds the yesterdayPlayTimes
		// the first test checks.
		String yesterday = DateUtil.convertDateToString("yyyyMMdd", DateUtils.addDays(new Date(), -1));
		// Both day tables are created with their base table's structure before they are emptied
		// below.
		db.execute("CREATE TABLE IF NOT EXISTS album_change_his_" + today + " LIKE album_change_his");
		db.execute("CREATE TABLE IF NOT EXISTS album_playtimes_his_" + yesterday + " LIKE album_playtimes_his");
		for (String t : Arrays.asList("album_change_his_" + today, "album_playtimes_his_" + yesterday, "album_partner", "policy",
				"album_area_code", "dvd")) {
			db.execute("DELETE FROM " + t);
		}
		// Album 1 has two rows, 40 and 2; the first test expects 42, so the core sums them.
		db.update("INSERT INTO album_playtimes_his_" + yesterday + "(album_id, playtimes) VALUES (1, 40), (1, 2), (2, 7)");
		db.update("INSERT INTO policy(id, area_disabled) VALUES (1, '5,6'), (2, '7')");
		// Album 1 links policies 1 and 2, and the first test expects their disabled areas '5,6'
		// and '7' merged as [5, 6, 7].
		db.update("INSERT INTO album_partner(album_id, policy_ids) VALUES (1, '1,2')");
		// The client is configured from s3client.properties and set to app s3test before init.
		client = new S3ServiceClient("s3client.properties");
		client.setApp("s3test");
		client.init();
	}

	static void indexer(String core, String mode, String startTime) throws Exception {
		String q = "/core/indexer.action?core=" + core + "&mode=" + mode;
		if (startTime != null) {
			// Both times are URL-encoded because they contain a space and colons; the window ends
			// now.
			q += "&startTime=" + URLEncoder.encode(startTime, "UTF-8") + "&endTime=" + URLEncoder.encode(DateUtil.getNowDateTime(), "UTF-8");
		}
		// Each indexer call must answer with status "1".
		assertTrue(get(q).contains("\"status\":\"1\""));
	}

	/** A document of album albumId (and item itemId) put straight into a collection, as an older run left it. */
	static void addStale(String collection, int albumId, Integer itemId) throws Exception {
		// Writes straight to the local Solr collection, not through the indexer, so the following
		// DELTA run must remove it.
		HttpSolrServer solr = new HttpSolrServer("http://127.0.0.1:8983/solr/" + collection);
		SolrInputDocument d = new SolrInputDocument();
		// The document id is the item id for item collections and the album id otherwise.
		d.addField("id", itemId == null ? albumId : itemId);
		d.addField("albumId", albumId);
		if (itemId != null) {
			d.addField("itemId", itemId);
		}
		d.addField("channelId", 1);
		d.addField("changeUpdateTimeLong", 1L);
		solr.add(d);
		solr.commit();
	}

	static void changed(int albumId) {
		// A row in today's change table marks the album as changed for DELTA runs that start at
		// todayStart.
		db.update("INSERT INTO album_change_his_" + today + "(aid, create_time) VALUES (?, NOW())", albumId);
	}

	static String todayStart() {
		return DateUtil.getNowDateTime("yyyy-MM-dd") + " 00:00:00";
	}

	static List<Integer> ids(List<Doc> docs, boolean items) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Doc d : docs) {
			ids.add(items ? d.itemId : d.albumId);
		}
		return ids;
	}

	List<Doc> albums(AppMode app) {
		// Channel 1 albums, highest albumId first.
		return client.createCriteria(app).add(Restrictions.eq("channelId", "1")).addOrder(Order.desc("albumId")).toList(Doc.class);
	}

	@Test
	public void albumCoreIndexesVisibleAlbumsWithPlaysAndDisabledAreasAndDeltaDeletes() throws Exception {
		indexer("core_album", "DELETEALL", null);
		indexer("core_album", "ALL", null);
		List<Doc> found = albums(AppMode.官方库);
		// album 4 has no channel: it is skipped, its batch (1, 2) is not
		assertEquals(Arrays.asList(2, 1), ids(found, false));
		// found is ordered 2, 1, so index 1 is album 1.
		assertEquals(Long.valueOf(42), found.get(1).yesterdayPlayTimes);
		assertEquals(Arrays.asList("5", "6", "7"), found.get(1).areaDisabled);
		assertEquals(Arrays.asList("1", "2", "3"), found.get(1).payTypes);
		assertEquals("xjqxc", found.get(1).initials);

		// Album 3 is written into the collection directly and marked changed; DELTA must delete
		// it, leaving only albums 2 and 1.
		addStale("album", 3, null);
		changed(3);
		indexer("core_album", "DELTA", todayStart());
		assertEquals(Arrays.asList(2, 1), ids(albums(AppMode.官方库), false));
	}

	@Test
	public void albumItemCoreIndexesTheItemsOfAlbumsAndDeltaDropsVanishedItems() throws Exception {
		indexer("core_album_item", "DELETEALL", null);
		indexer("core_album_item", "ALL", null);
		// Item 1009 of album 1 is written stale; after album 1 changes, DELTA drops it and leaves
		// items 1002 and 1001.
		addStale("albumItem", 1, 1009);
		changed(1);
		indexer("core_album_item", "DELTA", todayStart());
		List<Doc> items = client.createCriteria(AppMode.剧集单集).add(Restrictions.eq("albumId", "1")).addOrder(Order.desc("episode"))
				.toList(Doc.class);
		assertEquals(Arrays.asList(1002, 1001), ids(items, true));
		// Three items remain in the whole core.
		assertEquals(3, client.createCriteria(AppMode.剧集单集).toList(Doc.class).size());
	}

	@Test
	public void albumTgCoreFindsHiddenAlbumsByAreaCodeOrANormalItem() throws Exception {
		// Area codes: 310000 for album 3 and 110000 for album 1.
		db.update("INSERT INTO album_area_code VALUES (3, '310000'), (1, '110000')");
		indexer("core_album_tg", "DELETEALL", null);
		indexer("core_album_tg", "ALL", null);
		// Code 310000 is expected to find album 1 as well, although album 1's row lists only
		// 110000.
		assertEquals(Arrays.asList(3, 1), ids(client.createCriteria(AppMode.官方库_天宫).add(Restrictions.eq("areaCodes", "310000"))
				.addOrder(Order.desc("albumId")).toList(Doc.class), false));
		// After the change, DELTA must index album 3 under 320000 with hasNormalItem 0.
		db.update("UPDATE album_area_code SET area_codes = '320000' WHERE album_id = 3");
		indexer("core_album_tg", "DELTA", todayStart());
		assertEquals(Arrays.asList(3), ids(client.createCriteria(AppMode.官方库_天宫).add(Restrictions.eq("areaCodes", "320000"))
				.add(Restrictions.eq("hasNormalItem", "0")).toList(Doc.class), false));
	}

	@Test
	public void dvdCoreIndexesTheRowsAndDeltaDeletesTheDeletedOnes() throws Exception {
		// Both rows are dated two days back, before todayStart; 5001 has persons, vid and vcode,
		// while 5002 has them empty or 0.
		db.update("INSERT INTO dvd(item_id, text, channel_id, persons, vid, vcode, update_time) VALUES (5001, '功夫', 3, '101,102', 8101, 'XMTA', "
				+ "NOW() - INTERVAL 2 DAY), (5002, '英雄', 3, '', 0, '', NOW() - INTERVAL 2 DAY)");
		indexer("core_dvd", "DELETEALL", null);
		indexer("core_dvd", "ALL", null);
		List<Doc> dvds = client.createCriteria(AppMode.DVD).add(Restrictions.eq("channelId", "3")).addOrder(Order.desc("itemId"))
				.toList(Doc.class);
		assertEquals(Arrays.asList(5002, 5001), ids(dvds, true));
		assertEquals("gf", dvds.get(1).initials);
		// The comma-separated persons column comes back as a list.
		assertEquals(Arrays.asList("101", "102"), dvds.get(1).persons);
		List<S3DVDVo> vos = client.createCriteria(AppMode.DVD).add(Restrictions.eq("itemId", "5001")).toList(S3DVDVo.class);
		assertEquals(Integer.valueOf(8101), vos.get(0).getVid());
		assertEquals("XMTA", vos.get(0).getVcode());

		// state -1 with a fresh update_time puts 5002 in today's DELTA window, which must delete
		// it and leave only 5001.
		db.update("UPDATE dvd SET state = -1, update_time = NOW() WHERE item_id = 5002");
		indexer("core_dvd", "DELTA", todayStart());
		assertEquals(Arrays.asList(5001), ids(client.createCriteria(AppMode.DVD).add(Restrictions.eq("channelId", "3")).toList(Doc.class), true));
	}
}
