/*
 * Builds Solr user documents from many database tables and remote clients and writes them to the
 * Solr collections held in cloudCollectionIndexServerMap, in three modes: full scans over user id
 * ranges split across Worker threads, a once-a-day delta run as flows A and B, and an intraday
 * delta over a time window. Each mode first gathers user ids. do更新索引 then cuts them into batches
 * of 50, do取详细数据 merges the per-user results of the get* lookups into S3User objects, makeDoc
 * turns those into documents and add2Server routes them by ChangeSourceTypeEnum. The daily flows
 * alternate over two calls: the first call collects changed users, indexes them and parks each
 * detailed batch as JSON in a Redis list, and the next call replays and clears that list. Static
 * state is shared by all instances: the logger, the 4-thread exec pool used for per-day statistic
 * queries, the two round marks and the pending id list.
 */
package com.eltevel.s3Interface.cores.support.user;

import com.eltevel.itemviewsrv.client.ItemAPIClient;
import com.eltevel.itemviewsrv.model.Item;
import com.eltevel.playlist.client.PlaylistServiceClient;
import com.eltevel.s3Interface.cores.CloudCollection;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.cores.support.ugc.DefaultUGCCoresHelperImpl;
import com.eltevel.s3Interface.cores.support.ugc.model.TdDigChangeHis;
import com.eltevel.s3Interface.cores.support.ugc.model.TdItemChangeHis;
import com.eltevel.s3Interface.dao.DigChangeHisDAO;
import com.eltevel.s3Interface.dao.ItemDAO;
import com.eltevel.s3Interface.dao.ItemPlaytimesHisDAO;
import com.eltevel.s3Interface.dao.PlaylistChangeHisDAO;
import com.eltevel.s3Interface.dao.PlaylistItemDAO;
import com.eltevel.s3Interface.dao.SpaceStatsDAO;
import com.eltevel.s3Interface.dao.UserAuthOrgDAO;
import com.eltevel.s3Interface.dao.UserAuthPersonDAO;
import com.eltevel.s3Interface.dao.UserChangeHisDAO;
import com.eltevel.s3Interface.dao.UserDAO;
import com.eltevel.s3Interface.dao.UserDayDigStatHisDAO;
import com.eltevel.s3Interface.dao.UserDayMsgStatHisDAO;
import com.eltevel.s3Interface.dao.UserDayPVStatHisDAO;
import com.eltevel.s3Interface.dao.UserDaySubedStatHisDAO;
import com.eltevel.s3Interface.dao.UserDayVVStatHisDAO;
import com.eltevel.s3Interface.dao.UserDigStatHisDAO;
import com.eltevel.s3Interface.dao.UserItemViewDAO;
import com.eltevel.s3Interface.dao.UserMsgChangeHisDAO;
import com.eltevel.s3Interface.dao.UserMsgStatHisDAO;
import com.eltevel.s3Interface.dao.UserPVStatHisDAO;
import com.eltevel.s3Interface.dao.UserStatTotalDAO;
import com.eltevel.s3Interface.dao.UserSubChangeHisDAO;
import com.eltevel.s3Interface.dao.UserSubDAO;
import com.eltevel.s3Interface.dao.UserSubedDAO;
import com.eltevel.s3Interface.dao.UserSubedStatHisDAO;
import com.eltevel.s3Interface.dao.UserTagsDAO;
import com.eltevel.s3Interface.dao.UserVVStatHisDAO;
import com.eltevel.s3Interface.dao.UserfcDAO;
import com.eltevel.s3Interface.entity.playlist.TdPlaylistChangeHis;
import com.eltevel.s3Interface.entity.ugc.ItemPlaytimesHis;
import com.eltevel.s3Interface.entity.user.S3User;
import com.eltevel.s3Interface.entity.user.SpaceStats;
import com.eltevel.s3Interface.entity.user.TdUser;
import com.eltevel.s3Interface.entity.user.TdUserChangeHis;
import com.eltevel.s3Interface.entity.user.TdUserMsgChangeHis;
import com.eltevel.s3Interface.entity.user.TdUserSubChangeHis;
import com.eltevel.s3Interface.entity.user.UserDayDigStatHis;
import com.eltevel.s3Interface.entity.user.UserDayMsgStatHis;
import com.eltevel.s3Interface.entity.user.UserDayPVStatHis;
import com.eltevel.s3Interface.entity.user.UserDaySubedStatHis;
import com.eltevel.s3Interface.entity.user.UserDayVVStatHis;
import com.eltevel.s3Interface.entity.user.UserItemView;
import com.eltevel.s3Interface.entity.user.UserStatTotal;
import com.eltevel.s3Interface.entity.user.UserSub;
import com.eltevel.s3Interface.entity.user.UserTag;
import com.eltevel.s3Interface.entity.user.UserType;
import com.eltevel.s3Interface.entity.user.Userfc;
import com.eltevel.s3Interface.util.DateUtil;
import com.eltevel.s3Interface.util.SystemUtils;
import com.eltevel.usersrv.client.UserServiceClient;
import com.eltevel.utils.json.JsonTool;
import com.eltevel.utils.statistics.StatisticsTimeMonitor;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.common.SolrInputDocument;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service("userCoresHelperImpl")
public class UserCoresHelperImpl {

	/**
	 * Static, so one setLogger call sets it for every instance and for the Worker threads; it
	 * stays null until setLogger runs, and every SystemUtils log call in this class receives it.
	 */
	private static Logger logger;
	
	@Resource
	@Qualifier("playlistChangeHisDAOImpl")
	protected PlaylistChangeHisDAO playlistChangeHisDAO;

	/**
	 * Remote item lookup used only by getUserTimes to turn item ids into Item objects whose owner
	 * id receives the item's count.
	 */
	@Resource
	protected ItemAPIClient itemAPIClient;

	@Resource
	protected UserServiceClient userServiceClient;

	@Resource
	@Qualifier("userChangeHisDAOImpl")
	protected UserChangeHisDAO userChangeHisDAO;

	@Resource
	@Qualifier("userDAOImpl")
	protected UserDAO userDAO;

	@Resource
	@Qualifier("itemDAOImpl")
	protected ItemDAO itemDAO;

	@Resource
	@Qualifier("userItemViewDAOImpl")
	protected UserItemViewDAO userItemViewDAO;

	@Resource
	@Qualifier("playlistItemDAOImpl")
	protected PlaylistItemDAO playlistItemDAO;

	@Resource
	@Qualifier("digChangeHisDAOImpl")
	protected DigChangeHisDAO digChangeHisDAO;

	@Resource
	@Qualifier("userMsgChangeHisDAOImpl")
	protected UserMsgChangeHisDAO userMsgChangeHisDAO;
	
	@Resource
	@Qualifier("itemPlaytimesHisDAOImpl")
	protected ItemPlaytimesHisDAO itemPlaytimesHisDAO;
	
	@Resource
	@Qualifier("userDigStatHisDAOImpl")
	protected UserDigStatHisDAO userDigStatHisDAO;
	
	@Resource
	@Qualifier("userDayDigStatHisDAOImpl")
	protected UserDayDigStatHisDAO userDayDigStatHisDAO;
	
	@Resource
	@Qualifier("userMsgStatHisDAOImpl")
	protected UserMsgStatHisDAO userMsgStatHisDAO;
	
	@Resource
	@Qualifier("userDayMsgStatHisDAOImpl")
	protected UserDayMsgStatHisDAO userDayMsgStatHisDAO;
	
	@Resource
	@Qualifier("userSubDAOImpl")
	protected UserSubDAO userSubDAO;

	@Resource
	@Qualifier("userSubedDAOImpl")
	protected UserSubedDAO userSubedDAO;

	@Resource
	@Qualifier("userAuthOrgDAOImpl")
	protected UserAuthOrgDAO userAuthOrgDAO;

	@Resource
	@Qualifier("userAuthPersonDAOImpl")
	protected UserAuthPersonDAO userAuthPersonDAO;

	@Resource
	@Qualifier("userfcDAOImpl")
	protected UserfcDAO userfcDAO;
	
	@Resource
	@Qualifier("userSubChangeHisDAOImpl")
	protected UserSubChangeHisDAO userSubChangeHisDAO; 
	
	@Resource
	@Qualifier("userVVStatHisDAOImpl")
	protected UserVVStatHisDAO userVVStatHisDAO; 
	
	@Resource
	@Qualifier("userDayVVStatHisDAOImpl")
	protected UserDayVVStatHisDAO userDayVVStatHisDAO; 

	@Resource
	@Qualifier("userPVStatHisDAOImpl")
	protected UserPVStatHisDAO userPVStatHisDAO; 
	
	@Resource
	@Qualifier("userDayPVStatHisDAOImpl")
	protected UserDayPVStatHisDAO userDayPVStatHisDAO; 
	
	@Resource
	@Qualifier("userSubedStatHisDAOImpl")
	protected UserSubedStatHisDAO userSubedStatHisDAO;
	
	@Resource
	@Qualifier("userDaySubedStatHisDAOImpl")
	protected UserDaySubedStatHisDAO userDaySubedStatHisDAO;
	 
	@Resource
	@Qualifier("spaceStatsDAOImpl")
	protected SpaceStatsDAO spaceStatsDAO;

	@Resource
	@Qualifier("userTagsDAOImpl")
	protected UserTagsDAO userTagsDAO;
	
	@Resource
	@Qualifier("userStatTotalDAOImpl")
	protected UserStatTotalDAO userStatTotalDAO;
	

	@Resource
	protected PlaylistServiceClient playlistServiceClient;

	/**
	 * Holds the two daily queues as Redis lists named by indexDeltaAQueueKey and
	 * indexDeltaBQueueKey; each entry is one batch of S3User objects written as a JSON string.
	 */
	@Resource
	@Qualifier("redisTemplate")
	protected RedisTemplate redisTemplate;
	
	/**
	 * Supplies the day's item change history rows that load用户上传视频数变化过的 resolves to item owners.
	 */
	@Resource
	@Qualifier("uGCCoresHelper")
	protected DefaultUGCCoresHelperImpl ugcHelper;
	
	/**
	 * Target Solr clients keyed by collection; add2Server iterates it on every batch and picks
	 * entries by collection name. A concurrent map lets several Worker threads iterate it at the
	 * same time, and setCloudCollectionIndexServerMap can replace the whole map between batches.
	 */
	private Map<CloudCollection, SolrServer> cloudCollectionIndexServerMap = new ConcurrentHashMap<CloudCollection, SolrServer>(); 
	
	public static final String currentUserSearchCollectionKey="S3_user_currentUserSearchCollectionKey";
	public static final String currentUserIndexCollectionKey="S3_user_currentUserIndexCollectionKey";
	/**
	 * Public and mutable: add2Server sends daily A and B batches to the collection whose name
	 * equals currentUserIndexCollection, which starts as the USER_1 name, while full-index batches
	 * always go to USER_1. Changing this name redirects daily writes without affecting full-index
	 * routing. The search name starts as USER_2.
	 */
	public static String currentUserSearchCollection=UserCollectionEnum.USER_2.getName();
	public static String currentUserIndexCollection=UserCollectionEnum.USER_1.getName();

	/**
	 * Width of each id window in the paged scans. A page sets start to cid and end to cid +
	 * 100000, and the next page starts at end + 1. So with minId 1 the windows are bounded by
	 * 1..100001, then 100002..200002, and so on.
	 */
	public static final int PER_PAGE_NUM=100000;                           
	/**
	 * Target chunk count in the full scans and the size of the shared fixed pool. The pool is
	 * static, so the daily-delta tasks and every per-day statistic lookup from every thread queue
	 * on the same four threads.
	 */
	public static final int CPUCOUNT = 4;
	public static ExecutorService exec = Executors.newFixedThreadPool(CPUCOUNT);  
	
	/**
	 * Round markers for the daily flows. Null means the next call runs the collecting first round,
	 * and "ok" means it replays the Redis queue instead. Being static, each marker holds one value
	 * for all instances.
	 */
	private static String indexDeltaAPreworkMark=null;
	private static String indexDeltaBPreworkMark=null;
	
	/**
	 * 全量索引
	 * @param indexerServer
	 * @throws SolrServerException
	 * @throws IOException
	 * @throws ParseException
	 * @throws InterruptedException 
	 */
	public void indexAll(final SolrServer indexerServer) throws SolrServerException, IOException, ParseException, InterruptedException {
		

		// An empty TdUser serves as the query object: minId and maxId read the id bounds of the
		// user table, and the loop then reuses it with shifting start and end indexes.
		TdUser user = new TdUser();

		int minId = this.userDAO.minId(user);
		int maxId = this.userDAO.maxId(user);

		int cid = minId;

		SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.全量索引,
				"UserCoresHelperImpl minId:..................." + cid);

		SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.全量索引,
				"UserCoresHelperImpl maxId: .................." + maxId);
		
		SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.全量索引,
				"UserCoresHelperImpl qualityUser:...................start");
		// Certified users from both auth tables are indexed first, in the calling thread and
		// before the range scan. The first and last ids of that list are passed only to label the
		// log line, and get所有认证用户 returns a list rather than null, so the size call is reached
		// safely.
		List<Integer> uids=this.get所有认证用户();
		SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.全量索引,
				"UserCoresHelperImpl qualityUser[" + uids.size() + "]:................... ends");
		if (uids!=null && uids.size()>0){
		do更新索引(uids, uids.get(0), uids.get(uids.size()-1), null, new Date(), ChangeSourceTypeEnum.全量索引);
		}
		SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.全量索引,
				"UserCoresHelperImpl qualityUser index fininshed.....~!");

		// count numbers the completed flush rounds and dbTotalCount sums the ids flushed so far;
		// both only feed the worker names used in logs.
		int count = 0;
		int dbTotalCount = 0;
		
		// Ids from successive pages pile up here and are handed to workers only once at least
		// 50000 are pending or the scan has passed maxId.
		List<Integer> userIds = new LinkedList<Integer>();
		while (cid <= maxId) {

			
			// The pause window is rebuilt from today's date on every page, so after midnight it
			// moves to the new day.
			String 开始str = DateUtil.getNowDateTime("yyyy-MM-dd") + " 00:05:00";
			Date 开始Date = DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", 开始str);
			String 结束str = DateUtil.getNowDateTime("yyyy-MM-dd") + " 09:00:00";
			Date 结束Date = DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", 结束str);

			long time = System.currentTimeMillis();
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.全量索引,
					">>>>>UserCoresHelperImpl indexAll time:[" + DateFormatUtils.ISO_DATETIME_FORMAT.format(time)
							+ "]======!");
			// Between 00:05:00 and 09:00:00 local time the scan stops before reading the next page
			// and checks the clock once a minute. A scan started inside that window waits until it
			// closes.
			while (time >= 开始Date.getTime() && time <= 结束Date.getTime()) {
				SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.全量索引,
						">>>>>UserCoresHelperImpl indexAll time:[" + DateFormatUtils.ISO_DATETIME_FORMAT.format(time)
								+ "]....... in!");
				Thread.sleep(60 * 1000);
				time = System.currentTimeMillis();
			}

			// Advances the window: cid jumps past the current end, so consecutive pages never
			// share a bound, and the outer loop ends once cid exceeds maxId.
			user.setStartIndex(cid);
			user.setEndIndex(cid + PER_PAGE_NUM);
			cid = user.getEndIndex() + 1;

			// Reads every row inside the window with no row limit. An empty window advances cid
			// but leaves the pending ids untouched.
			List<TdUser> userList = userDAO.selectByCondition(user, 0, Integer.MAX_VALUE);

			if (userList != null && userList.size() > 0) {
			 

				for (TdUser tdUser : userList) {

					userIds.add(tdUser.getUserID());
				}

				userList = null;
				// Keeps reading pages while fewer than 50000 ids are pending and ids remain above
				// cid; the page that carries cid past maxId flushes whatever has gathered.
				if (userIds.size() < 50000 && cid <= maxId){
					continue;
				}

				dbTotalCount += userIds.size();
				int size = userIds.size();
				int splitSize = CPUCOUNT;
				// Chunk size is size / 4 plus the remainder. For example, 50003 ids give 12500 + 3
				// = 12503, and 10 ids give 2 + 2 = 4.
				int  模数 = size % splitSize;
				int  除数 = size / splitSize + 模数;
				List<List<Integer>> subList = SystemUtils.splitList(userIds, 除数);

				// The latch must equal the number of workers started, so splitSize is replaced by
				// the real number of sublists whenever splitList returns a count other than four.
				if (subList.size() != splitSize) {
					splitSize = subList.size();
				}

				
				CountDownLatch cd = new CountDownLatch(splitSize);
				
				int threadCount = 0;
				for (List<Integer> l: subList){
					try {
						// Each Worker gets one sublist and the shared latch; the long name string
						// only labels its log lines with loop, totals and position.
						Worker worker = new Worker(l, cd,
								"(loop:"+ count +")"
								+ "(CPU:[" + CPUCOUNT + "])"
								+ "(dbTotalCount:[" + dbTotalCount + "])"
								+ "(db.size:[" + userIds.size() + "])"
								+ "(l.size:[" + l.size() + "])" 
								+ "/"
								+ "(splitSize:[" + splitSize + "])"
								+ "--" + threadCount + "--");

						worker.start();
						threadCount ++;
					} catch (Exception e) {
						SystemUtils.toLogError(logger, ChangeSourceTypeEnum.全量索引, null, e);
					}
				}

				// Blocks until every worker has counted down, so the next pages are read only
				// after this flush is fully indexed and the scan never runs two flushes at once.
				cd.await();
				count++;
				// A fresh list starts the next accumulation.
				userIds = new LinkedList<Integer>();
				 
			} 

		}
		 

		SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.全量索引,
				"UserCoresHelperImpl indexAll end: ...............................");

	}
	
	
	/**
	 * 全量索引
	 * @param indexerServer
	 * @throws SolrServerException
	 * @throws IOException
	 * @throws ParseException
	 * @throws InterruptedException 
	 */
	public void indexAll_bak(final SolrServer indexerServer) throws SolrServerException, IOException, ParseException, InterruptedException {
		

		// Same paged, time-window-aware full scan as indexAll, but the id bounds and ids come from
		// the UserStatTotal table and there is no certified-user pass before the loop.
		UserStatTotal  user = new UserStatTotal();

		int minId = this.userStatTotalDAO.minId(user);
		int maxId = this.userStatTotalDAO.maxId(user);

		int cid = minId;

		SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.全量索引,
				"UserCoresHelperImpl minId:..................." + cid);

		SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.全量索引,
				"UserCoresHelperImpl maxId: .................." + maxId);
		


		int count = 0;
		int dbTotalCount = 0;
		
		List<Integer> userIds = new LinkedList<Integer>();
		while (cid <= maxId) {

			
			String 开始str = DateUtil.getNowDateTime("yyyy-MM-dd") + " 00:05:00";
			Date 开始Date = DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", 开始str);
			String 结束str = DateUtil.getNowDateTime("yyyy-MM-dd") + " 09:00:00";
			Date 结束Date = DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", 结束str);

			long time = System.currentTimeMillis();
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.全量索引,
					">>>>>UserCoresHelperImpl indexAll time:[" + DateFormatUtils.ISO_DATETIME_FORMAT.format(time)
							+ "]======!");
			// Same 00:05:00 to 09:00:00 pause as indexAll, checked once a minute before each page.
			while (time >= 开始Date.getTime() && time <= 结束Date.getTime()) {
				SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.全量索引,
						">>>>>UserCoresHelperImpl indexAll time:[" + DateFormatUtils.ISO_DATETIME_FORMAT.format(time)
								+ "]....... in!");
				Thread.sleep(60 * 1000);
				time = System.currentTimeMillis();
			}

			user.setStartIndex(cid);
			user.setEndIndex(cid + PER_PAGE_NUM);
			cid = user.getEndIndex() + 1;

			List<UserStatTotal> userList = userStatTotalDAO.selectByCondition(user, 0, Integer.MAX_VALUE);

			if (userList != null && userList.size() > 0) {
			 

				for (UserStatTotal tdUser : userList) {

					userIds.add(tdUser.getUserId());
				}

				userList = null;
				// Pending ids are flushed at 50000 or after the last page, as in indexAll.
				if (userIds.size() < 50000 && cid <= maxId){
					continue;
				}

				dbTotalCount += userIds.size();
				int size = userIds.size();
				int splitSize = CPUCOUNT;
				int  模数 = size % splitSize;
				// Chunk size size / 4 plus remainder, e.g. 50003 ids give 12503, with the latch
				// count taken from the real sublist count below.
				int  除数 = size / splitSize + 模数;
				List<List<Integer>> subList = SystemUtils.splitList(userIds, 除数);

				if (subList.size() != splitSize) {
					splitSize = subList.size();
				}

				
				CountDownLatch cd = new CountDownLatch(splitSize);
				
				int threadCount = 0;
				for (List<Integer> l: subList){
					try {
						Worker worker = new Worker(l, cd,
								"(loop:"+ count +")"
								+ "(CPU:[" + CPUCOUNT + "])"
								+ "(dbTotalCount:[" + dbTotalCount + "])"
								+ "(db.size:[" + userIds.size() + "])"
								+ "(l.size:[" + l.size() + "])" 
								+ "/"
								+ "(splitSize:[" + splitSize + "])"
								+ "--" + threadCount + "--");

						worker.start();
						threadCount ++;
					} catch (Exception e) {
						SystemUtils.toLogError(logger, ChangeSourceTypeEnum.全量索引, null, e);
					}
				}

				// Waits for every worker of this flush before reading more pages.
				cd.await();
				count++;
				userIds = new LinkedList<Integer>();
				 
			} 

		}
		 

		SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.全量索引,
				"UserCoresHelperImpl indexAll end: ...............................");

	}

	/**
	 * Thread that indexes one sublist under 全量索引 and signals the shared latch when it ends. It
	 * runs outside the exec pool, but its batches call into the get* lookups, which submit to that
	 * pool.
	 */
	class Worker extends Thread {
		private List<Integer> uids;
		private CountDownLatch cd;
		private String name;

		public Worker(List<Integer> uids, CountDownLatch cd, String name) {
			this.uids = uids;
			this.cd = cd;
			this.name = name;

		}

		@Override
		public void run() {

			// Start and end are the first and last ids of the sublist, used only in log lines;
			// they stay 0 for an empty or null list.
			int startIndex=0;
			int endIndex=0;
			try {
	             if (uids!=null && uids.size()>0) {
	            	     startIndex = uids.get(0);
	     				 endIndex = uids.get(uids.size() - 1);

	            	 SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.全量索引, ">>Thread[[["  + name +  "]]] [" + startIndex + "--" + endIndex + "] start....");
	                  
	            	 // Runs the whole batch pipeline in this thread: 50-id batches, details,
	            	 // documents and add2Server, which for 全量索引 writes to USER_1 only.
	            	 do更新索引( uids,startIndex,endIndex, null, new Date(), ChangeSourceTypeEnum.全量索引);
	                  
	             }
	             
			} catch (Exception e) {
				SystemUtils.toLogError(logger, ChangeSourceTypeEnum.全量索引, null, e);
			}
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.全量索引, ">>Thread[[["  + name +  "]]] [" + startIndex + "--" + endIndex + "] finished....");
			// countDown sits after the catch, so an exception during indexing still releases
			// indexAll's await instead of blocking it.
			cd.countDown();
		}
	}
	
	
	/**
	 * Pending ids for the daily first round, shared by flows A and B. It is filled just before
	 * indexing, then replaced by an empty list whenever either flow marks its first round done or
	 * reinitialises.
	 */
	private static List<Integer> 一天一次索引需要处理的UserId结合 = new LinkedList<Integer>();
	
	 /**
	 * 一天一次索引
	 */
	public void indexDelta(SolrServer indexerServer, Date date) throws SolrServerException, IOException {

		// Daily flow A alternates on isIndexDeltaAFirstRoundFinished. A first round clears queue
		// A, unions the ids from each load* method, indexes them and pushes every detailed batch
		// to queue A, then sets the mark. The next call pops and indexes the queued batches and
		// resets the flow. Exceptions are logged and swallowed, so a failed first round leaves the
		// mark unset and the following call starts over.
		try {

			long ttime = System.currentTimeMillis();

			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "----全数据更新 start........................................");
			
			Set<Integer> results = new HashSet<Integer>();

			long time = System.currentTimeMillis();
			
			
		
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "------一天一次索引需要处理的UserId结合.size=[" + 一天一次索引需要处理的UserId结合.size() + "]");
			
			if (!isIndexDeltaAFirstRoundFinished()){
				
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "------全数据更新 calAndSave start ...........................");

			// Clears mark A, the pending list and queue A before collecting, so batches left by an
			// earlier interrupted round are not replayed after this round.
			initIndexDeltaA();
 			 
			 List<Future<String>> futureList=new ArrayList<Future<String>>();
			 
			 Future<String>  future1  =  exec.submit(new Callable<String>(){
				        @Override
				        public String call() throws Exception {
				        
				        	SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "----全数据更新 calAndSaveUserVVByDate start........................................");
				        	
				        	return "----全数据更新 calAndSaveUserVVByDate end...........";
					             
				        }
				    });
			 futureList.add(future1);
			 
			 
				     
				    Future<String>  future2  =  exec.submit(new Callable<String>(){
				        @Override
				        public String call() throws Exception {
				        	
				        	SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "----全数据更新 calAndSaveUserMsgByDate start........................................");
					             
				        	return "----全数据更新 calAndSaveUserMsgByDate end..............";
				        }
				    });
				    futureList.add(future2);
				    
				    
				    Future<String>  future4  =  exec.submit(new Callable<String>(){
				        @Override
				        public String call() throws Exception {
				        	
				        	SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "----全数据更新 calAndSaveUserSubedByDate start........................................");
					             
				        	return "----全数据更新 calAndSaveUserSubedByDate end............";
					             
				        }
				    });
				    futureList.add(future4);
				    
				    
				    Future<String>  future5  =  exec.submit(new Callable<String>(){
				        @Override
				        public String call() throws Exception {
				        	
				        	SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "----全数据更新 calAndSaveUserDigByDate start........................................");
					             
				        	return "----全数据更新 calAndSaveUserDigByDate end..........";
					             
				        }
				    });
				    futureList.add(future5);
				    
				    for (Future<String> future: futureList){
				         
						SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, future.get());
				    }
				    
		 
			
			 
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "------全数据更新 calAndSave end ,Time:"
					+ SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));

			

			time = System.currentTimeMillis();

			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "----全数据更新 基本信息,标签，类型，身份变化过的 start........................................");

			//获取基本信息变化过的
			String sdate = DateUtil.convertDateToString("yyyy-MM-dd", date) + " 00:00:00";
			String edate = DateUtil.convertDateToString("yyyy-MM-dd", date) + " 23:59:59";

			// Base-info changes are read for the whole calendar day of date, 00:00:00 to 23:59:59;
			// the other loaders build their own windows.
			Set<Integer> set1 = this.load基本信息变化过的用户(DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", sdate),
					DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", edate));
			if (set1.size() > 0) {
				 results.addAll(set1);
			 
			}
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "------全数据更新 基本信息,标签，类型，身份变化过的 : [" + set1.size() + "] Time:"
					+ SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));

			 
			set1 = null;

			time = System.currentTimeMillis();
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "----全数据更新 VV变化过的 start........................................");

			// This loader, like the Msg, Dig and PV loaders, takes its days from
			// getCalDateRange(7), which counts back from the current clock rather than from date.
			set1 = this.load用户VV变化过的(date);
			if (set1.size() > 0) {
				 results.addAll(set1);
			 
			}
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "------全数据更新 VV变化过的 : [" + set1.size() + "] Time:"
					+ SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));

			 
			set1 = null;

			time = System.currentTimeMillis();
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "----全数据更新 Msg变化过的 start........................................");

			set1 = this.load用户Msg变化过的(date);
			if (set1.size() > 0) {
				 results.addAll(set1);
			 
			}
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "------全数据更新Msg变化过的 : [" + set1.size() + "] Time:"
					+ SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));

			 
			set1 = null;

			time = System.currentTimeMillis();
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "----全数据更新 Dig变化过的 start........................................");

			// Users with rows in any day dig stat table of the last week's range join the union.
			set1 = this.load用户Dig变化过的(date);
			if (set1.size() > 0) {
				 results.addAll(set1);
			 
			}
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "------全数据更新 Dig变化过的 : [" + set1.size() + "] Time:"
					+ SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));

			 
			set1 = null;

			time = System.currentTimeMillis();
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "----全数据更新 PV变化过的 start........................................");

			set1 = this.load用户PV变化过的(date);
			if (set1.size() > 0) {
				 results.addAll(set1);
			 
			}
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "------全数据更新 PV变化过的 : [" + set1.size() + "] Time:"
					+ SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));

			 
			set1 = null;

			time = System.currentTimeMillis();
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "----全数据更新 上传视频数变化过的 start........................................");

			// Upload changes come from ugcHelper's item change history for date, resolved to the
			// owners of the changed items.
			set1 = this.load用户上传视频数变化过的(date);
			if (set1.size() > 0) {
				 results.addAll(set1);
			 
			}
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "------全数据更新 上传视频数变化过的 : [" + set1.size() + "] Time:"
					+ SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));

			 
			set1 = null;

			time = System.currentTimeMillis();
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "----全数据更新 创建豆单数变化过的 start........................................");

			// Playlist change rows for date's table add their owners when the row type is one of
			// the three accepted ones.
			set1 = this.load用户创建豆单数变化过的(date);
			if (set1.size() > 0) {
				 results.addAll(set1);
			 
			}
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "------全数据更新 创建豆单数变化过的 : [" + set1.size() + "] Time:"
					+ SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));

			 
			set1 = null;

			time = System.currentTimeMillis();
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "----全数据更新 粉丝数_订阅数变化过的 start........................................");

			// Adds both the subscriber and the subscribed user of each change row, plus users from
			// the recent day subscription tables.
			set1 = this.load用户粉丝数_订阅数变化过的(date);
			if (set1.size() > 0) {
				 results.addAll(set1);
			 
			}
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "------全数据更新 粉丝数_订阅数变化过的 : [" + set1.size() + "] Time:"
					+ SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));
			
			set1 = null;

			time = System.currentTimeMillis();
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "----全数据更新 分成变化过的 start........................................");

			// Users with a Userfc row timed within date's calendar day join the union.
			set1 = this.load用户分成变化过的(date);
			if (set1.size() > 0) {
				 results.addAll(set1);
			 
			}
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "------全数据更新 分成变化过的 : [" + set1.size() + "] Time:"
					+ SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));
			
			set1 = null;
			
		 
 
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "");
	   
	   
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "------总共 变化过的 : [" + results.size() + "]");

			// With no changed users the method returns before setting the mark, so the next call
			// repeats the first round instead of draining queue A.
			if (results == null || results.size() <= 0) {

				return;
			}
			
			// Ids go into the shared static list, which do更新索引 walks in 50-id batches; the 0 and
			// size arguments only label its final log line.
			一天一次索引需要处理的UserId结合.addAll(results);
			results = null;
			
			 
			this.do更新索引(一天一次索引需要处理的UserId结合, 0, 一天一次索引需要处理的UserId结合.size(), indexerServer, date, ChangeSourceTypeEnum.一天一次_A);
			// Setting the mark also swaps in an empty pending list; from now until the flow
			// resets, put2IndexDeltaAQueue pushes nothing.
			setIndexDeltaAFirstRoundFinishedMark();
			}else{
				// Second round: the queue length is logged, then do更新索引(date, …) pops and indexes
				// JSON batches until it has seen more than ten blank pops. After that,
				// initIndexDeltaA clears the mark and deletes what is left, so the following call
				// collects afresh.
				SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "------>size:"+redisTemplate.opsForList().size(indexDeltaAQueueKey));
				
				this.do更新索引(date, ChangeSourceTypeEnum.一天一次_A);
				initIndexDeltaA();
			}
 
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "----全数据更新 end, Time:"
					+ SystemUtils.getItemTotalTime(System.currentTimeMillis() - ttime));

		} catch (Exception e) {
			SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
		}

	}

	public void indexDeltaB(SolrServer indexerServer, Date date) throws SolrServerException, IOException {

		// Flow B follows the same two-call cycle as indexDelta, but collects only the PV changes
		// and uses queue B and its own mark. It shares the static pending list with flow A, whose
		// init and mark calls also reset that list.
		try {

			long ttime = System.currentTimeMillis();

			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_B, "----全数据更新 start........................................");
			
			Set<Integer> results = new HashSet<Integer>();

			long time = System.currentTimeMillis();
			
			
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_B, "------一天一次索引需要处理的UserId结合.size=[" + 一天一次索引需要处理的UserId结合.size() + "]");
			
			if (!isIndexDeltaBFirstRoundFinished()){
				
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_B, "------全数据更新 calAndSave start ...........................");

			// Clears mark B, the shared pending list and queue B before collecting.
			initIndexDeltaB();
			 
			 

			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_B, "------全数据更新 calAndSave end ,Time:"
					+ SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));

			Set<Integer> set1 = null;
			 

			time = System.currentTimeMillis();
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_B, "----全数据更新 PV变化过的 start........................................");

			// The PV loader's window comes from getCalDateRange(7), counting back from the clock.
			set1 = this.load用户PV变化过的(date);
			if (set1.size() > 0) {
				 results.addAll(set1);
			 
			}
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_B, "------全数据更新 PV变化过的 : [" + set1.size() + "] Time:"
					+ SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));

			 
			set1 = null;

			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_B, "");
	   
	   
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_B, "------总共 变化过的 : [" + results.size() + "]");

			// Same early return as flow A: with nothing changed the mark stays unset and the next
			// call collects again.
			if (results == null || results.size() <= 0) {

				return;
			}
			
			一天一次索引需要处理的UserId结合.addAll(results);
			results = null;
			
			 
			// First-round batches are pushed to queue B here because put2IndexDeltaBQueue checks
			// for 一天一次_B and an unset mark B.
			this.do更新索引(一天一次索引需要处理的UserId结合, 0, 一天一次索引需要处理的UserId结合.size(), indexerServer, date, ChangeSourceTypeEnum.一天一次_B);
			setIndexDeltaBFirstRoundFinishedMark();
			}else{
				// Second round for B: drain queue B through do更新索引(date, …), then reset mark B and
				// delete the queue.
				SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_B, "------>size:"+redisTemplate.opsForList().size(indexDeltaBQueueKey));
				
				this.do更新索引(date, ChangeSourceTypeEnum.一天一次_B);
				initIndexDeltaB();
			}
 
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_B, "----全数据更新 end, Time:"
					+ SystemUtils.getItemTotalTime(System.currentTimeMillis() - ttime));

		} catch (Exception e) {
			SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_B, null, e);
		}

	}
	
	/**
	 * 增量索引， 一天多次
	 *  startTime, endTime 格式: yyyy-MM-dd HH:mm:ss
	 */
	public void indexDelta(SolrServer indexerServer, String startTime, String endTime) throws SolrServerException, IOException {
		// Intraday delta. startTime and endTime must parse as yyyy-MM-dd HH:mm:ss, and only users
		// with base-info changes in that window are reindexed. Because the type is 一天多次, their
		// documents go to every collection in cloudCollectionIndexServerMap. A parse failure or
		// any other exception is logged and swallowed.
		long time = System.currentTimeMillis();

		try {
			
			int addCount = 0;

			// load基本信息变化过的用户 returns an empty set rather than null when nothing changed or on
			// error.
			Set<Integer> set = this.load基本信息变化过的用户(
					DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", startTime), 
					DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", endTime));

			// An empty result returns early, skipping the timing log.
			if (set==null || set.size()<=0){
				return;
			}
			
			if (set.size()>0){
				List<Integer> list = new LinkedList<Integer>();
				list.addAll(set);
				set = null;
				// endTime, parsed as a Date, is passed as the batch date; the queue pushes inside
				// do更新索引 ignore this type.
				this.do更新索引(list, 0, list.size(), indexerServer, 
						DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", endTime), 
						ChangeSourceTypeEnum.一天多次);
			}
			
			
 
			SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天多次,
					"indexDelta 一天多次的 addCount:[" + addCount + 
					"]  Time:["
							+ SystemUtils.getItemTotalTime(System.currentTimeMillis() - time) +"]");

		} catch (Exception e) {
			SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天多次, null, e);
		}
	}
	
	/**
	 * Computes one day's per-user play totals. It sums playTimes per item across the day's
	 * ItemPlaytimesHis table (suffix yyyyMMdd of date), paging by id windows. getUserTimes then
	 * folds item totals into owner totals, and one UserDayVVStatHis row is inserted per owner.
	 * Errors are logged, and rows already inserted stay.
	 */
	private void calAndSaveUserVVByDate(Date date){
		try{
			 String tableTime = DateFormatUtils.format(date, "yyyyMMdd");
			 SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A,">>>>calUserVVByDate date:" + tableTime);
			 Map<Integer,Integer> map = new HashMap<Integer,Integer>();
			 ItemPlaytimesHis pt = new ItemPlaytimesHis();
			 pt.setTableTime(tableTime);
			  int minId = this.itemPlaytimesHisDAO.minId(pt);
			  int maxId = this.itemPlaytimesHisDAO.maxId(pt);

			  int cid = minId;
			  while (cid <= maxId) {
				  pt.setStartIndex(cid);
				  pt.setEndIndex(cid + PER_PAGE_NUM);
				  cid = pt.getEndIndex() + 1;

				  List<ItemPlaytimesHis> ptList = itemPlaytimesHisDAO.selectByCondition(pt, 0, Integer.MAX_VALUE); 
				  if (ptList!=null && !ptList.isEmpty()){
					  for (ItemPlaytimesHis his:ptList){
						  // Per-item sum across all pages; for example, rows for item 5 with 3 and
						  // 4 plays leave map[5] = 7.
						  Integer times = map.get(his.getItemId());
						  if (times==null){
							  map.put(his.getItemId(), his.getPlayTimes())  ;
						  }else{
							  map.put(his.getItemId(), his.getPlayTimes()+times)  ;
						  }
					  }
				  }
			  }
			  
			  Map<Integer,Integer> userVVMap = this.getUserTimes(map);
			  
			  // One entity is reused for every insert, with only userId and playtimes changing
			  // between calls.
			  UserDayVVStatHis his = new UserDayVVStatHis();
			  his.setTableTime( tableTime);
			  for(Map.Entry<Integer, Integer> m:userVVMap.entrySet()){
				   his.setUserId(m.getKey());
				   his.setPlaytimes(m.getValue());
				   this.userDayVVStatHisDAO.insertObj(his);
			  }
			
		
		}catch(Exception e){
			SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e); 
		}
	}
	
	/**
	 * Computes one day's per-user message count from the message change table of date, keyed by
	 * the target user directly rather than through item owners. One UserDayMsgStatHis row is
	 * inserted per user.
	 */
	private void calAndSaveUserMsgByDate(Date date){
		try{
			 String tableTime = DateFormatUtils.format(date, "yyyyMMdd");
			 SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A,">>>>calUserMsgByDate date:" + tableTime);
			 Map<Integer,Integer> map = new HashMap<Integer,Integer>();
			 TdUserMsgChangeHis pt = new TdUserMsgChangeHis();
			 pt.setTableTime(tableTime);
			  int minId = this.userMsgChangeHisDAO.minId(pt);
			  int maxId = this.userMsgChangeHisDAO.maxId(pt);
			  int cid = minId;
			  while (cid <= maxId) {
				  pt.setStartIndex(cid);
				  pt.setEndIndex(cid + PER_PAGE_NUM);
				  cid = pt.getEndIndex() + 1;

				  List<TdUserMsgChangeHis> ptList = userMsgChangeHisDAO.selectByCondition(pt, 0, Integer.MAX_VALUE); 
				  if (ptList!=null && !ptList.isEmpty()){
					  for (TdUserMsgChangeHis his:ptList){
						  // Counter per target user: +1 per row and −1 for DEL, clamped at zero
						  // after each row, so order matters. DEL then ADD gives 0 then 1, while
						  // ADD, DEL, DEL gives 1, 0, 0.
						  Integer times = map.get(his.getTarUserId());
						  int t = 1;
						  if (his.getMsgType()!=null && his.getMsgType().intValue()==TdUserMsgChangeHis.DEL.intValue()){
							  t = -1;
						  }
						  if (times==null){
							  map.put(his.getTarUserId(), t<0?0:t)  ;
						  }else{
							  int r = times+t;
							  map.put(his.getTarUserId(), r<0?0:r)  ;
						  }
					  }
				  }
			
			  }
			  
			  UserDayMsgStatHis his = new UserDayMsgStatHis();
			  his.setTableTime( tableTime);
			  for(Map.Entry<Integer, Integer> m:map.entrySet()){
				   his.setUserId(m.getKey());
				   his.setMsgTimes(m.getValue());
				   this.userDayMsgStatHisDAO.insertObj(his);
			  }
			
		
		}catch(Exception e){
			SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e); 
		}
	}
	
	/**
	 * Counts the day's dig rows per item, then credits each item's count to its owner through
	 * getUserTimes before inserting one UserDayDigStatHis row per owner.
	 */
	private void calAndSaveUserDigByDate(Date date){
		try{
			 String tableTime = DateFormatUtils.format(date, "yyyyMMdd");
			 SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A,">>>>calUserDigByDate date:" + tableTime);
			 Map<Integer,Integer> map = new HashMap<Integer,Integer>();
			 TdDigChangeHis pt = new TdDigChangeHis();
			 pt.setTableTime(tableTime);
			  int minId = this.digChangeHisDAO.minId(pt);
			  int maxId = this.digChangeHisDAO.maxId(pt);
			  int cid = minId;
			  while (cid <= maxId) {
				  pt.setStartIndex(cid);
				  pt.setEndIndex(cid + PER_PAGE_NUM);
				  cid = pt.getEndIndex() + 1;

				  List<TdDigChangeHis> ptList = digChangeHisDAO.selectByCondition(pt, 0, Integer.MAX_VALUE); 
				  if (ptList!=null && !ptList.isEmpty()){
					  for (TdDigChangeHis his:ptList){
						  // Each row counts once; items with three rows end with 3.
						  Integer times = map.get(his.getItemId());
						  if (times==null){
							  map.put(his.getItemId(), 1)  ;
						  }else{
							  map.put(his.getItemId(), times+1)  ;
						  }
					  }
				  }
			
			  }
			  
			  Map<Integer,Integer> userDigMap = this.getUserTimes(map);
			  
			  UserDayDigStatHis his = new UserDayDigStatHis();
			  his.setTableTime( tableTime);
			  for(Map.Entry<Integer, Integer> m:userDigMap.entrySet()){
				   his.setUserId(m.getKey());
				   his.setDigTimes(m.getValue());
				   this.userDayDigStatHisDAO.insertObj(his);
			  }
			
		
		}catch(Exception e){
			SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e); 
		}
	}
	
	/**
	 * Computes one day's subscriber count per subscribed user from the subscription change table
	 * of date, inserting one UserDaySubedStatHis row per user.
	 */
	private void calAndSaveUserSubedByDate(Date date){
		try{
			 String tableTime = DateFormatUtils.format(date, "yyyyMMdd");
			 SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A,">>>>calUserSubedByDate date:" + tableTime);
			 Map<Integer,Integer> map = new HashMap<Integer,Integer>();
			 TdUserSubChangeHis his = new TdUserSubChangeHis();
			 his.setTableTime(tableTime);
			  int minId = this.userSubChangeHisDAO.minId(his);
			  int maxId = this.userSubChangeHisDAO.maxId(his);
			  int cid = minId;
			  while (cid <= maxId) {
				  his.setStartIndex(cid);
				  his.setEndIndex(cid + PER_PAGE_NUM);
				  cid = his.getEndIndex() + 1;

				  List<TdUserSubChangeHis> ptList = userSubChangeHisDAO.selectByCondition(his, 0, Integer.MAX_VALUE); 
				  if (ptList!=null && !ptList.isEmpty()){
					  for (TdUserSubChangeHis h:ptList){
						  // +1 per row for the subscribed user and −1 for UNSUB, floored at zero
						  // after each row, in the same way as the message counter.
						  Integer times = map.get(h.getSubedUserId());
						  int t = 1;
						  if (h.getMsgType()!=null && h.getMsgType().intValue()==TdUserSubChangeHis.UNSUB.intValue()){
							  t = -1;
						  }
						  if (times==null){
							  map.put(h.getSubedUserId(), t<0?0:t)  ;
						  }else{
							  int r = times+t;
							  map.put(h.getSubedUserId(), r<0?0:r)  ;
						  }
					  }
				  }
			
			  }
			  
			  UserDaySubedStatHis h = new UserDaySubedStatHis();
			  h.setTableTime( tableTime);
			  for(Map.Entry<Integer, Integer> m:map.entrySet()){
				   h.setUserId(m.getKey());
				   h.setSubedTimes(m.getValue());
				   this.userDaySubedStatHisDAO.insertObj(h);
			  }
			
		
		}catch(Exception e){
			SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e); 
		}
	}
	

	
	
	/**
	 * Converts item-keyed counts into owner-keyed counts. Item ids are sent to itemAPIClient in
	 * batches: a batch goes out as soon as it exceeds 50 ids, that is at 51, and the remainder is
	 * sent after the loop. Items missing from the reply or returned as null are skipped. Any
	 * exception escaping a batch stops the conversion, and the totals summed so far are returned.
	 */
	private Map<Integer,Integer> getUserTimes(Map<Integer,Integer> map) {
		Map<Integer,Integer> result = new HashMap<Integer,Integer>();
		 
		try{
		    List<Integer> itemIds = new LinkedList<Integer>();
			for(Map.Entry<Integer, Integer> m:map.entrySet()){
				 
					itemIds.add(m.getKey());
					
					if (itemIds.size()>50){
						Map<Integer, Item> itemMap =null;
					 
						
						int tryCount = 0;
						
						// Up to six attempts, with tryCount running 0 to 5 and a random pause
						// under 100 ms between them; success sets tryCount to Integer.MAX_VALUE to
						// leave the loop.
						while(tryCount<=5){
							try{
							     itemMap = itemAPIClient.getJsonItemsMapByIds(itemIds);
							     tryCount = Integer.MAX_VALUE;
							}catch(Exception e){
								SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, "getJsonItemsMapByIds error[" + tryCount + "]", e);
							    tryCount++;
							    Thread.sleep(RandomUtils.nextInt(100));
							}
						}
					 
						
						for(Map.Entry<Integer, Item> im:itemMap.entrySet()){
							  Item item = im.getValue();
							  if (item==null){
								  continue;
							  }
							  int userId = item.getOwnerID();
							  Integer times = result.get(userId);
							  Integer oldTimes = map.get(im.getKey());
							  
							  // Owner totals add the item counts. For example, items 7 and 9 both
							  // owned by user 3, with counts 5 and 2, give result[3] = 5 and then
							  // 7.
							  if (times==null){
								  result.put(userId, oldTimes!=null?oldTimes:0);	  
							  }else{
								  result.put(userId, oldTimes!=null?oldTimes+times:times);
							  }
						}
						
						itemIds = new LinkedList<Integer>();
					}
				 
			}
			
			if (itemIds.size()>0){
				Map<Integer, Item> itemMap =null;
				 
				
				int tryCount = 0;
				
				// Same six-attempt retry for the last, smaller batch.
				while(tryCount<=5){
					try{
					     itemMap = itemAPIClient.getJsonItemsMapByIds(itemIds);
					     tryCount = Integer.MAX_VALUE;
					}catch(Exception e){
						SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, "getJsonItemsMapByIds error[" + tryCount + "]", e);
					    tryCount++;
					    Thread.sleep(RandomUtils.nextInt(100));
					}
				}
			 
				
				for(Map.Entry<Integer, Item> im:itemMap.entrySet()){
					  Item item = im.getValue();
					  if (item==null){
						  continue;
					  }
					  int userId = item.getOwnerID();
					  Integer times = result.get(userId);
					  Integer oldTimes = map.get(im.getKey());
					  
					  if (times==null){
						  result.put(userId, oldTimes!=null?oldTimes:0);	  
					  }else{
						  result.put(userId, oldTimes!=null?oldTimes+times:times);
					  }
				}
			}
		}catch(Exception e){
			SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e); 
		}

		return result;
	}
	
	

	/**
	 * Builds the day strings handed to SystemUtils.getDateRange, from day + 1 days before now up
	 * to yesterday, both as yyyyMMdd; for day 7 the lower bound is eight days back. On any error
	 * an empty list is returned, and every caller here treats that as nothing to scan.
	 */
	private static List<String> getCalDateRange(int day){
		try{
			String yesterday = DateUtil.convertDateToString("yyyyMMdd", DateUtils.addDays(new Date(System.currentTimeMillis()), -1));
			String _DayAgo = DateUtil.convertDateToString("yyyyMMdd", DateUtils.addDays(new Date(System.currentTimeMillis()), -(day+1)));
			return SystemUtils.getDateRange(_DayAgo, yesterday);
		}catch(Exception e){
			SystemUtils.toLogError(logger, null, null, e); 
			return new LinkedList<String>();
		}
			
	}
	
	/**
	 * Prints the 30-day range from the last entry to the first, for checking getCalDateRange by
	 * hand.
	 */
	public static void main(String[] args) {
		List<String> list = getCalDateRange(30);
		for (int i=list.size()-1; i>=0; i--){
			System.out.println(list.get(i));
		}
	}
	
	/**
	 * 优质用户的标签
	 */
	public List<Integer> get所有优质用户( ){
		 
		// Collects the user id of every UserTag row with no filter; a user with several rows
		// appears several times. On error the ids read so far are returned, never null.
		List<Integer> uids= new LinkedList<Integer>();
		try{
		 
		 UserTag tag = new UserTag();
		 
		 List<UserTag> utList = userTagsDAO.selectByCondition(tag,0,Integer.MAX_VALUE);
		 
		 
		 if (utList!=null && utList.size()>0){
			 
			 for(UserTag userTag:utList){
			    
				 uids.add(userTag.getUserId());
				 
			 }
		 }
		}catch(Exception e){
			SystemUtils.toLogError(logger, ChangeSourceTypeEnum.全量索引, null, e);
		}
		 
		 return uids;
	}
	
	/**
	 * Returns ids from the org auth table followed by those from the person auth table, using an
	 * empty UserType as the filter. Ids found in both tables stay duplicated, and on error the ids
	 * gathered so far are returned rather than null.
	 */
	public List<Integer> get所有认证用户( ){
		 
		List<Integer> uids= new LinkedList<Integer>();
		try{
		 
		 UserType type = new UserType();
		 
		 
		 List<UserType> utList = userAuthOrgDAO.selectByCondition(type,0,Integer.MAX_VALUE);
		 
		 
		 if (utList!=null && utList.size()>0){
			 
			 for(UserType userType:utList){
			    
				 uids.add(userType.getUserId());
				 
			 }
		 }
		 
		 
		 utList = userAuthPersonDAO.selectByCondition(type,0,Integer.MAX_VALUE);
		 
		 
		 if (utList!=null && utList.size()>0){
			 
			 for(UserType userType:utList){
			    
				 uids.add(userType.getUserId());
				 
			 }
		 }
		}catch(Exception e){
			SystemUtils.toLogError(logger, ChangeSourceTypeEnum.全量索引, null, e);
		}
		 
		 return uids;
	}
	
	
