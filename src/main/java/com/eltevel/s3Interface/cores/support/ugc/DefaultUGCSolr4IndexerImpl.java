/*
 * Abstract base for UGC Solr indexers: it feeds full-index item ids into queues and pushes item
 * documents and deletions to the Solr collections held in the collection-to-server maps. indexAll
 * walks the item id range page by page and writes JSON batches of ids to UgcQueueUtils.全量列表Queue.
 * do更新索引_forAll and do更新索引_forDelta turn item lists into adds and deletes. The forAll path can
 * fetch details on the shared thread pool and can send invalid items to 全量列表delayQueue. The
 * forDelta path can target only the collection named by currentUgcIndexCollection. The server maps
 * and night/UGC_3 servers must be injected through the setters before any flush reaches Solr.
 */
package com.eltevel.s3Interface.cores.support.ugc;

import com.eltevel.albumtop.client.AlbumTopServiceClient;
import com.eltevel.itemviewsrv.client.ItemAPIClient;
import com.eltevel.s3Interface.cores.ClusterStateMap;
import com.eltevel.s3Interface.cores.UGCCoresServiceImpl;
import com.eltevel.s3Interface.dao.ItemDAO;
import com.eltevel.s3Interface.dao.ItemPlaytimesHisDAO;
import com.eltevel.s3Interface.dao.RepasteHisDAO;
import com.eltevel.s3Interface.entity.ugc.Item;
import com.eltevel.s3Interface.mode.ClusterStateEnum;
import com.eltevel.s3Interface.mode.CoresMode;
import com.eltevel.s3Interface.mode.IndexMode;
import com.eltevel.s3Interface.task.UGCCoresTask;
import com.eltevel.s3Interface.util.DateUtil;
import com.eltevel.s3Interface.util.SystemUtils;
import com.eltevel.utils.json.JsonTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.CloudSolrServer;
import org.apache.solr.common.SolrInputDocument;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;

public abstract class DefaultUGCSolr4IndexerImpl implements UGCIndexer {
	private static Logger logger = Logger.getLogger("core_ugc");
	/**
	 * Width of each id range that indexAll reads per query, and also the count of buffered ids at
	 * which it stops accumulating and publishes to the queue.
	 */
	public static final int PER_PAGE_NUM = 100000;

	@Resource
	@Qualifier("itemDAOImpl")
	protected ItemDAO itemDAO;

	@Resource
	@Qualifier("itemPlaytimesHisDAOImpl")
	protected ItemPlaytimesHisDAO itemPlaytimesHisDAO;

	@Resource
	@Qualifier("repasteHisDAOImpl")
	protected RepasteHisDAO repasteHisDAO;

	@Resource
	protected ItemAPIClient itemAPIClient;

	protected SolrServer indexerNightServer;

	protected SolrServer searchNightServer;

	protected SolrServer indexerUgc3Server;

	protected SolrServer searchUgc3Server;

	/**
	 * Starts empty, so until setIndexServer supplies a map, every flush loop below iterates
	 * nothing and no document reaches Solr.
	 */
	protected Map<UgcCollectionEnum, SolrServer> cloudCollectionIndexServerMap = new ConcurrentHashMap<UgcCollectionEnum, SolrServer>();

	protected Map<UgcCollectionEnum, SolrServer> cloudCollectionSearchServerMap = new ConcurrentHashMap<UgcCollectionEnum, SolrServer>();

	@Value("${forquery.value}")
	private String forQuery;
	@Value("${forindex.main.value}")
	private String forIndexMain;
	@Value("${index.ugc}")
	private String forIndexUgc;

	@Resource
	@Qualifier("uGCCoresHelper")
	protected DefaultUGCCoresHelperImpl helper;

	@Resource
	protected AlbumTopServiceClient albumTopServiceClient;

	@Resource
	@Qualifier("redisTemplate")
	protected RedisTemplate redisTemplate;

