/*
 * Turns rows from per-day change-history tables (shares, playlist changes, new items, album items,
 * comments) into Solr timeline documents and sends them to every Solr server in
 * cloudCollectionIndexServerMap. indexDelta(date) turns one calendar day into a
 * "00:00:00"–"23:59:59" window and passes it to indexDelta(server, start, end). That method runs
 * the per-source collectors in a fixed order, and each collector appends documents to one shared
 * list. The list is then flushed in batches of DEFAULT_PAGE_SIZE. Collectors read through the
 * 获取变化过的… helpers, which pick the day tables and page through id ranges. Comment deletions go
 * straight to the servers by query during collection, so they reach Solr before any add from the
 * same run. The logger comes only from setLogger and must be set before any indexing call, because
 * every method logs through it.
 */
package com.eltevel.s3Interface.cores.support.usertimeline;

import com.eltevel.itemviewsrv.client.ItemAPIClient;
import com.eltevel.itemviewsrv.model.Item;
import com.eltevel.s3Interface.cores.CloudCollection;
import com.eltevel.s3Interface.cores.UserTimelineCoresServiceImpl;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.cores.support.ugc.model.TdCommentChangeHis;
import com.eltevel.s3Interface.cores.support.ugc.model.TdDigChangeHis;
import com.eltevel.s3Interface.cores.support.ugc.model.TdItemChangeHis;
import com.eltevel.s3Interface.cores.support.ugc.model.TdShareChangeHis;
import com.eltevel.s3Interface.dao.AlbumChangeHisDAO;
import com.eltevel.s3Interface.dao.CommentChangeHisDAO;
import com.eltevel.s3Interface.dao.DigChangeHisDAO;
import com.eltevel.s3Interface.dao.ItemChangeHisDAO;
import com.eltevel.s3Interface.dao.PlaylistChangeHisDAO;
import com.eltevel.s3Interface.dao.ShareChangeHisDAO;
import com.eltevel.s3Interface.entity.albumItem.AlbumChangeHis;
import com.eltevel.s3Interface.entity.playlist.TdPlaylistChangeHis;
import com.eltevel.s3Interface.mode.UserTimelineActionTypeEnum;
import com.eltevel.s3Interface.util.DateUtil;
import com.eltevel.s3Interface.util.SystemUtils;
import com.eltevel.utils.json.JsonTool;
import com.eltevel.utils.statistics.StatisticsTimeMonitor;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.common.SolrInputDocument;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("userTimelineCoresHelperImpl")
public class UserTimelineCoresHelperImpl {
    /**
     * Width of one id-range page in the change-history readers. A page covers startIndex to
     * startIndex + 10000 inclusive, and the next page starts one id later, so each page spans
     * 10001 ids.
     */
    public static final int PER_PAGE_NUM = 10000;
    /**
     * Used twice: as the chunk size for item lookups through itemAPIClient, and as the number of
     * documents per Solr add in do更新索引.
     */
    private static final int DEFAULT_PAGE_SIZE = 50;
    /**
     * Day format. It names the per-day table passed to setTableTime and forms the middle part of
     * every index id built by getIndexId.
     */
    private static final String YYYYMMDD = "yyyyMMdd";
    /**
     * Date-only format. The helpers append " 00:00:00" or " 23:59:59" to it to build whole-day
     * bounds.
     */
    private static final String YYYY_MM_DD = "yyyy-MM-dd";
    /**
     * Full timestamp format. Window bounds are parsed from it and formatted back into it for the
     * DAO query objects.
     */
    private static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";


    /**
     * Not injected; it stays null until setLogger is called, and every method logs through it.
     */
    private Logger logger;

    /**
     * Returns Item objects by id, in batches, so the collectors can read an item's owner id and
     * its checked status.
     */
    @Resource
    protected ItemAPIClient itemAPIClient;

    /**
     * Each DAO below reads one kind of change history. The helpers fill a query object with a
     * table day, a time window and, for most kinds, an id range before calling it.
     */
    @Resource
    @Qualifier("playlistChangeHisDAOImpl")
    private PlaylistChangeHisDAO playlistChangeHisDAO;
    @Resource
    @Qualifier("itemChangeHisDAOImpl")
    private ItemChangeHisDAO itemChangeHisDAO;
    /**
     * Unlike the id-paged DAOs, this one is queried once per day table through
     * selectChsByCondition, with no id range.
     */
    @Resource
    @Qualifier("albumChangeHisDAOImpl")
    protected AlbumChangeHisDAO albumChangeHisDAO;
    @Resource
    @Qualifier("digChangeHisDAOImpl")
    private DigChangeHisDAO digChangeHisDAO;
    @Resource
    @Qualifier("shareChangeHisDAOImpl")
    private ShareChangeHisDAO shareChangeHisDAO;
    @Resource
    @Qualifier("commentChangeHisDAOImpl")
    private CommentChangeHisDAO commentChangeHisDAO;


    /**
     * Every target server for writes: each batch add and each delete-by-query is sent to every
     * entry in turn. An empty map makes adds and deletes do nothing.
     * setCloudCollectionIndexServerMap can replace the map with any Map implementation.
     */
    private Map<CloudCollection, SolrServer> cloudCollectionIndexServerMap = new ConcurrentHashMap<CloudCollection, SolrServer>();

    /**
     * Public names under which the current search and index collection names can be stored.
     */
    public static final String currentUserTimelineSearchCollectionKey = "S3_timeline_currentUserTimelineSearchCollectionKey";
    public static final String currentUserTimelineIndexCollectionKey = "S3_timeline_currentUserTimelineIndexCollectionKey";
    /**
     * Start as USER_TIMELINE_1 for search and USER_TIMELINE_2 for indexing. They are static and
     * not final, so a reassignment anywhere is seen by every instance.
     */
    public static String currentUserTimelineSearchCollection = UserTimelineCollectionEnum.USER_TIMELINE_1.getName();
    public static String currentUserTimelineIndexCollection = UserTimelineCollectionEnum.USER_TIMELINE_2.getName();

    /**
     * One monitor per change-history helper. Each helper reports its elapsed milliseconds to its
     * own monitor through exeNormal once it has finished reading.
     */
    private static StatisticsTimeMonitor getPlayListChangeHisMonitor = new StatisticsTimeMonitor("UserTimelineCoresHelperImpl.getPlayListChangeHisMonitor");
    private static StatisticsTimeMonitor getItemChangeHisMonitor = new StatisticsTimeMonitor("UserTimelineCoresHelperImpl.getItemChangeHisMonitor");
    private static StatisticsTimeMonitor getAlbumChangeHisMonitor = new StatisticsTimeMonitor("UserTimelineCoresHelperImpl.getAlbumChangeHisMonitor");
    private static StatisticsTimeMonitor getCommentChangeHisMonitor = new StatisticsTimeMonitor("UserTimelineCoresHelperImpl.getCommentChangeHisMonitor");
    private static StatisticsTimeMonitor getDigChangeHisMonitor = new StatisticsTimeMonitor("UserTimelineCoresHelperImpl.getDigChangeHisMonitor");
    private static StatisticsTimeMonitor getShareChangeHisMonitor = new StatisticsTimeMonitor("UserTimelineCoresHelperImpl.getShareChangeHisMonitor");