/**
 * Each StatisticsTimeMonitor in this class records the elapsed time of one method through
 * exeNormal, and its label string names what is measured.
 */
private static StatisticsTimeMonitor stm11 = new StatisticsTimeMonitor("UserCoresHelperImpl.load基本信息变化过的用户");
	
	/**
	 * Collects ids of users with change-history rows between the two instants. Tables are per day,
	 * selected by tableTime yyyyMMdd, so a window within one day queries one table and a window
	 * crossing midnight queries the start day's and end day's tables, at most two. Inside each
	 * table, rows are paged by id windows and filtered by the start and end strings.
	 */
	public Set<Integer> load基本信息变化过的用户(Date startDateTime,Date endDateTime ) {
		long time = System.currentTimeMillis();
		Set<Integer> list = new HashSet<Integer>();
		
		try{
			List<String> loopDate = new LinkedList<String>();
			if (!DateUtils.isSameDay(startDateTime, endDateTime)){
				loopDate.add(DateFormatUtils.format(startDateTime, "yyyyMMdd"));
				loopDate.add(DateFormatUtils.format(endDateTime, "yyyyMMdd"));
			}else{
				loopDate.add(DateFormatUtils.format(startDateTime, "yyyyMMdd"));
			}
			TdUserChangeHis his = new TdUserChangeHis();
			 
			int count = 1;
			 String  startDateTimeParam = DateFormatUtils.format(startDateTime, "yyyy-MM-dd HH:mm:ss") ;
			 String endDateTimeParam=DateFormatUtils.format(endDateTime, "yyyy-MM-dd HH:mm:ss") ;
			
			for (String date: loopDate){
				his.setTableTime(date);
				// count tells the first table from the second, so each pass can set its own start
				// and end strings when the window spans two days.
				if (loopDate.size()>1){
					   if (count==1){
						   startDateTimeParam=DateFormatUtils.format(startDateTime, "yyyy-MM-dd HH:mm:ss") ;
						   endDateTimeParam=DateFormatUtils.format(endDateTime, "yyyy-MM-dd") +" 23:59:59";    
					   }else{
						   startDateTimeParam=DateFormatUtils.format(startDateTime, "yyyy-MM-dd") +" 00:00:00";
						   endDateTimeParam=DateFormatUtils.format(endDateTime, "yyyy-MM-dd HH:mm:ss");     
					   }
				} 
				count++;
				his.setStartDateTime(startDateTimeParam);
				his.setEndDateTime(endDateTimeParam);
 
				 // The id bounds are read with the time filter already set on his, so paging only
				 // covers rows inside the window.
				 int minId = this.userChangeHisDAO.minId(his);
				 int maxId = this.userChangeHisDAO.maxId(his);
				 
				 int cid = minId;
				 
				 while (cid <= maxId) {
					 his.setStartIndex(cid);
					 his.setEndIndex(cid + PER_PAGE_NUM);
					 cid = his.getEndIndex() + 1;
					 
					 List<TdUserChangeHis> tempList = userChangeHisDAO.selectByCondition(his, 0, Integer.MAX_VALUE);
					 if (tempList != null && tempList.size() > 0) {
						 for (TdUserChangeHis _his: tempList){
							 list.add(_his.getUserId());
						 }
					 
					 }
				 }
			}
			
		}catch(Exception e){
			// Errors are logged and the ids found before the failure are returned.
			SystemUtils.toLogError(logger, null, null, e);
		}
		SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天多次,
				"--获取变化过的用户  总共变化过的:[" + list.size() + "]..................");

		stm11.exeNormal(System.currentTimeMillis() - time);
		return list;
	}
	
	private static StatisticsTimeMonitor stm16 = new StatisticsTimeMonitor("UserCoresHelperImpl.get用户粉丝数_订阅数变化过的");
	
	/**
	 * Gathers both sides of every subscription change row in date's table, then every user id
	 * found in the day subscription count tables of getCalDateRange(7).
	 */
	public Set<Integer> load用户粉丝数_订阅数变化过的(Date date) {
		long time = System.currentTimeMillis();
		Set<Integer> results = new HashSet<Integer>();
		try {
			String tableTime = DateFormatUtils.format(date, "yyyyMMdd");
			TdUserSubChangeHis his = new TdUserSubChangeHis();
			his.setTableTime(tableTime);
			List<TdUserSubChangeHis> tempList = this.userSubChangeHisDAO.selectByCondition(his, 0, Integer.MAX_VALUE);
			if (tempList!=null && tempList.size()>0){
				for (TdUserSubChangeHis ch: tempList){
					results.add(ch.getSubedUserId());
					results.add(ch.getToSubUserId());
				}
			}
			
			List<String> dateList = this.getCalDateRange(7);

			if (dateList==null || dateList.isEmpty()){
				stm16.exeNormal(System.currentTimeMillis() - time);
				return results;
			}
 
			// Days are visited from the last entry of the range back to the first.
			for (int i = dateList.size() - 1; i >= 0; i--) {

				try{
				UserDaySubedStatHis pt = new UserDaySubedStatHis();
				pt.setTableTime(dateList.get(i));
				int minId = this.userDaySubedStatHisDAO.minId(pt);
				int maxId = this.userDaySubedStatHisDAO.maxId(pt);
				int startIndex = minId;
				while (startIndex <= maxId) {
					pt.setStartIndex(startIndex);
					pt.setEndIndex(startIndex + PER_PAGE_NUM);
					startIndex = pt.getEndIndex() + 1;
					List<UserDaySubedStatHis> hisList = this.userDaySubedStatHisDAO.selectByCondition(pt, 0, Integer.MAX_VALUE);
					for (UserDaySubedStatHis vv : hisList) {
						results.add(vv.getUserId());
					}
				}
				}catch(Exception e){
					SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
					
				    // An error whose trace contains "doesn't exist" ends the day loop, so older
				    // days are not scanned. Other errors are logged a second time and the loop
				    // moves to the next day.
				    if (StringUtils.containsIgnoreCase(SystemUtils.printErrorTrace(e), "doesn't exist")){
				    	break;
				    }
					
				    SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
			    
				}

			}

		} catch (Exception e) {
			
			SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
		}
		stm16.exeNormal(System.currentTimeMillis() - time);
		return results;
	}

	private static StatisticsTimeMonitor stm17 = new StatisticsTimeMonitor("UserCoresHelperImpl.get用户VV变化过的");

	/**
	 * Users with rows in any day VV stat table of getCalDateRange(7). date is not read here, so
	 * the window always counts back from the current clock.
	 */
	public Set<Integer> load用户VV变化过的(Date date) {
		long time = System.currentTimeMillis();
		Set<Integer> results = new HashSet<Integer>();
		try {

			List<String> dateList = this.getCalDateRange(7);

			if (dateList==null || dateList.isEmpty()){
				stm17.exeNormal(System.currentTimeMillis() - time);
				return results;
			}
 
			for (int i = dateList.size() - 1; i >= 0; i--) {

				try{
				UserDayVVStatHis pt = new UserDayVVStatHis();
				pt.setTableTime(dateList.get(i));
				int minId = this.userDayVVStatHisDAO.minId(pt);
				int maxId = this.userDayVVStatHisDAO.maxId(pt);
				int startIndex = minId;
				while (startIndex <= maxId) {
					pt.setStartIndex(startIndex);
					pt.setEndIndex(startIndex + PER_PAGE_NUM);
					startIndex = pt.getEndIndex() + 1;
					List<UserDayVVStatHis> hisList = this.userDayVVStatHisDAO.selectByCondition(pt, 0, Integer.MAX_VALUE);
					for (UserDayVVStatHis vv : hisList) {
						results.add(vv.getUserId());
					}
				}
				}catch(Exception e){
					SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
					
				    // A "doesn't exist" error stops the scan of the remaining days; other errors
				    // only skip the failing day.
				    if (StringUtils.containsIgnoreCase(SystemUtils.printErrorTrace(e), "doesn't exist")){
				    	break;
				    }
					
				    SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
			    
				}

			}

		} catch (Exception e) {
			SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
		}

		stm17.exeNormal(System.currentTimeMillis() - time);
		return results;
	}
	
	
	private static StatisticsTimeMonitor stm22 = new StatisticsTimeMonitor("UserCoresHelperImpl.get用户VV变化过的");

	/**
	 * Users with rows in any day dig stat table of the last week's range, counted back from the
	 * clock rather than from date.
	 */
	public Set<Integer> load用户Dig变化过的(Date date) {
		long time = System.currentTimeMillis();
		Set<Integer> results = new HashSet<Integer>();
		try {

			List<String> dateList = this.getCalDateRange(7);

			if (dateList==null || dateList.isEmpty()){
				stm22.exeNormal(System.currentTimeMillis() - time);
				return results;
			}
 
			for (int i = dateList.size() - 1; i >= 0; i--) {

				try{
				UserDayDigStatHis pt = new UserDayDigStatHis();
				pt.setTableTime(dateList.get(i));
				int minId = this.userDayDigStatHisDAO.minId(pt);
				int maxId = this.userDayDigStatHisDAO.maxId(pt);
				int startIndex = minId;
				while (startIndex <= maxId) {
					pt.setStartIndex(startIndex);
					pt.setEndIndex(startIndex + PER_PAGE_NUM);
					startIndex = pt.getEndIndex() + 1;
					List<UserDayDigStatHis> hisList = this.userDayDigStatHisDAO.selectByCondition(pt, 0, Integer.MAX_VALUE);
					for (UserDayDigStatHis vv : hisList) {
						results.add(vv.getUserId());
					}
				}
				}catch(Exception e){
					SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
					
				    if (StringUtils.containsIgnoreCase(SystemUtils.printErrorTrace(e), "doesn't exist")){
				    	break;
				    }
					
				    SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
			    
				}

			}

		} catch (Exception e) {
			SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
		}

		stm22.exeNormal(System.currentTimeMillis() - time);
		return results;
	}
	
	
	private static StatisticsTimeMonitor stm32 = new StatisticsTimeMonitor("UserCoresHelperImpl.load用户Msg变化过的");

	/**
	 * Users with rows in any day message stat table of the last week's range, counted back from
	 * the clock.
	 */
	public Set<Integer> load用户Msg变化过的(Date date) {
		long time = System.currentTimeMillis();
		Set<Integer> results = new HashSet<Integer>();
		try {

			List<String> dateList = this.getCalDateRange(7);

			if (dateList==null || dateList.isEmpty()){
				stm32.exeNormal(System.currentTimeMillis() - time);
				return results;
			}
 
			for (int i = dateList.size() - 1; i >= 0; i--) {

				try{
				UserDayMsgStatHis pt = new UserDayMsgStatHis();
				pt.setTableTime(dateList.get(i));
				int minId = this.userDayMsgStatHisDAO.minId(pt);
				int maxId = this.userDayMsgStatHisDAO.maxId(pt);
				int startIndex = minId;
				while (startIndex <= maxId) {
					pt.setStartIndex(startIndex);
					pt.setEndIndex(startIndex + PER_PAGE_NUM);
					startIndex = pt.getEndIndex() + 1;
					List<UserDayMsgStatHis> hisList = this.userDayMsgStatHisDAO.selectByCondition(pt, 0, Integer.MAX_VALUE);
					for (UserDayMsgStatHis vv : hisList) {
						results.add(vv.getUserId());
					}
				}
				}catch(Exception e){
					SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
					
				    if (StringUtils.containsIgnoreCase(SystemUtils.printErrorTrace(e), "doesn't exist")){
				    	break;
				    }
					
				    SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
			    
				}

			}

		} catch (Exception e) {
			SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
		}

		stm32.exeNormal(System.currentTimeMillis() - time);
		return results;
	}
	
	
	
	private static StatisticsTimeMonitor stm40 = new StatisticsTimeMonitor("UserCoresHelperImpl.load用户PV变化过的");

	/**
	 * Users with rows in any day PV stat table of the last week's range; flow B relies on this
	 * loader alone.
	 */
	public Set<Integer> load用户PV变化过的(Date date) {
		long time = System.currentTimeMillis();
		Set<Integer> results = new HashSet<Integer>();
		try {

			List<String> dateList = this.getCalDateRange(7);

			if (dateList==null || dateList.isEmpty()){
				stm40.exeNormal(System.currentTimeMillis() - time);
				return results;
			}
 
			for (int i = dateList.size() - 1; i >= 0; i--) {

				try{
				UserDayPVStatHis pt = new UserDayPVStatHis();
				pt.setTableTime(dateList.get(i));
				int minId = this.userDayPVStatHisDAO.minId(pt);
				int maxId = this.userDayPVStatHisDAO.maxId(pt);
				int startIndex = minId;
				while (startIndex <= maxId) {
					pt.setStartIndex(startIndex);
					pt.setEndIndex(startIndex + PER_PAGE_NUM);
					startIndex = pt.getEndIndex() + 1;
					List<UserDayPVStatHis> hisList = this.userDayPVStatHisDAO.selectByCondition(pt, 0, Integer.MAX_VALUE);
					for (UserDayPVStatHis vv : hisList) {
						results.add(vv.getUserId());
					}
				}
				}catch(Exception e){
					SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
					
				    if (StringUtils.containsIgnoreCase(SystemUtils.printErrorTrace(e), "doesn't exist")){
				    	break;
				    }
					
				    SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
			    
				}

			}

		} catch (Exception e) {
			SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
		}

		stm40.exeNormal(System.currentTimeMillis() - time);
		return results;
	}
	
	private static StatisticsTimeMonitor stm18 = new StatisticsTimeMonitor("UserCoresHelperImpl.load用户上传视频数变化过的");

	/**
	 * Reads date's item change rows from ugcHelper, skips OPER_TYPE_UPDATE rows and resolves the
	 * remaining item ids to owners 50 at a time via getUserIdsByItemIds. An empty history returns
	 * at once without recording the timing.
	 */
	public Set<Integer> load用户上传视频数变化过的(Date date) {
		long time = System.currentTimeMillis();
		Set<Integer> list = new HashSet<Integer>();
		try {
			
			List<TdItemChangeHis> hisList = this.ugcHelper.批量itemChangeHis变化过的TdItemChangeHis(date);
			
			if (hisList==null || hisList.size()<=0){
				return list;
			}
			
			List<Integer> tempList = new LinkedList<Integer>();
			for (TdItemChangeHis tdItemChangeHis: hisList){
				if (tdItemChangeHis.getOperType().intValue()==TdItemChangeHis.OPER_TYPE_UPDATE.intValue()){
					continue;
				}
				// Duplicates are dropped only within the current batch of 50; after a flush the
				// same item id can be queued again.
				if (!tempList.contains(tdItemChangeHis.getItemId())){
					tempList.add(tdItemChangeHis.getItemId());
				}
				if (tempList.size()>=50){
					list.addAll(getUserIdsByItemIds(tempList));
					tempList = new LinkedList<Integer>();
				}
			}
			
			if (tempList.size()>0){
				list.addAll(getUserIdsByItemIds(tempList));
			}
			
		} catch (Exception e) {
			SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
		}
		
		stm18.exeNormal(System.currentTimeMillis() - time);
		return list;
	}
	
	/**
	 * Looks up the owners of the given item ids through itemDAO in one query. Empty input, no
	 * matching rows or an error give an empty or partial set.
	 */
	private Set<Integer> getUserIdsByItemIds(List<Integer> itemIds){
		Set<Integer> list = new HashSet<Integer>();
		try{
			if (itemIds==null || itemIds.size()<=0){
				return list;
			}
			
			com.eltevel.s3Interface.entity.ugc.Item item = new com.eltevel.s3Interface.entity.ugc.Item();
			item.setItemIds(itemIds);
			
			List<com.eltevel.s3Interface.entity.ugc.Item> items = itemDAO.selectByCondition(item, 0, Integer.MAX_VALUE);
			
			if (items==null || items.size()<=0){
				return list;
			}

			for(com.eltevel.s3Interface.entity.ugc.Item it: items){
				list.add(it.getOwnerId());
			}
			
		}catch(Exception e){
			SystemUtils.toLogError(logger, null, null, e);
		}
		
		return list;
	}

	private static StatisticsTimeMonitor stm19 = new StatisticsTimeMonitor("UserCoresHelperImpl.load用户创建豆单数变化过的");

	/**
	 * Owners of playlist change rows in date's table whose msgType is INSERT, DELETE or
	 * UPDATECHECKSTATUS; rows with a null msgType or userId are skipped.
	 */
	public Set<Integer> load用户创建豆单数变化过的(Date date) {
		long time = System.currentTimeMillis();
		Set<Integer> list = new HashSet<Integer>();
		try {
			 String tableTime = DateFormatUtils.format(date, "yyyyMMdd");
			 SystemUtils.toLogInfo(logger, ChangeSourceTypeEnum.一天一次_A, "load用户创建豆单数变化过的============================" + tableTime);
			TdPlaylistChangeHis his = new TdPlaylistChangeHis();
			his.setTableTime(tableTime);
			List<TdPlaylistChangeHis> tempList =this.playlistChangeHisDAO.selectByCondition(his, 0, Integer.MAX_VALUE);
			
			
			if (tempList==null || tempList.size()<=0){
				return list;
			}
			
			for(TdPlaylistChangeHis h: tempList){
				if (h!=null 
						&& h.getMsgType()!=null 
						&& h.getUserId()!=null 
						&& (h.getMsgType().intValue()==TdPlaylistChangeHis.INSERT.intValue()
								|| h.getMsgType().intValue()==TdPlaylistChangeHis.DELETE.intValue()
								|| h.getMsgType().intValue()==TdPlaylistChangeHis.UPDATECHECKSTATUS.intValue())){
					list.add(h.getUserId());
				}
			}
			
		} catch (Exception e) {
			SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
		}
		
		stm19.exeNormal(System.currentTimeMillis() - time);
		return list;
	}
	
	private static StatisticsTimeMonitor stm21 = new StatisticsTimeMonitor("UserCoresHelperImpl.load用户分成变化过的");

	/**
	 * Users with Userfc rows whose search window is the whole calendar day of date, from 00:00:00
	 * to 23:59:59, with the day written in ISO yyyy-MM-dd form.
	 */
	public Set<Integer> load用户分成变化过的(Date date) {
		long time = System.currentTimeMillis();
		Set<Integer> list = new HashSet<Integer>();
		try {
			Userfc fc = new Userfc();
			fc.setSearchStartDateTime(DateFormatUtils.ISO_DATE_FORMAT.format(date)+" 00:00:00");
			fc.setSearchEndDateTime(DateFormatUtils.ISO_DATE_FORMAT.format(date)+" 23:59:59");
			
			List<Userfc> tempList =this.userfcDAO.selectByCondition(fc, 0, Integer.MAX_VALUE);
			
			
			if (tempList==null || tempList.size()<=0){
				return list;
			}
			
			for(Userfc userfc: tempList){
				list.add(userfc.getUserId());
			}
			
		} catch (Exception e) {
			SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
		}
		
		stm21.exeNormal(System.currentTimeMillis() - time);
		return list;
	}
	
	
	
	/**
	 * 都更新索引
	 * @throws IOException
	 * @throws SolrServerException
	 */
	public void do更新索引(Date date, ChangeSourceTypeEnum changeSourceTypeEnum) throws SolrServerException, IOException {

		// Second round of a daily flow. It pops JSON batches from queue B for 一天一次_B and from
		// queue A for any other type, turns each into documents and sends them through add2Server.
		// The loop ends only after more than ten blank pops in total, each followed by a 5-second
		// sleep, so draining costs at least about 55 seconds. Blank pops are not reset by later
		// successes.
		long time = System.currentTimeMillis();
		 
		SystemUtils.toLogInfo(logger, changeSourceTypeEnum, "do更新索引[分批取详细数据] IndexDeltaA_round2  start.......");

		int nullTime = 0;
		
		int count = 0;
		
		List<SolrInputDocument> docList = new LinkedList<SolrInputDocument>();
		while (true) {
			
				if (nullTime > 10) {
					break;
				}
				
				String json = null;
				// Only 一天一次_B selects queue B; every other type, including 全量索引, reads queue A.
				if (changeSourceTypeEnum==ChangeSourceTypeEnum.一天一次_B){
					json = this.getDataFromIndexDeltaBQueue();
				}else{
					json = this.getDataFromIndexDeltaAQueue();
				}
				if (StringUtils.isBlank(json)) {
					nullTime++;
					SystemUtils.toLogInfo(logger, changeSourceTypeEnum, "Round2 Index sleep "+"null.....");
					try{
						Thread.sleep(5000);
					}catch(InterruptedException e){
						SystemUtils.toLogError(logger, changeSourceTypeEnum, null, e);
						
					}
					continue;
				}
				
				 // A batch that fails to parse or to index is logged and dropped, and its
				 // documents are discarded rather than retried.
				 try{
					List<S3User> results= JsonTool.readValue2List(json, S3User.class); 
					
					for (S3User s3user :results) {
							
							docList.add(makeDoc(s3user));
							
							count++;
					}
					 
					 
						 	add2Server(changeSourceTypeEnum,docList);
							
							docList = new LinkedList<SolrInputDocument>();

				 }catch(Exception e){
					 SystemUtils.toLogError(logger, changeSourceTypeEnum, null, e);
					 docList = new LinkedList<SolrInputDocument>();
				 }
				 
				 // Progress is logged whenever the running total is a multiple of 1000, which
				 // includes every pass while the total is still 0.
				 if (count%1000==0){
					SystemUtils.toLogInfo(logger, changeSourceTypeEnum,
							">>>>>>do更新索引 round2[分批取详细数据] start count:[" + count + "].....");
				 }
			
		}
		 
		SystemUtils.toLogInfo(logger, changeSourceTypeEnum, "Round2 Index Total:[" + count + "] Time:[" + SystemUtils.getItemTotalTime(System.currentTimeMillis()-time) + "].....");

		SystemUtils.toLogInfo(logger, changeSourceTypeEnum, "");

	}


	

	/**
	 * 都更新索引
	 * 
	 * @param userIds
	 * @param indexerServer
	 * @throws IOException
	 * @throws SolrServerException
	 */
	public void do更新索引(List<Integer> userIds, int startIndex, int endIndex, SolrServer indexerServer, Date date,
			ChangeSourceTypeEnum changeSourceTypeEnum) throws SolrServerException, IOException {

		// Shared first-round path for the full, intraday and daily first-round modes. It walks
		// userIds in batches of 50 distinct ids, fetches details with do取详细数据 and offers the batch
		// to both daily queues, where each push only happens for its own flow before that flow's
		// mark is set. It then converts the batch to documents and sends them via add2Server.
		// startIndex and endIndex appear only in the final log.
		long time = System.currentTimeMillis();
		
 
		SystemUtils.toLogInfo(logger, changeSourceTypeEnum, "do更新索引[分批取详细数据] start hisList.size=[" + userIds.size() + "] "
				+ ((userIds.size() > 0) ? (userIds.get(0) + "--" + userIds.get(userIds.size() - 1)) : "null -- null"));

		// Null or empty input returns here.
		if (userIds == null || userIds.isEmpty()) {
			return;
		}

		int count = 0;
		int docCount = 0;
		
	  
		List<Integer> tempList = new LinkedList<Integer>();
		List<SolrInputDocument> docList = new LinkedList<SolrInputDocument>();
		for (Integer uid: userIds) {
			   // Only duplicates within the current batch are dropped; the same id in two
			   // different batches is processed twice.
			   if (!tempList.contains(uid)){
				   tempList.add(uid);  
			   }

				// At 50 distinct ids the batch is flushed. For example, 120 distinct ids give
				// batches of 50 and 50 here and a final 20 handled after the loop.
				if (tempList.size()>=50) {
				
					List<S3User> results = this.do取详细数据(tempList, changeSourceTypeEnum);
	
					tempList = new LinkedList<Integer>();
					 
					// Both queue calls run for every batch, and each decides by type and mark
					// whether to push, so at most one of them writes.
					this.put2IndexDeltaAQueue(results, changeSourceTypeEnum, date); 
					this.put2IndexDeltaBQueue(results, changeSourceTypeEnum, date); 
					 for (S3User s3user :results) {
						docList.add(makeDoc(s3user));
						
						docCount ++;
						count++;
					 }
					 
						add2Server(changeSourceTypeEnum,docList);
						
						docList = new LinkedList<SolrInputDocument>();

				}

				// Progress is logged for flow A only, at multiples of 1000 processed users. The
				// check runs on every id, so the same count can be logged repeatedly until the
				// next flush changes it.
				if (count % 1000 == 0 && count>0 && changeSourceTypeEnum == ChangeSourceTypeEnum.一天一次_A) {
					SystemUtils.toLogInfo(logger, changeSourceTypeEnum,
							">>>>>>do更新索引 round1[分批取详细数据] start userIds:[" + userIds.size() + "] count:[" + count + "].....");
				}
 

		}
		// Flushes the remaining ids, fewer than 50, through the same detail, queue and index
		// steps.
		if (tempList.size()>0) {
			
			List<S3User> results = this.do取详细数据(tempList, changeSourceTypeEnum);

			tempList = new LinkedList<Integer>();
			this.put2IndexDeltaAQueue(results, changeSourceTypeEnum, date);
			this.put2IndexDeltaBQueue(results, changeSourceTypeEnum, date);
			 
			for (S3User s3user :results) {
				docList.add(makeDoc(s3user));
				
				docCount ++;
				count++;
			 }
			 
			 
				add2Server(changeSourceTypeEnum,docList);
				
				docList = new LinkedList<SolrInputDocument>();

		}

	 
		SystemUtils.toLogInfo(logger, changeSourceTypeEnum, "Thread Index:[" + startIndex + "-" + endIndex + "] is completed! List Count:[" + userIds.size() + "] Doc Count:["
				+ docCount + "] Index Total:[" + count + "] Time:["
				+ SystemUtils.getItemTotalTime(System.currentTimeMillis() - time)+"]");

		SystemUtils.toLogInfo(logger, changeSourceTypeEnum, "");

	}
	
	/**
	 * Routes one batch by flow: 一天多次 writes to every collection in the map, 全量索引 only to the one
	 * whose name matches USER_1 ignoring case, and both daily flows to the one named
	 * currentUserIndexCollection. Any other type writes nowhere. A failure on one collection is
	 * logged and ends the batch, so collections later in the iteration miss it.
	 */
	protected void  add2Server(ChangeSourceTypeEnum changeSourceTypeEnum, List<SolrInputDocument> docList){
		try{
		
			if (changeSourceTypeEnum==ChangeSourceTypeEnum.一天多次){
				for(Map.Entry<CloudCollection, SolrServer> col: cloudCollectionIndexServerMap.entrySet()){
					col.getValue().add(docList);
				}
			}else if (changeSourceTypeEnum==ChangeSourceTypeEnum.全量索引 ){
				for(Map.Entry<CloudCollection, SolrServer> col: cloudCollectionIndexServerMap.entrySet()){
					if (StringUtils.equalsIgnoreCase(col.getKey().getName(), UserCollectionEnum.USER_1.getName())){
						col.getValue().add(docList);
					}
				}
			}else if (changeSourceTypeEnum==ChangeSourceTypeEnum.一天一次_A || changeSourceTypeEnum==ChangeSourceTypeEnum.一天一次_B){
				
				for(Map.Entry<CloudCollection, SolrServer> col: cloudCollectionIndexServerMap.entrySet()){
					if (StringUtils.equalsIgnoreCase(col.getKey().getName(), currentUserIndexCollection)){
						col.getValue().add(docList);
					}
				}
			}
		}catch(Exception e){
			SystemUtils.toLogError(logger, changeSourceTypeEnum, null, e); 
		}
	}
	
	
	private static StatisticsTimeMonitor stm2 = new StatisticsTimeMonitor("UserCoresHelperImpl.get用户类型");

	/**
	 * Gives every requested id the default type 3. Person-auth rows with status 1 then set 1, and
	 * org-auth rows with status 1 set 2, so a user found in both ends as 2. An exception after the
	 * defaults keeps the defaults and any overrides already applied.
	 */
	public Map<Integer, Integer> get用户类型(List<Integer> uids) {
		long time = System.currentTimeMillis();
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();

		if (uids == null || uids.size() <= 0) {
			 
			stm2.exeNormal(System.currentTimeMillis() - time);
			return map;
		}

		try {

			for (Integer uid : uids) {
				map.put(uid, 3);
			}

			UserType ut = new UserType();
			ut.setUserIds(uids);
			ut.setStatus(1);

			List<UserType> list = userAuthPersonDAO.selectByCondition(ut, 0, Integer.MAX_VALUE);

			if (list != null && list.size() > 0) {
				for (UserType userType : list) {
					map.put(userType.getUserId(), 1);
				}
			}

			list = userAuthOrgDAO.selectByCondition(ut, 0, Integer.MAX_VALUE);

			if (list != null && list.size() > 0) {
				for (UserType userType : list) {
					map.put(userType.getUserId(), 2);
				}
			}

		} catch (Exception e) {
			SystemUtils.toLogError(logger, null, null, e);
		}
		 
		 stm2.exeNormal(System.currentTimeMillis() - time);
		return map;
	}

	private static StatisticsTimeMonitor stm3 = new StatisticsTimeMonitor("UserCoresHelperImpl.get用户身份");

	public Map<Integer, List<Integer>> get用户身份(List<Integer> uids) {
		long time = System.currentTimeMillis();
		Map<Integer, List<Integer>> map = new HashMap<Integer, List<Integer>>(); 
		if (uids!=null && uids.size()>0){
		      stm3.exeNormal(System.currentTimeMillis() - time);
		      return map;
		}
		 
		 return map;
	}
	
	private static StatisticsTimeMonitor stm20 = new StatisticsTimeMonitor("UserCoresHelperImpl.get用户分成");

	/**
	 * Marks with 2 each requested user that has a Userfc row with status 1. do取详细数据 only checks
	 * whether a user is present in this map, not the value stored.
	 */
	public Map<Integer, Integer> get用户分成(List<Integer> uids) {
		long time = System.currentTimeMillis();
		Map<Integer, Integer> map = new HashMap<Integer, Integer>(); 
		if (uids!=null && uids.size()>0){
		 try {
		
			 Userfc fc = new Userfc();
			 fc.setUserIds(uids);
			 fc.setStatus(1);
			 List<Userfc> list = this.userfcDAO.selectByCondition(fc, 0, Integer.MAX_VALUE);
			 
			if (list==null || list.size()<=0){
				 stm20.exeNormal(System.currentTimeMillis() - time);
				 return map;
			 }
			 
			 for (Userfc userfc:list){
					 map.put(userfc.getUserId(), 2);
			 }
			  
		 } catch (Exception e) {
			 SystemUtils.toLogError(logger, null, null, e);
		 }
		 
	      stm20.exeNormal(System.currentTimeMillis() - time);
	      return map;
		}
		 

		 stm20.exeNormal(System.currentTimeMillis() - time);
		 return map;
	}

	private static StatisticsTimeMonitor stm4 = new StatisticsTimeMonitor("UserCoresHelperImpl.get用户标签");

	/**
	 * Parses each non-blank tags string as a JSON object and keeps the strings of its "normal"
	 * array per user. If the string fails to parse, lacks "normal" or holds a non-string entry,
	 * the error is logged and the user is left out, which do取详细数据 reads as no tags and qualityUser
	 * 1.
	 */
	public Map<Integer, List<String>> get用户标签(List<Integer> uids) {
		long time = System.currentTimeMillis();
		Map<Integer, List<String>> map = new HashMap<Integer, List<String>>();
		if (uids!=null && uids.size()>0){
		 try { 
			 
			 UserTag tag = new UserTag();
			 tag.setUserIds(uids);
			 
			 List<UserTag> utList = userTagsDAO.selectByCondition(tag,0,Integer.MAX_VALUE);
			 
			 if (utList==null || utList.size()<=0){
				 stm4.exeNormal(System.currentTimeMillis() - time);
				 return map;
			 }
			 JSONParser parser = new JSONParser();
			 List<String> tags = new LinkedList<String>();
			 JSONArray array = null;
			 JSONObject obj = null;
			 for(UserTag userTag:utList){
				 if (StringUtils.isBlank(userTag.getTags())){
					 continue;
				 }
				 String tagStr = StringUtils.trim(userTag.getTags());
				  
				 try{
					     obj = (JSONObject) parser.parse( new StringReader(tagStr));
					     array = (JSONArray) obj.get("normal");
					 
					 for (Object t: array) {
						 tags.add((String)t);
					 }
					 map.put(userTag.getUserId(), tags);
				 }catch(Exception e){
					 SystemUtils.toLogError(logger, null, "tags:["+tagStr+"]", e);
				 }
				 // A new list for each row keeps users from sharing one tag list, and it also
				 // discards a partial list left by a failed parse.
				 tags = new LinkedList<String>();
			 }
			 
			
			 
		 } catch (Exception e) {
			 SystemUtils.toLogError(logger, null, null, e);
		 }
		 
	      stm4.exeNormal(System.currentTimeMillis() - time);
	      return map;
		}
		 

		 stm4.exeNormal(System.currentTimeMillis() - time);
		 return map;
	}
	
	private static StatisticsTimeMonitor stm36 = new StatisticsTimeMonitor("UserCoresHelperImpl.get用户分类");

	public Map<Integer, List<String>> get用户分类(List<Integer> uids) {
		long time = System.currentTimeMillis();
		Map<Integer, List<String>> map = new HashMap<Integer, List<String>>(); 
		if (uids!=null && uids.size()>0){
	      stm36.exeNormal(System.currentTimeMillis() - time);
	      return map;
		}
		 

		 stm36.exeNormal(System.currentTimeMillis() - time);
		 return map;
	}
	
	private static StatisticsTimeMonitor stm5 = new StatisticsTimeMonitor("UserCoresHelperImpl.get总挖数_上传视频数_创建豆单数");

	/**
	 * Reads the UserStatTotal row for each requested user, from which do取详细数据 takes the item
	 * count, playlist count and dig total. Null rows are skipped, and on error the rows mapped so
	 * far are returned.
	 */
	public Map<Integer, UserStatTotal> get总挖数_上传视频数_创建豆单数(List<Integer> uids) throws InterruptedException {
		long time = System.currentTimeMillis();
		Map<Integer, UserStatTotal> map = new HashMap<Integer, UserStatTotal>();
		try{
			if (uids==null || uids.isEmpty()){
				 stm5.exeNormal(System.currentTimeMillis() - time);
				 return map;
			}
			
			UserStatTotal u = new UserStatTotal(); 
			u.setUserIds(uids);
			 
			
			List<UserStatTotal> list = this.userStatTotalDAO.selectByCondition(u, 0, Integer.MAX_VALUE);
			
			if (list==null || list.isEmpty()){
				stm5.exeNormal(System.currentTimeMillis() - time);
				return map;
			}
			
			for (UserStatTotal t:list){
				if (t!=null){
					map.put(t.getUserId(), t);
				}
			}
			
		}catch(Exception e){
			SystemUtils.toLogError(logger, null, null, e); 
		}
		 
		stm5.exeNormal(System.currentTimeMillis() - time);
		return map;
	}

	private static StatisticsTimeMonitor stm26 = new StatisticsTimeMonitor("UserCoresHelperImpl.get三天挖数");

	/**
	 * Sums day dig counts over getCalDateRange(3) via getDay挖数. The map is concurrent because pool
	 * threads merge into it at the same time.
	 */
	public Map<Integer, Long> get三天挖数(List<Integer> uids, ChangeSourceTypeEnum changeSourceTypeEnum) throws InterruptedException {
		long time = System.currentTimeMillis();
		
        Map<Integer, Long> map = new ConcurrentHashMap<Integer, Long>();
		
		this.getDay挖数(uids, changeSourceTypeEnum,3,map);
		
		stm26.exeNormal(System.currentTimeMillis() - time);
		return map;
	}

	private static StatisticsTimeMonitor stm27 = new StatisticsTimeMonitor("UserCoresHelperImpl.get七天挖数");

	/**
	 * Same as the three-day version over getCalDateRange(7).
	 */
	public Map<Integer, Long> get七天挖数(List<Integer> uids, ChangeSourceTypeEnum changeSourceTypeEnum) throws InterruptedException {
		long time = System.currentTimeMillis();
		 Map<Integer, Long> map = new ConcurrentHashMap<Integer, Long>();
			
			this.getDay挖数(uids, changeSourceTypeEnum,7,map);
			
			stm27.exeNormal(System.currentTimeMillis() - time);
			return map;
	}

	private static StatisticsTimeMonitor stm28 = new StatisticsTimeMonitor("UserCoresHelperImpl.get三十天挖数");

	public Map<Integer, Long> get三十天挖数(List<Integer> uids, ChangeSourceTypeEnum changeSourceTypeEnum) throws InterruptedException {
		long time = System.currentTimeMillis();
		Map<Integer, Long> map = new ConcurrentHashMap<Integer, Long>();
		 stm28.exeNormal(System.currentTimeMillis() - time);
		 return map;
	}
	
	/**
	 * Splits the day range with SystemUtils.splitList(dateList, 5) and submits one task per
	 * sublist to the shared pool. Each task queries the per-day stat table for all uids, date by
	 * date, and merges the counts into the shared map with Long::sum. The caller waits on every
	 * future, so the map is complete on return unless a task failed.
	 */
	private void getDay挖数(final List<Integer> uids, final ChangeSourceTypeEnum changeSourceTypeEnum,final int day,final  Map<Integer, Long> map) {

		try {

			if (uids == null || uids.isEmpty()) {
				return;
			}

			List<String> dateList = this.getCalDateRange(day);

			if (dateList==null || dateList.isEmpty()){
				return;
			}
			
			List<Future<String>> futureList=new ArrayList<Future<String>>();
          for (final List<String> l: SystemUtils.splitList(dateList, 5)){
			    Future<String>  future  =  exec.submit(new Callable<String>(){
			        @Override
			        public String call() throws Exception {
			        	int count = 0;
			        	for (int i = l.size() - 1; i >= 0; i--) {

							try{
							UserDayDigStatHis pt = new UserDayDigStatHis();
							pt.setTableTime(l.get(i));
							pt.setUserIds(uids);
							List<UserDayDigStatHis> ptList = userDayDigStatHisDAO.selectByCondition(pt, 0, Integer.MAX_VALUE);

							for (UserDayDigStatHis his : ptList) {

								// The first entry of the whole range adds 0 but still puts the
								// user in the map, so a user seen only on that day ends with 0
								// rather than absent. For example, counts 4, 2 and 5 on the first,
								// second and third dates give 0 + 2 + 5 = 7.
								map.merge(his.getUserId(), (l.get(i).equals(dateList.get(0)))?0:his.getDigTimes().longValue(), Long::sum);
							}
							
							count++;
							}catch(Exception e){
								
							    // A trace containing "doesn't exist" stops only this task's
							    // remaining dates, while the other sublists carry on; other errors
							    // are logged and skip one date.
							    if (StringUtils.containsIgnoreCase(SystemUtils.printErrorTrace(e), "doesn't exist")){
							    	break;
							    }
								
							    SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
						    
							}

						}
			        	
			        	try{
			        	return "getDay挖数 day["+day +"][" + l.get(0) +  "---"+ l.get(l.size()-1) +"]" + " ok......";
			        	}catch(Exception e){
			        		return "getDay挖数 day["+day +"]" + " ok......";	
			        	}
			        }
			    });
			    futureList.add(future);
          }
				    
          
          // Waiting here makes the map safe to read after return. An exception from a task
          // surfaces from get and is logged, and the later futures are then not awaited.
          for (Future<String> future: futureList){
          	future.get();
          }

		} catch (Exception e) {
			SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
		}
 
	}
	  
	 
	private static StatisticsTimeMonitor stm13 = new StatisticsTimeMonitor("UserCoresHelperImpl.get总Msg");

	/**
	 * Total message count per user from the SpaceStats commentsCt column, with null counted as 0;
	 * users without a row are absent and later default to 0.
	 */
	public Map<Integer, Long> get总Msg(List<Integer> uids) throws InterruptedException {
		long time = System.currentTimeMillis();
		Map<Integer, Long> map = new HashMap<Integer, Long>();

		
		try {
			if (uids == null || uids.isEmpty()) {
				stm13.exeNormal(System.currentTimeMillis() - time);
				return map;
			}

			SpaceStats ss = new SpaceStats();
			ss.setUserIds(uids);
			List<SpaceStats> list = spaceStatsDAO.selectByCondition(ss, 0, Integer.MAX_VALUE);

			if (list == null || list.size() <= 0) {
				stm13.exeNormal(System.currentTimeMillis() - time);
				return map;
			}
			for (SpaceStats spaceStats : list) {

				map.put(spaceStats.getUserId(),
						(spaceStats.getCommentsCt() != null ? spaceStats.getCommentsCt().longValue() : 0));
			}
		} catch (Exception e) {

			SystemUtils.toLogError(logger, null, null, e);
		}
		stm13.exeNormal(System.currentTimeMillis() - time);
		return map;
	}
	
	
	private static StatisticsTimeMonitor stm29 = new StatisticsTimeMonitor("UserCoresHelperImpl.get三天Msg");

	/**
	 * Sums day message counts over getCalDateRange(3) into a concurrent map filled by pool
	 * threads.
	 */
	public Map<Integer, Long> get三天Msg(List<Integer> uids, ChangeSourceTypeEnum changeSourceTypeEnum) {
		long time = System.currentTimeMillis();
		Map<Integer, Long> map = new ConcurrentHashMap<Integer, Long>();

		getDayMsg(uids,changeSourceTypeEnum,3, map);
		 
		 stm29.exeNormal(System.currentTimeMillis() - time);
		 return map;
	}

	private static StatisticsTimeMonitor stm30 = new StatisticsTimeMonitor("UserCoresHelperImpl.get七天Msg");

	/**
	 * Same as the three-day version over getCalDateRange(7).
	 */
	public Map<Integer, Long> get七天Msg(List<Integer> uids, ChangeSourceTypeEnum changeSourceTypeEnum) {
		long time = System.currentTimeMillis();
		Map<Integer, Long> map = new ConcurrentHashMap<Integer, Long>();
		
		getDayMsg(uids,changeSourceTypeEnum,7, map);
		
		stm30.exeNormal(System.currentTimeMillis() - time);
		return map;
	}

	private static StatisticsTimeMonitor stm31 = new StatisticsTimeMonitor("UserCoresHelperImpl.get三十天Msg");

	public Map<Integer, Long> get三十天Msg(List<Integer> uids, ChangeSourceTypeEnum changeSourceTypeEnum) {
		long time = System.currentTimeMillis();
		Map<Integer, Long> map = new ConcurrentHashMap<Integer, Long>();
		
		stm31.exeNormal(System.currentTimeMillis() - time);
		return map;
	}
	
	/**
	 * Same parallel per-day merge as getDay挖数, over the day message tables and msgTimes, including
	 * the zero contribution from the first date of the range.
	 */
	private void getDayMsg(final List<Integer> uids, final  ChangeSourceTypeEnum changeSourceTypeEnum, final int day,final  Map<Integer, Long> map) {

		try {

			if (uids == null || uids.isEmpty()) {
				return;
			}

			List<String> dateList = this.getCalDateRange(day);

			if (dateList==null || dateList.isEmpty()){
				return;
			}
			
			List<Future<String>> futureList=new ArrayList<Future<String>>();
         for (final List<String> l: SystemUtils.splitList(dateList, 5)){
			    Future<String>  future  =  exec.submit(new Callable<String>(){
			        @Override
			        public String call() throws Exception {
			        	int count = 0;
			        	for (int i = l.size() - 1; i >= 0; i--) {

							try{
							UserDayMsgStatHis pt = new UserDayMsgStatHis();
							pt.setTableTime(l.get(i));
							pt.setUserIds(uids);
							List<UserDayMsgStatHis> ptList = userDayMsgStatHisDAO.selectByCondition(pt, 0, Integer.MAX_VALUE);

							for (UserDayMsgStatHis his : ptList) {

								// First date of the range adds 0 but registers the user; later
								// dates add msgTimes.
								map.merge(his.getUserId(), (l.get(i).equals(dateList.get(0)))?0:his.getMsgTimes().longValue(), Long::sum);
							}
							
							count++;
							}catch(Exception e){
								
							    if (StringUtils.containsIgnoreCase(SystemUtils.printErrorTrace(e), "doesn't exist")){
							    	break;
							    }
								
							    SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
						    
							}

						}
			        	
			        	try{
			        	return "getDayMsg day["+day +"][" + l.get(0) +  "---"+ l.get(l.size()-1) +"]" + " ok......";
			        	}catch(Exception e){
			        		return "getDayMsg day["+day +"]" + " ok......";	
			        	}
			        }
			    });
			    futureList.add(future);
         }
				    
         
         for (Future<String> future: futureList){
         	future.get();
         }

		} catch (Exception e) {
			SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
		}

	}
 
	
	
	private static StatisticsTimeMonitor stm14 = new StatisticsTimeMonitor("UserCoresHelperImpl.get总PV");

	public Map<Integer, Long> get总PV(List<Integer> uids) throws InterruptedException {
		long time = System.currentTimeMillis();
		Map<Integer, Long> map = new HashMap<Integer, Long>();

		try {
			if (uids == null || uids.isEmpty()) {
				stm14.exeNormal(System.currentTimeMillis() - time);
				return map;
			}
		} catch (Exception e) {

			SystemUtils.toLogError(logger, null, null, e);
		}
		stm14.exeNormal(System.currentTimeMillis() - time);
		return map;
	}

	
	
	private static StatisticsTimeMonitor stm37 = new StatisticsTimeMonitor("UserCoresHelperImpl.get三天PV");

	/**
	 * Sums day PV over getCalDateRange(3) via getDayPV into a concurrent map.
	 */
	public Map<Integer, Long> get三天PV(List<Integer> uids, ChangeSourceTypeEnum changeSourceTypeEnum) throws InterruptedException {
		long time = System.currentTimeMillis();
		Map<Integer, Long> map = new ConcurrentHashMap<Integer, Long>();

		
		getDayPV(uids,changeSourceTypeEnum,3, map);
		
		stm37.exeNormal(System.currentTimeMillis() - time);
		return map;
	}

	private static StatisticsTimeMonitor stm38 = new StatisticsTimeMonitor("UserCoresHelperImpl.get七天PV");

	/**
	 * Same as the three-day version over getCalDateRange(7).
	 */
	public Map<Integer, Long> get七天PV(List<Integer> uids, ChangeSourceTypeEnum changeSourceTypeEnum) throws InterruptedException {
		long time = System.currentTimeMillis();
		Map<Integer, Long> map = new ConcurrentHashMap<Integer, Long>();

		
		getDayPV(uids,changeSourceTypeEnum,7, map);
		
		stm38.exeNormal(System.currentTimeMillis() - time);
		return map;
	}

	private static StatisticsTimeMonitor stm39 = new StatisticsTimeMonitor("UserCoresHelperImpl.get三十天PV");

	public Map<Integer, Long> get三十天PV(List<Integer> uids, ChangeSourceTypeEnum changeSourceTypeEnum) throws InterruptedException {
		long time = System.currentTimeMillis();
		Map<Integer, Long> map = new ConcurrentHashMap<Integer, Long>();

		
		stm39.exeNormal(System.currentTimeMillis() - time);
		return map;
	}
	
	/**
	 * Same parallel per-day merge as getDay挖数, over the day PV tables and getPv, with the first
	 * date of the range contributing 0.
	 */
	private void getDayPV(final List<Integer> uids, final  ChangeSourceTypeEnum changeSourceTypeEnum, final int day,final  Map<Integer, Long> map) {

		try {

			if (uids == null || uids.isEmpty()) {
				return;
			}

			List<String> dateList = this.getCalDateRange(day);

			if (dateList==null || dateList.isEmpty()){
				return;
			}
			
			List<Future<String>> futureList=new ArrayList<Future<String>>();
         for (final List<String> l: SystemUtils.splitList(dateList, 5)){
			    Future<String>  future  =  exec.submit(new Callable<String>(){
			        @Override
			        public String call() throws Exception {
			        	int count = 0;
			        	for (int i = l.size() - 1; i >= 0; i--) {

							try{
							UserDayPVStatHis pt = new UserDayPVStatHis();
							pt.setTableTime(l.get(i));
							pt.setUserIds(uids);
							List<UserDayPVStatHis> ptList = userDayPVStatHisDAO.selectByCondition(pt, 0, Integer.MAX_VALUE);

							for (UserDayPVStatHis his : ptList) {

								map.merge(his.getUserId(), (l.get(i).equals(dateList.get(0)))?0:his.getPv().longValue(), Long::sum);
							}
							count++;
							}catch(Exception e){
								
							    if (StringUtils.containsIgnoreCase(SystemUtils.printErrorTrace(e), "doesn't exist")){
							    	break;
							    }
								
							    SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
						    
							}

						}
			        	
			        	try{
			        	return "getDayPV day["+day +"][" + l.get(0) +  "---"+ l.get(l.size()-1) +"]" + " ok......";
			        	}catch(Exception e){
			        		return "getDayPV day["+day +"]" + " ok......";	
			        	}
			        }
			    });
			    futureList.add(future);
         }
				    
         
         for (Future<String> future: futureList){
         	future.get();
         }

		} catch (Exception e) {
			SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
		}

	}
 

	private static StatisticsTimeMonitor stm7 = new StatisticsTimeMonitor("UserCoresHelperImpl.get总Sub");

	/**
	 * Subscription count per user taken from userSubDAO rows' size; rows with a null or
	 * non-positive user id are skipped, and users without a row are absent.
	 */
	public Map<Integer, Integer> get总Sub(List<Integer> uids) {
		long time = System.currentTimeMillis();
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		if (uids!=null && uids.size()>0){
		 try {

			 UserSub us = new UserSub();
			 us.setUserIds(uids);
			 
			 List<UserSub> usList =userSubDAO.selectByCondition(us,0, Integer.MAX_VALUE);
			
				if (usList==null || usList.size()<=0){
				    stm7.exeNormal(System.currentTimeMillis() - time);
				     return map;
				}
				
				for( UserSub userSub: usList){
					  
							if (userSub!=null 
									&& userSub.getUserID()!=null 
									&& userSub.getUserID()>0){
						            
									map.put(userSub.getUserID(), userSub.getSize()); 
							}
				}
			   
		 } catch (Exception e) {
			 SystemUtils.toLogError(logger, null, null, e);
		 }
		 
	     stm7.exeNormal(System.currentTimeMillis() - time);
	     return map;
		}
		 

		 stm7.exeNormal(System.currentTimeMillis() - time);
		 return map;
	}

	private static StatisticsTimeMonitor stm8 = new StatisticsTimeMonitor("UserCoresHelperImpl.get总Subed");

	/**
	 * Subscribed count per user from userSubedDAO rows' size, widened to long; rows with a null or
	 * non-positive user id are skipped.
	 */
	public Map<Integer, Long> get总Subed(List<Integer> uids) {
		long time = System.currentTimeMillis();
		Map<Integer, Long> map = new HashMap<Integer, Long>();
		if (uids!=null && uids.size()>0){
		 try {

			 UserSub us = new UserSub();
			 us.setUserIds(uids);
			 
			 List<UserSub> usList =userSubedDAO.selectByCondition(us,0, Integer.MAX_VALUE);
			
				if (usList==null || usList.size()<=0){
					 stm8.exeNormal(System.currentTimeMillis() - time);
					 return map;
				}
				
				for( UserSub userSub: usList){
					  
							if (userSub!=null 
									&& userSub.getUserID()!=null 
									&& userSub.getUserID()>0){
						            
									map.put(userSub.getUserID(), userSub.getSize().longValue()); 
							}
				}
			   
		 } catch (Exception e) {
			 SystemUtils.toLogError(logger, null, null, e);
		 }
		 
	     stm8.exeNormal(System.currentTimeMillis() - time);
	     return map;
		}
		 

		 stm8.exeNormal(System.currentTimeMillis() - time);
		 return map;
	}
	
	private static StatisticsTimeMonitor stm33 = new StatisticsTimeMonitor("UserCoresHelperImpl.get三天Subed");

	/**
	 * Sums day subscription counts over getCalDateRange(3) via getDaySubed into a concurrent map.
	 */
	public Map<Integer, Long> get三天Subed(List<Integer> uids, ChangeSourceTypeEnum changeSourceTypeEnum){
		long time = System.currentTimeMillis();
		Map<Integer, Long> map = new ConcurrentHashMap<Integer, Long>();

		getDaySubed(uids,changeSourceTypeEnum,3, map);
		
		stm33.exeNormal(System.currentTimeMillis() - time);
		return map;
	}

	private static StatisticsTimeMonitor stm34 = new StatisticsTimeMonitor("UserCoresHelperImpl.get七天Subed");

	/**
	 * Same as the three-day version over getCalDateRange(7).
	 */
	public Map<Integer, Long> get七天Subed(List<Integer> uids, ChangeSourceTypeEnum changeSourceTypeEnum) {
		long time = System.currentTimeMillis();
		Map<Integer, Long> map = new ConcurrentHashMap<Integer, Long>();

		getDaySubed(uids,changeSourceTypeEnum,7, map);
		
		stm34.exeNormal(System.currentTimeMillis() - time);
		return map;
	}

	private static StatisticsTimeMonitor stm35 = new StatisticsTimeMonitor("UserCoresHelperImpl.get三十天Subed");

	public Map<Integer, Long> get三十天Subed(List<Integer> uids, ChangeSourceTypeEnum changeSourceTypeEnum) {
		long time = System.currentTimeMillis();
		Map<Integer, Long> map = new ConcurrentHashMap<Integer, Long>();

		
		stm35.exeNormal(System.currentTimeMillis() - time);
		return map;
	}
	
	
	/**
	 * Same parallel per-day merge as getDay挖数, over the day subscription tables and subedTimes,
	 * with the first date of the range contributing 0.
	 */
	private void getDaySubed(final List<Integer> uids, final  ChangeSourceTypeEnum changeSourceTypeEnum, final int day,final  Map<Integer, Long> map) {

		try {

			if (uids == null || uids.isEmpty()) {
				return;
			}

			List<String> dateList = this.getCalDateRange(day);

			if (dateList==null || dateList.isEmpty()){
				return;
			}
			
			List<Future<String>> futureList=new ArrayList<Future<String>>();
         for (final List<String> l: SystemUtils.splitList(dateList, 5)){
			    Future<String>  future  =  exec.submit(new Callable<String>(){
			        @Override
			        public String call() throws Exception {
			        	int count = 0;
			        	for (int i = l.size() - 1; i >= 0; i--) {

							try{
							UserDaySubedStatHis pt = new UserDaySubedStatHis();
							pt.setTableTime(l.get(i));
							pt.setUserIds(uids);
							List<UserDaySubedStatHis> ptList = userDaySubedStatHisDAO.selectByCondition(pt, 0, Integer.MAX_VALUE);

							for (UserDaySubedStatHis his : ptList) {

								map.merge(his.getUserId(), (l.get(i).equals(dateList.get(0)))?0:his.getSubedTimes().longValue(), Long::sum);
							}
							
							count++;
							}catch(Exception e){
								
							    if (StringUtils.containsIgnoreCase(SystemUtils.printErrorTrace(e), "doesn't exist")){
							    	break;
							    }
								
							    SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
						    
							}

						}
			        	
			        	try{
			        	return "getDaySubed day["+day +"][" + l.get(0) +  "---"+ l.get(l.size()-1) +"]" + " ok......";
			        	}catch(Exception e){
			        		return "getDaySubed day["+day +"]" + " ok......";	
			        	}
			        }
			    });
			    futureList.add(future);
         }
				    
         
         for (Future<String> future: futureList){
         	future.get();
         }

		} catch (Exception e) {
			SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
		}

	}
	
	
	private static StatisticsTimeMonitor stm9 = new StatisticsTimeMonitor("UserCoresHelperImpl.get总VV");

	/**
	 * Total view count per user from UserItemView rows; rows with a null or non-positive user id
	 * are skipped.
	 */
	public Map<Integer, Long> get总VV(List<Integer> uids) {
		long time = System.currentTimeMillis();
		Map<Integer, Long> map = new HashMap<Integer, Long>();
		if (uids!=null && uids.size()>0){
		 try {
			 UserItemView uv = new UserItemView();
			 uv.setUserIds(uids);
			 List<UserItemView> list =userItemViewDAO.selectByCondition(uv,0,Integer.MAX_VALUE);
			 
			 if (list==null || list.size()<=0){
				 stm9.exeNormal(System.currentTimeMillis() - time);
				 return map;
			 }
			 
			 for (UserItemView userItemView: list){
					  
					 if (userItemView!=null 
							 && userItemView.getUserID()!=null 
							 && userItemView.getUserID()>0){
						            
							map.put(userItemView.getUserID(), userItemView.getViewCount()); 
					 }
			 }
			   
		 } catch (Exception e) {
			 SystemUtils.toLogError(logger, null, null, e);
		 }
		 
	     stm9.exeNormal(System.currentTimeMillis() - time);
	     return map;
		}
		 

		 stm9.exeNormal(System.currentTimeMillis() - time);
		 return map;
	}
	
	private static StatisticsTimeMonitor stm23 = new StatisticsTimeMonitor("UserCoresHelperImpl.get三天VV");

	/**
	 * Sums day play counts over getCalDateRange(3) via getDayVV into a concurrent map.
	 */
	public Map<Integer, Long> get三天VV(List<Integer> uids, ChangeSourceTypeEnum changeSourceTypeEnum) {
		long time = System.currentTimeMillis();
		Map<Integer, Long> map = new ConcurrentHashMap<Integer, Long>();

		getDayVV(uids,changeSourceTypeEnum,3, map);
		
		stm23.exeNormal(System.currentTimeMillis() - time);
		return map;
	}

	private static StatisticsTimeMonitor stm24 = new StatisticsTimeMonitor("UserCoresHelperImpl.get七天VV");

	/**
	 * Same as the three-day version over getCalDateRange(7).
	 */
	public Map<Integer, Long> get七天VV(List<Integer> uids, ChangeSourceTypeEnum changeSourceTypeEnum) {
		long time = System.currentTimeMillis();
		Map<Integer, Long> map = new ConcurrentHashMap<Integer, Long>();

		getDayVV(uids,changeSourceTypeEnum,7, map);
		
		stm24.exeNormal(System.currentTimeMillis() - time);
		return map;
	}

	private static StatisticsTimeMonitor stm25 = new StatisticsTimeMonitor("UserCoresHelperImpl.get三十天VV");

	public Map<Integer, Long> get三十天VV(List<Integer> uids, ChangeSourceTypeEnum changeSourceTypeEnum) {
		long time = System.currentTimeMillis();
		Map<Integer, Long> map = new ConcurrentHashMap<Integer, Long>();

		stm25.exeNormal(System.currentTimeMillis() - time);
		return map;
	}
	
	/**
	 * Same parallel per-day merge as getDay挖数, over the day VV tables and playtimes, with the
	 * first date of the range contributing 0.
	 */
	private void getDayVV(final List<Integer> uids, final  ChangeSourceTypeEnum changeSourceTypeEnum, final int day,final  Map<Integer, Long> map) {

		try {

			if (uids == null || uids.isEmpty()) {
				return;
			}

			List<String> dateList = this.getCalDateRange(day);

			if (dateList==null || dateList.isEmpty()){
				return;
			}
			
			List<Future<String>> futureList=new ArrayList<Future<String>>();
         for (final List<String> l: SystemUtils.splitList(dateList, 5)){
			    Future<String>  future  =  exec.submit(new Callable<String>(){
			        @Override
			        public String call() throws Exception {
			        	int count = 0;
			        	for (int i = l.size() - 1; i >= 0; i--) {

							try{
							UserDayVVStatHis pt = new UserDayVVStatHis();
							pt.setTableTime(l.get(i));
							pt.setUserIds(uids);
							List<UserDayVVStatHis> ptList = userDayVVStatHisDAO.selectByCondition(pt, 0, Integer.MAX_VALUE);

							for (UserDayVVStatHis his : ptList) {

								map.merge(his.getUserId(), (l.get(i).equals(dateList.get(0)))?0:his.getPlaytimes().longValue(), Long::sum);
							}
							
							count++;
							}catch(Exception e){
								
							    if (StringUtils.containsIgnoreCase(SystemUtils.printErrorTrace(e), "doesn't exist")){
							    	break;
							    }
								
							    SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
						    
							}

						}
			        	
			        	try{
			        	return "getDayVV day["+day +"][" + l.get(0) +  "---"+ l.get(l.size()-1) +"]" + " ok......";
			        	}catch(Exception e){
			        		return "getDayVV day["+day +"]" + " ok......";	
			        	}
			        }
			    });
			    futureList.add(future);
         }
				    
         
         for (Future<String> future: futureList){
         	future.get();
         }

		} catch (Exception e) {
			SystemUtils.toLogError(logger, ChangeSourceTypeEnum.一天一次_A, null, e);
		}

	}


	private static StatisticsTimeMonitor stm10 = new StatisticsTimeMonitor("UserCoresHelperImpl.get用户基本信息");

	/**
	 * Builds the base S3User for each id found in the user table. Ids missing there produce no
	 * user, and do取详细数据 only returns users from this list, so such ids never reach the index.
	 */
	public List<S3User> get用户基本信息(List<Integer> uids) {
		long time = System.currentTimeMillis();
		List<S3User> list = new LinkedList<S3User>();
		if (uids!=null && uids.size()>0){
		 try { 
			 
			 TdUser tdUser = new TdUser();
			 // The query gets its own copy of the ids rather than the caller's list.
			 tdUser.setUserIds(new LinkedList<Integer>());
			 tdUser.getUserIds().addAll(uids);
			 
			 List<TdUser> userList =userDAO.selectByCondition(tdUser,0,Integer.MAX_VALUE);
			 
			
			 if (userList!=null && userList.size()>0){
			 
				 for(TdUser tdUser2:userList){
					 
					 if (tdUser2!=null
							 && tdUser2.getUserID()!=null
							 && tdUser2.getUserID()>0){
						 S3User user = new S3User();
						 user.setId(tdUser2.getUserID());
						 user.setAreaId(tdUser2.getAreaId());
						 int gender = 3; // 1- 男，2-女， 3-未知
						 // Sex is compared ignoring case, so "f" and "F" both give 2 and "m" gives
						 // 1; any other value, including null, keeps 3.
						 if (StringUtils.equalsIgnoreCase(tdUser2.getSex(), "F")){
							 gender = 2;
						 }else if (StringUtils.equalsIgnoreCase(tdUser2.getSex(), "M")){
							 gender = 1;
						 } 
						 
						 user.setGender(gender);
						 // Registration time is cut to midnight before taking millis, so users
						 // registered on the same day share a value; a null date gives 0.
						 user.setRegDate(tdUser2.getRegDate()==null?0:DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", DateUtil.convertDateToString("yyyy-MM-dd", tdUser2.getRegDate()) + " 00:00:00").getTime());
						 // Null name parts become empty, so a user with username "a" and no
						 // nickname gets the text "a ".
						 user.setText(StringUtils.defaultString(tdUser2.getUsername())+" " + StringUtils.defaultString(tdUser2.getNickname()));
						 int userStatus=1;
						 // Status 2 when the punish user id equals the user's own id, otherwise 1.
						 if (tdUser2.getPunishUserId()!=null && tdUser2.getPunishUserId().intValue()==user.getId().intValue()){
							 userStatus = 2;
						 }
						 user.setUserStatus(userStatus);
						 list.add(user);
					 }
				 }
			 }
			 
		 } catch (Exception e) {
			 SystemUtils.toLogError(logger, null, null, e);
		 }
		 
	      stm10.exeNormal(System.currentTimeMillis() - time);
	      return list;
		}
		 

		 stm10.exeNormal(System.currentTimeMillis() - time);
		 return list;
	}

 

	private static StatisticsTimeMonitor stm1 = new StatisticsTimeMonitor("UserCoresHelperImpl.do取详细数据");

	/**
	 * Redis list keys for the daily queues; pushing on the right and popping on the left makes
	 * each one a first-in, first-out queue of JSON batches.
	 */
	private static final String indexDeltaAQueueKey = "s3_IndexDeltaAQueue_";
	private static final String indexDeltaBQueueKey = "s3_IndexDeltaBQueue_";
	
	/**
	 * Assembles full S3User records for one batch. It runs every lookup for the whole batch first,
	 * several of which fan out to the shared pool and wait, then fills each user's fields, using 0
	 * or a default for users missing from a map. An exception abandons the rest and returns the
	 * users completed so far.
	 */
	private List<S3User> do取详细数据(List<Integer> uids, ChangeSourceTypeEnum changeSourceTypeEnum) {

		long time = System.currentTimeMillis();

		List<S3User> results = new LinkedList<S3User>();

		if (uids.size() > 0) {

			try {

				List<S3User> users = this.get用户基本信息(uids);

				Map<Integer, UserStatTotal> pl_ic_dMap = this.get总挖数_上传视频数_创建豆单数(uids); 

				Map<Integer, Integer> userTypeMap = this.get用户类型(uids);
				Map<Integer, List<Integer>> userRoleMap = this.get用户身份(uids);

				Map<Integer, List<String>> userTagsMap = this.get用户标签(uids);
				Map<Integer, List<String>> userCatesMap = this.get用户分类(uids);

				Map<Integer, Integer> subCountMap = this.get总Sub(uids);
				 
				Map<Integer, Long> subedCountMap = this.get总Subed(uids);
				Map<Integer, Long> subedCount3Map = this.get三天Subed(uids, changeSourceTypeEnum);
				Map<Integer, Long> subedCount7Map = this.get七天Subed(uids, changeSourceTypeEnum);
				Map<Integer, Long> subedCount30Map = this.get三十天Subed(uids, changeSourceTypeEnum);
  
				Map<Integer, Long> vvMap = this.get总VV(uids);
				Map<Integer, Long> vv3Map = this.get三天VV(uids, changeSourceTypeEnum);
				Map<Integer, Long> vv7Map = this.get七天VV(uids, changeSourceTypeEnum);
				Map<Integer, Long> vv30Map = this.get三十天VV(uids, changeSourceTypeEnum);

				Map<Integer, Long> dig3Map = this.get三天挖数(uids, changeSourceTypeEnum);
				Map<Integer, Long> dig7Map = this.get七天挖数(uids, changeSourceTypeEnum);
				Map<Integer, Long> dig30Map = this.get三十天挖数(uids, changeSourceTypeEnum);

				

				Map<Integer, Long> msgMap = this.get总Msg(uids);
				Map<Integer, Long> msg3Map = this.get三天Msg(uids, changeSourceTypeEnum);
				Map<Integer, Long> msg7Map = this.get七天Msg(uids, changeSourceTypeEnum);
				Map<Integer, Long> msg30Map = this.get三十天Msg(uids, changeSourceTypeEnum);

				Map<Integer, Long> pvMap = this.get总PV(uids);
				Map<Integer, Long> pv3Map = this.get三天PV(uids,changeSourceTypeEnum);
				Map<Integer, Long> pv7Map = this.get七天PV(uids,changeSourceTypeEnum);
				Map<Integer, Long> pv30Map = this.get三十天PV(uids, changeSourceTypeEnum);

				Map<Integer, Integer> fcMap = this.get用户分成(uids);
				
				for (S3User user : users) {

					if (user.getId() != null && user.getId() > 0) {

						Integer userType = userTypeMap.get(user.getId());
						// A user missing from the type map gets 3, matching get用户类型's default.
						user.setUserType(userType == null ? 3 : userType);

						List<Integer> userRoles = userRoleMap.get(user.getId());
						user.setUserRoles(userRoles == null ? new LinkedList<Integer>() : userRoles);

						List<String> userTags = userTagsMap.get(user.getId());

						// qualityUser follows tag presence: 2 when get用户标签 found tags, 1
						// otherwise, including users whose tag string failed to parse.
						if (userTags == null) {
							user.setUserTags(new LinkedList<String>());
							user.setQualityUser(1);
						} else {
							user.setUserTags(userTags);
							user.setQualityUser(2);
						}

						List<String> userCates = userCatesMap.get(user.getId());
						// userCates is set only when non-empty, so otherwise the field keeps
						// whatever S3User starts with.
						if (userCates != null && !userCates.isEmpty()) {
							user.setUserCates(userCates);
						}

						UserStatTotal us = pl_ic_dMap.get(user.getId());

						Integer itemCount = 0;
						Integer playlistCount = 0;

						Long dig = 0L;

						 
							// Without a UserStatTotal row, the item count, playlist count and dig
							// total all stay 0.
							if (us != null) {

								itemCount = (us.getItemCount() != null ? us.getItemCount() : 0);
								playlistCount = (us.getPlaylistCount() != null ? us.getPlaylistCount() : 0);
								dig = (us.getDig() != null ? us.getDig().longValue() : 0);
							}

						 

						user.setItemCount(itemCount);
						user.setPlaylistCount(playlistCount);

						user.setDigTimes(dig);

						Long dig3 = dig3Map.get(user.getId());
						user.setDigTimes3(dig3 == null ? 0 : dig3);
						Long dig7 = dig7Map.get(user.getId());
						user.setDigTimes7(dig7 == null ? 0 : dig7);
						Long dig30 = dig30Map.get(user.getId());
						user.setDigTimes30(dig30 == null ? 0 : dig30);

						Integer subCount = subCountMap.get(user.getId());
						// subCount arrives as an Integer and is widened to long.
						user.setSubCount(subCount == null ? 0L : (long) subCount.intValue());

						Long subedCount = subedCountMap.get(user.getId());
						user.setSubedCount(subedCount == null ? 0 : subedCount);

						Long subedCount3 = subedCount3Map.get(user.getId());
						user.setSubedCount3(subedCount3 == null ? 0 : subedCount3);
						Long subedCount7 = subedCount7Map.get(user.getId());
						user.setSubedCount7(subedCount7 == null ? 0 : subedCount7);
						Long subedCount30 = subedCount30Map.get(user.getId());
						user.setSubedCount30(subedCount30 == null ? 0 : subedCount30);

						Long vv = vvMap.get(user.getId());
						user.setPlaytimes(vv == null ? 0 : vv);

						Long vv3 = vv3Map.get(user.getId());
						user.setPlaytimes3(vv3 == null ? 0 : vv3);
						Long vv7 = vv7Map.get(user.getId());
						user.setPlaytimes7(vv7 == null ? 0 : vv7);
						Long vv30 = vv30Map.get(user.getId());
						user.setPlaytimes30(vv30 == null ? 0 : vv30);

						Long msg = msgMap.get(user.getId());
						user.setMsg(msg == null ? 0 : msg);
						Long msg3 = msg3Map.get(user.getId());
						user.setMsg3(msg3 == null ? 0 : msg3);
						Long msg7 = msg7Map.get(user.getId());
						user.setMsg7(msg7 == null ? 0 : msg7);
						Long msg30 = msg30Map.get(user.getId());
						user.setMsg30(msg30 == null ? 0 : msg30);

						Long pv = pvMap.get(user.getId());
						user.setPv(pv == null ? 0 : pv);

						Long pv3 = pv3Map.get(user.getId());
						user.setPv3(pv3 == null ? 0 : pv3);
						Long pv7 = pv7Map.get(user.getId());
						user.setPv7(pv7 == null ? 0 : pv7);
						Long pv30 = pv30Map.get(user.getId());
						user.setPv30(pv30 == null ? 0 : pv30);

						Integer fc = fcMap.get(user.getId());
						
						// Presence in fcMap alone decides fc and digitalCopyrightUser: both 2 when
						// present, both 1 when absent.
						if (fc==null){
							user.setFc(1);
							user.setDigitalCopyrightUser(1);
						}else{
							user.setFc(2);
							user.setDigitalCopyrightUser(2);
						}

						results.add(user);

					}

				}

			} catch (Exception e) {
				SystemUtils.toLogError(logger, changeSourceTypeEnum, null, e);
			}

		}

		stm1.exeNormal(System.currentTimeMillis() - time);
		return results;
	}
	
	
/**
 * Maps an S3User to a Solr document whose field names must match the collection schema.
 * changeUpdateTimeLong is stamped when the document is built, so batches replayed from a Redis
 * queue carry the replay time, not the time their details were read.
 */
public SolrInputDocument makeDoc(S3User user) {
	 
		SolrInputDocument d = new SolrInputDocument();
	 
		d.addField("id", user.getId());
		d.addField("userType", user.getUserType());
		d.addField("userRoles", user.getUserRoles());
		d.addField("regDate", user.getRegDate());
		d.addField("gender", user.getGender());
		d.addField("areaId", user.getAreaId());
		
		d.addField("userTags", user.getUserTags());
		
		d.addField("itemCount", user.getItemCount());
		d.addField("playlistCount", user.getPlaylistCount());

		
			d.addField("playtimes", user.getPlaytimes());
			d.addField("playtimes3day", user.getPlaytimes3());
			d.addField("playtimes7day", user.getPlaytimes7());
			d.addField("playtimes30day", user.getPlaytimes30());

			d.addField("digTimes", user.getDigTimes());
			d.addField("digTimes3day", user.getDigTimes3());
			d.addField("digTimes7day", user.getDigTimes7());
			d.addField("digTimes30day", user.getDigTimes30());

			d.addField("subCount", user.getSubCount());
			d.addField("subedCount", user.getSubedCount());
			d.addField("subedCount3day", user.getSubedCount3());
			d.addField("subedCount7day", user.getSubedCount7());
			d.addField("subedCount30day", user.getSubedCount30());

			d.addField("pv", user.getPv());
			d.addField("pv3day", user.getPv3());
			d.addField("pv7day", user.getPv7());
			d.addField("pv30day", user.getPv30());

			d.addField("msgCount", user.getMsg());
			d.addField("msgCount3day", user.getMsg3());
			d.addField("msgCount7day", user.getMsg7());
			d.addField("msgCount30day", user.getMsg30());
 
			d.addField("userCate", user.getUserCates());
		 
			d.addField("userStatus", user.getUserStatus());
			d.addField("fc", user.getFc());
			d.addField("qualityUser", user.getQualityUser()); //有优质标签的用户
			d.addField("digitalCopyrightUser", user.getDigitalCopyrightUser());
			
			d.addField("changeUpdateTimeLong",System.currentTimeMillis());
			
			d.addField("text", user.getText());
		  
		 
		  return d;
	}



public Logger getLogger() {
	return logger;
}

/**
 * Writes the static logger, so the last call wins for every instance and for the Worker threads.
 */
public void setLogger(Logger logger) {
	UserCoresHelperImpl.logger = logger;
}

public Map<CloudCollection, SolrServer> getCloudCollectionIndexServerMap() {
	return cloudCollectionIndexServerMap;
}

/**
 * Replaces the routing map; add2Server reads the field on each batch, so later batches use the new
 * map.
 */
public void setCloudCollectionIndexServerMap(Map<CloudCollection, SolrServer> cloudCollectionIndexServerMap) {
	this.cloudCollectionIndexServerMap = cloudCollectionIndexServerMap;
}
 

/**
 * Ends flow A's first round so that the next indexDelta call replays queue A. The shared pending
 * list is replaced, which also empties it for flow B.
 */
private void setIndexDeltaAFirstRoundFinishedMark(){
	indexDeltaAPreworkMark = "ok";
	一天一次索引需要处理的UserId结合 = new LinkedList<Integer>();
}

/**
 * Ends flow B's first round so that the next indexDeltaB call replays queue B; it replaces the
 * same shared pending list.
 */
private void setIndexDeltaBFirstRoundFinishedMark(){
	 indexDeltaBPreworkMark = "ok";
	 一天一次索引需要处理的UserId结合 = new LinkedList<Integer>();
}

/**
 * Resets flow A by clearing its mark, replacing the pending list and deleting queue A; it runs
 * before each collection and after each drain.
 */
private void initIndexDeltaA(){
	indexDeltaAPreworkMark = null;
	一天一次索引需要处理的UserId结合 = new LinkedList<Integer>();
	redisTemplate.delete(indexDeltaAQueueKey);
}

/**
 * Resets flow B in the same way, deleting queue B.
 */
private void initIndexDeltaB(){
	indexDeltaBPreworkMark = null;
	一天一次索引需要处理的UserId结合 = new LinkedList<Integer>();
	redisTemplate.delete(indexDeltaBQueueKey);
}

/**
 * True only when the mark equals "ok" ignoring case; null or blank means a first round is due.
 */
private boolean isIndexDeltaAFirstRoundFinished(){
	if (StringUtils.isNotBlank(indexDeltaAPreworkMark) && StringUtils.equalsIgnoreCase(indexDeltaAPreworkMark, "ok")){
		return true;
	}
	return false;
	
}

private boolean isIndexDeltaBFirstRoundFinished(){
	if (StringUtils.isNotBlank(indexDeltaBPreworkMark) && StringUtils.equalsIgnoreCase(indexDeltaBPreworkMark, "ok")){
		return true;
	}
	return false;
	
}



/**
 * Pushes a batch as one JSON string only during flow A's first round; other types and later rounds
 * push nothing, and empty or null batches are skipped.
 */
private void put2IndexDeltaAQueue(List<S3User> list , ChangeSourceTypeEnum changeSourceTypeEnum, Date date){
	 
	if (changeSourceTypeEnum==ChangeSourceTypeEnum.一天一次_A && !this.isIndexDeltaAFirstRoundFinished()){
		if (list==null || list.isEmpty()){
			return;
		}
		redisTemplate.opsForList().rightPush(indexDeltaAQueueKey, JsonTool.writeValueAsString(list));
	}

}

/**
 * Same rule for flow B: push only for 一天一次_B while mark B is unset.
 */
private void put2IndexDeltaBQueue(List<S3User> list , ChangeSourceTypeEnum changeSourceTypeEnum, Date date){
	 
	if (changeSourceTypeEnum==ChangeSourceTypeEnum.一天一次_B && !this.isIndexDeltaBFirstRoundFinished()){
		if (list==null || list.isEmpty()){
			return;
		}
		redisTemplate.opsForList().rightPush(indexDeltaBQueueKey, JsonTool.writeValueAsString(list));
	}

}

/**
 * Pops the oldest batch from queue A, or null when the list is empty, which do更新索引 counts as a
 * blank pop.
 */
private String getDataFromIndexDeltaAQueue(){
	return (String)redisTemplate.opsForList().leftPop(indexDeltaAQueueKey);
}

private String getDataFromIndexDeltaBQueue(){
	return (String)redisTemplate.opsForList().leftPop(indexDeltaBQueueKey);
}

}
