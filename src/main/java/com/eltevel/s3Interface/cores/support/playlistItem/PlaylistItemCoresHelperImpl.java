/*
 * Keeps a Solr index of playlist–item pairs, one document per pair keyed "playlistId_itemId",
 * written to the servers held in cloudCollectionIndexServerMap. indexAll pages the whole
 * playlist-item table by id range, hands each page to Worker threads and waits on a latch before
 * the next page. indexDelta replays a time window of change history: it deletes documents for
 * removed items or for playlists no longer found, and it gathers added items. The daily overload
 * then rebuilds every item of the playlists whose scores or contents changed that day. Additions
 * from every path go through do更新索引, which loads details in batches of 50. The
 * ChangeSourceTypeEnum value passed along decides which collections receive the writes and
 * deletes.
 */
package com.eltevel.s3Interface.cores.support.playlistItem;

import com.eltevel.itemviewsrv.client.ItemAPIClient;
import com.eltevel.playlist.client.PlaylistServiceClient;
import com.eltevel.s3Interface.cores.CloudCollection;
import com.eltevel.s3Interface.cores.PlaylistItemCoresServiceImpl;
import com.eltevel.s3Interface.cores.support.playlist.PlaylistCoresHelperImpl;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.dao.CommentChangeHisDAO;
import com.eltevel.s3Interface.dao.DigChangeHisDAO;
import com.eltevel.s3Interface.dao.ItemDAO;
import com.eltevel.s3Interface.dao.ItemPlaytimesHisDAO;
import com.eltevel.s3Interface.dao.PlaylistChangeHisDAO;
import com.eltevel.s3Interface.dao.PlaylistDAO;
import com.eltevel.s3Interface.dao.PlaylistItemDAO;
import com.eltevel.s3Interface.dao.RepasteHisDAO;
import com.eltevel.s3Interface.entity.playlist.PlaylistBasis;
import com.eltevel.s3Interface.entity.playlist.PlaylistScores;
import com.eltevel.s3Interface.entity.playlist.TdPlaylistChangeHis;
import com.eltevel.s3Interface.entity.playlistItem.PlaylistItem;
import com.eltevel.s3Interface.entity.ugc.Item;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

/**
 * Spring singleton whose index writes from concurrent Worker threads all share the same collection
 * map and the static collection names.
 */
@Service("playlistItemCoresHelperImpl")
public class PlaylistItemCoresHelperImpl{

	/**
	 * Not injected; it must be supplied through setLogger before any method that logs is called.
	 */
	private Logger logger;
	
	@Resource
	@Qualifier(value="playlistChangeHisDAOImpl")
	private PlaylistChangeHisDAO playlistChangeHisDAO;
	
	@Resource
	protected ItemAPIClient itemAPIClient;
	
	@Resource
	@Qualifier(value="playlistItemDAOImpl")
	private PlaylistItemDAO playlistItemDAO;
	@Resource
	@Qualifier(value="playlistCoresHelperImpl")
	private PlaylistCoresHelperImpl helper;
	
	@Resource
	@Qualifier(value="digChangeHisDAOImpl")
	private DigChangeHisDAO digChangeHisDAO;
	@Resource
	@Qualifier(value="itemPlaytimesHisDAOImpl")
	private ItemPlaytimesHisDAO itemPlaytimesHisDAO;
	@Resource
	@Qualifier(value="commentChangeHisDAOImpl")
	private CommentChangeHisDAO commentChangeHisDAO;
	@Resource
	@Qualifier(value="repasteHisDAOImpl")
	private RepasteHisDAO repasteHisDAO;
	
	@Resource
	private PlaylistServiceClient playlistServiceClient;
	@Resource
	@Qualifier(value="itemDAOImpl")
	protected ItemDAO itemDAO;
	
	@Resource
	@Qualifier(value="playlistDAOImpl")
	private PlaylistDAO playlistDAO;
	
	@Resource
	@Qualifier(value="redisTemplate")
	protected RedisTemplate redisTemplate;
	
	/**
	 * Maps each collection to the Solr server used to write it; add2Server and the two delete
	 * helpers write only to the servers in this map.
	 */
	private Map<CloudCollection,SolrServer> cloudCollectionIndexServerMap = new ConcurrentHashMap<CloudCollection,SolrServer>();

	public static final String currentPlaylistItemSearchCollectionKey = "S3_playlistItem_currentPlaylistItemSearchCollectionKey";
	
	public static final String currentPlaylistItemIndexCollectionKey = "S3_playlistItem_currentPlaylistItemIndexCollectionKey";
	
	/**
	 * Name of the collection that searches read from, starting as PLAYLIST_ITEM_1; it is static
	 * and public, so it is shared by every instance and can be reassigned.
	 */
	public static String currentPlaylistItemSearchCollection = PlaylistItemCollectionEnum.PLAYLIST_ITEM_1.getName();
	
	/**
	 * Name of the collection that 一天一次_A writes and deletes target, matched case-insensitively
	 * against each CloudCollection name; it starts as PLAYLIST_ITEM_2.
	 */
	public static String currentPlaylistItemIndexCollection  = PlaylistItemCollectionEnum.PLAYLIST_ITEM_2.getName();
	
