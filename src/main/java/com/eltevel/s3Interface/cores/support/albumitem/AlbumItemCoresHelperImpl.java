/*
 * Indexes the episodes of albums into Solr, one document per episode keyed by its item id.
 * indexAll tries every album id from 1 to the maximum, and indexDelta collects the album ids found
 * in the per-day change tables for a time span; both feed batches of 50 ids to doIndex. doIndex
 * writes documents for the current episodes of each album, stamping each document with a change
 * time. It then deletes this batch's documents stamped before runStartMillis that the batch did
 * not rewrite. The static counters add up documents written and deleted across calls.
 */
package com.eltevel.s3Interface.cores.support.albumitem;

import com.eltevel.albumtop.client.AlbumInfo;
import com.eltevel.albumtop.client.AlbumTopServiceClient;
import com.eltevel.albumtop.model.AlbumItem;
import com.eltevel.albumtop.model.Category;
import com.eltevel.albumtop.model.Person;
import com.eltevel.s3Interface.dao.AlbumChangeHisDAO;
import com.eltevel.s3Interface.entity.albumItem.AlbumChangeHis;
import com.eltevel.s3Interface.util.DateUtil;
import com.eltevel.s3Interface.util.SystemUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * 剧集单集（剧集的视频）生产Doc的Helper：每个视频一个Doc（id=itemId），
 * 一批剧集的视频写入时，这些剧集中本次没有写入的视频（changeUpdateTimeLong早于本次开始）从索引中删除
 */
@Service("albumItemCoresHelperImpl")
public class AlbumItemCoresHelperImpl {
	private static Logger logger = Logger.getLogger("core_album_item");

	/** 本次写入、删除的Doc数 */
	public static int addNum = 0;
	/**
	 * Both counters are plain statics shared by every instance, and nothing in this class resets
	 * them.
	 */
	public static int deleteNum = 0;

	private static final String YYYYMMDD = "yyyyMMdd";
	private static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

	@Resource
	private AlbumTopServiceClient albumTopServiceClient;

	@Resource
	@Qualifier("albumChangeHisDAOImpl")
	private AlbumChangeHisDAO albumChangeHisDAO;

	/**
	 * 全量：剧集1..maxAlbumId，每50个一批
	 */
	public void indexAll(SolrServer indexerServer, long runStartMillis, Date now) throws Exception {
		// Every id from 1 to maxId is tried. An id with no album gets no new documents, but its
		// old documents are still checked for deletion in doIndex.
		int maxId = albumTopServiceClient.getMaxAlbumId();
		logger.info("maxId: ..............................................." + maxId);
		List<Integer> aids = new ArrayList<Integer>();
		for (int i = 1; i <= maxId; i++) {
			aids.add(i);
		}
		// Batches of 50 keep the albumId OR clause and the service calls bounded in size.
		for (List<Integer> list : SystemUtils.splitList(aids, 50)) {
			// The whole full run uses one change stamp, now.getTime(). runStartMillis decides
			// which old documents count as stale.
			doIndex(list, indexerServer, runStartMillis, now.getTime());
		}
	}

	/**
	 * 增量：时间段内变更表中的剧集，每50个一批
	 */
	public void indexDelta(SolrServer indexerServer, String startTime, String endTime, long runStartMillis) throws Exception {
		// Both times are parsed with the yyyy-MM-dd HH:mm:ss pattern before the change tables are
		// read.
		List<AlbumChangeHis> changeList = 批量albumChangeHis变化过的albumChangeHis(
				DateUtil.convertStringToDate(YYYY_MM_DD_HH_MM_SS, startTime), DateUtil.convertStringToDate(YYYY_MM_DD_HH_MM_SS, endTime));
		// One album can appear in many change rows, so the LinkedHashSet drops repeats while
		// keeping first-seen order.
		Set<Integer> aids = new LinkedHashSet<Integer>();
		for (AlbumChangeHis his : changeList) {
			aids.add(his.getAid());
		}
		logger.info("changeList.size=[" + changeList.size() + "] albums=[" + aids.size() + "]............................");
		for (List<Integer> list : SystemUtils.splitList(new ArrayList<Integer>(aids), 50)) {
			// Each batch is stamped with the clock at the moment that batch starts, not with one
			// stamp for the whole run.
			doIndex(list, indexerServer, runStartMillis, System.currentTimeMillis());
		}
	}

