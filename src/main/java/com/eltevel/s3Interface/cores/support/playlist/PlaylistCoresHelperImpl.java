/*
 * Indexes playlists into Solr, one document per playlist with its score attached. indexAll walks
 * playlist ids from the minimum to the maximum in blocks of 1000 and only adds documents. Both
 * indexDelta forms collect ids from the per-day change tables over a span, and the daily form also
 * adds the ids whose scores changed that day. reindex looks up each batch of 50 ids, rebuilds
 * documents for the playlists found and deletes the ids not found. add and delete update the
 * totals on PlaylistCoresServiceImpl and, like makeDoc, are protected and can be overridden.
 */
package com.eltevel.s3Interface.cores.support.playlist;

import com.eltevel.s3Interface.cores.PlaylistCoresServiceImpl;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.dao.PlaylistChangeHisDAO;
import com.eltevel.s3Interface.dao.PlaylistDAO;
import com.eltevel.s3Interface.entity.playlist.PlaylistBasis;
import com.eltevel.s3Interface.entity.playlist.PlaylistScores;
import com.eltevel.s3Interface.entity.playlist.TdPlaylistChangeHis;
import com.eltevel.s3Interface.util.SystemUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.common.SolrInputDocument;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * 豆单索引：全量按豆单id分页；增量取豆单变化日志（和一天一次时分数变化过的）里的豆单，还在的重建文档，不在的删除。
 * 也给豆单单视频提供豆单分数。
 */
@Service("playlistCoresHelperImpl")
public class PlaylistCoresHelperImpl {

	protected Logger logger = Logger.getLogger("core_playlist");

	/**
	 * Width of each id block in indexAll.
	 */
	public static final int PER_PAGE_NUM = 1000;

	@Resource
	@Qualifier("playlistDAOImpl")
	protected PlaylistDAO playlistDAO;

	@Resource
	@Qualifier("playlistChangeHisDAOImpl")
	protected PlaylistChangeHisDAO playlistChangeHisDAO;