	/**
	 * Width of each id range that doIndex4All reads from the playlist-item table in one query.
	 */
	public static final int PER_PAGE_NUM = 100000;
	
	/**
	 * Number of worker threads doIndex4All aims to start for each page; it is read once when the
	 * class loads.
	 */
	public static final int CPUCOUNT = Runtime.getRuntime().availableProcessors();
	
	public static ExecutorService exec = Executors.newFixedThreadPool(CPUCOUNT);
	
	/**
	 * Full rebuild; doIndex4All overwrites the date itself and does not read the id list, so both
	 * arguments are passed as null.
	 */
	public void indexAll(SolrServer indexerServer) throws SolrServerException, IOException, ParseException, InterruptedException{
		doIndex4All(indexerServer,null,null,ChangeSourceTypeEnum.全量索引);
	}
	
	/**
	 * Daily job for the given day. It first collects the playlists whose scores changed and those
	 * with item changes, then runs the windowed delta for 00:00:00–23:59:59 of that day. Under
	 * 一天一次_A that delta only applies deletes, so the collected playlists are then fully rebuilt.
	 * Exceptions are logged, not rethrown.
	 */
	public void indexDelta(SolrServer indexerServer,Date date) throws SolrServerException, IOException {
		try {
			SystemUtils.toLogInfo(logger,ChangeSourceTypeEnum.一天一次_A,"----全数据更新 start........................................");
			long time = System.currentTimeMillis();
			
			SystemUtils.toLogInfo(logger,ChangeSourceTypeEnum.一天一次_A,"----全数据更新 获取分数变化过的 start........................................");
			// Playlists whose scores changed; only their ids are used here, to force a rebuild
			// because playlistScore is stored in every item document.
			List<PlaylistScores> slist = helper.取分数变化过的豆单(date);
			SystemUtils.toLogInfo(logger,ChangeSourceTypeEnum.一天一次_A,"------全数据更新 获取分数变化过的 : ["+slist.size()+"] Time:"+SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));
			
			SystemUtils.toLogInfo(logger,ChangeSourceTypeEnum.一天一次_A,"----全数据更新 获取变化过的豆单单视频 start........................................");
			// Only the playlist ids (map keys) are kept from this result; the same window is read
			// again inside the indexDelta call below.
			Map<Integer,List<TdPlaylistChangeHis>> map = 获取变化过的豆单单视频(DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss",DateFormatUtils.format(date,"yyyy-MM-dd")+" 00:00:00")
					,DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss",DateFormatUtils.format(date,"yyyy-MM-dd")+" 23:59:59"));
			SystemUtils.toLogInfo(logger,ChangeSourceTypeEnum.一天一次_A,"------全数据更新 获取变化过的豆单单视频 : ["+map.size()+"] Time:"+SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));
			
			// Handles deleted items and playlists that are no longer found, only in the current
			// index collection; added items are left to doIndex4Delta below.
			indexDelta(indexerServer,DateFormatUtils.format(date,"yyyy-MM-dd")+" 00:00:00",DateFormatUtils.format(date,"yyyy-MM-dd")+" 23:59:59",ChangeSourceTypeEnum.一天一次_A);
			
			// Union of both id sources without duplicates, with score-changed ids first; for
			// example, scores {5, 9} and changes {9, 12} give [5, 9, 12].
			List<Integer> playlistIds = new LinkedList<Integer>();
			if(slist!=null&&slist.size()>0){
				for(PlaylistScores sc : slist){
					if(!playlistIds.contains(sc.getPlaylistId())){
						playlistIds.add(sc.getPlaylistId());
					}
				}
				// Dropping the references lets the lists be collected before the long rebuild
				// runs.
				slist = null;
			}
			if(map!=null&&map.size()>0){
				for(Integer pid : map.keySet()){
					if(!playlistIds.contains(pid)){
						playlistIds.add(pid);
					}
				}
				map = null;
			}
			if(playlistIds.size()>0){
				doIndex4Delta(indexerServer,playlistIds,date,ChangeSourceTypeEnum.一天一次_A);
			}
			
			SystemUtils.toLogInfo(logger,ChangeSourceTypeEnum.一天一次_A,"----全数据更新 end, Time:"+SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));
		} catch (Exception e) {
			SystemUtils.toLogError(logger,ChangeSourceTypeEnum.一天一次_A,null,e);
		}
	}
	
	/**
	 * Applies change history between two "yyyy-MM-dd HH:mm:ss" strings. Playlists that no longer
	 * resolve lose all their documents. Otherwise, item deletes are sent at once and item inserts
	 * are collected, then indexed unless the source is 一天一次_A. Exceptions are logged and
	 * swallowed.
	 */
	public void indexDelta(SolrServer indexerServer,String startTime,String endTime,ChangeSourceTypeEnum changeSourceTypeEnum) throws SolrServerException, IOException{
		long time = System.currentTimeMillis();
		try {
			int addCount = 0;
			int delCount = 0;
			int delPlaylistCount = 0;
			SystemUtils.toLogInfo(logger,changeSourceTypeEnum,">>>indexDelta startTime:["+startTime+"] endTime:["+endTime+"]");
			Map<Integer,List<TdPlaylistChangeHis>> map = 获取变化过的豆单单视频(DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss",startTime),DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss",endTime));
			if(map != null && map.size() > 0){
				List<Integer> pidList = new LinkedList<Integer>();
				for(Entry<Integer, List<TdPlaylistChangeHis>> m : map.entrySet()){
					pidList.add(m.getKey());
				}
				Map<Integer, PlaylistBasis> remoteMap = new HashMap<Integer, PlaylistBasis>();
				// Playlist details are loaded 50 ids per query; for example, 120 changed playlists
				// give three lookups of 50, 50 and 20.
				List<List<Integer>> _pidList = SystemUtils.splitList(pidList, 50);
				for(List<Integer> list : _pidList){
					remoteMap.putAll(getPlaylist基本信息FromDB(list));
				}
				_pidList=null;
				List<PlaylistItem> addList = new LinkedList<PlaylistItem>();
				for(Entry<Integer, List<TdPlaylistChangeHis>> m : map.entrySet()){
					Integer playlistId = m.getKey();
					// A changed playlist with no basis row is treated as gone, so every document
					// with its playlistId is removed by query.
					if(remoteMap.get(playlistId) == null){
						SystemUtils.toLogDebug(logger,changeSourceTypeEnum,">>>indexDelta deleteByQuery[playlistId:"+playlistId+"]");
						del2ServerByQuery(changeSourceTypeEnum, "playlistId:"+playlistId);
						delPlaylistCount++;
						PlaylistItemCoresServiceImpl.删除索引数据总数.incrementAndGet();
					}else{
						for(TdPlaylistChangeHis his : m.getValue()){
							// Only item insert and delete records matter here; the playlist-level
							// message types were already dropped by 获取变化过的豆单单视频.
							if((his.getMsgType().intValue() == TdPlaylistChangeHis.INSERTITEMS.intValue())||(his.getMsgType().intValue() == TdPlaylistChangeHis.DELETEITEMS.intValue())){
								if(StringUtils.isNotBlank(his.getItemIds())){
									// itemIds is a comma-separated list; for example, " 12 ,x,7"
									// yields 12 and 7, because entries are trimmed and non-digit
									// entries are skipped.
									String[] arrs = StringUtils.split(his.getItemIds(), ",");
									for(String itemId : arrs){
										itemId = StringUtils.trim(itemId);
										if(NumberUtils.isDigits(itemId)){
											// An insert builds a pending PlaylistItem carrying the
											// history record's create time, which later becomes
											// addPlaylistTime.
											if(his.getMsgType().intValue() == TdPlaylistChangeHis.INSERTITEMS.intValue()){
												PlaylistItem item = new PlaylistItem();
												item.setPlaylistId(his.getPlaylistId());
												item.setItemId(Integer.valueOf(itemId));
												item.setCreatedTime(his.getCreateTime());
												addList.add(item);
												addCount++;
											}else if(his.getMsgType().intValue() == TdPlaylistChangeHis.DELETEITEMS.intValue()){
												// A delete is sent to Solr at once, ahead of the
												// pending adds.
												String indexKey = getIndexKey(his.getPlaylistId(),Integer.valueOf(itemId));
												SystemUtils.toLogDebug(logger,changeSourceTypeEnum,">>>indexDelta deleteById:["+indexKey+"]");
												del2ServerById(changeSourceTypeEnum, indexKey);
												// A delete also cancels any earlier insert of the
												// same pair in this window, so an insert followed by
												// a delete leaves no document. Records are applied
												// in list order, so an insert after a delete adds
												// the pair again.
												addList.removeIf(added -> getIndexKey(added.getPlaylistId(), added.getItemId()).equals(indexKey));
												PlaylistItemCoresServiceImpl.删除索引数据总数.incrementAndGet();
												delCount++;
											}
										}
									}
								}
							}
						}
					}
				}
				
				// Under 一天一次_A nothing is added here, because the caller rebuilds the affected
				// playlists from the database instead.
				if((addList.size()>0)&&(changeSourceTypeEnum!=ChangeSourceTypeEnum.一天一次_A)){
					// Here 0 and the list size are passed only as the start and end labels in the
					// log.
					do更新索引(addList,0,addList.size(),indexerServer,DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", endTime),changeSourceTypeEnum);
				}
				SystemUtils.toLogInfo(logger,changeSourceTypeEnum,"indexDelta 一天多次的 addCount:["+addCount+"] delCount:["+delCount+"] delPlaylistCount:["+delPlaylistCount+"] Time:["+SystemUtils.getItemTotalTime(System.currentTimeMillis() - time)+"]");
			}
		} catch (Exception e) {
			SystemUtils.toLogError(logger, changeSourceTypeEnum, null, e);
		}
	}
	
	/**
	 * Reindexes every current item of the given playlists, querying the table 50 playlist ids at a
	 * time. The first and last playlistId of each result are used only as log labels, and the
	 * current time is used as the date.
	 */
	public void doIndex4Delta(SolrServer indexerServer, List<Integer> playlistIds, Date date,ChangeSourceTypeEnum changeSourceTypeEnum) throws SolrServerException, IOException, InterruptedException{
		if(playlistIds !=null && playlistIds.size() > 0){
				List<Integer> tempList = new ArrayList<Integer>();
				for(Integer plId : playlistIds){
					// Duplicates are skipped only within the batch being filled, because tempList
					// is replaced after each flush.
					if(!tempList.contains(plId)){
						tempList.add(plId);
					}
					// A batch is flushed when it reaches 50 ids; for example, 120 ids give queries
					// of 50, 50 and then 20 in the tail block below.
					if(tempList.size() >= 50){
						PlaylistItem pl = new PlaylistItem();
						pl.setPlaylistIds(tempList);
						List<PlaylistItem> plList = playlistItemDAO.selectByCondition(pl, 0, Integer.MAX_VALUE);
						if(plList!=null&&plList.size()>0){
							do更新索引(plList,plList.get(0).getPlaylistId(),plList.get(plList.size()-1).getPlaylistId(),indexerServer,new Date(),changeSourceTypeEnum);
						}
						tempList = new ArrayList<Integer>();
					}
				}
				// Flushes the last partial batch, which holds fewer than 50 ids.
				if(tempList.size() > 0){
					PlaylistItem pl = new PlaylistItem();
					pl.setPlaylistIds(tempList);
					List<PlaylistItem> plList = playlistItemDAO.selectByCondition(pl, 0, Integer.MAX_VALUE);
					if(plList!=null&&plList.size()>0){
						do更新索引(plList,plList.get(0).getPlaylistId(),plList.get(plList.size()-1).getPlaylistId(),indexerServer,new Date(),changeSourceTypeEnum);
					}
					tempList = new ArrayList<Integer>();
				}
		}
	}
	
	/**
	 * Full rebuild that walks the table from minId to maxId in id-range pages. For each non-empty
	 * page it starts one Worker per sublist and blocks until all of them finish before reading the
	 * next page, so at most one page is in memory and in flight.
	 */
	public void doIndex4All(SolrServer indexerServer, List<Integer> playlistIds, Date date,ChangeSourceTypeEnum changeSourceTypeEnum) throws SolrServerException, IOException, InterruptedException{
		date = new Date(System.currentTimeMillis());
		PlaylistItem pl = new PlaylistItem();
		int minId = playlistItemDAO.minId(pl);
		SystemUtils.toLogInfo(logger,changeSourceTypeEnum,"playlistItemCoresHelperImpl minId: ............................" + minId);
		int maxId = playlistItemDAO.maxId(pl);
		SystemUtils.toLogInfo(logger,changeSourceTypeEnum,"playlistItemCoresHelperImpl maxId: ............................" + maxId);
		int cid = minId; 
		int count = 0;
		int dbTotalCount = 0;
		// Empty ranges are skipped but still advance cid, so gaps in the ids do not stop the loop.
		while(cid <= maxId){
			pl.setStartIndex(cid);
			// Each page spans cid to cid+PER_PAGE_NUM; with minId 1, the bounds are 1–100001, then
			// 100002–200002, and so on.
			pl.setEndIndex(cid+PER_PAGE_NUM);
			// The next page starts one past this page's end, so consecutive pages never repeat a
			// bound.
			cid = pl.getEndIndex() + 1;
			List<PlaylistItem> plList = playlistItemDAO.selectByCondition(pl, 0, Integer.MAX_VALUE);
			if(plList!=null&&plList.size()>0){
				dbTotalCount += plList.size();
				int size = plList.size();
				int splitSize = CPUCOUNT;
				int 模数 = size % splitSize;
				// Sublist size for the split; for example, 10 rows on 4 CPUs give 10/4 + 10%4 = 2
				// + 2 = 4.
				int 除数 = size / splitSize+模数;
				List<List<PlaylistItem>> subList = SystemUtils.splitList(plList, 除数);
				// The split may yield a different number of sublists than CPUCOUNT, so the latch
				// count follows the real sublist count and await still returns once every Worker
				// has counted down.
				if(subList.size()!=splitSize){
					splitSize = subList.size();
				}
				CountDownLatch cd = new CountDownLatch(splitSize);
				int threadCount = 0;
				for(List<PlaylistItem> l : subList){
					try {
						Worker worker = new Worker(l,cd,"(loop:"+count+")(CPU:["+CPUCOUNT+"])(dbTotalCount:["+dbTotalCount+
		    					"])(db.size:["+plList.size()+"])(l.size:["+l.size()+"])/(splitSize:["+splitSize+"])--"+threadCount+"--",indexerServer,changeSourceTypeEnum);
						worker.start();
						threadCount++;
					} catch (Exception e) {
						SystemUtils.toLogError(logger,changeSourceTypeEnum,null,e);
					}
				}
				// Blocks until this page's workers are done, so pages are processed one after
				// another.
				cd.await();
				plList = new LinkedList<PlaylistItem>();
				count++;
			}
		}
	}
	
	/**
	 * Indexes one sublist on its own thread and signals the shared latch when it is done.
	 */
	class Worker extends Thread{
		private List<PlaylistItem> plList;
		private CountDownLatch cd;
		private String name;
		private SolrServer indexerServer;
		private ChangeSourceTypeEnum changeSourceTypeEnum;
		
		public Worker(List<PlaylistItem> plList,CountDownLatch cd,String name,SolrServer indexerServer,ChangeSourceTypeEnum changeSourceTypeEnum){
			this.plList = plList;
			this.cd = cd;
			this.name = name;
			this.indexerServer = indexerServer;
			this.changeSourceTypeEnum = changeSourceTypeEnum;
		}
		
		@Override
		public void run() {
			int startIndex = 0;
			int endIndex   = 0;
			try {
				if(plList!=null&&plList.size()>0){
					startIndex = plList.get(0).getPlaylistId();
					endIndex = plList.get(plList.size()-1).getPlaylistId();
					SystemUtils.toLogInfo(logger,changeSourceTypeEnum,">>Thread[[["+name+"]]] ["+startIndex+"--"+endIndex+"] start....");
					do更新索引(plList,startIndex,endIndex,indexerServer,new Date(),changeSourceTypeEnum);
				}
			} catch (Exception e) {
				SystemUtils.toLogError(logger,changeSourceTypeEnum,null,e);
			}
            // Logging and countDown sit outside the try, so the latch is released even when
            // indexing throws an exception; otherwise doIndex4All would wait forever.
            SystemUtils.toLogInfo(logger,changeSourceTypeEnum,">>Thread[[["+name+"]]] ["+startIndex+"--"+endIndex+"] finished....");
            cd.countDown();
		}
	}
	
	/**
	 * 获取时间段内变化过的豆单单视频，按豆单id分组<BR/>
	 * 跨天时分别查询开始和结束日期的分表
	 * @param startDateTime
	 * @param endDateTime
	 * @return
	 */
	public Map<Integer,List<TdPlaylistChangeHis>> 获取变化过的豆单单视频(Date startDateTime,Date endDateTime){
		// Reads the change-history tables, which are split by day and selected through
		// setTableTime as yyyyMMdd. It queries at most two tables, one for the start day and one
		// for the end day. Records are grouped by playlistId in table order, and playlist-level
		// message types are dropped. The result is never null and is empty when nothing matched.
		long time = System.currentTimeMillis();
		List<String> loopDate = new LinkedList<String>();
		// A window within one day reads a single table; a window crossing midnight reads the
		// start-day and end-day tables.
		if(!DateUtils.isSameDay(startDateTime, endDateTime)){
			loopDate.add(DateFormatUtils.format(startDateTime, "yyyyMMdd"));
			loopDate.add(DateFormatUtils.format(endDateTime, "yyyyMMdd"));
		}else{
			loopDate.add(DateFormatUtils.format(startDateTime, "yyyyMMdd"));
		}
		Map<Integer,List<TdPlaylistChangeHis>> map = new HashMap<Integer,List<TdPlaylistChangeHis>>();
		TdPlaylistChangeHis his = new TdPlaylistChangeHis();
		int count = 1;
		String startDateTimeParam = DateFormatUtils.format(startDateTime,"yyyy-MM-dd HH:mm:ss");
		String endDateTimeParam = DateFormatUtils.format(endDateTime,"yyyy-MM-dd HH:mm:ss");
		for(String date : loopDate){
			his.setTableTime(date);
			// For a two-day window, the time bounds are rewritten on each pass: the first pass and
			// the second pass each get their own start and end.
			if(loopDate.size()>1){
				if(count == 1){
					startDateTimeParam = DateFormatUtils.format(startDateTime,"yyyy-MM-dd HH:mm:ss");
					endDateTimeParam = DateFormatUtils.format(endDateTime,"yyyy-MM-dd")+" 23:59:59";
				}else{
					startDateTimeParam = DateFormatUtils.format(startDateTime,"yyyy-MM-dd")+" 00:00:00";
					endDateTimeParam = DateFormatUtils.format(endDateTime,"yyyy-MM-dd HH:mm:ss");
				}
			}
			count++;
			his.setStartDateTime(startDateTimeParam);
			his.setEndDateTime(endDateTimeParam);
			List<TdPlaylistChangeHis> tempList = playlistChangeHisDAO.selectByCondition(his, 0, Integer.MAX_VALUE);
			if(tempList !=null &&tempList.size() > 0){
				for(TdPlaylistChangeHis _his : tempList){
					// The empty branch drops INSERT, UPDATE, SUB, UNSUB and UPDATECHECKSTATUS
					// records; everything else, including item inserts and deletes, is kept.
					if((_his.getMsgType().intValue() == TdPlaylistChangeHis.INSERT.intValue())
							||(_his.getMsgType().intValue() == TdPlaylistChangeHis.UPDATE.intValue())
							||(_his.getMsgType().intValue() == TdPlaylistChangeHis.SUB.intValue())
							||(_his.getMsgType().intValue() == TdPlaylistChangeHis.UNSUB.intValue())
							||(_his.getMsgType().intValue() == TdPlaylistChangeHis.UPDATECHECKSTATUS.intValue())){
					}else{
						// Records are appended in query order, and indexDelta relies on that order
						// when a delete cancels an insert.
						List<TdPlaylistChangeHis> mapList = map.get(_his.getPlaylistId());
						if(mapList != null){
							map.get(_his.getPlaylistId()).add(_his);
						}else{
							mapList = new LinkedList<TdPlaylistChangeHis>();
							mapList.add(_his);
							map.put(_his.getPlaylistId(), mapList);
						}
					}
				}
			}
		}
		SystemUtils.toLogInfo(logger,ChangeSourceTypeEnum.一天多次,"--获取变化过的豆单单视频  总共变化过的:["+map.size()+"]..................");
		stm1.exeNormal(System.currentTimeMillis() - time);
		return map;
	}
	
	/**
	 * 取详细数据生成索引文档，每50条提交一次
	 * @param hisList
	 * @param startIndex
	 * @param endIndex
	 * @param indexerServer
	 * @param date
	 * @param changeSourceTypeEnum
	 * @throws SolrServerException
	 * @throws IOException
	 */
	public void do更新索引(List<PlaylistItem> hisList,int startIndex,int endIndex,SolrServer indexerServer,Date date,ChangeSourceTypeEnum changeSourceTypeEnum) throws SolrServerException, IOException{
		// The start and end index values appear only in the completion log line; the document
		// batching does not depend on them.
		long time = System.currentTimeMillis();
		SystemUtils.toLogInfo(logger,changeSourceTypeEnum,"do更新索引[分批取详细数据] start hisList.size=["+hisList.size()+"] "+(hisList.size()>0?hisList.get(0).getPlaylistId()+"_"+hisList.get(0).getItemId()+"["+hisList.get(0).getId()+"]"+"--"+hisList.get(hisList.size()-1).getPlaylistId()+"_"+hisList.get(hisList.size()-1).getItemId()+"["+hisList.get(hisList.size()-1).getId()+"]":"null_null"));
		// Documents come back only for pairs whose item and playlist both resolve, so Doc Count in
		// the log can be lower than List Count.
		List<SolrInputDocument> results = 分批取详细数据(hisList,date);
		SystemUtils.toLogInfo(logger,changeSourceTypeEnum,"do更新索引[分批取详细数据] end。。。。。。。。。。。。。。。。。。。。。。。");
		List<SolrInputDocument> docList = new LinkedList<SolrInputDocument>();
		int count = 0;
		for(SolrInputDocument doc : results){
			docList.add(doc);
			count++;
			PlaylistItemCoresServiceImpl.更新索引数据总数.incrementAndGet();
			// Documents go to Solr 50 at a time; for example, 120 documents give sends of 50, 50
			// and 20.
			if(docList.size() >= 50){
				add2Server(changeSourceTypeEnum, docList);
				docList = new LinkedList<SolrInputDocument>();
			}
		}
		if(docList.size() > 0){
			add2Server(changeSourceTypeEnum, docList);
		}
		SystemUtils.toLogInfo(logger,changeSourceTypeEnum,"Thread Index:["+startIndex+"-"+endIndex+"] is completed! List Count:["+hisList.size()+"] Doc Count:["+results.size()+"] Index Total:["+count+"] Time:["+SystemUtils.getItemTotalTime(System.currentTimeMillis() - time)+"]");
		SystemUtils.toLogInfo(logger,changeSourceTypeEnum,"");
	}
	
	/**
	 * Sends a batch by source type: 一天多次 and 全量索引 write to every mapped collection, 一天一次_A writes
	 * only to the current index collection, and any other type sends nothing. The first failure
	 * ends the loop for the remaining collections, and the error is logged.
	 */
	private void add2Server(ChangeSourceTypeEnum changeSourceTypeEnum,List<SolrInputDocument> docList){
		try {
			if(changeSourceTypeEnum == ChangeSourceTypeEnum.一天多次){
				for(Entry<CloudCollection, SolrServer> col : cloudCollectionIndexServerMap.entrySet()){
					col.getValue().add(docList);
				}
			}else if(changeSourceTypeEnum == ChangeSourceTypeEnum.全量索引){
				for(Entry<CloudCollection, SolrServer> col : cloudCollectionIndexServerMap.entrySet()){
					col.getValue().add(docList);
				}
			}else if(changeSourceTypeEnum == ChangeSourceTypeEnum.一天一次_A){
				for(Entry<CloudCollection, SolrServer> col : cloudCollectionIndexServerMap.entrySet()){
					if(StringUtils.equalsIgnoreCase(col.getKey().getName(), currentPlaylistItemIndexCollection)){
						col.getValue().add(docList);
					}
				}
			}
		} catch (Exception e) {
			SystemUtils.toLogError(logger,changeSourceTypeEnum,null,e);
		}
	}
	
	/**
	 * Deletes by query, such as "playlistId:42". Under 一天一次_A it targets only the current index
	 * collection; otherwise it targets every mapped collection. Errors are logged, not thrown.
	 */
	private void del2ServerByQuery(ChangeSourceTypeEnum changeSourceTypeEnum,String query){
		try {
			for(Entry<CloudCollection, SolrServer> col : cloudCollectionIndexServerMap.entrySet()){
				if(changeSourceTypeEnum == ChangeSourceTypeEnum.一天一次_A){
					if(StringUtils.equalsIgnoreCase(currentPlaylistItemIndexCollection, col.getKey().getName())){
						col.getValue().deleteByQuery(query);
					}
				}else{
					col.getValue().deleteByQuery(query);
				}
			}
		} catch (Exception e) {
			SystemUtils.toLogError(logger, changeSourceTypeEnum, null, e);
		}
	}
	
	/**
	 * Deletes one document by key, such as "42_1001", following the same collection choice as
	 * del2ServerByQuery.
	 */
	private void del2ServerById(ChangeSourceTypeEnum changeSourceTypeEnum,String id){
		try {
			for(Entry<CloudCollection, SolrServer> col : cloudCollectionIndexServerMap.entrySet()){
				if(changeSourceTypeEnum == ChangeSourceTypeEnum.一天一次_A){
					if(StringUtils.equalsIgnoreCase(currentPlaylistItemIndexCollection, col.getKey().getName())){
						col.getValue().deleteById(id);
					}
				}else{
					col.getValue().deleteById(id);
				}
			}
		} catch (Exception e) {
			SystemUtils.toLogError(logger, changeSourceTypeEnum, null, e);
		}
	}
	
	/**
	 * Splits the pairs into groups of 50. Each group carries its own distinct item id and playlist
	 * id lists, so each detail query gets at most 50 ids. Results keep input order.
	 */
	private List<SolrInputDocument> 分批取详细数据(Collection<PlaylistItem> hisList, Date date) {
		List<SolrInputDocument> results = new LinkedList<SolrInputDocument>();
		// An empty input returns an empty list without any database call.
		if (hisList.size() > 0) {
			List<PlaylistItem> tempList = new ArrayList<PlaylistItem>();
			List<Integer> itemIds = new LinkedList<Integer>();
			List<Integer> playlistIds = new LinkedList<Integer>();
			int count = 0;
			for (PlaylistItem pl : hisList) {
				tempList.add(pl);
				if(!itemIds.contains(pl.getItemId())){
					itemIds.add(pl.getItemId());
				}
				if(!playlistIds.contains(pl.getPlaylistId())){
					playlistIds.add(pl.getPlaylistId());
				}
				// After 50 pairs the group is resolved and all three lists restart; for example,
				// 120 pairs give groups of 50, 50 and 20.
				if (++count >= 50) {
					results.addAll(do取详细数据(tempList, itemIds, playlistIds, date));
					count = 0;
					tempList = new ArrayList<PlaylistItem>();
					itemIds = new LinkedList<Integer>();
					playlistIds = new LinkedList<Integer>();
				}
			}
			// Resolves the final partial group; when the input size is an exact multiple of 50,
			// the lists are empty here and the call is skipped.
			if (itemIds.size() > 0 || playlistIds.size() > 0) {
				results.addAll(do取详细数据(tempList, itemIds, playlistIds, date));
			}
		}
		return results;
	}
	
	private static StatisticsTimeMonitor stm1 = new StatisticsTimeMonitor("PlaylistItemCoresHelperImpl.do取详细数据");
	private static StatisticsTimeMonitor stm2 = new StatisticsTimeMonitor("PlaylistItemCoresHelperImpl.getItemsMapByIds");
	private static StatisticsTimeMonitor stm3 = new StatisticsTimeMonitor("PlaylistItemCoresHelperImpl.getPlaylistsByLids");
	private static StatisticsTimeMonitor stm4 = new StatisticsTimeMonitor("PlaylistItemCoresHelperImpl.getPlaylistScores");
	
	/**
	 * For one group, it loads items, playlist basis rows and scores with one query each, then
	 * builds a document per pair. Pairs whose item or playlist is missing are skipped. Any failure
	 * is logged and returns whatever was built so far. The elapsed time is recorded on stm1.
	 */
	private List<SolrInputDocument> do取详细数据(List<PlaylistItem> tempList,List<Integer> itemIds,List<Integer> playlistIds,Date date){
		long time = System.currentTimeMillis();
		List<SolrInputDocument> results = new LinkedList<SolrInputDocument>();
		if(tempList.size()>0){
			try {
				long time2=System.currentTimeMillis();
				Map<Integer,Item> remoteItemMap = getItem基本信息FromDB(itemIds);
				stm2.exeNormal(System.currentTimeMillis() - time2);
				
				long time3=System.currentTimeMillis();
				Map<Integer,PlaylistBasis> remotePlMap = getPlaylist基本信息FromDB(playlistIds);
				stm3.exeNormal(System.currentTimeMillis() - time3);
				
				long time4=System.currentTimeMillis();
				// If the score lookup fails, the empty map stays in place, so every document in
				// the group gets playlistScore 0 instead of the group being lost.
				Map<Integer,PlaylistScores> scoreMap = new HashMap<Integer,PlaylistScores>();
				try {
					scoreMap = helper.getPlaylistScores(playlistIds);
				} catch (Exception e) {
					SystemUtils.toLogError(logger,null,e.getMessage(),e);
				}
				stm4.exeNormal(System.currentTimeMillis() - time4);
				for(PlaylistItem pl : tempList){
					try {
						Item remoteItem = remoteItemMap.get(pl.getItemId());
						// Pairs whose item row is not found produce no document.
						if(remoteItem == null){
							continue;
						}
						PlaylistBasis playlist = remotePlMap.get(pl.getPlaylistId());
						if(playlist == null){
							continue;
						}
						// A failure in one pair is logged and skips only that pair.
						results.add(makeDoc(pl,remoteItem,playlist,scoreMap.get(pl.getPlaylistId())));
					} catch (Exception e) {
						SystemUtils.toLogError(logger,null,e.getMessage(),e);
					}
				}
			} catch (Exception e) {
				logger.error(e.getMessage(),e);
			}
		}
		stm1.exeNormal(System.currentTimeMillis() - time);
		return results;
	}
	
	/**
	 * 根据视频id列表获取视频基本信息
	 * @param itemIds
	 * @return
	 */
	private Map<Integer,Item> getItem基本信息FromDB(List<Integer> itemIds){
		// Returns an empty map for null or empty input. If the query returns the same itemId
		// twice, the later row replaces the earlier one.
		Map<Integer,Item> map = new HashMap<Integer,Item>();
		if((itemIds != null)&&(itemIds.size()>0)){
			Item item = new Item();
			item.setItemIds(itemIds);
			List<Item> items = itemDAO.selectByCondition(item, 0, Integer.MAX_VALUE);
			if((items != null)&&(items.size()>0)){
				for(Item t : items){
					map.put(t.getItemId(), t);
				}
			}else{
				return map;
			}
		}else{
			return map;
		}
		return map;
	}
	
	/**
	 * 根据豆单单id列表获取豆单基本信息
	 * @param playlistIds
	 * @return
	 */
	private Map<Integer,PlaylistBasis> getPlaylist基本信息FromDB(List<Integer> playlistIds){
		// Keyed by the basis id, which callers match against playlistId; null or empty input gives
		// an empty map without a query.
		Map<Integer,PlaylistBasis> map = new HashMap<Integer,PlaylistBasis>();
		if((playlistIds != null)&&(playlistIds.size()>0)){
			List<PlaylistBasis> pbList = playlistDAO.getPlaylistBasis(playlistIds);
			if((pbList != null)&&(pbList.size()>0)){
				for(PlaylistBasis t : pbList){
					map.put(t.getId(), t);
				}
			}else{
				return map;
			}
		}else{
			return map;
		}
		return map;
	}
	
	/**
	 * Builds one index document for a playlist–item pair; the playlist and item must be non-null,
	 * while scores may be null.
	 */
	public SolrInputDocument makeDoc(PlaylistItem pl,Item remoteItem,PlaylistBasis playlist,PlaylistScores scores){
		SolrInputDocument d = new SolrInputDocument();
		// The key joins the two ids, so the same pair always produces the same id; for example,
		// playlist 42 and item 1001 give "42_1001".
		d.addField("id", getIndexKey(pl.getPlaylistId(),pl.getItemId()));
		d.addField("playlistId", pl.getPlaylistId());
		d.addField("itemId", pl.getItemId());
		d.addField("playlistChannelId", playlist.getChannelId());
		d.addField("times", remoteItem.getTimes());
		d.addField("itemOwnerId", remoteItem.getOwnerId());
		d.addField("playlistCreatorId", playlist.getCreatorId());
		// Stored as epoch milliseconds, or 0 when no creation time is known.
		d.addField("addPlaylistTime", pl.getCreatedTime()!=null?pl.getCreatedTime().getTime():0);
		d.addField("videoCount", playlist.getVideoCount());
		// Falls back to 0 when no score row or no score value exists for the playlist.
		d.addField("playlistScore", (scores!=null&&scores.getPlaylistScore()!=null)?scores.getPlaylistScore().floatValue():0);
		d.addField("changeUpdateTimeLong", SystemUtils.getChangeUpdateTimeLong());
		return d;
	}
	
	/**
	 * Shared by makeDoc and indexDelta, so deletes by id and removal of pending adds match the
	 * document ids exactly.
	 */
	private static String getIndexKey(int playlistId,int itemId){
		return playlistId + "_" + itemId;
	}

	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public Map<CloudCollection, SolrServer> getCloudCollectionIndexServerMap() {
		return cloudCollectionIndexServerMap;
	}

	/**
	 * Replaces the whole collection map; workers that are already running read whichever map is in
	 * place when they write.
	 */
	public void setCloudCollectionIndexServerMap(
			Map<CloudCollection, SolrServer> cloudCollectionIndexServerMap) {
		this.cloudCollectionIndexServerMap = cloudCollectionIndexServerMap;
	}
}