	/**
	 * Shared by all instances; both default to the UGC_1 name, and do更新索引_forDelta compares
	 * collection names to currentUgcIndexCollection without regard to case.
	 */
	public static String currentUgcSearchCollection = UgcCollectionEnum.UGC_1.getName();
	public static String currentUgcIndexCollection = UgcCollectionEnum.UGC_1.getName();
	// 正在查询的collection
	public static final String currentUgcSearchCollectionKey = "S3_ugc_currentUgcSearchCollectionKey";
	// 正在更新索引的collection
	public static final String currentUgcIndexCollectionKey = "S3_ugc_currentUgcIndexCollectionKey";

	/**
	 * Twice the processor count, e.g. 8 cores gives 16; do更新索引_forAll divides its item list by
	 * this to size the detail-fetch batches.
	 */
	public static final int NUM_OF_INDEX_SERVER = Runtime.getRuntime().availableProcessors() * 2;

	/**
	 * Two threads beyond NUM_OF_INDEX_SERVER (18 on an 8-core host); every detail-fetch task from
	 * do更新索引_forAll runs here.
	 */
	final ExecutorService exec = Executors.newFixedThreadPool(NUM_OF_INDEX_SERVER + 2);

	@Override
	public void indexAll(SolrServer indexerServer) throws Exception {
		Item item = new Item();
		int minId = itemDAO.minId(item);
		int maxId = itemDAO.maxId(item);
		int cid = minId;
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引, "UGCCoresServiceImpl minId: ............................" + cid);
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引, "UGCCoresServiceImpl maxId: ..............................." + maxId);
		try {
			// Both static deques are replaced with new empty ones, so anything still queued from
			// an earlier run is no longer visible to readers of these fields.
			UgcQueueUtils.全量列表Queue = new LinkedBlockingDeque<String>();
			UgcQueueUtils.全量列表delayQueue = new LinkedBlockingDeque<String>();
		} catch (Exception e) {
			UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.全量索引, null, e);
		}
		int count = 0;
		LinkedList<Integer> tempList = new LinkedList<Integer>();
		// Each pass covers one id window, so the loop runs about (maxId - minId) / 100001 + 1
		// times; windows with no items add nothing and publish nothing.
		while (cid <= maxId) {
			// 00:01:00~10:15:00之间不处理
			String 开始str = DateUtil.getNowDateTime("yyyy-MM-dd") + " 00:01:00";
			Date 开始Date = DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", 开始str);
			String 结束str = DateUtil.getNowDateTime("yyyy-MM-dd") + " 10:15:00";
			Date 结束Date = DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", 结束str);
			long time = System.currentTimeMillis();
			UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引, ">>>>>UGCCoresTask.isProcess=" + UGCCoresTask.isProcess + " time:["
					+ DateFormatUtils.ISO_DATETIME_FORMAT.format(time) + "]======!");
			// Polls once a minute while the current time falls between 00:01:00 and 10:15:00
			// today, so no pages are read in that window; the bounds are rebuilt each pass and so
			// follow the date.
			while (time >= 开始Date.getTime() && time <= 结束Date.getTime()) {
				UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引, ">>>>>indexAll is sleeping....=" + UGCCoresTask.isProcess + " time:["
						+ DateFormatUtils.ISO_DATETIME_FORMAT.format(time) + "]....... in!");
				Thread.sleep(1000 * 60);
				time = System.currentTimeMillis();
			}
			// Window example: minId 1 gives a start index of 1 and an end index of 100001, and cid
			// becomes 100002; the next window starts at 100002 and ends at 200002.
			item.setStartIndex(cid);
			item.setEndIndex(cid + DefaultUGCSolr4IndexerImpl.PER_PAGE_NUM);
			cid = item.getEndIndex() + 1;
			List<Item> itemList = itemDAO.selectByCondition(item, 0, Integer.MAX_VALUE);
			if (itemList != null && itemList.size() > 0) {
				for (Item item2 : itemList) {
					tempList.add(item2.getItemId());
					count++;
				}
				// Ids keep piling up across windows until at least 100000 are buffered or the last
				// window has been read, so sparse ranges are merged into one publish.
				if (tempList.size() < 100000 && cid <= maxId) {
					continue;
				}
				UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引,
						"UGCCoresServiceImpl indexAll tempListSize: [" + tempList.size() + "] count:[" + count + "]........");
				// 队列积压过多时等待消费
				long queueSize = 0;
				try {
					queueSize = UgcQueueUtils.全量列表Queue.size();
				} catch (Exception e) {
					UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.全量索引, null, e);
				}
				// Back-pressure: while more than 500 entries wait in the full-index queue, the
				// thread sleeps 30 seconds between size checks before adding more.
				while (queueSize > 500) {
					try {
						queueSize = UgcQueueUtils.全量列表Queue.size();
					} catch (Exception e) {
						UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.全量索引, null, e);
					}
					UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引, "UGCCoresServiceImpl indexAll radisSize: [" + queueSize + "]......");
					Thread.sleep(TimeUnit.SECONDS.toMillis(30));
				}
				// Each published entry is a JSON array of up to 100 item ids; tempList is replaced
				// after the first chunk, but the iteration continues over the chunks already
				// produced from the old list.
				for (List<Integer> l : SystemUtils.splitList(tempList, 100)) {
					try {
						UgcQueueUtils.add2Queue(UgcQueueUtils.全量列表Queue, JsonTool.writeValueAsString(l));
						tempList = new LinkedList<Integer>();
					} catch (Exception e) {
						if (tempList != null && tempList.size() > 0) {
							UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.全量索引, "form:" + tempList.get(0) + "---" + tempList.get(tempList.size() - 1), e);
						} else {
							UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.全量索引, null, e);
						}
						tempList = new LinkedList<Integer>();
					}
				}
			}
		}
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引, "UGCCoresServiceImpl indexAll end: ...............................");
	}

	@Override
	public void indexAllPart(SolrServer indexerServer) throws Exception {
	}

	@Override
	public void indexDelta(SolrServer indexerServer, Date startDateTime, Date endDateTime, IndexMode indexMode, ChangeSourceTypeEnum changeSourceTypeEnum)
			throws Exception {

	}

	/* 修改索引_forAll */
	protected void do更新索引_forAll(List<Item> itemList, int startIndex, int endIndex, boolean needDetailFind, Date date,
			ChangeSourceTypeEnum changeSourceTypeEnum, boolean delay) throws SolrServerException, IOException, InterruptedException, ExecutionException {
		long time = System.currentTimeMillis();
		// Detail lookup is spread over the pool: page size is size / NUM_OF_INDEX_SERVER, at least
		// 1, e.g. 250 items with 16 gives 15 per batch.
		if (needDetailFind) {// 分批并行取详细数据
			UGCCoresServiceImpl.toLogInfo(changeSourceTypeEnum, ">>>Thread Index[" + delay + "]:[" + startIndex + "-" + endIndex + "] do更新索引[分批取详细数据] start!");
			List<Future<List<Item>>> futureList = new ArrayList<Future<List<Item>>>();
			int pageSize = itemList.size() / NUM_OF_INDEX_SERVER;
			if (pageSize <= 0) {
				pageSize = 1;
			}
			List<List<Item>> tList = SystemUtils.splitList(itemList, pageSize);
			UGCCoresServiceImpl.toLogInfo(changeSourceTypeEnum, ">>>Thread Index[" + delay + "]:[" + startIndex + "-" + endIndex
					+ "] do更新索引[分批取详细数据] splitList.size:[" + tList.size() + "] itemList.size:[" + itemList.size() + "]");
			// itemList is rebuilt from the futures in submission order; a batch whose detail fetch
			// throws comes back empty, so its items are neither indexed nor deleted.
			itemList = new LinkedList<Item>();
			for (final List<Item> list : tList) {
				Future<List<Item>> future = exec.submit(new Callable<List<Item>>() {
					@Override
					public List<Item> call() throws Exception {
						try {
							UGCCoresServiceImpl.toLogInfo(changeSourceTypeEnum, ">>>Thread Index[" + delay + "] futureCall [" + list.get(0).getItemId() + "--"
									+ list.get(list.size() - 1).getItemId() + "] do更新索引[分批取详细数据] start!");
							helper.分批取详细数据(list, new Date(System.currentTimeMillis()), changeSourceTypeEnum, delay);
							UGCCoresServiceImpl.toLogInfo(changeSourceTypeEnum, ">>>Thread Index[" + delay + "] futureCall [" + list.get(0).getItemId() + "--"
									+ list.get(list.size() - 1).getItemId() + "] do更新索引[分批取详细数据] end!");
							return list;
						} catch (Exception e) {
							UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.全量索引, "FutureError:", e);
							return new LinkedList<Item>();
						}
					}
				});
				futureList.add(future);
			}

			for (Future<List<Item>> future : futureList) {
				// Blocks until each batch finishes; an exception from get() ends the method before
				// any Solr write.
				itemList.addAll(future.get());
			}
			UGCCoresServiceImpl.toLogInfo(changeSourceTypeEnum, ">>>Thread Index[" + delay + "]:[" + startIndex + "-" + endIndex + "] do更新索引[分批取详细数据] end!");
		}
		// 添加或更新
		List<SolrInputDocument> docList = new LinkedList<SolrInputDocument>();
		// 删除
		List<String> deleteList = new LinkedList<String>();
		int count4Total = 0;
		int count4Update = 0;
		int count4Delete = 0;
		List<Integer> nullList = new LinkedList<Integer>();
		for (Item item : itemList) {
			// An item counts as invalid when channelId is null or not positive, or md5 is blank;
			// with delay set its id is held for the delay queue instead of being deleted.
			if (item.getChannelId() == null || item.getChannelId() <= 0 || StringUtils.isBlank(item.getMd5())) {
				// delay时放入延迟队列,否则删除
				if (delay) {
					nullList.add(item.getItemId());
				} else {
					deleteList.add(item.getItemId() + "");
					count4Delete++;
					删除索引数据总数.incrementAndGet();
				}
			} else {
				docList.add(helper.makeDoc(item, CoresMode.core_ugc));
				count4Update++;
				更新索引数据总数.incrementAndGet();
			}
			count4Total++;
			// Adds are flushed in groups of 100 to every index collection except UGC_3; a failure
			// on one collection is logged and the others still get the batch.
			if (docList.size() >= 100) {
				try {
					for (Map.Entry<UgcCollectionEnum, SolrServer> col : cloudCollectionIndexServerMap.entrySet()) {
						try {
							if (col.getKey() != UgcCollectionEnum.UGC_3) {
								col.getValue().add(docList);
							}
						} catch (Exception e) {
							UGCCoresServiceImpl.toLogError(changeSourceTypeEnum, null, e);
						}
					}
					// The batch is discarded after one attempt whether or not every collection
					// accepted it; there is no retry.
					docList = new LinkedList<SolrInputDocument>();
				} catch (Exception e) {
					UGCCoresServiceImpl.toLogError(changeSourceTypeEnum, null, e);
					docList = new LinkedList<SolrInputDocument>();
				}

			}
			// Deletes flush in groups of 50 and, unlike adds, go to every collection in the map
			// including UGC_3.
			if (deleteList.size() >= 50) {
				try {
					for (Map.Entry<UgcCollectionEnum, SolrServer> col : cloudCollectionIndexServerMap.entrySet()) {
						try {
							col.getValue().deleteById(deleteList);
						} catch (Exception e) {
							UGCCoresServiceImpl.toLogError(changeSourceTypeEnum, null, e);
						}
					}
					deleteList = new LinkedList<String>();
				} catch (Exception e) {
					UGCCoresServiceImpl.toLogError(changeSourceTypeEnum, null, e);
					deleteList = new LinkedList<String>();
				}
			}

		}
		// Remainders smaller than the batch thresholds are sent here once the loop ends, with the
		// same collection rules as the in-loop flushes.
		if (docList.size() > 0) {
			try {
				for (Map.Entry<UgcCollectionEnum, SolrServer> col : cloudCollectionIndexServerMap.entrySet()) {
					try {
						if (col.getKey() != UgcCollectionEnum.UGC_3) {
							col.getValue().add(docList);
						}
					} catch (Exception e) {
						UGCCoresServiceImpl.toLogError(changeSourceTypeEnum, null, e);
					}
				}
				docList = new LinkedList<SolrInputDocument>();
			} catch (Exception e) {
				UGCCoresServiceImpl.toLogError(changeSourceTypeEnum, null, e);
				docList = new LinkedList<SolrInputDocument>();
			}
		}
		if (deleteList.size() > 0) {
			try {
				for (Map.Entry<UgcCollectionEnum, SolrServer> col : cloudCollectionIndexServerMap.entrySet()) {
					try {
						col.getValue().deleteById(deleteList);
					} catch (Exception e) {
						UGCCoresServiceImpl.toLogError(changeSourceTypeEnum, null, e);
					}
				}
				deleteList = new LinkedList<String>();
			} catch (Exception e) {
				UGCCoresServiceImpl.toLogError(changeSourceTypeEnum, null, e);
				deleteList = new LinkedList<String>();
			}
		}
		// Invalid ids held back in delay mode are published to 全量列表delayQueue as JSON arrays of up
		// to 100 ids.
		if (nullList.size() > 0) {
			UGCCoresServiceImpl.toLogInfo(changeSourceTypeEnum, "nullList[" + nullList.size() + "]:" + StringUtils.abbreviate(nullList.toString(), 60));
			for (List<Integer> l : SystemUtils.splitList(nullList, 100)) {
				try {
					UgcQueueUtils.add2Queue(UgcQueueUtils.全量列表delayQueue, JsonTool.writeValueAsString(l));
					nullList = new LinkedList<Integer>();
				} catch (Exception e) {
					if (nullList != null && nullList.size() > 0) {
						UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.全量索引, "nullList form:" + nullList.get(0) + "---" + nullList.get(nullList.size() - 1), e);
					} else {
						UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.全量索引, null, e);
					}
					nullList = new LinkedList<Integer>();
				}
			}
		}
		UGCCoresServiceImpl.toLogInfo(changeSourceTypeEnum, "Thread Index[" + delay + "]:[" + startIndex + "-" + endIndex + "] is completed! List Count:["
				+ itemList.size() + "] Update:[" + count4Update + "] Delete:[" + count4Delete + "] Total:[" + count4Total + "] Time:["
				+ SystemUtils.getItemTotalTime(System.currentTimeMillis() - time) + "]");
		UGCCoresServiceImpl.toLogInfo(changeSourceTypeEnum, "");
	}

	/**
	 * Same split into adds and deletes as do更新索引_forAll, but details are fetched on the calling
	 * thread with the given date and invalid items are always deleted. When all is true, writes go
	 * to every collection except UGC_3; otherwise only to the collection whose name matches
	 * currentUgcIndexCollection.
	 */
	protected void do更新索引_forDelta(List<Item> itemList, int startIndex, int endIndex, boolean needDetailFind, Date date,
			ChangeSourceTypeEnum changeSourceTypeEnum, boolean all) throws SolrServerException, IOException {
		long time = System.currentTimeMillis();
		if (needDetailFind) {// 取详细数据
			UGCCoresServiceImpl.toLogInfo(changeSourceTypeEnum, ">>>Thread Index:[" + startIndex + "-" + endIndex + "] do更新索引[分批取详细数据] start!");
			helper.分批取详细数据(itemList, date, changeSourceTypeEnum, false);
			UGCCoresServiceImpl.toLogInfo(changeSourceTypeEnum, ">>>Thread Index:[" + startIndex + "-" + endIndex + "] do更新索引[分批取详细数据] end!");
		}
		// 添加或更新
		List<SolrInputDocument> docList = new LinkedList<SolrInputDocument>();
		// 删除
		List<String> deleteList = new LinkedList<String>();
		int count4Total = 0;
		int count4Update = 0;
		int count4Delete = 0;
		for (Item item : itemList) {
			if (item.getChannelId() == null || item.getChannelId() <= 0 || StringUtils.isBlank(item.getMd5())) {
				deleteList.add(item.getItemId() + "");
				count4Delete++;
				删除索引数据总数.incrementAndGet();
			} else {
				docList.add(helper.makeDoc(item, CoresMode.core_ugc));
				count4Update++;
				更新索引数据总数.incrementAndGet();
			}
			count4Total++;
			if (docList.size() >= 100) {
				try {
					for (Map.Entry<UgcCollectionEnum, SolrServer> col : cloudCollectionIndexServerMap.entrySet()) {
						try {
							if (all) {
								if (col.getKey() != UgcCollectionEnum.UGC_3) {
									col.getValue().add(docList);
								}
							} else {
								if (StringUtils.equalsIgnoreCase(col.getKey().getName(), currentUgcIndexCollection)) {
									col.getValue().add(docList);
								}
							}
							// When the core_ugc cluster state is not OK, roughly half of the add
							// calls are followed by a random pause of 0 to 999 ms, slowing writes
							// to a degraded cluster; deletes are not throttled.
							if (ClusterStateMap.getClusterState(CoresMode.core_ugc) != ClusterStateEnum.OK) {
								if (RandomUtils.nextBoolean()) {
									long r = RandomUtils.nextInt(1000);
									Thread.sleep(r);
								}
							}
						} catch (Exception e) {
							UGCCoresServiceImpl.toLogError(changeSourceTypeEnum, null, e);
						}
					}
					docList = new LinkedList<SolrInputDocument>();
				} catch (Exception e) {
					UGCCoresServiceImpl.toLogError(changeSourceTypeEnum, null, e);
					docList = new LinkedList<SolrInputDocument>();
				}

			}
			if (deleteList.size() >= 50) {
				try {
					for (Map.Entry<UgcCollectionEnum, SolrServer> col : cloudCollectionIndexServerMap.entrySet()) {
						try {
							if (all) {
								if (col.getKey() != UgcCollectionEnum.UGC_3) {
									col.getValue().deleteById(deleteList);
								}
							} else {
								if (StringUtils.equalsIgnoreCase(col.getKey().getName(), currentUgcIndexCollection)) {
									col.getValue().deleteById(deleteList);
								}
							}
						} catch (Exception e) {
							UGCCoresServiceImpl.toLogError(changeSourceTypeEnum, null, e);
						}
					}
					deleteList = new LinkedList<String>();
				} catch (Exception e) {
					UGCCoresServiceImpl.toLogError(changeSourceTypeEnum, null, e);
					deleteList = new LinkedList<String>();
				}
			}

		}
		if (docList.size() > 0) {
			try {
				for (Map.Entry<UgcCollectionEnum, SolrServer> col : cloudCollectionIndexServerMap.entrySet()) {
					try {
						if (all) {
							if (col.getKey() != UgcCollectionEnum.UGC_3) {
								col.getValue().add(docList);
							}
						} else {
							if (StringUtils.equalsIgnoreCase(col.getKey().getName(), currentUgcIndexCollection)) {
								col.getValue().add(docList);
							}
						}
						if (ClusterStateMap.getClusterState(CoresMode.core_ugc) != ClusterStateEnum.OK) {
							if (RandomUtils.nextBoolean()) {
								long r = RandomUtils.nextInt(1000);
								Thread.sleep(r);
							}
						}
					} catch (Exception e) {
						UGCCoresServiceImpl.toLogError(changeSourceTypeEnum, null, e);
					}
				}
				docList = new LinkedList<SolrInputDocument>();
			} catch (Exception e) {
				UGCCoresServiceImpl.toLogError(changeSourceTypeEnum, null, e);
				docList = new LinkedList<SolrInputDocument>();
			}
		}
		if (deleteList.size() > 0) {
			try {
				for (Map.Entry<UgcCollectionEnum, SolrServer> col : cloudCollectionIndexServerMap.entrySet()) {
					try {
						if (all) {
							if (col.getKey() != UgcCollectionEnum.UGC_3) {
								col.getValue().deleteById(deleteList);
							}
						} else {
							if (StringUtils.equalsIgnoreCase(col.getKey().getName(), currentUgcIndexCollection)) {
								col.getValue().deleteById(deleteList);
							}
						}
					} catch (Exception e) {
						UGCCoresServiceImpl.toLogError(changeSourceTypeEnum, null, e);
					}
				}
				deleteList = new LinkedList<String>();
			} catch (Exception e) {
				UGCCoresServiceImpl.toLogError(changeSourceTypeEnum, null, e);
				deleteList = new LinkedList<String>();
			}
		}
		UGCCoresServiceImpl.toLogInfo(changeSourceTypeEnum, "Thread Index:[" + startIndex + "-" + endIndex + "] is completed! List Count:[" + itemList.size()
				+ "] Update:[" + count4Update + "] Delete:[" + count4Delete + "] Total:[" + count4Total + "] Time:["
				+ SystemUtils.getItemTotalTime(System.currentTimeMillis() - time) + "]");
		UGCCoresServiceImpl.toLogInfo(changeSourceTypeEnum, "");
	}

	/**
	 * Performs one add or delete against a single named collection; the latch is counted down in
	 * finally, so a waiting thread is released even when the Solr call fails.
	 */
	class Worker extends Thread {
		private String name;
		private CountDownLatch cd;
		private List<SolrInputDocument> docList;
		private SolrServer indexerServer;
		private boolean delete = false;
		private List<String> deleteList;
		private ChangeSourceTypeEnum changeSourceTypeEnum;

		public Worker(String name, List<SolrInputDocument> docList, List<String> deleteList, SolrServer indexerServer, CountDownLatch cd, boolean delete,
				ChangeSourceTypeEnum changeSourceTypeEnum) {
			this.cd = cd;
			this.docList = docList;
			this.name = name;
			this.indexerServer = indexerServer;
			this.delete = delete;
			this.deleteList = deleteList;
			this.changeSourceTypeEnum = changeSourceTypeEnum;
		}

		@Override
		public void run() {
			try {
				((CloudSolrServer) indexerServer).setDefaultCollection(name);
				if (delete) {
					if (deleteList.size() > 0) {
						indexerServer.deleteById(deleteList);
					}
				} else {
					if (docList.size() > 0) {
						indexerServer.add(docList);
					}
				}
			} catch (Exception e) {
				UGCCoresServiceImpl.toLogError(changeSourceTypeEnum, null, e);
			} finally {
				cd.countDown();
			}
		}
	}

	/**
	 * True when the change source lists the given type among those it belongs to.
	 */
	public boolean isToExtractDataOfChangeSource(ChangeSourceEnum sourceEnum, ChangeSourceTypeEnum changeSourceTypeEnum) {
		if (sourceEnum.getChangeSourceTypeBelongedTo().contains(changeSourceTypeEnum)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only the property value "true", in any letter case, enables this; blank or any other value
	 * yields false. forIndexUgc and forIndexMain follow the same rule.
	 */
	protected boolean forQuery() {
		if (StringUtils.equalsIgnoreCase(forQuery, "true")) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean forIndexUgc() {
		if (StringUtils.equalsIgnoreCase(forIndexUgc, "true")) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean forIndexMain() {
		if (StringUtils.equalsIgnoreCase(forIndexMain, "true")) {
			return true;
		} else {
			return false;
		}
	}

	public static String stopAllKey = "stopAllKey";

	/**
	 * Reads stopAllKey from Redis; only "true" in any case stops, and a Redis error is logged and
	 * treated as not stopping.
	 */
	protected boolean stopAll() {
		try {
			String stopAll = (String) redisTemplate.opsForValue().get(stopAllKey);
			if (StringUtils.isNotBlank(stopAll)) {
				if (StringUtils.equalsIgnoreCase(stopAll, "true")) {
					return true;
				}
			}
		} catch (Exception e) {
			UGCCoresServiceImpl.toLogError(null, null, e);
		}
		return false;
	}

	@Override
	public void setIndexServer(Map<UgcCollectionEnum, SolrServer> cloudCollectionIndexServerMap) {
		this.cloudCollectionIndexServerMap = cloudCollectionIndexServerMap;
	}

	@Override
	public void setSearchServer(Map<UgcCollectionEnum, SolrServer> cloudCollectionSearchServerMap) {
		this.cloudCollectionSearchServerMap = cloudCollectionSearchServerMap;
	}

	@Override
	public void setIndexNightServer(SolrServer indexerServer) {
		this.indexerNightServer = indexerServer;
	}

	@Override
	public void setSearchNightServer(SolrServer searchServer) {
		this.searchNightServer = searchServer;
	}

	@Override
	public void setIndexUgc3Server(SolrServer indexUgc3Server) {
		this.indexerUgc3Server = indexUgc3Server;
	}

	@Override
	public void setSearchUgc3Server(SolrServer searchUgc3Server) {
		this.searchUgc3Server = searchUgc3Server;
	}

}