	public void indexAll(SolrServer indexerServer) throws Exception {
		PlaylistBasis condition = new PlaylistBasis();
		int maxId = playlistDAO.maxId(condition);
		// minId and maxId are read once with an empty condition. Blocks are id ranges, so with a
		// minimum of 1 the blocks are 1–1000, then 1001–2000, and so on, and a block may return
		// few rows or none.
		for (int cid = playlistDAO.minId(condition); cid <= maxId; cid += PER_PAGE_NUM) {
			condition.setStartIndex(cid);
			condition.setEndIndex(cid + PER_PAGE_NUM - 1);
			List<PlaylistBasis> list = playlistDAO.selectByCondition(condition, 0, Integer.MAX_VALUE);
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.全量索引, "indexAll [" + cid + "-" + condition.getEndIndex() + "] " + list.size());
			// The full run adds documents only; a playlist that no longer exists is not removed
			// here.
			add(indexerServer, makeDocs(list), ChangeSourceTypeEnum.全量索引);
		}
	}

	/** 一天一次：那天变化过的和分数变化过的豆单 */
	public void indexDelta(SolrServer indexerServer, Date date) throws Exception {
		String day = DateFormatUtils.format(date, "yyyy-MM-dd");
		// 取变化过的豆单 returns a fresh LinkedHashSet, so the score-changed ids are merged into it
		// without duplicates.
		Set<Integer> ids = 取变化过的豆单(day + " 00:00:00", day + " 23:59:59");
		for (PlaylistScores s : 取分数变化过的豆单(date)) {
			ids.add(s.getPlaylistId());
		}
		reindex(indexerServer, ids, ChangeSourceTypeEnum.一天一次_A);
	}

	/** 一天多次：时间段（yyyy-MM-dd HH:mm:ss）内变化过的豆单 */
	public void indexDelta(SolrServer indexerServer, String startTime, String endTime) throws Exception {
		reindex(indexerServer, 取变化过的豆单(startTime, endTime), ChangeSourceTypeEnum.一天多次);
	}

	/** 那天分数变化过的豆单，不为null */
	public List<PlaylistScores> 取分数变化过的豆单(Date date) {
		// The day is taken in the JVM's default time zone and widened to its first and last
		// second.
		String day = DateFormatUtils.format(date, "yyyy-MM-dd");
		return playlistDAO.getChangedPlaylistScores(day + " 00:00:00", day + " 23:59:59");
	}

	/**
	 * A later row for the same playlist id overwrites an earlier one. Playlists with no score row
	 * are absent from the map, and makeDoc then indexes a score of 0.
	 */
	public Map<Integer, PlaylistScores> getPlaylistScores(List<Integer> playlistIds) {
		Map<Integer, PlaylistScores> map = new HashMap<Integer, PlaylistScores>();
		for (PlaylistScores s : playlistDAO.getPlaylistScores(playlistIds)) {
			map.put(s.getPlaylistId(), s);
		}
		return map;
	}

	/** 时间段内豆单变化日志（每天一张表）里的豆单 */
	private Set<Integer> 取变化过的豆单(String startTime, String endTime) throws Exception {
		Set<Integer> ids = new LinkedHashSet<Integer>();
		TdPlaylistChangeHis his = new TdPlaylistChangeHis();
		his.setStartDateTime(startTime);
		// The same start and end times are set once and used for every day's table; only the table
		// day changes on each pass.
		his.setEndDateTime(endTime);
		// Table days come from the first 10 characters of each time with the hyphens removed, so
		// yyyy-MM-dd HH:mm:ss becomes yyyyMMdd. Both times need at least 10 characters.
		for (String day : SystemUtils.getDateRange(StringUtils.remove(startTime.substring(0, 10), '-'),
				StringUtils.remove(endTime.substring(0, 10), '-'))) {
			his.setTableTime(day);
			for (TdPlaylistChangeHis h : playlistChangeHisDAO.selectByCondition(his, 0, Integer.MAX_VALUE)) {
				ids.add(h.getPlaylistId());
			}
		}
		SystemUtils.toLogInfo(logger, null, "取变化过的豆单 [" + startTime + "--" + endTime + "] " + ids.size());
		return ids;
	}

	/** 还在的豆单重建文档，不在的删除 */
	private void reindex(SolrServer indexerServer, Set<Integer> ids, ChangeSourceTypeEnum type) throws Exception {
		for (List<Integer> part : SystemUtils.splitList(new ArrayList<Integer>(ids), 50)) {
			List<PlaylistBasis> list = playlistDAO.getPlaylistBasis(part);
			// gone starts as every requested id as a string and loses each id that has a playlist
			// row. What remains are the ids with no row, which are deleted. Using strings makes
			// remove take an Object and not an index.
			List<String> gone = new ArrayList<String>();
			for (Integer id : part) {
				gone.add(String.valueOf(id));
			}
			for (PlaylistBasis p : list) {
				gone.remove(String.valueOf(p.getId()));
			}
			// Adds run before deletes, and the two sets share no ids.
			add(indexerServer, makeDocs(list), type);
			delete(indexerServer, gone, type);
		}
	}

	private List<SolrInputDocument> makeDocs(List<PlaylistBasis> list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (PlaylistBasis p : list) {
			ids.add(p.getId());
		}
		// Scores are fetched in one lookup per list rather than once per playlist.
		Map<Integer, PlaylistScores> scores = getPlaylistScores(ids);
		List<SolrInputDocument> docs = new ArrayList<SolrInputDocument>();
		for (PlaylistBasis p : list) {
			docs.add(makeDoc(p, scores.get(p.getId())));
		}
		return docs;
	}

	protected SolrInputDocument makeDoc(PlaylistBasis p, PlaylistScores scores) {
		SolrInputDocument d = new SolrInputDocument();
		d.addField("id", p.getId());
		d.addField("text", StringUtils.defaultString(p.getTitle()));
		d.addField("creatorId", p.getCreatorId());
		// createTime is indexed as epoch milliseconds, or 0 when it is missing.
		d.addField("createTime", p.getCreateTime() != null ? p.getCreateTime().getTime() : 0);
		d.addField("shareMode", p.getShareMode());
		d.addField("channelId", p.getChannelId());
		d.addField("videoCount", p.getVideoCount());
		d.addField("subscribeTimes", p.getSubscribeTimes());
		d.addField("playtimes", p.getPlaytimes());
		d.addField("digTimes", p.getDigTimes());
		d.addField("commentCount", p.getCommentCount());
		d.addField("lastPlayTimes", p.getLastPlayTimes());
		d.addField("repasteTimes", p.getRepasteTimes());
		// A missing score row or a null score gives 0f.
		d.addField("playlistScore", (scores != null && scores.getPlaylistScore() != null) ? scores.getPlaylistScore() : 0f);
		d.addField("playlistStatus", p.getStatus());
		d.addField("changeUpdateTimeLong", SystemUtils.getChangeUpdateTimeLong());
		return d;
	}

	protected void add(SolrServer indexerServer, List<SolrInputDocument> docs, ChangeSourceTypeEnum type) throws Exception {
		// Empty lists skip the Solr call and leave the totals unchanged.
		if (!docs.isEmpty()) {
			indexerServer.add(docs);
			PlaylistCoresServiceImpl.更新索引数据总数.addAndGet(docs.size());
		}
	}

	protected void delete(SolrServer indexerServer, List<String> ids, ChangeSourceTypeEnum type) throws Exception {
		if (!ids.isEmpty()) {
			indexerServer.deleteById(ids);
			PlaylistCoresServiceImpl.删除索引数据总数.addAndGet(ids.size());
		}
	}
}
