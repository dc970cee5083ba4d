/*
 * Builds Solr documents for playlist–item pairs and writes or deletes them across a set of Solr
 * collections. Full and score-driven passes walk the playlist-item table in id windows through
 * doIndex. The time-range delta instead reads change-history rows, deletes documents for vanished
 * playlists or removed items, and rebuilds inserted ones. Every build path ends in do更新索引, which
 * has 分批取详细数据 and do取详细数据 fetch item, playlist and score details in groups of 50, assembles each
 * document with makeDoc, and writes chunks of 50 through add2Server. A scheduled job refreshes
 * from Redis which collection is current for search and which for indexing, and add2Server reads
 * the index name for one change type.
 */
package com.eltevel.s3Interface.cores.support.playlistItem;

import static com.eltevel.s3Interface.cores.PlaylistItemCoresServiceImpl_bak.toLogError;
import static com.eltevel.s3Interface.cores.PlaylistItemCoresServiceImpl_bak.toLogInfo;
import static com.eltevel.s3Interface.cores.PlaylistItemCoresServiceImpl_bak.删除索引数据总数;
import static com.eltevel.s3Interface.cores.PlaylistItemCoresServiceImpl_bak.更新索引数据总数;

import com.eltevel.itemviewsrv.client.ItemAPIClient;
import com.eltevel.playlist.client.PlaylistServiceClient;
import com.eltevel.playlist.model.Playlist;
import com.eltevel.s3Interface.cores.UGCCoresServiceImpl;
import com.eltevel.s3Interface.cores.support.playlist.PlaylistCoresHelperImpl;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.dao.CommentChangeHisDAO;
import com.eltevel.s3Interface.dao.DigChangeHisDAO;
import com.eltevel.s3Interface.dao.ItemPlaytimesHisDAO;
import com.eltevel.s3Interface.dao.PlaylistChangeHisDAO;
import com.eltevel.s3Interface.dao.PlaylistItemDAO;
import com.eltevel.s3Interface.dao.RepasteHisDAO;
import com.eltevel.s3Interface.entity.playlist.PlaylistScores;
import com.eltevel.s3Interface.entity.playlist.TdPlaylistChangeHis;
import com.eltevel.s3Interface.entity.playlistItem.PlaylistItem;
import com.eltevel.s3Interface.util.DateUtil;
import com.eltevel.s3Interface.util.SystemUtils;
import com.eltevel.utils.statistics.StatisticsTimeMonitor;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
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
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;

public class PlaylistItemCoresHelperImpl_bak {
  private static Logger logger = Logger.getLogger("core_playlist_item");
  
  @Resource
  @Qualifier("playlistChangeHisDAOImpl")
  private PlaylistChangeHisDAO playlistChangeHisDAO;
  
  @Resource
  protected ItemAPIClient itemAPIClient;
  
  @Resource
  @Qualifier("playlistItemDAOImpl")
  private PlaylistItemDAO playlistItemDAO;
  
  @Resource
  @Qualifier("playlistCoresHelperImpl")
  private PlaylistCoresHelperImpl helper;
  
  @Resource
  @Qualifier("digChangeHisDAOImpl")
  private DigChangeHisDAO digChangeHisDAO;
  
  @Resource
  @Qualifier("itemPlaytimesHisDAOImpl")
  private ItemPlaytimesHisDAO itemPlaytimesHisDAO;
  
  @Resource
  @Qualifier("commentChangeHisDAOImpl")
  private CommentChangeHisDAO commentChangeHisDAO;
  
  @Resource
  @Qualifier("repasteHisDAOImpl")
  private RepasteHisDAO repasteHisDAO;
  
  @Resource
  private PlaylistServiceClient playlistServiceClient;
  
  @Value("${forquery.value}")
  private String forQuery;
  @Value("${index.playlistItem}")
  private String forIndexPlaylistItem;
  
  @Resource
  @Qualifier("redisTemplate")
  protected RedisTemplate  redisTemplate;
  
