/*
 * Builds Solr input documents for albums and writes them to a Solr index in one of two ways: a
 * full sweep over every album id from 1 to the service's max id, or a delta pass over ids gathered
 * from change-history, playtimes and partner/policy tables. Both paths fetch album details in
 * batches through get剧集详细信息. Ids whose map value comes back null are deleted from the index, and
 * the rest go to doIndex. doIndex groups albums into batches of 100, loads yesterday's play counts
 * and area-disabled lists for each batch, builds one document per album with makeDoc, and adds the
 * batch to the server. Errors from service, DAO and Solr calls are caught and logged in many
 * places, so a bad album or batch is skipped rather than ending the run.
 */
package com.eltevel.s3Interface.cores.support.album;

import com.eltevel.albumtop.client.AlbumInfo;
import com.eltevel.albumtop.client.AlbumTopServiceClient;
import com.eltevel.albumtop.model.AlbumItem;
import com.eltevel.albumtop.model.Category;
import com.eltevel.albumtop.model.PayInfo;
import com.eltevel.albumtop.model.Person;
import com.eltevel.albumtop.model.Production;
import com.eltevel.itemviewsrv.client.ItemAPIClient;
import com.eltevel.s3Interface.cores.support.albumitem.AlbumItemCoresHelperImpl;
import com.eltevel.s3Interface.dao.AlbumChangeHisDAO;
import com.eltevel.s3Interface.dao.AlbumPartnerDAO;
import com.eltevel.s3Interface.dao.AlbumPlaytimesHisDAO;
import com.eltevel.s3Interface.dao.PolicyDAO;
import com.eltevel.s3Interface.entity.album.AlbumPartner;
import com.eltevel.s3Interface.entity.album.AlbumPts;
import com.eltevel.s3Interface.entity.album.PayTypeEnum;
import com.eltevel.s3Interface.entity.album.Policy;
import com.eltevel.s3Interface.entity.albumItem.AlbumChangeHis;
import com.eltevel.s3Interface.util.DateUtil;
import com.eltevel.s3Interface.util.SystemUtils;
import com.eltevel.utils.web.UrlTool;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.lang.time.FastDateFormat;
import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.common.SolrInputDocument;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * 剧集生产Doc的Helper
 */
@Service("albumCoresHelperImpl")
public class AlbumCoresHelperImpl {
    /**
     * Every method here logs to the shared "core_album" category rather than a per-class logger.
     */
    private static Logger logger = Logger.getLogger("core_album");

    @Resource
    @Qualifier("albumChangeHisDAOImpl")
    private AlbumChangeHisDAO albumChangeHisDAO;

    /**
     * Source of the max album id, album details, album items and pay info. Each call to it is a
     * remote lookup, and two of them are wrapped in five-attempt retry loops.
     */
    @Resource
    private AlbumTopServiceClient albumTopServiceClient;
    @Resource
    private ItemAPIClient itemAPIClient;

    /**
     * Reads daily playtimes tables, selected by a yyyyMMdd "tableTime" value.
     */
    @Resource
    @Qualifier("albumPlaytimesHisDAOImpl")
    private AlbumPlaytimesHisDAO albumPlaytimesHisDAO;

    /**
     * Supplies the change-history records that seed indexDelta's id set.
     */
    @Resource
    @Qualifier("albumItemCoresHelperImpl")
    private AlbumItemCoresHelperImpl helper;

    /**
     * Links albums to a comma-separated string of policy ids, and can be searched by album ids, by
     * time window or by policy id.
     */
    @Resource
    @Qualifier("albumPartnerDAOImpl")
    private AlbumPartnerDAO albumPartnerDAO;

    /**
     * Policies carry a comma-separated areaDisabled string that feeds the "areaDisabled" field.
     */
    @Resource
    @Qualifier("policyDAOImpl")
    private PolicyDAO policyDAO;