	/**
	 * 时间段内的剧集变更记录：时间段涉及的每天的表album_change_his_yyyyMMdd，首尾两天按时间截取
	 */
	public List<AlbumChangeHis> 批量albumChangeHis变化过的albumChangeHis(Date startDateTime, Date endDateTime) throws Exception {
		List<AlbumChangeHis> results = new ArrayList<AlbumChangeHis>();
		// Each yyyyMMdd day string in the range is set as the table time of one query.
		List<String> days = SystemUtils.getDateRange(DateUtil.convertDateToString(YYYYMMDD, startDateTime),
				DateUtil.convertDateToString(YYYYMMDD, endDateTime));
		for (String day : days) {
			AlbumChangeHis his = new AlbumChangeHis();
			his.setTableTime(day);
			String date = DateUtil.convertDateToString("yyyy-MM-dd", DateUtil.convertStringToDate(YYYYMMDD, day));
			// Only the first day keeps the exact start time and only the last day keeps the exact
			// end time; middle days span 00:00:00 to 23:59:59. For example, 14:00 on one day to
			// 10:00 two days later queries 14:00:00–23:59:59, then the whole middle day, then
			// 00:00:00–10:00:00. When both ends fall on the same day, that one table gets the
			// exact span.
			his.setStartDateTime(day.equals(days.get(0)) ? DateUtil.convertDateToString(YYYY_MM_DD_HH_MM_SS, startDateTime) : date + " 00:00:00");
			his.setEndDateTime(day.equals(days.get(days.size() - 1)) ? DateUtil.convertDateToString(YYYY_MM_DD_HH_MM_SS, endDateTime) : date + " 23:59:59");
			// Rows from all days are concatenated, so an album changed on several days appears
			// several times. indexDelta removes the duplicates.
			results.addAll(albumChangeHisDAO.selectChsByCondition(his));
		}
		logger.info("--获取变化过的albumChangeHis:[" + results.size() + "]..................");
		return results;
	}

	/**
	 * 一批剧集：存在的剧集写入其全部视频，删除这些剧集中早于runStartMillis而本次没有写入的Doc（已删的视频、已删或隐藏的剧集）
	 */
	private void doIndex(List<Integer> aids, SolrServer indexerServer, long runStartMillis, long changeUpdateTimeLong) {
		// Any failure in a batch is logged with the batch's album ids and swallowed, so the
		// remaining batches still run.
		try {
			Map<Integer, AlbumInfo> map = albumTopServiceClient.getAlbumInfoesByAlbumIds(aids);
			List<SolrInputDocument> docList = new ArrayList<SolrInputDocument>();
			Set<String> itemIds = new HashSet<String>();
			for (Integer aid : aids) {
				AlbumInfo album = map.get(aid);
				// Albums missing from the info map get no new documents, so their old documents
				// fall to the stale-document deletion below.
				if (album != null) {
					for (AlbumItem item : albumTopServiceClient.getAlbumItemsByAlbumId(aid)) {
						docList.add(makeDoc(album, item, changeUpdateTimeLong));
						// Ids are kept as strings so they can be compared with the id field values
						// read back from Solr.
						itemIds.add(String.valueOf(item.getItemId()));
					}
				}
			}
			// For example, aids [7, 8] and runStartMillis 1000 give albumId:(7 OR 8) AND
			// changeUpdateTimeLong:[* TO 999]. The query runs before this batch's add, so it sees
			// only the documents already in the index.
			String q = "albumId:(" + StringUtils.join(aids, " OR ") + ") AND changeUpdateTimeLong:[* TO " + (runStartMillis - 1) + "]";
			// The first query, with zero rows, only reads numFound. The second query then fetches
			// exactly that many ids.
			SolrQuery query = new SolrQuery(q).setFields("id").setRows(0);
			query.setRows((int) indexerServer.query(query).getResults().getNumFound());
			List<String> deleteList = new ArrayList<String>();
			// Old documents whose ids are being rewritten are kept, because the add replaces them
			// by id; the rest no longer exist under the album and are deleted.
			for (SolrDocument old : indexerServer.query(query).getResults()) {
				if (!itemIds.contains(old.getFieldValue("id").toString())) {
					deleteList.add(old.getFieldValue("id").toString());
				}
			}
			// The add and delete lists never share an id, because deletion excludes every id in
			// itemIds.
			if (!docList.isEmpty()) {
				indexerServer.add(docList);
				addNum += docList.size();
			}
			if (!deleteList.isEmpty()) {
				indexerServer.deleteById(deleteList);
				deleteNum += deleteList.size();
			}
		} catch (Exception e) {
			logger.error("albumIds:" + aids + " " + e.getMessage(), e);
		}
	}