  /**
   * Redis keys holding the names of the collection currently searched and the collection currently
   * receiving once-a-day writes; the scheduled job reads both and stores defaults when a value is
   * blank.
   */
  public static final String currentPlaylistItemSearchCollectionKey = "S3_playlistItem_currentPlaylistItemSearchCollectionKey";
  public static final String currentPlaylistItemIndexCollectionKey  = "S3_playlistItem_currentPlaylistItemIndexCollectionKey";
  /**
   * Static, so shared by every instance; both names start as PLAYLIST_ITEM_1 until the job's first
   * run, about one second after startup, replaces them with the values from Redis.
   */
  public static String currentPlaylistItemSearchCollection = PlaylistItemCollectionEnum.PLAYLIST_ITEM_1.getName();
  public static String currentPlaylistItemIndexCollection  = PlaylistItemCollectionEnum.PLAYLIST_ITEM_1.getName();
  
  /**
   * Holds the Solr server that writes to each collection; it is filled only through
   * setCloudCollectionIndexServerMap, and while it is empty every add and delete below loops over
   * nothing.
   */
  private Map<PlaylistItemCollectionEnum , SolrServer> cloudCollectionIndexServerMap = new ConcurrentHashMap<PlaylistItemCollectionEnum , SolrServer>();
  
  /**
   * Runs once after injection, so the collection names begin refreshing before any indexing call
   * arrives.
   */
  @PostConstruct
  public void init(){
    //不停的刷新可用的collection
    doLoadIndexAndSearchCollectionUrl();
  }
  
  /**
   * Static and created only while null, so a later init call on another instance finds it set and
   * schedules no second job.
   */
  private static ScheduledExecutorService exec = null;
  private void doLoadIndexAndSearchCollectionUrl(){
    try{
      if(exec == null){
        exec = Executors.newScheduledThreadPool(1);
        // First run after 1 second, then every 15 seconds on the single pool thread.
        exec.scheduleAtFixedRate(new Runnable() {
          @Override
          public void run() {
            // Redis errors are logged and swallowed inside run, because an exception escaping a
            // ScheduledExecutorService task cancels all of its later runs.
            try{
              currentPlaylistItemSearchCollection = (String)redisTemplate.opsForValue().get(currentPlaylistItemSearchCollectionKey);
              // A blank value means no name is stored yet, so the default is used and written back
              // for later reads to find.
              if(StringUtils.isBlank(currentPlaylistItemSearchCollection)){
                currentPlaylistItemSearchCollection = PlaylistItemCollectionEnum.PLAYLIST_ITEM_1.getName();
                redisTemplate.opsForValue().set(currentPlaylistItemSearchCollectionKey , currentPlaylistItemSearchCollection);
              }
              currentPlaylistItemIndexCollection = (String)redisTemplate.opsForValue().get(currentPlaylistItemIndexCollectionKey);
              if(StringUtils.isBlank(currentPlaylistItemIndexCollection)){
                // The index name defaults to PLAYLIST_ITEM_2 while search defaults to
                // PLAYLIST_ITEM_1, so by default once-a-day writes go to a collection other than
                // the one being searched.
                currentPlaylistItemIndexCollection = PlaylistItemCollectionEnum.PLAYLIST_ITEM_2.getName();
                redisTemplate.opsForValue().set(currentPlaylistItemIndexCollectionKey , currentPlaylistItemIndexCollection);
              }
            }catch(Exception e){
              UGCCoresServiceImpl.toLogError(null, null, e);
            }
            toLogInfo(null , "[job][doLoadIndexAndSearchCollectionUrl],Search:["+currentPlaylistItemSearchCollection+"],Index:["+currentPlaylistItemIndexCollection+"]");
          }
        }, 1 , 15 , TimeUnit.SECONDS);
      }
      toLogInfo(null , "doLoadIndexAndSearchCollectionUrl start............");
    }catch(Exception e){
      toLogError(ChangeSourceTypeEnum.一天一次_A, null , e);
    }
  }
  
  /**
   * Null ids and null date make doIndex scan the whole table, stamp the current time and write to
   * every collection.
   */
  public void indexAll(SolrServer indexerServer) throws SolrServerException, IOException,ParseException {
    doIndex(indexerServer , null , null , ChangeSourceTypeEnum.全量索引);
  }
  