    /**
     * 全量创建索引
     */
    public void indexAll(SolrServer indexerServer) {
        // Every id from 1 to maxId is requested, even if no album exists for it. An id left out of
        // the returned map altogether is neither indexed nor deleted.
        int minId = 1;
        int maxId = albumTopServiceClient.getMaxAlbumId();
        logger.info("maxId: ..............................................." + maxId);
        int total = 0;
        List<AlbumInfo> albumList = new LinkedList<AlbumInfo>();
        List<Integer> aids = new LinkedList<Integer>();
        List<String> deleteList = new LinkedList<String>();
        for (int i = minId; i <= maxId; i++) {
            aids.add(i);
            // Ids are fetched 50 at a time. For example, with maxId 120, fetches fire at i=50 and
            // i=100, and the last 20 ids are fetched after the loop.
            if (aids.size() >= 50) {
                //根据id批量获取剧集详细信息，取不到的剧集从索引中删除
                Map<Integer, AlbumInfo> map = get剧集详细信息(aids);
                if (!map.isEmpty()) {
                    for (Map.Entry<Integer, AlbumInfo> m : map.entrySet()) {
                        // A null value means the album could not be loaded, so its id is queued
                        // for removal from the index.
                        if (m.getValue() != null) {
                            albumList.add(m.getValue());
                            total++;
                        } else {
                            deleteList.add(m.getKey() + "");
                        }
                    }
                }
                // Start a fresh list instead of clearing this one, so the batch just sent to the
                // client is not changed.
                aids = new LinkedList<Integer>();
            }
            // albumList only grows at fetch points, by up to 50 at a time, so a flush happens at
            // between 500 and 549 albums. For example, ten full fetches of present albums give
            // exactly 500.
            if (albumList.size() >= 500) {
                doIndex(albumList, indexerServer);
                albumList = new LinkedList<AlbumInfo>();
                logger.info("total:[" + total + "].........................");
            }
            // Deletes go out in groups once 50 ids build up. If the delete fails, it is logged and
            // those ids are dropped, not retried.
            if (deleteList.size() >= 50) {
                try {
                    indexerServer.deleteById(deleteList);
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
                deleteList = new LinkedList<String>();
            }
        }
        // Handles the tail of fewer than 50 ids left when maxId is not a multiple of 50.
        if (aids.size() > 0) {
            Map<Integer, AlbumInfo> map = get剧集详细信息(aids);
            if (!map.isEmpty()) {
                for (Map.Entry<Integer, AlbumInfo> m : map.entrySet()) {
                    if (m.getValue() != null) {
                        albumList.add(m.getValue());
                        total++;
                    } else {
                        deleteList.add(m.getKey() + "");
                    }
                }
            }
        }

        // Final flushes for whatever is below the 500 and 50 thresholds.
        if (albumList.size() > 0) {
            doIndex(albumList, indexerServer);
        }
        if (deleteList.size() > 0) {
            try {
                indexerServer.deleteById(deleteList);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
        // total counts albums handed to doIndex, not documents the server actually accepted.
        logger.info("AlbumCoresServiceImpl totalNum: ..............................................." + total);
    }

    /**
     * 增量创建索引：根据变更表在时间段内的记录确定变动的剧集id，
     * 每天一次时另加播放量和地区屏蔽变化过的剧集
     */
    public void indexDelta(SolrServer indexerServer, String startTime, String endTime, boolean is一天一次) throws Exception {
        //changeTable表
        List<AlbumChangeHis> changeList = helper.批量albumChangeHis变化过的albumChangeHis(
                DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", startTime), DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", endTime)
        );
        logger.info("changeList.size=[" + changeList.size() + "]............................");

        // A set, so an album that shows up in several sources (change history, playtimes, area
        // changes) is fetched and indexed once.
        Set<Integer> albumIdList = new HashSet();
        if (changeList != null && changeList.size() > 0) {
            for (AlbumChangeHis his : changeList) {
                albumIdList.add(his.getAid());
            }
        }
        // Drops the reference so the change records can be reclaimed before the batched fetches.
        changeList = null;

        Map<Integer, Integer> ptsMap = new HashMap<Integer, Integer>();
        //playtimes表：开始日期及其前一天的播放量记录
        if (is一天一次) {
            // Only on the daily run: adds ids with playtimes rows for startTime's day or the day
            // before. Only the keys are used here; doIndex reloads the counts itself.
            ptsMap = 获取播放量变化过的(DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", startTime));
            if (ptsMap != null && !ptsMap.isEmpty()) {
                albumIdList.addAll(ptsMap.keySet());
                logger.info("ptsMap.size=[" + ptsMap.size() + "]............................");
            }
        }
        //区域变化的(遍历id)
        if (is一天一次) {
            // Albums whose partner row or referenced policy changed within the window, since their
            // areaDisabled lists may differ.
            Set<Integer> areaDList = getAreaDisabled变化过的(DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", startTime), DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", endTime));
            logger.info("areaDisabledList.size=[" + areaDList.size() + "]............................");
            albumIdList.addAll(areaDList);
        }

        //最终根据集合ID遍历取剧集详细信息
        Set<String> deleteList = new HashSet();
        List<AlbumInfo> albumList = new ArrayList<AlbumInfo>();
        List<Integer> tempList = new LinkedList<Integer>();
        for (Integer albumId : albumIdList) {
            // The size check runs before the add, so a fetch fires when the 31st id arrives. For
            // example, 65 ids give fetches of ids 1–30 and 31–60, and the last 5 are fetched after
            // the loop.
            if (tempList.size() >= 30) {
                Map<Integer, AlbumInfo> map = get剧集详细信息(tempList);
                for (Map.Entry<Integer, AlbumInfo> m : map.entrySet()) {
                    if (m.getValue() == null) {
                        deleteList.add(m.getKey() + "");
                    } else {
                        albumList.add(m.getValue());
                    }
                }
                tempList = new LinkedList<Integer>();
            }
            tempList.add(albumId);
        }
        albumIdList = null;

        // Fetches the leftover ids, which number between 1 and 30 when the set is not empty.
        if (tempList.size() > 0) {
            Map<Integer, AlbumInfo> map = get剧集详细信息(tempList);
            for (Map.Entry<Integer, AlbumInfo> m : map.entrySet()) {
                if (m.getValue() == null) {
                    deleteList.add(m.getKey() + "");
                } else {
                    albumList.add(m.getValue());
                }
            }
            tempList = new LinkedList<Integer>();
        }
        logger.info("AlbumCoresHelperImpl deleteList.size(): ..............................................." + deleteList.size());
        if (deleteList.size() > 0) {
            // Deletes are sent one id at a time, so one failure is logged and does not stop the
            // others.
            for (String albumId : deleteList) {
                try {
                    indexerServer.deleteById(albumId);
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
        logger.info("AlbumCoresHelperImpl albumList.size(): ..............................................." + albumList.size());
        // All fetched albums go to doIndex in one call, and doIndex does its own 100-album
        // batching.
        if (albumList.size() > 0) {
            doIndex(albumList, indexerServer);
        }
    }

    /**
     * 批量获取剧集详细信息，失败时最多重试5次
     */
    public Map<Integer, AlbumInfo> get剧集详细信息(Collection<Integer> aids) {
        Map<Integer, AlbumInfo> map = new HashMap<Integer, AlbumInfo>();
        // Empty or null input returns an empty map without calling the service.
        if (aids == null || aids.isEmpty())
            return map;
        // Up to five attempts. Success sets loopTimes to -1 to leave the loop. If all five fail,
        // the empty map is returned, and callers then index and delete nothing for that batch.
        int loopTimes = 5;
        while (loopTimes > 0) {
            try {
                map = albumTopServiceClient.getAlbumInfoesByAlbumIds(aids);
                loopTimes = -1;
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                loopTimes--;
            }
        }
        return map;
    }


    /**
     * Buffers albums until 100 ids build up, then resolves play counts and area-disabled lists for
     * the whole group in two lookups, builds the documents and adds them in one server call. Any
     * partial group is handled the same way after the loop.
     */
    public void doIndex(List<AlbumInfo> albumList, SolrServer indexerServer) {
        long time = System.currentTimeMillis();
        List<SolrInputDocument> docList = new ArrayList<SolrInputDocument>();

        int count = 0;
        // AlbumPts is used here only as a holder for the current batch's id list.
        AlbumPts pts = new AlbumPts();
        pts.setAlbumIds(new LinkedList<Integer>());

        Map<Integer, Integer> ptsMap = new HashMap<Integer, Integer>();
        List<AlbumInfo> tempList = new LinkedList<AlbumInfo>();

        //地区删除信息
        Map<Integer, List<String>> areaDisMap = new HashMap<Integer, List<String>>();
        for (AlbumInfo album : albumList) {
            try {
                pts.getAlbumIds().add(album.getAlbumId());
                tempList.add(album);
                count++;
                //批量获取播放量、地区删除信息
                if (pts.getAlbumIds().size() >= 100) {
                    try {
                        // If the play-count lookup fails, the empty map makes every album in the
                        // batch get yesterdayPlayTimes 0.
                        ptsMap = 批量获取近期播放量(pts.getAlbumIds());
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);
                        ptsMap = new HashMap<Integer, Integer>();
                    }
                    //地区删除信息
                    areaDisMap = get剧集areaDisabled(pts.getAlbumIds());

                    for (AlbumInfo albumInfo : tempList) {
                        try {
                            // A missing play count becomes 0. A missing area list is passed as
                            // null, and makeDoc then writes an empty list. A makeDoc failure skips
                            // only that album.
                            docList.add(this.makeDoc(albumInfo, ptsMap.get(albumInfo.getAlbumId()) == null ? 0 : ptsMap.get(albumInfo.getAlbumId()), areaDisMap.get(albumInfo.getAlbumId())));
                        } catch (Exception e) {
                            logger.error("albumId:[" + albumInfo.getAlbumId() + "] " + e.getMessage(), e);
                        }
                    }
                    //更新到服务器
                    try {
                        // If the add fails, the whole batch of up to 100 documents is lost and
                        // only logged.
                        indexerServer.add(docList);
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);
                    }
                    // Resets every per-batch buffer together so the next group starts empty. count
                    // is not reset, because it tracks progress across the whole call.
                    pts.setAlbumIds(new LinkedList<Integer>());
                    docList = new ArrayList<SolrInputDocument>();
                    ptsMap = new HashMap<Integer, Integer>();
                    tempList = new LinkedList<AlbumInfo>();

                    areaDisMap = new HashMap<Integer, List<String>>();
                }
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }

            // Progress log every 1000 albums. count rises even for albums whose batch later fails.
            if (count % 1000 == 0) {
                logger.info("count:[" + count + "].........................");
            }
        }
        // Unlike the loop, the tail's lookups, document builds and add share one try, so a failed
        // lookup or add drops the entire tail.
        if (pts.getAlbumIds().size() > 0) {

            try {
                ptsMap = 批量获取近期播放量(pts.getAlbumIds());
                areaDisMap = get剧集areaDisabled(pts.getAlbumIds());
                for (AlbumInfo albumInfo : tempList) {
                    try {
                        docList.add(this.makeDoc(albumInfo, ptsMap.get(albumInfo.getAlbumId()) == null ? 0 : ptsMap.get(albumInfo.getAlbumId()), areaDisMap.get(albumInfo.getAlbumId())));
                    } catch (Exception e) {
                        logger.error("albumId:[" + albumInfo.getAlbumId() + "] " + e.getMessage(), e);
                    }
                }
                indexerServer.add(docList);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
        logger.info("AlbumCoresServiceImpl getAlbumInfo TotalTime:" + SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));
    }

    /**
     * 批量获取剧集昨天的播放量，没有记录的为0
     */
    public Map<Integer, Integer> 批量获取近期播放量(List<Integer> albumIds) {
        // Every requested id is first set to 0, so albums with no row for yesterday read as 0.
        Map<Integer, Integer> result = new HashMap<Integer, Integer>();
        try {
            if (albumIds != null && albumIds.size() > 0) {
                Map<String, Object> map = new HashMap<String, Object>();
                // The table suffix is yesterday's date, computed from the current clock and
                // formatted yyyyMMdd.
                map.put("tableTime1", FastDateFormat.getInstance("yyyyMMdd").format(DateUtils.addDays(new Date(System.currentTimeMillis()), -1)));
                StringBuilder sb = new StringBuilder("");
                for (Integer aid : albumIds) {
                    sb.append(aid).append(",");
                    result.put(aid, 0);
                }
                // The trailing "0" closes the comma-separated list. For example, ids [7, 9] become
                // "7,9,0".
                sb.append("0");
                map.put("albumIds", sb.toString());

                List<Map<String, Object>> list = albumPlaytimesHisDAO.selectRecentPlayTimesByAlbumIds(map);
                for (Map<String, Object> map2 : list) {
                    // Each row must carry albumId and a BigDecimal playtimes. An exception partway
                    // through is caught below, and the map is returned with the rows applied so
                    // far.
                    result.put(Integer.valueOf(map2.get("albumId").toString()), ((BigDecimal) map2.get("playtimes")).intValue());
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Collects album ids with playtimes rows on the given day or the day before. Ids first get 0
     * from the earlier day's table, then ids from the given day's table overwrite that with their
     * playtimes. The result keys are the union of both tables.
     */
    public Map<Integer, Integer> 获取播放量变化过的(Date date) {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        try {
            // tableTime1 is the given day and tableTime2 the day before, both formatted yyyyMMdd
            // to pick the daily table.
            String tableTime1 = FastDateFormat.getInstance("yyyyMMdd").format(date);
            String tableTime2 = FastDateFormat.getInstance("yyyyMMdd").format(DateUtils.addDays(date, -1));

            AlbumPts pts = new AlbumPts();
            pts.setTableTime(tableTime2);
            // Integer.MAX_VALUE as the limit reads every row of that day's table.
            List<AlbumPts> list = albumPlaytimesHisDAO.selectByCondition(pts, 0, Integer.MAX_VALUE);
            if (list != null && !list.isEmpty()) {
                for (AlbumPts albumPts : list) {
                    map.put(albumPts.getAlbumId(), 0);
                }
            }

            // The same condition object is reused with only tableTime changed. The second query
            // must run after the first so that the given day's counts win.
            pts.setTableTime(tableTime1);
            list = albumPlaytimesHisDAO.selectByCondition(pts, 0, Integer.MAX_VALUE);
            if (list != null && !list.isEmpty()) {
                for (AlbumPts albumPts : list) {
                    map.put(albumPts.getAlbumId(), albumPts.getPlaytimes());
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return map;
    }

    /**
     * 根据剧集的合作方策略获取地区屏蔽的ids
     */
    public Map<Integer, List<String>> get剧集areaDisabled(List<Integer> aids) {
        // Null or empty input returns an empty map without touching the DAOs.
        Map<Integer, List<String>> map = new HashMap<Integer, List<String>>();
        if (aids == null || aids.isEmpty())
            return map;

        try {
            AlbumPartner ap = new AlbumPartner();
            ap.setAlbumIds(aids);
            // Loads all partner rows for the batch's album ids in one query.
            List<AlbumPartner> apList = albumPartnerDAO.selectByCondition(ap, 0, Integer.MAX_VALUE);
            if (apList == null || apList.isEmpty())
                return map;

            // One Policy condition object is reused, and its id list is replaced for each partner
            // row.
            Policy p = new Policy();
            for (AlbumPartner albumPartner : apList) {
                if (StringUtils.isBlank(albumPartner.getPolicyIds()))
                    continue;

                String[] arr = StringUtils.split(albumPartner.getPolicyIds(), ",");
                if (arr == null || arr.length <= 0)
                    continue;
                p.setIds(new LinkedList<Integer>());
                for (String pid : arr) {
                    // Tokens are trimmed and non-digit tokens are skipped. For example, " 3, x,5"
                    // yields ids [3, 5].
                    if (NumberUtils.isDigits(StringUtils.trim(pid)))
                        p.getIds().add(Integer.parseInt(StringUtils.trim(pid)));
                }
                List<Policy> pList = policyDAO.selectByCondition(p, 0, Integer.MAX_VALUE);
                if (pList == null || pList.isEmpty())
                    continue;
                // One list per partner row, built from every matching policy with duplicates
                // removed. For example, policies with "a, b" and "b,c" give [a, b, c].
                List<String> areaDlist = new LinkedList<String>();
                for (Policy policy : pList) {
                    if (StringUtils.isBlank(policy.getAreaDisabled()))
                        continue;
                    String[] arr2 = StringUtils.split(policy.getAreaDisabled(), ",");
                    for (String areaDid : arr2) {
                        areaDid = StringUtils.trim(areaDid);
                        if (!areaDlist.contains(areaDid)) {
                            areaDlist.add(areaDid);
                        }
                    }
                    if (!areaDlist.isEmpty()) {
                        // The list is stored while still being filled, so later policies extend
                        // the same stored list. A later partner row for the same album with a
                        // non-empty list replaces the earlier entry.
                        map.put(albumPartner.getAlbumId(), areaDlist);
                    }
                }

            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return map;
    }

    /**
     * Finds albums whose area restrictions may have changed in the window: albums whose partner
     * rows fall in the window, plus albums linked to any policy that does.
     */
    public Set<Integer> getAreaDisabled变化过的(Date startDate, Date endDate) {
        Set<Integer> set = new HashSet<Integer>();
        try {
            AlbumPartner ap = new AlbumPartner();
            // The window is passed to the DAO as yyyy-MM-dd HH:mm:ss strings.
            ap.setSearchStartDateTime(DateUtil.convertDateToString("yyyy-MM-dd HH:mm:ss", startDate));
            ap.setSearchEndDateTime(DateUtil.convertDateToString("yyyy-MM-dd HH:mm:ss", endDate));
            List<AlbumPartner> apList = albumPartnerDAO.selectByCondition(ap, 0, Integer.MAX_VALUE);
            if (apList != null && !apList.isEmpty()) {
                for (AlbumPartner albumPartner : apList) {
                    set.add(albumPartner.getAlbumId());
                }
            }

            Policy p = new Policy();
            p.setSearchStartDateTime(DateUtil.convertDateToString("yyyy-MM-dd HH:mm:ss", startDate));
            p.setSearchEndDateTime(DateUtil.convertDateToString("yyyy-MM-dd HH:mm:ss", endDate));
            List<Policy> pList = policyDAO.selectByCondition(p, 0, Integer.MAX_VALUE);
            // A fresh condition object, so the time window from the first query is not applied to
            // the per-policy lookups.
            ap = new AlbumPartner();
            // If no policy changed, the set holds only the albums found through partner rows.
            if (pList == null || pList.isEmpty())
                return set;
            for (Policy policy : pList) {
                // Looks up partner rows by this single policy id, which means one DAO call per
                // changed policy.
                ap.setPolicyIds(policy.getId() + "");
                apList = albumPartnerDAO.selectByCondition(ap, 0, Integer.MAX_VALUE);
                if (apList == null || apList.isEmpty())
                    continue;
                for (AlbumPartner albumPartner : apList) {
                    set.add(albumPartner.getAlbumId());
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return set;
    }

    /**
     * Builds one Solr document from an album. Scalar fields come straight from AlbumInfo. Items
     * and pay info are fetched here per album, and several list-valued fields are built in their
     * own try blocks, so a failure there leaves just that field out.
     */
    protected SolrInputDocument makeDoc(AlbumInfo album, int lastPts, List<String> areaDisabled) {
        SolrInputDocument d = new SolrInputDocument();
        //主键
        d.addField("albumId", album.getAlbumId());
        d.addField("superAlbumId", album.getSuperAlbumId());

        // This call is outside any try, so an exception here reaches doIndex, which skips the
        // album.
        d.addField("channelId", album.getChannelType().toInt());
        d.addField("languageId", album.getLanguageId());
        // An album with no area is indexed with areaId 0.
        d.addField("areaId", album.getArea() != null ? album.getArea().getId() : 0);
        d.addField("year", album.getYear());
        d.addField("hasCopyright", album.isHasCopyright() ? 1 : 0);
        d.addField("isSerial", album.isSerial() ? 1 : 0);

        long addTimeLong = 0;
        try {
            // If addTime does not parse, the field still gets 0L, so every document has
            // addTimeLong.
            addTimeLong = DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", album.getAddTime()).getTime();
            d.addField("addTimeLong", addTimeLong);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            d.addField("addTimeLong", 0L);
            addTimeLong = 0;
        }
        // Records when the document was built, not when the album changed.
        d.addField("changeUpdateTimeLong", System.currentTimeMillis());

        d.addField("hdType", SystemUtils.清晰度判断(album.getHdType(), false));
        d.addField("cartoonType", album.getCartoonType());

        d.addField("sourceType", album.getSourceType());

        //总集数
        d.addField("totalNum", (album.getTotalNum() <= 0 ? album.getPlaylistCount() : album.getTotalNum()));
        d.addField("albumName", StringUtils.defaultString(album.getAlbumName()));
        d.addField("albumPicUrl", StringUtils.defaultString(album.getAlbumPicUrl()));//剧集/专辑大图
        d.addField("coverUrl", StringUtils.defaultString(UrlTool.getAlbumCoverUrl(album.getAlbumId())));//剧集/专辑小图
        d.addField("playUrl", StringUtils.defaultString(album.getPlayUrl()));//剧集/专辑播放首页

        List<AlbumItem> itemList = new ArrayList<AlbumItem>();
        try {
            // Same five-attempt retry as get剧集详细信息. If all attempts fail, itemList stays empty and
            // the album counts as having no normal item.
            int loopTimes = 5;
            while (loopTimes > 0) {
                try {
                    itemList = albumTopServiceClient.getAlbumItemsByAlbumId(album.getAlbumId());
                    loopTimes = -1;
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                    loopTimes--;
                }
            }
        } catch (Exception e) {
            logger.error("albumId:[" + album.getAlbumId() + "] " + e.getMessage(), e);
        }
        boolean 有正片 = false;
        // Requires both a non-empty item list and the album's own hasNormalAlbumItem flag.
        if (itemList != null && itemList.size() > 0 && album.hasNormalAlbumItem()) {
            有正片 = true;
        }

        if (有正片) {//剧集第一条视频URL
            d.addField("hasNormalItem", "1");
            // The first link uses the first item in the list the service returned.
            d.addField("playUrlFirst", UrlTool.getAlbumPlayUrl(album.getAlbumId(), itemList.get(0).getItemId()));
            d.addField("playUrlLast", album.getLastCanPlayItemUrl());
        } else {
            d.addField("hasNormalItem", "0");
            // The literal string "null" is written, not a missing field, so these fields are
            // always present.
            d.addField("playUrlFirst", "null");
            d.addField("playUrlLast", "null");
        }
        d.addField("hasVisibleItem", album.isExistVisibleItem() ? "1" : "0");

        d.addField("playlistCount", album.getPlaylistCount());

        d.addField("playtimes", album.getPlaytimes());
        d.addField("digTimes", album.getDigTimes());
        // repasteTimes is always 0 here, whatever the album holds.
        d.addField("repasteTimes", 0);
        d.addField("commentCount", album.getCommentCount());

        d.addField("yesterdayPlayTimes", lastPts);

        //人员Id
        try {
            // A LinkedHashSet removes duplicate person ids across roles and keeps first-seen
            // order. For example, actor 5 who is also director is stored once. If any role list
            // throws, personIds is left out entirely.
            Set<Integer> personIds = new LinkedHashSet<Integer>();
            for (Person p : album.getActors()) {
                personIds.add(p.getId());
            }
            for (Person p : album.getVoiceActors()) {
                personIds.add(p.getId());
            }
            for (Person p : album.getDirectors()) {
                personIds.add(p.getId());
            }
            for (Person p : album.getAuthors()) {
                personIds.add(p.getId());
            }
            for (Person p : album.getCharacters()) {
                personIds.add(p.getId());
            }
            for (Person p : album.getGuests()) {
                personIds.add(p.getId());
            }
            d.addField("personIds", personIds);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        //地域屏蔽ids
        if (areaDisabled != null && !areaDisabled.isEmpty()) {
            // Always written, as an empty list when there are no restrictions, so the field exists
            // on every document.
            d.addField("areaDisabled", areaDisabled);
        } else {
            d.addField("areaDisabled", new LinkedList<String>());
        }

        try {
            // Category ids are deduplicated in order, and the field is left out if the categories
            // cannot be read.
            Set<Integer> ids = new LinkedHashSet<Integer>();
            for (Category c : album.getCategories()) {
                ids.add(c.getId());
            }
            d.addField("categorieIds", ids);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        try {
            Set<Integer> ids = new LinkedHashSet<Integer>();
            // Production ids are built the same way into the "production" field.
            for (Production c : album.getProductions()) {
                ids.add(c.getId());
            }
            d.addField("production", ids);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        try {
            // albumScore is always 0 here.
            d.addField("albumScore", 0);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        //付费类型
        try {
            // Paid albums get 付费 plus 可点播 for pay type 1 and 可包月 for type 2, and other types add
            // nothing. Free albums get only 免费.
            Set<Integer> payTypes = new LinkedHashSet<Integer>();
            if (album.isNeedMoney()) {
                payTypes.add(PayTypeEnum.付费.getType());

                // This extra client call is made only for albums that need money.
                PayInfo payInfo = albumTopServiceClient.getPayInfo4LocalCacheByAlbumId(album.getAlbumId());
                if (payInfo != null) {
                    List<Integer> types = payInfo.getPayType();
                    if (CollectionUtils.isNotEmpty(types)) {
                        for (Integer type : types) {
                            if (type == 1) {
                                payTypes.add(PayTypeEnum.可点播.getType());
                            } else if (type == 2) {
                                payTypes.add(PayTypeEnum.可包月.getType());
                            }
                        }
                    }
                }
            } else {
                payTypes.add(PayTypeEnum.免费.getType());
            }
            d.addField("payTypes", payTypes);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        // 放入text字段用于搜索匹配
        d.addField("text", album.getAlbumName());
        // Initials come from SystemUtils.getFirstSpell of the album name, next to the "text" field
        // used for matching.
        d.addField("initials", SystemUtils.getFirstSpell(album.getAlbumName()));
        // A null age group is stored as an empty string.
        d.addField("ageGroup", StringUtils.defaultString(album.getAgegroup(), ""));
        return d;
    }

}