    //特殊用户不用更新索引
    private static final List<Integer> specialUsers = new ArrayList<Integer>();

    static {
        // Only indexAlbumItemDelta checks this list, against the item's owner id. An owner found
        // here gets no NEW_ITEM document from that path. contains is a linear scan over these
        // eight entries.
        specialUsers.add(102599789);
        specialUsers.add(113077233);
        specialUsers.add(113077064);
        specialUsers.add(113077370);
        specialUsers.add(113077877);
        specialUsers.add(113077988);
        specialUsers.add(113077745);
        specialUsers.add(116673329);
    }


    public void indexAll(SolrServer indexerServer) throws SolrServerException, IOException, ParseException {
        return;
    }

    /**
     * Builds the window from the calendar day of date in the JVM's default time zone. For a day D
     * formatted as yyyy-MM-dd, the window is "D 00:00:00" to "D 23:59:59". Every exception is
     * logged under 一天一次_A and swallowed, so callers never receive the declared exceptions from
     * this path.
     */
    public void indexDelta(SolrServer indexerServer, final Date date) throws SolrServerException, IOException {
        logger.info(">>>>>>>>>>>>>>>>>>>>>>>START indexDelta............date:[" + date + "].");
        try {

            String startTime = DateFormatUtils.format(date, YYYY_MM_DD) + " 00:00:00";
            String endTime = DateFormatUtils.format(date, YYYY_MM_DD) + " 23:59:59";
            logger.info(">>>>>>>>>>>>>>>>>>>>>>>indexDelta............startTime:[" + startTime + "] endTime:[" + endTime + "].");
            indexDelta(indexerServer, startTime,endTime);

            logger.info(">>>>>>>>>>>>>>>>>>>>>>>END indexDelta............date:[" + date + "].");
        } catch (Exception e) {
            SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
        }
    }