	/**
	 * id and itemId both hold the item id, so reindexing an episode replaces its previous
	 * document.
	 */
	private SolrInputDocument makeDoc(AlbumInfo album, AlbumItem item, long changeUpdateTimeLong) {
		SolrInputDocument d = new SolrInputDocument();
		d.addField("id", item.getItemId());
		d.addField("albumId", album.getAlbumId());
		d.addField("itemId", item.getItemId());
		d.addField("itemIdPartner", StringUtils.defaultString(item.getItemIdPartner()));
		d.addField("episode", item.getEpisode());
		d.addField("channelId", album.getChannelType().toInt());
		d.addField("opTime", item.getOpTime());
		d.addField("edTime", item.getEdTime());
		d.addField("sourceType", album.getSourceType());
		d.addField("delType", item.getDelType());
		d.addField("videoType", item.getVideoType());
		// publishDate stays 0 when the conversion throws, and the item is only logged.
		long publishDate = 0;
		try {
			publishDate = DateUtil.convertStringToDate(YYYY_MM_DD_HH_MM_SS, item.getPublishDate()).getTime();
		} catch (Exception e) {
			logger.error("itemId:[" + item.getItemId() + "] publishDate:" + item.getPublishDate());
		}
		d.addField("publishDate", publishDate);
		Set<Integer> personIds = new LinkedHashSet<Integer>();
		// Person ids from all six role lists are merged into one ordered set, so a person holding
		// several roles appears once.
		for (List<Person> persons : Arrays.asList(album.getActors(), album.getVoiceActors(), album.getDirectors(),
				album.getAuthors(), album.getCharacters(), album.getGuests())) {
			for (Person p : persons) {
				personIds.add(p.getId());
			}
		}
		d.addField("personIds", personIds);
		d.addField("lang", item.getLang());
		d.addField("playtimes", item.getPlaytimes());
		// repasteTime, lastPlayTimes and itemScore are written as 0 for every episode.
		d.addField("repasteTime", 0);
		d.addField("digTimes", item.getDigTimes());
		d.addField("commentCount", item.getCommentCount());
		d.addField("lastPlayTimes", 0);
		d.addField("itemScore", 0);
		// An album without an area is indexed with areaId 0.
		d.addField("areaId", album.getArea() != null ? album.getArea().getId() : 0);
		d.addField("year", album.getYear());
		d.addField("isSerial", album.isSerial() ? 1 : 0);
		d.addField("isVisible", item.isVisible() ? 1 : 0);
		d.addField("hdType", SystemUtils.清晰度判断(item.getHdType(), true));
		Set<Integer> categorieIds = new LinkedHashSet<Integer>();
		for (Category c : album.getCategories()) {
			categorieIds.add(c.getId());
		}
		d.addField("categorieIds", categorieIds);
		// Later runs compare this stamp with their runStartMillis when looking for stale
		// documents.
		d.addField("changeUpdateTimeLong", changeUpdateTimeLong);
		return d;
	}
}