  //在这个时间之后发生变化过的数据都拿出来
  public void indexDelta(SolrServer indexerServer , Date date) throws SolrServerException, IOException{
    // Failures are logged here and never reach the caller, despite the throws clause.
    try{
      toLogInfo(ChangeSourceTypeEnum.一天一次_A,"----全数据更新 start........................................");
      long time = System.currentTimeMillis();
      toLogInfo(ChangeSourceTypeEnum.一天一次_A,"----全数据更新 获取分数变化过的 start........................................");
      // Only playlists whose score changed after date are reindexed; a null or empty result ends
      // the pass with nothing written.
      List<PlaylistScores> slist = helper.取分数变化过的豆单(date);
      toLogInfo(ChangeSourceTypeEnum.一天一次_A,"------全数据更新 获取分数变化过的 : ["+(slist == null ? 0 : slist.size())+"] Time:"+SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));
      if(slist == null || slist.size() <= 0){
        return;
      }
      List<Integer> playlistIds = new LinkedList<Integer>();
      for(PlaylistScores sc : slist){
        playlistIds.add(sc.getPlaylistId());
        // Ids go to doIndex in groups of 50, each group a separate windowed scan; for example, 120
        // changed playlists give calls with 50, 50 and 20 ids.
        if(playlistIds.size() >= 50){
          // The 一天一次_A type makes add2Server write only to the collection currently named for
          // indexing.
          doIndex(indexerServer , playlistIds , date , ChangeSourceTypeEnum.一天一次_A);
          playlistIds = new LinkedList<Integer>();
        }
      }
      slist = null;
      // Flushes the final group of fewer than 50 ids.
      if(playlistIds.size() > 0){
        doIndex(indexerServer , playlistIds , date , ChangeSourceTypeEnum.一天一次_A);
        playlistIds = new LinkedList<Integer>();
      }
      toLogInfo(ChangeSourceTypeEnum.一天一次_A,"----全数据更新 end, Time:"+SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));
    }catch(Exception e){
      toLogError(ChangeSourceTypeEnum.一天一次_A , null , e);
    }
  }
  
  
  //在这个之间内发生变化过的数据都拿出来
  public void indexDelta(SolrServer indexerServer , String startTime , String endTime) throws SolrServerException, IOException{
    //处理playlist_change_his里的数据

    long time = System.currentTimeMillis();
    try {
      int addCount = 0;
      int delCount = 0;
      int delPlaylistCount = 0;
      // Both strings are parsed as yyyy-MM-dd HH:mm:ss; a parse failure jumps to the catch below,
      // which logs it and ends the call.
      Map<Integer, List<TdPlaylistChangeHis>> map = 获取变化过的豆单单视频(DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", startTime), 
      DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", endTime));
      if(map == null || map.size() <= 0){
        return;
      }
      List<Integer> pidList = new LinkedList<Integer>();
      for(Entry<Integer, List<TdPlaylistChangeHis>> m : map.entrySet()){
        pidList.add(m.getKey());
      }
      Map<Integer, Playlist> remoteMap = new HashMap<Integer, Playlist>();
      // Playlists are fetched in groups of 50, each tried up to six times (roopNum 0 to 5) with a
      // one-second pause; success sets roopNum to Integer.MAX_VALUE to leave the loop.
      List<List<Integer>> _pidList = SystemUtils.splitList(pidList , 50);
      for(List<Integer> list : _pidList){
        int roopNum = 0;
        Map<Integer, Playlist> tempMap = new HashMap<Integer, Playlist>();
        while(roopNum <= 5){
          try{
            tempMap = playlistServiceClient.getPlaylistsByLids(list);
            // A group that fails all six attempts adds nothing to remoteMap, so each of its
            // playlists takes the delete-by-query branch below.
            remoteMap.putAll(tempMap);
            roopNum = Integer.MAX_VALUE;
          }catch(Exception e){
            toLogError(ChangeSourceTypeEnum.一天多次 , "indexDelta getPlaylistsByLids error["+roopNum+"] "+e.getMessage(), e);
            roopNum++;
            Thread.sleep(1000);
          }
        }
      }
      _pidList = null;
      
      List<PlaylistItem> addList = new LinkedList<PlaylistItem>();
      
      for(Entry<Integer, List<TdPlaylistChangeHis>> m : map.entrySet()){
        Integer playlistId = m.getKey();
        // A playlist the service does not return loses every document through the query
        // playlistId:<id> in all collections, for example playlistId:42, and its history rows are
        // not read.
        if(remoteMap.get(playlistId) == null){
          toLogInfo(ChangeSourceTypeEnum.一天多次 , ">>>indexDelta deleteByQuery playlistId:"+playlistId);
          del2ServerByQuery(ChangeSourceTypeEnum.一天多次 , "playlistId:"+playlistId);
          delPlaylistCount++;
          删除索引数据总数.incrementAndGet();
        }else{
          for(TdPlaylistChangeHis his : m.getValue()){
            // Only item insert and item delete messages are acted on; other message types kept in
            // the group are passed over.
            if(his.getMsgType().intValue() == TdPlaylistChangeHis.INSERTITEMS.intValue()
                || his.getMsgType().intValue() == TdPlaylistChangeHis.DELETEITEMS.intValue()){
              if(StringUtils.isBlank(his.getItemIds())){
                continue;
              }
              // itemIds is comma-separated; each piece is trimmed and used only if all digits, so
              // "12, 34,x" yields 12 and 34 and drops x.
              String[] arrs = StringUtils.split(his.getItemIds() , ",");
              for(String itemId : arrs){
                itemId = StringUtils.trim(itemId);
                if(NumberUtils.isDigits(itemId)){
                  if(his.getMsgType().intValue() == TdPlaylistChangeHis.INSERTITEMS.intValue()){
                    // Inserts are collected and built together after the loop; the history row's
                    // createTime becomes the document's addPlaylistTime.
                    PlaylistItem item = new PlaylistItem();
                    item.setPlaylistId(his.getPlaylistId());
                    item.setItemId(Integer.valueOf(itemId));
                    item.setCreatedTime(his.getCreateTime());
                    addList.add(item);
                    addCount++;
                  }else if(his.getMsgType().intValue() == TdPlaylistChangeHis.DELETEITEMS.intValue()){
                    // Deletes are sent at once by the id playlistId_itemId, the same key makeDoc
                    // writes; since every insert is written after this loop, an item both removed
                    // and added within the window ends up indexed.
                    String indexKey = getIndexKey(his.getPlaylistId(), Integer.valueOf(itemId));
                    toLogInfo(ChangeSourceTypeEnum.一天多次 , ">>>indexDelta deleteById:"+indexKey);
                    del2ServerById(ChangeSourceTypeEnum.一天多次 , indexKey);
                    删除索引数据总数.incrementAndGet();
                    delCount++;
                  }
                }
              }
            }
          }
        }
      }
      
      // 0 and the list size are passed only as labels for the log line in do更新索引.
      if(addList.size() > 0){
        do更新索引(addList , 0 , addList.size() , indexerServer , 
          DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss" , endTime) , ChangeSourceTypeEnum.一天多次);
      }
      toLogInfo(ChangeSourceTypeEnum.一天多次,"indexDelta 一天多次的 addCount:["+addCount+"] delCount:["+
        delCount+"] delPlaylistCount:["+delPlaylistCount+"] Time:["+SystemUtils.getItemTotalTime(System.currentTimeMillis() - time)+"]");
    } catch (Exception e) {
      toLogError(ChangeSourceTypeEnum.一天多次 , null , e);
    }
  }
  
  private void doIndex(SolrServer indexerServer ,List<Integer> playlistIds ,Date date,ChangeSourceTypeEnum changeSourceTypeEnum)
      throws SolrServerException, IOException {
    // A delta pass needs both ids and date; otherwise this is a full scan stamped with the current
    // time.
    boolean isIndexDelta = (playlistIds != null && date != null);
    if(!isIndexDelta){
      date = new Date(System.currentTimeMillis());
    }
    PlaylistItem pl = new PlaylistItem();
    // With an empty id list the filter stays unset, so the min and max ids and every window span
    // the DAO's rows without a playlist filter.
    if(isIndexDelta && playlistIds.size() > 0){
      pl.setPlaylistIds(playlistIds);
    }
    int minId = playlistItemDAO.minId(pl);
    toLogInfo(changeSourceTypeEnum , "playlistCoresHelperImpl minId: ............................"+minId);
    int maxId = playlistItemDAO.maxId(pl);
    toLogInfo(changeSourceTypeEnum , "playlistCoresHelperImpl maxId: ............................"+maxId);
    // Walks the id range in windows, each starting one past the previous end; minId 1 and maxId
    // 250000 give 1–100001, 100002–200002 and 200003–300003, after which cid exceeds maxId.
    int cid = minId;
    while(cid <= maxId){
      pl.setStartIndex(cid);
      pl.setEndIndex(cid+100000);
      cid = pl.getEndIndex() + 1;
      // Each window is read whole (offset 0, no limit) and fully indexed before the next window is
      // queried.
      List<PlaylistItem> plList = playlistItemDAO.selectByCondition(pl , 0 , Integer.MAX_VALUE);
      do更新索引(plList , pl.getStartIndex() , pl.getEndIndex() , indexerServer , date , changeSourceTypeEnum);
    }
  }
  
  /**
   * Collects change-history rows in the time range, grouped by playlist id; history lives in
   * per-day tables chosen by a yyyyMMdd suffix, so a range that crosses midnight queries two
   * tables.
   */
  public Map<Integer, List<TdPlaylistChangeHis>> 获取变化过的豆单单视频(Date startDateTime , Date endDateTime){
    long time = System.currentTimeMillis();
    List<String> loopDate = new LinkedList<String>();
    // Only the start day and the end day are listed, so days lying between them are not queried.
    if(!DateUtils.isSameDay(startDateTime, endDateTime)){
      //不是同一天
      loopDate.add(DateFormatUtils.format(startDateTime, "yyyyMMdd"));
      loopDate.add(DateFormatUtils.format(endDateTime, "yyyyMMdd"));
    }else{
      loopDate.add(DateFormatUtils.format(startDateTime, "yyyyMMdd"));
    }
    //拿出数据来,如果是2天,则情况不同
    Map<Integer , List<TdPlaylistChangeHis>> map = new HashMap<Integer, List<TdPlaylistChangeHis>>();
    TdPlaylistChangeHis his = new TdPlaylistChangeHis();
    // count tells the first table's pass apart from the second's.
    int count = 1;
    String startDateTimeParam = DateFormatUtils.format(startDateTime, "yyyy-MM-dd HH:mm:ss");
    String endDateTimeParam = DateFormatUtils.format(endDateTime, "yyyy-MM-dd HH:mm:ss");
    for(String date : loopDate){
      his.setTableTime(date);
      // With two days, the first pass runs from the start time to 23:59:59 of the end date's day
      // and the second from 00:00:00 of the start date's day to the end time; a one-day range uses
      // the exact start and end.
      if(loopDate.size() > 1){
        if(count == 1){
          startDateTimeParam = DateFormatUtils.format(startDateTime, "yyyy-MM-dd HH:mm:ss");
          endDateTimeParam = DateFormatUtils.format(endDateTime, "yyyy-MM-dd")+" 23:59:59";
        }else{
          startDateTimeParam = DateFormatUtils.format(startDateTime, "yyyy-MM-dd")+" 00:00:00";
          endDateTimeParam = DateFormatUtils.format(endDateTime, "yyyy-MM-dd HH:mm:ss");
        }
      }
      count++;
      his.setStartDateTime(startDateTimeParam);
      his.setEndDateTime(endDateTimeParam);
      List<TdPlaylistChangeHis> tempList = playlistChangeHisDAO.selectByCondition(his, 0, Integer.MAX_VALUE);
      if(tempList != null && tempList.size() > 0){
        for(TdPlaylistChangeHis _his : tempList){
          // Rows of these five types never enter the map, so a playlist whose only changes are of
          // these types is left out of the delta entirely.
          if(_his.getMsgType().intValue() == TdPlaylistChangeHis.INSERT.intValue()
              || _his.getMsgType().intValue() == TdPlaylistChangeHis.UPDATE.intValue()
              || _his.getMsgType().intValue() == TdPlaylistChangeHis.SUB.intValue()
              || _his.getMsgType().intValue() == TdPlaylistChangeHis.UNSUB.intValue()
              || _his.getMsgType().intValue() == TdPlaylistChangeHis.UPDATECHECKSTATUS.intValue()){
            //关注，取消关注，更新属性，审核这种不处理
            continue;
          }
          // Rows are appended in the order the DAO returns them, the first table's rows ahead of
          // the second's.
          List<TdPlaylistChangeHis> mapList = map.get(_his.getPlaylistId());
          if(mapList == null){
            mapList = new LinkedList<TdPlaylistChangeHis>();
            mapList.add(_his);
            map.put(_his.getPlaylistId(), mapList);
          }else{
            map.get(_his.getPlaylistId()).add(_his);
          }
        }
      }
    }
    toLogInfo(ChangeSourceTypeEnum.一天多次,"--获取变化过的豆单单视频  总共变化过的:["+map.size()+"]..................");
    // Elapsed time goes to stm1, the same monitor do取详细数据 reports to.
    stm1.exeNormal(System.currentTimeMillis() - time);
    return map;
  }
  
  /**
   * Builds documents for the given rows and writes them in chunks of 50; startIndex and endIndex
   * only label the log line.
   */
  public void do更新索引(List<PlaylistItem> hisList , int startIndex , int endIndex , SolrServer indexerServer 
      , Date date,ChangeSourceTypeEnum changeSourceTypeEnum) throws SolrServerException, IOException{
    long time = System.currentTimeMillis();
    // The first and last rows are printed only when the list is non-empty, otherwise "null_null".
    toLogInfo(changeSourceTypeEnum , "do更新索引[分批取详细数据] start hisList.size=["+hisList.size()
        +"] "+(hisList.size() > 0 ? hisList.get(0).getPlaylistId()+"_"+hisList.get(0).getItemId()+"["+hisList.get(0).getId()+"]"+"--"
        +hisList.get(hisList.size() - 1).getPlaylistId()+"_"+hisList.get(hisList.size() - 1).getItemId()+"["+hisList.get(hisList.size() - 1).getId()+"]"
        :"null_null"));
    List<SolrInputDocument> results = 分批取详细数据(hisList , date);
    toLogInfo(changeSourceTypeEnum, "do更新索引[分批取详细数据] end。。。。。。。。。。。。。。。。。。。。。。。");
    List<SolrInputDocument> docList = new LinkedList<SolrInputDocument>();
    int count = 0;
    for(SolrInputDocument doc : results){
      docList.add(doc);
      count++;
      // The shared update counter is incremented as each document is queued, before add2Server
      // runs.
      更新索引数据总数.incrementAndGet();
      // Documents are written 50 at a time; 120 documents go out as 50, 50 and 20.
      if(docList.size() >= 50){
        add2Server(changeSourceTypeEnum, docList);
        docList = new LinkedList<SolrInputDocument>();
      }
    }
    if(docList.size() > 0){
      add2Server(changeSourceTypeEnum , docList);
    }
    
    // Doc Count is the size of docList after the last flush, that is the final partial chunk (0
    // when the total is a multiple of 50); Index Total is the full count.
    toLogInfo(changeSourceTypeEnum, "Thread Index:["+startIndex +"-"+endIndex+"] is completed! List Count:["+hisList.size()+"] Doc Count:["+docList.size()
        +"] Index Total:["+count+"] Time:["+SystemUtils.getItemTotalTime(System.currentTimeMillis() - time)+"]");
    toLogInfo(changeSourceTypeEnum , "");
  }
  
  /**
   * Chooses target collections by change type: 一天多次 and 全量索引 write to every collection in the map,
   * 一天一次_A only to the current index collection, and any other type writes nothing.
   */
  private void add2Server(ChangeSourceTypeEnum changeSourceTypeEnum , List<SolrInputDocument> docList){
    
    // One try covers the whole loop, so a failure on one collection skips the remaining
    // collections for this chunk; the error is logged and the chunk is not retried.
    try{
      if(changeSourceTypeEnum == ChangeSourceTypeEnum.一天多次){
        //多个更新
        for(Entry<PlaylistItemCollectionEnum, SolrServer> col : cloudCollectionIndexServerMap.entrySet()){
          col.getValue().add(docList);
        }
      }else if(changeSourceTypeEnum == ChangeSourceTypeEnum.全量索引){
        for(Entry<PlaylistItemCollectionEnum, SolrServer> col : cloudCollectionIndexServerMap.entrySet()){
          col.getValue().add(docList);
        }
      }else if(changeSourceTypeEnum == ChangeSourceTypeEnum.一天一次_A){
        for(Entry<PlaylistItemCollectionEnum, SolrServer> col : cloudCollectionIndexServerMap.entrySet()){
          // Matches the enum name against the name loaded from Redis without regard to case.
          if(StringUtils.equalsIgnoreCase(col.getKey().getName(), currentPlaylistItemIndexCollection)){
            col.getValue().add(docList);
          }
        }
      }
    }catch(Exception e){
      toLogError(changeSourceTypeEnum , null , e);
    }
  }
  
  /**
   * Runs the delete query on every collection in the map; a failure stops the loop and is only
   * logged.
   */
  private void del2ServerByQuery(ChangeSourceTypeEnum changeSourceTypeEnum , String query){
    try {
      for(Entry<PlaylistItemCollectionEnum, SolrServer> col : cloudCollectionIndexServerMap.entrySet()){
        col.getValue().deleteByQuery(query);
      }
    } catch (Exception e) {
      toLogError(changeSourceTypeEnum , null , e);
    }
  }
  
  /**
   * Deletes the id from every collection in the map, stopping at the first failure, which is only
   * logged.
   */
  private void del2ServerById(ChangeSourceTypeEnum changeSourceTypeEnum , String id){
    try {
      for(Entry<PlaylistItemCollectionEnum, SolrServer> col : cloudCollectionIndexServerMap.entrySet()){
        col.getValue().deleteById(id);
      }
    } catch (Exception e) {
      toLogError(changeSourceTypeEnum , null , e);
    }
  }
  
  /**
   * Splits the rows into groups of 50 and has do取详细数据 fetch details and build documents group by
   * group, concatenating what each group returns.
   */
  private List<SolrInputDocument> 分批取详细数据(Collection<PlaylistItem> hisList , Date date){
    List<SolrInputDocument> results = new LinkedList<SolrInputDocument>();
    if (hisList.size() > 0) {
      List<PlaylistItem> tempList = new ArrayList<PlaylistItem>();
      List<Integer> itemIds = new LinkedList<Integer>();
      List<Integer> playlistIds = new LinkedList<Integer>();
      int count = 0;
      for(PlaylistItem pl : hisList){
        tempList.add(pl);
        // Item and playlist ids are deduplicated within a group, so 50 rows of one playlist send a
        // single playlist id to the service.
        if(!itemIds.contains(pl.getItemId())){
          itemIds.add(pl.getItemId());
        }
        if(!playlistIds.contains(pl.getPlaylistId())){
          playlistIds.add(pl.getPlaylistId());
        }
        count++;
        if(count >= 50){
          results.addAll(do取详细数据(tempList, itemIds, playlistIds , date));
          count = 0;
          tempList = new ArrayList<PlaylistItem>();
          itemIds = new LinkedList<Integer>();
          playlistIds = new LinkedList<Integer>();
        }
      }
      // Flushes the final group; 120 rows are processed as 50, 50 and 20.
      if(itemIds.size() > 0 || playlistIds.size() > 0){
        results.addAll(do取详细数据(tempList, itemIds, playlistIds , date));
      }
    }
    return results;
  }
  /**
   * Static timing monitors for the overall detail fetch and for each remote lookup it makes.
   */
  private static StatisticsTimeMonitor stm1 = new StatisticsTimeMonitor("PlaylistItemCoresHelperImpl.do取详细数据");
  private static StatisticsTimeMonitor stm2 = new StatisticsTimeMonitor("PlaylistItemCoresHelperImpl.getItemsMapByIds");
  private static StatisticsTimeMonitor stm3 = new StatisticsTimeMonitor("PlaylistItemCoresHelperImpl.getPlaylistsByLids");
  private static StatisticsTimeMonitor stm4 = new StatisticsTimeMonitor("PlaylistItemCoresHelperImpl.getPlaylistScores");
  /**
   * Fetches item details, playlist details and scores for one group, then builds a document for
   * each row whose item and playlist were both found.
   */
  private List<SolrInputDocument> do取详细数据(List<PlaylistItem> tempList , List<Integer> itemIds , List<Integer> playlistIds , Date date){
    long time = System.currentTimeMillis();
    List<SolrInputDocument> results = new LinkedList<SolrInputDocument>();
    if (tempList.size() > 0) {
      try {
        long time2 = System.currentTimeMillis();
        Map<Integer , com.eltevel.itemviewsrv.model.Item> remoteItemMap = new HashMap<Integer , com.eltevel.itemviewsrv.model.Item>();
        int roopNum = 0;
        // Each remote lookup gets up to six attempts with one-second pauses; if all fail the map
        // stays empty and every row in the group is skipped.
        while(roopNum <= 5){
          try{
            remoteItemMap = itemAPIClient.getJsonItemsMapByIds(itemIds);
            roopNum = Integer.MAX_VALUE;
          }catch(Exception e){
            logger.error("do取详细数据 getJsonItemsMapByIds["+roopNum+"] "+e.getMessage(), e);
            roopNum++;
            Thread.sleep(1000);
          }
        }
        stm2.exeNormal(System.currentTimeMillis() - time2);
        
        long time3 = System.currentTimeMillis();
        Map<Integer , com.eltevel.playlist.model.Playlist> remotePlMap = new HashMap<Integer , com.eltevel.playlist.model.Playlist>();
        roopNum = 0;
        while(roopNum <= 5){
          try{
            remotePlMap = playlistServiceClient.getPlaylistsByLids(playlistIds);
            roopNum = Integer.MAX_VALUE;
          }catch(Exception e){
            logger.error("do取详细数据 getPlaylistsByLids["+roopNum+"] "+e.getMessage(), e);
            roopNum++;
            Thread.sleep(1000);
          }
        }
        stm3.exeNormal(System.currentTimeMillis() - time3);
        
        long time4 = System.currentTimeMillis();
        Map<Integer, PlaylistScores> scoreMap = new HashMap<Integer, PlaylistScores>();
        // Scores get one attempt; on failure scoreMap stays empty and each document in the group
        // gets score 0.
        try {
          scoreMap = helper.getPlaylistScores(playlistIds);
        } catch (Exception e) {
          logger.error(e.getMessage(), e);
        }
        stm4.exeNormal(System.currentTimeMillis() - time4);

        // Rows missing their item or playlist are dropped without any delete being sent, so an
        // existing document for them keeps its indexed content.
        for(PlaylistItem pl : tempList){
          try {
            com.eltevel.itemviewsrv.model.Item remoteItem = remoteItemMap.get(pl.getItemId());
            if(remoteItem == null){
              continue;
            }
            com.eltevel.playlist.model.Playlist playlist = remotePlMap.get(pl.getPlaylistId());
            if(playlist == null){
              continue;
            }
            SolrInputDocument doc = makeDoc(pl, remoteItem, playlist, scoreMap.get(pl.getPlaylistId()));
            results.add(doc);
          } catch (Exception e) {
            logger.error(e.getMessage(), e);
          }
        }
      } catch (Exception e) {
        logger.error(e.getMessage(), e);
      }
    }
    stm1.exeNormal(System.currentTimeMillis() - time);
    return results;
  }
  
  /**
   * Maps one row plus its item, playlist and optional score into a document keyed by playlist and
   * item id.
   */
  public SolrInputDocument makeDoc(PlaylistItem pl , com.eltevel.itemviewsrv.model.Item remoteItem,
      com.eltevel.playlist.model.Playlist playlist , PlaylistScores scores){
    SolrInputDocument d = new SolrInputDocument();
    // For playlist 17 and item 905 the id is "17_905".
    d.addField("id", getIndexKey(pl.getPlaylistId() , pl.getItemId()));
    d.addField("playlistId", pl.getPlaylistId());
    d.addField("itemId", pl.getItemId());
    
    d.addField("playlistChannelId", playlist.getChannelId());
    d.addField("times", remoteItem.getTotalTime());
    d.addField("itemOwnerId", remoteItem.getOwnerID());
    d.addField("playlistCreatorId", playlist.getCreatorId());
    
    // Epoch milliseconds of the row's creation time, or 0 when it is null.
    d.addField("addPlaylistTime", pl.getCreatedTime() != null ? pl.getCreatedTime().getTime() : 0);
    d.addField("videoCount", playlist.getItemsCount());
    // Uses 0f when there is no scores row or its score is null.
    d.addField("playlistScore", scores != null ? (scores.getPlaylistScore() != null ? scores.getPlaylistScore().floatValue() : 0f) : 0f);
    
    d.addField("changeUpdateTimeLong", SystemUtils.getChangeUpdateTimeLong());
    return d;
  }
  
  /**
   * Shared by makeDoc and del2ServerById, so delete ids always match the ids of written documents.
   */
  private static String getIndexKey(int playlistId , int itemId){
    return playlistId + "_" + itemId;
  }
  
  
  public Map<PlaylistItemCollectionEnum, SolrServer> getCloudCollectionIndexServerMap() {
    return cloudCollectionIndexServerMap;
  }

  /**
   * Replaces the whole map with the caller's instance, so later changes the caller makes to that
   * map are seen by add2Server and both delete methods.
   */
  public void setCloudCollectionIndexServerMap(
      Map<PlaylistItemCollectionEnum, SolrServer> cloudCollectionIndexServerMap) {
    this.cloudCollectionIndexServerMap = cloudCollectionIndexServerMap;
  }
  
}