    /**
     * Runs the collectors in order: shares, playlists, new items, album items, comments. Each one
     * catches its own exceptions, so a failing source only loses its own documents. Comment
     * deletions are sent while the comment collector runs. All adds go out together only after
     * every collector has finished.
     */
    public void indexDelta(SolrServer indexerServer, final String startTime, final String endTime) throws SolrServerException, IOException {
        logger.info(">>>>>>>>>>>>>>>>>>>>>>>indexDelta............startTime:[" + startTime + "] endTime:[" + endTime + "].");
        long time = System.currentTimeMillis();
        try {
            // One LinkedList shared by all collectors. The whole window's documents are held in
            // memory until the single flush below.
            final List<SolrInputDocument> results = new LinkedList<SolrInputDocument>();


            //index sns
            indexShareDelta(startTime, endTime, results);

            //index playlist
            this.indexPlayListDelta(startTime, endTime, results);
            // Runs before indexAlbumItemDelta. Both emit NEW_ITEM documents keyed by item id, so
            // for the same item and creation day the album document is added later and replaces
            // this one in Solr.
            this.indexNewItemDelta(startTime, endTime, results);

            indexAlbumItemDelta(startTime,endTime,results);
            // Delete-by-query calls made in here reach the servers immediately, before the adds at
            // the flush below. A comment deleted and re-added in the same window therefore ends up
            // present.
            indexCommentDelta(startTime, endTime, results);

            // Skips the flush when no collector produced a document.
            if (results.size() > 0) {
                do更新索引(results, ChangeSourceTypeEnum.一天多次);
            }
            SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天多次,
                    "indexDelta 一天多次的" + " Time:[" + SystemUtils.getItemTotalTime(System.currentTimeMillis() - time) + "]");

        } catch (Exception e) {
            SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天多次, null, e);
        }
    }


    /**
     * Creates timeline documents from playlist changes. An item-insert row produces two documents
     * per numeric item id: ADD_PALYLIST_ITEM, keyed by the change id, and
     * DISTINCT_ADD_PALYLIST_ITEM, keyed by the playlist id. A create row produces one
     * CREATE_PLAYLIST document with itemId 0. addCount counts item ids and create rows, not
     * documents.
     */
    private void indexPlayListDelta(final String startTime, final String endTime, final List<SolrInputDocument> results) {
        logger.info(">>>>>>>>>>>>>>>>>>>>>>>indexPlayListDelta............");
        SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天多次, "Start indexPlayListDelta 一天多次的" + " startTime:[" + startTime + "] endTime:[" + endTime + "].");
        long time = System.currentTimeMillis();
        try {
            int addCount = 0;
            int delCount = 0;

            //playlist
            Map<Integer, List<TdPlaylistChangeHis>> map = 获取变化过的豆单单视频(DateUtil.convertStringToDate(YYYY_MM_DD_HH_MM_SS, startTime), DateUtil.convertStringToDate(YYYY_MM_DD_HH_MM_SS, endTime));
            if (map == null || map.size() <= 0) {
                return;
            }
            //处理播放单添加元素， 分2个类型，一个是用户的timeline用户全部播放单添加内容，还有一个是播放单添加内容
            for (Map.Entry<Integer, List<TdPlaylistChangeHis>> m : map.entrySet()) {
                for (TdPlaylistChangeHis his : m.getValue()) {

                    // Rows with a non-positive user id are logged and skipped, so no document ever
                    // carries userId 0 or less.
                    if (his.getUserId() <= 0) {
                        logger.info(">>>>>>>>>>>>>TdPlaylistChangeHis:" + his);
                        continue;
                    }

                    // Per-row try: one malformed row is logged and the loop moves on to the next
                    // row.
                    try {
                        // 删除视频不做处理，只有添加和创建类型
                        if (his.getMsgType().intValue() == TdPlaylistChangeHis.INSERTITEMS.intValue()) {
                            if(StringUtils.isBlank(his.getItemIds()))continue;

                            // Comma-separated ids. Each token is trimmed, and only all-digit
                            // tokens are used. For "12, 34,x" this gives documents for 12 and 34,
                            // and "x" is dropped. A digit string too large for int makes
                            // Integer.valueOf throw. The per-row catch then drops the rest of that
                            // row, but documents already added for it stay.
                            String[] arrs = StringUtils.split(his.getItemIds(), ",");
                            for (String itemId : arrs) {
                                itemId = StringUtils.trim(itemId);
                                if (NumberUtils.isDigits(itemId)) {
                                    // Id is built by getIndexId from the change-row id. For change
                                    // id 7 the id is "<ADD_PALYLIST_ITEM type>_<yyyyMMdd>_7", so
                                    // each change row yields its own document per item.
                                    results.add(makeDoc(his.getId(), UserTimelineActionTypeEnum.ADD_PALYLIST_ITEM, his.getUserId(), his.getPlaylistId(), Integer.valueOf(itemId), 0, his.getCreateTime(), null));
                                    // Keyed by playlist id, so every DISTINCT_ADD_PALYLIST_ITEM
                                    // document for one playlist and creation day gets the same
                                    // Solr id. Solr keeps only the last one added, which is the
                                    // last item in the last such row.
                                    results.add(makeDoc(his.getPlaylistId(), UserTimelineActionTypeEnum.DISTINCT_ADD_PALYLIST_ITEM, his.getUserId(), his.getPlaylistId(), Integer.valueOf(itemId), 0, his.getCreateTime(), null));
                                    addCount++;
                                }
                            }

                        } else if (his.getMsgType().intValue() == TdPlaylistChangeHis.INSERT.intValue()) {
                            // The playlist-creation document uses 0 for both itemId and commentId
                            // inputs.
                            results.add(makeDoc(his.getId(), UserTimelineActionTypeEnum.CREATE_PLAYLIST, his.getUserId(), his.getPlaylistId(), 0, 0, his.getCreateTime(), null));
                            addCount++;
                        }
                    } catch (Exception e) {
                        SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天多次, null, e);
                    }
                }
            }
            SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天多次, "indexPlayListDelta 一天多次的" + " addCount:[" + addCount + "] delCount:[" + delCount + "] Time:[" + SystemUtils.getItemTotalTime(System.currentTimeMillis() - time) + "]");
        } catch (Exception e) {
            SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天多次, null, e);
        }

    }


    /**
     * Creates NEW_ITEM documents for album item additions. Each row's getItemIds is parsed as a
     * single integer. Items are then fetched from itemAPIClient in chunks, with retries. A row
     * produces a document only if its item was found and the item's owner is not in specialUsers.
     * The document uses the owner as userId and 0 as playlistId.
     */
    private void indexAlbumItemDelta(final String startTime, final String endTime, final List<SolrInputDocument> results) {
        logger.info(">>>>>>>>>>>>>>>>>>>>>>>indexAlbumItemDelta............");
        SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天多次, "Start indexAlbumItemDelta 一天多次的" + " startTime:[" + startTime + "] endTime:[" + endTime + "].");
        long time = System.currentTimeMillis();

        try {

            List<AlbumChangeHis> albumChangeList = 获取变化过的albumChangeHis(DateUtil.convertStringToDate(YYYY_MM_DD_HH_MM_SS, startTime), DateUtil.convertStringToDate(YYYY_MM_DD_HH_MM_SS, endTime));
            logger.info(">>>>>>>>>>>>>>>>>>>>>>>indexAlbumItemDelta............albumChangeList.size:"+albumChangeList.size());
            if (null == albumChangeList || albumChangeList.size() <= 0) {
                return;
            }
            // Ids are not deduplicated here. A repeated id is requested again, but remoteMap keeps
            // one Item per id. Rows whose id does not parse are logged and left out.
            List<Integer> itemIds = new ArrayList<Integer>(albumChangeList.size());
            for(AlbumChangeHis his:albumChangeList){
                try{
                    itemIds.add(Integer.valueOf(his.getItemIds()));
                }catch(Exception e){
                    logger.error("" ,e);
                }
            }
            logger.info(">>>>>>>>>>>>>>>>>>>>>>>indexAlbumItemDelta............itemIds.size:"+itemIds.size());
            Map<Integer, Item> remoteMap = new HashMap<Integer, Item>();
            int loopNum;
            // Lookups go out in chunks sized by DEFAULT_PAGE_SIZE, one chunk at a time.
            List<List<Integer>> _iidList = SystemUtils.splitList(itemIds, DEFAULT_PAGE_SIZE);
            for (List<Integer> list : _iidList) {
                loopNum = 0;
                // loopNum runs from 0 to 5, so each chunk gets at most six attempts, with a
                // one-second sleep after each failure. Setting loopNum to Integer.MAX_VALUE ends
                // the loop on success. If all six attempts fail, that chunk's items are missing
                // from remoteMap and their rows are skipped below. An interrupted sleep reaches
                // the outer catch and ends the whole method.
                while (loopNum <= 5) {
                    try {
                        remoteMap.putAll(itemAPIClient.getItemsMapByIds(list));
                        loopNum = Integer.MAX_VALUE;
                    } catch (Exception e) {
                        SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天多次, "indexAlbumItemDelta getItemsMapByIds error[" + loopNum + "] " + e.getMessage(), e);
                        loopNum += 1;
                        Thread.sleep(1000l);
                    }
                }
            }
            // Drops the chunk lists once the lookups are done.
            _iidList = null;

            int addCount = 0;
            for(AlbumChangeHis his:albumChangeList){
                try {
                    // Parsed again from the row, so a row that failed to parse above throws here
                    // and is caught by the per-row handler.
                    int itemId = Integer.valueOf(his.getItemIds());
                    Item item = remoteMap.get(itemId);

                    if (null == item || specialUsers.contains(item.getOwnerID())) continue;
                    logger.info(">>>>>>>>>>>>>>>>>>>>>>>indexAlbumItemDelta............his:"+his+",OwnerID:"+item.getOwnerID());
                    // Uses the item id as the change id. The index id is therefore "<NEW_ITEM
                    // type>_<yyyyMMdd>_<itemId>", the same id indexNewItemDelta gives that item
                    // for the same day.
                    results.add(makeDoc(itemId, UserTimelineActionTypeEnum.NEW_ITEM, item.getOwnerID(), 0, itemId, 0, his.getCreateTime(), null));

                    addCount += 1;

                } catch (Exception e) {
                    SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天多次, null, e);
                }
            }
            SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天多次, "indexAlbumItemDelta 一天多次的" + " addCount:[" + addCount + "] Time:[" + SystemUtils.getItemTotalTime(System.currentTimeMillis() - time) + "]");

        } catch (Exception e) {
            SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天多次, null, e);
        }
    }



    /**
     * Creates NEW_ITEM documents for newly added items. The item ids are deduplicated and fetched
     * in retried chunks. A document is emitted only for items found with isChecked above 0, and
     * the add time is used as the creation time. Several change rows for one item each produce a
     * document, but with the same index id, so Solr keeps one.
     */
    private void indexNewItemDelta(final String startTime, final String endTime, final List<SolrInputDocument> results) {
        logger.info(">>>>>>>>>>>>>>>>>>>>>>>indexNewItemDelta............");
        SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天多次, "Start indexNewItemDelta 一天多次的" + " startTime:[" + startTime + "] endTime:[" + endTime + "].");
        long time = System.currentTimeMillis();
        try {
            int addCount = 0;
            List<TdItemChangeHis> tdItemChangeList = 获取变化过的TdItemChangeHis(DateUtil.convertStringToDate(YYYY_MM_DD_HH_MM_SS, startTime), DateUtil.convertStringToDate(YYYY_MM_DD_HH_MM_SS, endTime));
            if (tdItemChangeList == null || tdItemChangeList.size() <= 0) {
                return;
            }
            List<Integer> itemIds = new ArrayList<Integer>(tdItemChangeList.size());
            for (TdItemChangeHis his : tdItemChangeList) {
                // Deduplicates with List.contains, which scans the list each time, and keeps
                // first-seen order. The cost grows with the square of the number of rows.
                if (!itemIds.contains(his.getItemId())) {
                    itemIds.add(his.getItemId());
                }
            }

            Map<Integer, Item> remoteMap = new HashMap<Integer, Item>();
            int loopNum;
            List<List<Integer>> _iidList = SystemUtils.splitList(itemIds, DEFAULT_PAGE_SIZE);
            for (List<Integer> list : _iidList) {
                loopNum = 0;
                // Same retry scheme as indexAlbumItemDelta: up to six attempts per chunk, one
                // second apart. A chunk that never succeeds leaves its items out of remoteMap, and
                // those rows are then skipped.
                while (loopNum <= 5) {
                    try {
                        remoteMap.putAll(itemAPIClient.getItemsMapByIds(list));
                        loopNum = Integer.MAX_VALUE;
                    } catch (Exception e) {
                        SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天多次, "indexDelta getItemsMapByIds error[" + loopNum + "] " + e.getMessage(), e);
                        loopNum += 1;
                        Thread.sleep(1000l);
                    }
                }
            }
            _iidList = null;
            for (TdItemChangeHis his : tdItemChangeList) {
                try {
                    Item item = remoteMap.get(his.getItemId());


                    // Missing items and items whose isChecked is 0 or less are skipped without
                    // logging.
                    if (null != item && item.getIsChecked() > 0 ) {
                        logger.info(">>>>>>>>>>>>>>>>>>>>>>>indexNewItemDelta, item.getIsChecked():"+item.getIsChecked()+",his.getItemId():"+his.getItemId());
                        results.add(makeDoc(his.getItemId(), UserTimelineActionTypeEnum.NEW_ITEM, item.getOwnerID(), 0, his.getItemId(), 0, his.getAddTime(), null));
                        addCount += 1;
                    }
                } catch (Exception e) {
                    SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天多次, null, e);
                }
            }
            SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天多次, "indexNewItemDelta 一天多次的" + " addCount:[" + addCount + "] Time:[" + SystemUtils.getItemTotalTime(System.currentTimeMillis() - time) + "]");
        } catch (Exception e) {
            SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天多次, null, e);
        }
    }


    /**
     * Turns comment rows into index changes. The memo is JSON carrying "content" and "commentId".
     * A comment-type row with content becomes a COMMENT document. A delete-type row removes the
     * matching document from every server at once by querying its commentId field. Rows with a
     * non-positive user id or item id are ignored.
     */
    private void indexCommentDelta(final String startTime, final String endTime, final List<SolrInputDocument> results) {
        logger.info(">>>>>>>>>>>>>>>>>>>>>>>indexCommentDelta............");
        SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天多次, "Start indexCommentDelta 一天多次的" + " startTime:[" + startTime + "] endTime:[" + endTime + "].");
        long time = System.currentTimeMillis();
        try {
            int addCount = 0;

            List<TdCommentChangeHis> list = 获取变化过的TdCommentChangeHis(DateUtil.convertStringToDate(YYYY_MM_DD_HH_MM_SS, startTime), DateUtil.convertStringToDate(YYYY_MM_DD_HH_MM_SS, endTime));
            if (list == null || list.size() <= 0) {
                return;
            }

            for (TdCommentChangeHis his : list) {
                if (his.getUserId() > 0 && his.getItemId() > 0) {
                    try {
                        Map<String, Object> jsonMap = JsonTool.readValue(his.getMemo(), HashMap.class);
                        if (jsonMap != null) {
                            Object content = jsonMap.get("content");
                            // cid is turned into text and parsed. When "commentId" is absent the
                            // text is "null", and parseInt throws; the per-row catch logs this and
                            // skips the row.
                            Object cid = jsonMap.get("commentId");

                            if (his.getMsgType().intValue() == TdCommentChangeHis.MSGTYPE_COMMENT.intValue()) {
                                if (content != null) {
                                    // The commentId field becomes "itemId_commentId": for item 42
                                    // and comment 7 it is "42_7". The index id is keyed by the
                                    // change-row id.
                                    results.add(makeDoc(his.getId(), UserTimelineActionTypeEnum.COMMENT, his.getUserId(), 0, his.getItemId(), Integer.parseInt(("" + cid)), his.getCreateTime(), "" + content));
                                    addCount++;
                                }
                            } else if (his.getMsgType().intValue() == TdCommentChangeHis.MSGTYPE_DEL.intValue()) {
                                // For item 42 and comment 7 the query is "commentId:42_7". It
                                // reaches every server immediately, not through the batched flush.
                                del2ServerByQuery(ChangeSourceTypeEnum.一天多次, "commentId:" + genCommentId(his.getItemId(), Integer.parseInt(("" + cid))));
                                SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天多次, "indexCommentDelta delete:[" + genCommentId(his.getItemId(), Integer.parseInt(("" + cid))) + "]");
                            }
                        }
                    } catch (Exception e) {
                        SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天多次, null, e);
                    }
                }
            }
            SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天多次, "indexCommentDelta 一天多次的" + " addCount:[" + addCount + "] Time:[" + SystemUtils.getItemTotalTime(System.currentTimeMillis() - time) + "]");
        } catch (Exception e) {
            SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天多次, null, e);
        }
    }


    private void indexDigDelta(final String startTime, final String endTime, final List<SolrInputDocument> results) {
        logger.info(">>>>>>>>>>>>>>>>>>>>>>>indexDigDelta............");
        SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天多次, "Start indexDigDelta 一天多次的" + " startTime:[" + startTime + "] endTime:[" + endTime + "].");
        long time = System.currentTimeMillis();
        try {
            int addCount = 0;

            List<TdDigChangeHis> list = 获取变化过的TdDigChangeHis(DateUtil.convertStringToDate(YYYY_MM_DD_HH_MM_SS, startTime), DateUtil.convertStringToDate(YYYY_MM_DD_HH_MM_SS, endTime));
            if (list == null || list.size() <= 0) {
                return;
            }
            for (TdDigChangeHis his : list) {
                if (his.getUserId() > 0 && his.getItemId() > 0) {
                    try {
                        results.add(makeDoc(his.getId(), UserTimelineActionTypeEnum.DIG, his.getUserId(), 0, his.getItemId(), 0, his.getCreateTime(), null));
                        addCount++;
                    } catch (Exception e) {
                        SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天多次, null, e);
                    }
                }
            }
            SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天多次, "indexDigDelta 一天多次的" + " addCount:[" + addCount + "] Time:[" + SystemUtils.getItemTotalTime(System.currentTimeMillis() - time) + "]");
        } catch (Exception e) {
            SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天多次, null, e);
        }
    }

    
    /**
     * Creates two documents per share row that has shareContent in its memo JSON: SHARE, keyed by
     * the change id, and DISTINCT_SHARE, keyed by the item id. All DISTINCT_SHARE documents for
     * one item and creation day share a Solr id, so only the last one added remains. addCount
     * counts rows, not documents.
     */
    private void indexShareDelta(final String startTime, final String endTime, final List<SolrInputDocument> results) {
        logger.info(">>>>>>>>>>>>>>>>>>>>>>>indexShareDelta............");
        SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天多次, "Start indexShareDelta 一天多次的" + " startTime:[" + startTime + "] endTime:[" + endTime + "].");
        long time = System.currentTimeMillis();
        try {
            int addCount = 0;

            List<TdShareChangeHis> list = 获取变化过的TdShareChangeHis(DateUtil.convertStringToDate(YYYY_MM_DD_HH_MM_SS, startTime), DateUtil.convertStringToDate(YYYY_MM_DD_HH_MM_SS, endTime));
            logger.info(">>>>>>>>>>>>>>>>>>>>>>>indexShareDelta.list.size:"+list.size());
            if (list == null || list.size() <= 0) {
                return;
            }
            for (TdShareChangeHis his : list) {
                if (his.getUserId() > 0 && his.getItemId() > 0) {
                    try {
                        // The memo must be a JSON object. Rows without a "shareContent" value
                        // produce no document.
                        Map<String, Object> jsonMap = JsonTool.readValue(his.getMemo(), HashMap.class);;
                        if (jsonMap != null) {
                            Object shareContent = jsonMap.get("shareContent");
                            if (shareContent != null) {
                                results.add(makeDoc(his.getId(), UserTimelineActionTypeEnum.SHARE, his.getUserId(), 0, his.getItemId(), 0, his.getCreateTime(), "" + shareContent));
                                results.add(makeDoc(his.getItemId(), UserTimelineActionTypeEnum.DISTINCT_SHARE, his.getUserId(), 0, his.getItemId(), 0, his.getCreateTime(), "" + shareContent));
                                addCount++;
                            }
                        }
                    } catch (Exception e) {
                        SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天多次, null, e);
                    }
                }
            }
            SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天多次, "indexShareDelta 一天多次的" + " addCount:[" + addCount + "] Time:[" + SystemUtils.getItemTotalTime(System.currentTimeMillis() - time) + "]");
        } catch (Exception e) {
            SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天多次, null, e);
        }
    }


    /**
     * Reads item-change rows for the window from one or two day tables and keeps only rows whose
     * operType is OPER_TYPE_ADD. Each table is read in id pages between the minId and maxId the
     * DAO reports for the current query settings. The single query object is reused and its fields
     * are overwritten for every table and page.
     */
    private List<TdItemChangeHis> 获取变化过的TdItemChangeHis(Date startDateTime, Date endDateTime) {
        long time = System.currentTimeMillis();
        List<String> loopDate = new LinkedList<String>();

        TdItemChangeHis his = new TdItemChangeHis();

        // Only the start day and the end day are listed. A window spanning more than two calendar
        // days reads no table for the days in between.
        if (!DateUtils.isSameDay(startDateTime, endDateTime)) {
            loopDate.add(DateFormatUtils.format(startDateTime, YYYYMMDD));
            loopDate.add(DateFormatUtils.format(endDateTime, YYYYMMDD));
        } else {
            loopDate.add(DateFormatUtils.format(startDateTime, YYYYMMDD));
        }
        List<TdItemChangeHis> hises = new LinkedList<TdItemChangeHis>();
        int minId, maxId, startIndex;
        int count = 1;
        for (String date : loopDate) {
            his.setTableTime(date);

            // With two tables, the first (start day) is queried from the start time to "<end date>
            // 23:59:59", and the second from "<start date> 00:00:00" to the end time. Example:
            // 22:00:00 on day 1 to 02:00:00 on day 2 gives "day1 22:00:00".."day2 23:59:59" for
            // table day1 and "day1 00:00:00".."day2 02:00:00" for table day2.
            if (loopDate.size() > 1) {
                if (count == 1) {
                    his.setStartDateTime(DateFormatUtils.format(startDateTime, YYYY_MM_DD_HH_MM_SS));
                    his.setEndDateTime(DateFormatUtils.format(endDateTime, YYYY_MM_DD) + " 23:59:59");
                } else {
                    his.setStartDateTime(DateFormatUtils.format(startDateTime, YYYY_MM_DD) + " 00:00:00");
                    his.setEndDateTime(DateFormatUtils.format(endDateTime, YYYY_MM_DD_HH_MM_SS));
                }
            } else {
                his.setStartDateTime(DateFormatUtils.format(startDateTime, YYYY_MM_DD_HH_MM_SS));
                his.setEndDateTime(DateFormatUtils.format(endDateTime, YYYY_MM_DD_HH_MM_SS));
            }
            count++;

            // The id bounds are fetched after the table day and time window are set, so they
            // reflect those settings.
            minId = itemChangeHisDAO.minId(his);
            logger.info("获取变化过的TdItemChangeHis(" + his.getStartDateTime() + "--" + his.getEndDateTime() + ") minId: " + minId);
            maxId = itemChangeHisDAO.maxId(his);
            logger.info("获取变化过的TdItemChangeHis(" + his.getStartDateTime() + "--" + his.getEndDateTime() + ") maxId: " + maxId);

            startIndex = minId;

            // Example: minId 5 and maxId 25000 give pages [5,10005], [10006,20006] and
            // [20007,30007]. After that, startIndex is 30008, which exceeds maxId, so the loop
            // stops.
            while (startIndex <= maxId) {
                his.setStartIndex(startIndex);
                his.setEndIndex(startIndex + PER_PAGE_NUM);
                startIndex = his.getEndIndex() + 1;
                // Offset 0 with limit Integer.MAX_VALUE leaves the id range as the only bound on
                // each page.
                List<TdItemChangeHis> list = itemChangeHisDAO.selectByCondition(his, 0, Integer.MAX_VALUE);
                if (list != null && list.size() > 0) {
                    for (TdItemChangeHis tdItemChangeHis : list) {
                        // 只保留新增
                        if (tdItemChangeHis != null && tdItemChangeHis.getOperType().intValue() == TdItemChangeHis.OPER_TYPE_ADD) {
                            hises.add(tdItemChangeHis);
                        }
                    }
                }
            }
        }


        SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天多次, "--获取变化过的TdItemChangeHis:[" + hises.size() + "]..................");
        getItemChangeHisMonitor.exeNormal(System.currentTimeMillis() - time);
        return hises;
    }


    /**
     * Public. It reads album item-add rows from one or two day tables, using the same day split as
     * the other helpers. The query object is fixed to UPDATE_ALBUM_ITEM and UPDATE_ALBUM_ITEM_ADD
     * before the loop. Each day table is read with one selectChsByCondition call and no id paging.
     */
    public List<AlbumChangeHis> 获取变化过的albumChangeHis(Date startDateTime, Date endDateTime) {
        long time = System.currentTimeMillis();
        List<String> loopDate = new LinkedList<String>();
        if (!DateUtils.isSameDay(startDateTime, endDateTime)) {
            loopDate.add(DateFormatUtils.format(startDateTime, YYYYMMDD));
            loopDate.add(DateFormatUtils.format(endDateTime, YYYYMMDD));
        } else {
            loopDate.add(DateFormatUtils.format(startDateTime, YYYYMMDD));
        }

        AlbumChangeHis his = new AlbumChangeHis();
        his.setMsgType(AlbumChangeHis.UPDATE_ALBUM_ITEM);
        his.setSubType(AlbumChangeHis.UPDATE_ALBUM_ITEM_ADD);
        List<AlbumChangeHis> results = new ArrayList<AlbumChangeHis>();
        int count = 1;
        String startDateTimeParam, endDateTimeParam;

        for (String date : loopDate) {
            his.setTableTime(date);
            // Bounds default to the exact window each time round the loop. They are replaced by
            // the widened two-table bounds only when two days are listed.
            startDateTimeParam = DateFormatUtils.format(startDateTime, YYYY_MM_DD_HH_MM_SS);
            endDateTimeParam = DateFormatUtils.format(endDateTime, YYYY_MM_DD_HH_MM_SS);
            if (loopDate.size() > 1) {
                if (count == 1) {
                    startDateTimeParam = DateFormatUtils.format(startDateTime, YYYY_MM_DD_HH_MM_SS);
                    endDateTimeParam = DateFormatUtils.format(endDateTime, YYYY_MM_DD) + " 23:59:59";
                } else {
                    startDateTimeParam = DateFormatUtils.format(startDateTime, YYYY_MM_DD) + " 00:00:00";
                    endDateTimeParam = DateFormatUtils.format(endDateTime, YYYY_MM_DD_HH_MM_SS);
                }
            }
            count++;
            his.setStartDateTime(startDateTimeParam);
            his.setEndDateTime(endDateTimeParam);

            results.addAll(albumChangeHisDAO.selectChsByCondition(his));

        }
        SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天多次, "--获取变化过的albumChangeHis:[" + results.size() + "]..................");
        getAlbumChangeHisMonitor.exeNormal(System.currentTimeMillis() - time);
        return results;
    }


    /**
     * Reads comment-change rows for the window with the same day-table split and id paging as
     * 获取变化过的TdItemChangeHis. It keeps every row with a positive user id, whatever its message
     * type. Adds and deletes both pass through, so indexCommentDelta can handle both.
     */
    private List<TdCommentChangeHis> 获取变化过的TdCommentChangeHis(Date startDateTime, Date endDateTime) {
        long time = System.currentTimeMillis();
        List<String> loopDate = new LinkedList<String>();
        TdCommentChangeHis his = new TdCommentChangeHis();

        if (!DateUtils.isSameDay(startDateTime, endDateTime)) {
            loopDate.add(DateFormatUtils.format(startDateTime, YYYYMMDD));
            loopDate.add(DateFormatUtils.format(endDateTime, YYYYMMDD));
        } else {
            loopDate.add(DateFormatUtils.format(startDateTime, YYYYMMDD));
        }
        List<TdCommentChangeHis> hises = new LinkedList<TdCommentChangeHis>();
        int minId, maxId, startIndex;
        int count = 1;
        for (String date : loopDate) {
            his.setTableTime(date);

            if (loopDate.size() > 1) {
                if (count == 1) {
                    his.setStartDateTime(DateFormatUtils.format(startDateTime, YYYY_MM_DD_HH_MM_SS));
                    his.setEndDateTime(DateFormatUtils.format(endDateTime, YYYY_MM_DD) + " 23:59:59");
                } else {
                    his.setStartDateTime(DateFormatUtils.format(startDateTime, YYYY_MM_DD) + " 00:00:00");
                    his.setEndDateTime(DateFormatUtils.format(endDateTime, YYYY_MM_DD_HH_MM_SS));
                }
            } else {
                his.setStartDateTime(DateFormatUtils.format(startDateTime, YYYY_MM_DD_HH_MM_SS));
                his.setEndDateTime(DateFormatUtils.format(endDateTime, YYYY_MM_DD_HH_MM_SS));
            }
            count++;

            minId = commentChangeHisDAO.minId(his);
            logger.info("获取变化过的TdCommentChangeHis(" + his.getStartDateTime() + "--" + his.getEndDateTime() + ") minId: " + minId);
            maxId = commentChangeHisDAO.maxId(his);
            logger.info("获取变化过的TdCommentChangeHis(" + his.getStartDateTime() + "--" + his.getEndDateTime() + ") maxId: " + maxId);

            startIndex = minId;

            while (startIndex <= maxId) {
                his.setStartIndex(startIndex);
                his.setEndIndex(startIndex + PER_PAGE_NUM);
                startIndex = his.getEndIndex() + 1;
                List<TdCommentChangeHis> list = commentChangeHisDAO.selectByCondition(his, 0, Integer.MAX_VALUE);
                if (list != null && list.size() > 0) {
                    for (TdCommentChangeHis tdCommentChangeHis : list) {
                        // Null rows and rows with a user id of 0 or less are dropped here.
                        // indexCommentDelta still checks the item id itself.
                        if (tdCommentChangeHis != null && tdCommentChangeHis.getUserId() > 0) {
                            hises.add(tdCommentChangeHis);
                        }
                    }
                }
            }
        }
        SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天多次, "--获取变化过的TdCommentChangeHis:[" + hises.size() + "]..................");

        getCommentChangeHisMonitor.exeNormal(System.currentTimeMillis() - time);
        return hises;
    }

    /**
     * Reads dig-change rows for the window with the same day-table split and id paging as the
     * other helpers.
     */
    private List<TdDigChangeHis> 获取变化过的TdDigChangeHis(Date startDateTime, Date endDateTime) {
        long time = System.currentTimeMillis();
        List<String> loopDate = new LinkedList<String>();
        TdDigChangeHis his = new TdDigChangeHis();

        if (!DateUtils.isSameDay(startDateTime, endDateTime)) {
            loopDate.add(DateFormatUtils.format(startDateTime, YYYYMMDD));
            loopDate.add(DateFormatUtils.format(endDateTime, YYYYMMDD));
        } else {
            loopDate.add(DateFormatUtils.format(startDateTime, YYYYMMDD));
        }
        List<TdDigChangeHis> hises = new LinkedList<TdDigChangeHis>();
        int minId, maxId, startIndex;
        int count = 1;
        for (String date : loopDate) {
            his.setTableTime(date);

            if (loopDate.size() > 1) {
                if (count == 1) {
                    his.setStartDateTime(DateFormatUtils.format(startDateTime, YYYY_MM_DD_HH_MM_SS));
                    his.setEndDateTime(DateFormatUtils.format(endDateTime, YYYY_MM_DD) + " 23:59:59");
                } else {
                    his.setStartDateTime(DateFormatUtils.format(startDateTime, YYYY_MM_DD) + " 00:00:00");
                    his.setEndDateTime(DateFormatUtils.format(endDateTime, YYYY_MM_DD_HH_MM_SS));
                }
            } else {
                his.setStartDateTime(DateFormatUtils.format(startDateTime, YYYY_MM_DD_HH_MM_SS));
                his.setEndDateTime(DateFormatUtils.format(endDateTime, YYYY_MM_DD_HH_MM_SS));
            }
            count++;

            minId = digChangeHisDAO.minId(his);
            logger.info("获取变化过的TdDigChangeHis(" + his.getStartDateTime() + "--" + his.getEndDateTime() + ") minId: " + minId);
            maxId = digChangeHisDAO.maxId(his);
            logger.info("获取变化过的TdDigChangeHis(" + his.getStartDateTime() + "--" + his.getEndDateTime() + ") maxId: " + maxId);
            startIndex = minId;
            while (startIndex <= maxId) {
                his.setStartIndex(startIndex);
                his.setEndIndex(startIndex + PER_PAGE_NUM);
                startIndex = his.getEndIndex() + 1;
                List<TdDigChangeHis> list = digChangeHisDAO.selectByCondition(his, 0, Integer.MAX_VALUE);
                if (list != null && list.size() > 0) {
                    for (TdDigChangeHis tdDigChangeHis : list) {
                        // Keeps only MSGTYPE_DIG rows with a positive user id.
                        if (tdDigChangeHis != null && tdDigChangeHis.getMsgType().intValue() == TdDigChangeHis.MSGTYPE_DIG.intValue() && tdDigChangeHis.getUserId() > 0) {
                            hises.add(tdDigChangeHis);
                        }
                    }
                }
            }
        }

        SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天多次, "--获取变化过的TdDigChangeHis:[" + hises.size() + "]..................");
        getDigChangeHisMonitor.exeNormal(System.currentTimeMillis() - time);
        return hises;
    }


    /**
     * Reads share-change rows for the window with the same day-table split and id paging. It keeps
     * rows with a positive user id and logs the query object and each page size along the way.
     */
    private List<TdShareChangeHis> 获取变化过的TdShareChangeHis(Date startDateTime, Date endDateTime) {
        logger.info(">>>>>>>>>>>>>>>>>start 获取变化过的TdShareChangeHis.");
        long time = System.currentTimeMillis();
        List<String> loopDate = new LinkedList<String>();
        TdShareChangeHis his = new TdShareChangeHis();

        if (!DateUtils.isSameDay(startDateTime, endDateTime)) {
            loopDate.add(DateFormatUtils.format(startDateTime, YYYYMMDD));
            loopDate.add(DateFormatUtils.format(endDateTime, YYYYMMDD));
        } else {
            loopDate.add(DateFormatUtils.format(startDateTime, YYYYMMDD));
        }
        List<TdShareChangeHis> hises = new LinkedList<TdShareChangeHis>();
        int minId, maxId, startIndex;
        int count = 1;
        for (String date : loopDate) {
            his.setTableTime(date);

            if (loopDate.size() > 1) {
                if (count == 1) {
                    his.setStartDateTime(DateFormatUtils.format(startDateTime, YYYY_MM_DD_HH_MM_SS));
                    his.setEndDateTime(DateFormatUtils.format(endDateTime, YYYY_MM_DD) + " 23:59:59");
                } else {
                    his.setStartDateTime(DateFormatUtils.format(startDateTime, YYYY_MM_DD) + " 00:00:00");
                    his.setEndDateTime(DateFormatUtils.format(endDateTime, YYYY_MM_DD_HH_MM_SS));
                }
            } else {
                his.setStartDateTime(DateFormatUtils.format(startDateTime, YYYY_MM_DD_HH_MM_SS));
                his.setEndDateTime(DateFormatUtils.format(endDateTime, YYYY_MM_DD_HH_MM_SS));
            }
            count++;
            logger.info(">>>>>>>>>>>>>>>>>start 获取变化过的TdShareChangeHis.his:"+his.toString());
            minId = shareChangeHisDAO.minId(his);
            logger.info(">>>>>>>>>>>>>>>>>获取变化过的TdShareChangeHis(" + his.getStartDateTime() + "--" + his.getEndDateTime() + ") minId: " + minId);
            maxId = shareChangeHisDAO.maxId(his);
            logger.info(">>>>>>>>>>>>>>>>>获取变化过的TdShareChangeHis(" + his.getStartDateTime() + "--" + his.getEndDateTime() + ") maxId: " + maxId);
            startIndex = minId;
            while (startIndex <= maxId) {
                his.setStartIndex(startIndex);
                his.setEndIndex(startIndex + PER_PAGE_NUM);
                startIndex = his.getEndIndex() + 1;
                List<TdShareChangeHis> list = shareChangeHisDAO.selectByCondition(his, 0, Integer.MAX_VALUE);
                logger.info(">>>>>>>>>>>>>>>>>selectByCondition(" + his.getStartDateTime() + "--" + his.getEndDateTime()+") list.size(): "+list.size());
                if (list != null && list.size() > 0) {
                    for (TdShareChangeHis tdShareChangeHis : list) {
                        // Only the user id is filtered here. indexShareDelta still requires a
                        // positive item id and a shareContent value.
                        if (tdShareChangeHis != null&& tdShareChangeHis.getUserId() > 0) {
                            hises.add(tdShareChangeHis);
                        }
                    }
                }
            }
        }
        SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天多次, "--获取变化过的TdShareChangeHis:[" + hises.size() + "]..................");

        getShareChangeHisMonitor.exeNormal(System.currentTimeMillis() - time);
        return hises;
    }


    /**
     * Reads playlist-change rows for the window from one or two day tables and groups them by
     * playlist id. There is no id paging: each table is read in one selectByCondition call with
     * offset 0 and limit Integer.MAX_VALUE. Update, subscribe, unsubscribe, check-status,
     * delete-items and delete rows are dropped before grouping.
     */
    private Map<Integer, List<TdPlaylistChangeHis>> 获取变化过的豆单单视频(Date startDateTime, Date endDateTime) {
        long time = System.currentTimeMillis();
        List<String> loopDate = new LinkedList<String>();
        if (!DateUtils.isSameDay(startDateTime, endDateTime)) {
            loopDate.add(DateFormatUtils.format(startDateTime, YYYYMMDD));
            loopDate.add(DateFormatUtils.format(endDateTime, YYYYMMDD));
        } else {
            loopDate.add(DateFormatUtils.format(startDateTime, YYYYMMDD));
        }
        Map<Integer, List<TdPlaylistChangeHis>> map = new HashMap<Integer, List<TdPlaylistChangeHis>>();
        TdPlaylistChangeHis his = new TdPlaylistChangeHis();
        List<TdPlaylistChangeHis> tempList;
        int count = 1;

        // Exact window bounds, used as they are when only one day table is listed.
        String startDateTimeParam = DateFormatUtils.format(startDateTime, YYYY_MM_DD_HH_MM_SS);
        String endDateTimeParam = DateFormatUtils.format(endDateTime, YYYY_MM_DD_HH_MM_SS);
        ;
        for (String date : loopDate) {
            his.setTableTime(date);

            if (loopDate.size() > 1) {
                // count decides which of the two tables is being set up. Only the first branch
                // advances it, which is enough because at most two days are listed.
                if (count == 1) {
                    startDateTimeParam = DateFormatUtils.format(startDateTime, YYYY_MM_DD_HH_MM_SS);
                    endDateTimeParam = DateFormatUtils.format(endDateTime, YYYY_MM_DD) + " 23:59:59";
                    count++;
                } else {
                    startDateTimeParam = DateFormatUtils.format(startDateTime, YYYY_MM_DD) + " 00:00:00";
                    endDateTimeParam = DateFormatUtils.format(endDateTime, YYYY_MM_DD_HH_MM_SS);
                }
            }

            his.setStartDateTime(startDateTimeParam);
            his.setEndDateTime(endDateTimeParam);
            tempList = this.playlistChangeHisDAO.selectByCondition(his, 0, Integer.MAX_VALUE);


            if (tempList != null && tempList.size() > 0) {
                for (TdPlaylistChangeHis _his : tempList) {
                    // 跳过更新、订阅、取消订阅、审核状态变更、删除视频和删除豆单
                    if (_his.getMsgType().intValue() == TdPlaylistChangeHis.UPDATE.intValue() || _his.getMsgType().intValue() == TdPlaylistChangeHis.SUB.intValue()
                            || _his.getMsgType().intValue() == TdPlaylistChangeHis.UNSUB.intValue() || _his.getMsgType().intValue() == TdPlaylistChangeHis.UPDATECHECKSTATUS.intValue()
                            || _his.getMsgType().intValue() == TdPlaylistChangeHis.DELETEITEMS.intValue() || _his.getMsgType().intValue() == TdPlaylistChangeHis.DELETE.intValue()) {
                        continue;
                    }
                    // Rows are grouped under their playlist id in the order the DAO returned them.
                    // The order of playlists in the HashMap is not defined.
                    List<TdPlaylistChangeHis> mapList = map.get(_his.getPlaylistId());

                    if (null == mapList) {
                        mapList = new LinkedList<TdPlaylistChangeHis>();
                        mapList.add(_his);
                        map.put(_his.getPlaylistId(), mapList);
                    } else {
                        map.get(_his.getPlaylistId()).add(_his);
                    }
                }
            }
        }


        SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天多次, "--获取变化过的豆单单视频  总共变化过的:[" + map.size() + "]..................");

        getPlayListChangeHisMonitor.exeNormal(System.currentTimeMillis() - time);
        return map;
    }


    /**
     * Sends the collected documents in batches of DEFAULT_PAGE_SIZE and increments
     * UserTimelineCoresServiceImpl.更新索引数据总数 once per document. Example: 120 documents give adds of
     * 50, 50 and 20, and count ends at 120. The "Doc Count" log shows the size of the last batch,
     * here 20, because docList is not reset after the final add.
     */
    private void do更新索引(List<SolrInputDocument> results, ChangeSourceTypeEnum changeSourceTypeEnum) throws SolrServerException, IOException {
        final long time = System.currentTimeMillis();
        SystemUtils.toLogInfo(logger, changeSourceTypeEnum, "开始建立索引 start results.size=[" + results.size() + "] ");

        List<SolrInputDocument> docList = new LinkedList<SolrInputDocument>();
        int count = 0;
        for (SolrInputDocument doc : results) {

            docList.add(doc);
            count++;
            UserTimelineCoresServiceImpl.更新索引数据总数.incrementAndGet();

            if (docList.size() >= DEFAULT_PAGE_SIZE) {
                add2Server(changeSourceTypeEnum, docList);
                // A fresh list, so a batch already handed to add2Server is never modified
                // afterwards.
                docList = new LinkedList<SolrInputDocument>();
            }

        }
        // Sends the last partial batch. With an exact multiple of 50 documents, this list is empty
        // and nothing is sent.
        if (docList.size() > 0) {
            add2Server(changeSourceTypeEnum, docList);
        }

        SystemUtils.toLogInfo(logger, changeSourceTypeEnum, "Doc Count:[" + docList.size() + "] " + "Index Total:[" +count + "] " + "Time:[" + SystemUtils.getItemTotalTime((System.currentTimeMillis() - time)) + "]");

        SystemUtils.toLogInfo(logger, changeSourceTypeEnum, "");
    }


    /**
     * Adds one batch to each server in the map, but only for the 一天多次 source; any other source
     * sends nothing. A single try covers the whole loop, so a failure on one server is logged and
     * the remaining servers miss that batch. No commit is issued here.
     */
    private void add2Server(ChangeSourceTypeEnum changeSourceTypeEnum, List<SolrInputDocument> docList) {
        try {
            if (changeSourceTypeEnum == ChangeSourceTypeEnum.一天多次) {
                for (Map.Entry<CloudCollection, SolrServer> col : cloudCollectionIndexServerMap.entrySet()) {
                   col.getValue().add(docList);
                }
            }
        } catch (Exception e) {
            SystemUtils.toLogError(logger, changeSourceTypeEnum, null, e);
        }
    }

    /**
     * Runs the delete query against each server in turn, for any source type. As with adds, the
     * first server to fail stops the loop, and the error is logged and swallowed.
     */
    private void del2ServerByQuery(ChangeSourceTypeEnum changeSourceTypeEnum, String query) {
        try {
            for (Map.Entry<CloudCollection, SolrServer> col : cloudCollectionIndexServerMap.entrySet()) {
                col.getValue().deleteByQuery(query);
            }
        } catch (Exception e) {
            SystemUtils.toLogError(logger, changeSourceTypeEnum, null, e);
        }
    }


    /**
     * Builds one timeline document. The id comes from getIndexId. commentId is "itemId_commentId"
     * only for COMMENT actions and "0" otherwise. createTime is stored as epoch milliseconds, or 0
     * when null. content is stored as "" when null.
     */
    private SolrInputDocument makeDoc(final int changeHisId, final UserTimelineActionTypeEnum actionTypeEnum, final int userId, final int playlistId, final int itemId, int commentId, final Date createTime, String content) {
        SolrInputDocument d = new SolrInputDocument();

        d.addField("id", getIndexId(changeHisId, createTime, actionTypeEnum.getActionType()));
        d.addField("userId", userId);
        d.addField("actionType", actionTypeEnum.getActionType());
        d.addField("playlistId", playlistId);

        //genCommentId
        if (actionTypeEnum.getActionType() == UserTimelineActionTypeEnum.COMMENT.getActionType()) {
            d.addField("commentId", genCommentId(itemId, commentId));

        } else {
            d.addField("commentId", "0");
        }

        d.addField("itemId", itemId);
        d.addField("createTime", createTime != null ? createTime.getTime() : 0);
        d.addField("content", content != null ? content : "");
        return d;
    }

    /**
     * Shared by makeDoc and the delete query in indexCommentDelta, so both produce the same
     * commentId value.
     */
    private String genCommentId(int itemId, int commentId) {
        return itemId + "_" + commentId;
    }

    /**
     * Produces "<actionType>_<yyyyMMdd>_<changeHisId>". When createTime is null, the current date
     * is used, so the id then depends on the day the indexing runs. Two documents with the same
     * action type, day and key collapse into one Solr document.
     */
    private static String getIndexId(int changeHisId, Date createTime, int actionType) {

        if (null == createTime) {
            createTime = new Date();
        }
        return actionType + "_" + DateFormatUtils.format(createTime, YYYYMMDD) + "_" + changeHisId;
    }


    public Logger getLogger() {
        return logger;
    }

    /**
     * Has to be called before any indexing method, because no other code here assigns the logger.
     */
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public Map<CloudCollection, SolrServer> getCloudCollectionIndexServerMap() {
        return cloudCollectionIndexServerMap;
    }

    /**
     * Stores the given map itself, so later changes to that map change which servers receive adds
     * and deletes.
     */
    public void setCloudCollectionIndexServerMap(
            Map<CloudCollection, SolrServer> cloudCollectionIndexServerMap) {
        this.cloudCollectionIndexServerMap = cloudCollectionIndexServerMap;
    }

}
