/*
 * Drives UGC indexing into SolrCloud. At startup it schedules background tasks and starts queue
 * consumer threads, chosen by role flags from the superclass, and indexDelta asks change-source
 * handlers to extract changed items for a time window. Two scheduled tasks keep shared static
 * state current: the index and search collection names read from Redis, and each
 * UgcCollectionEnum's indexing URL read from the cluster state. The consumers read that state when
 * they send updates. Each consumer thread polls one UgcQueueUtils queue, gathers entries into a
 * batch, and hands the batch to consumeOneDeltaQueue, consumeDeltaQueue or consumeAllQueue,
 * pausing while stopAll() reports true. Bodies rejected in consumeOneDeltaQueue go back on
 * 一天一次增量列表Queue, and their item id is pushed to 增量列表Queue, which ManyDeltaConsumer drains.
 */
package com.eltevel.s3Interface.cores.support.ugc;

import com.eltevel.s3Interface.client.S3InterfaceServer;
import com.eltevel.s3Interface.cores.UGCCoresServiceImpl;
import com.eltevel.s3Interface.cores.support.ugc.indexstrategy.dependonsolr4.DependOnSolr4ChangeSourceHandler;
import com.eltevel.s3Interface.entity.ugc.Item;
import com.eltevel.s3Interface.mode.IndexMode;
import com.eltevel.s3Interface.util.SystemUtils;
import com.eltevel.utils.client.HTTPLongClient;
import com.eltevel.utils.json.JsonTool;
import com.eltevel.utils.statistics.StatisticsTimeMonitor;

import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.CloudSolrServer;
import org.apache.solr.common.cloud.DocCollection;
import org.apache.solr.common.cloud.Replica;
import org.apache.solr.common.cloud.Slice;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Spring bean named dependOnSolr4UGCIndexImpl. Several collaborators it uses come from
 * DefaultUGCSolr4IndexerImpl: redisTemplate, indexerNightServer, indexerUgc3Server, stopAll(), the
 * role flags and the do更新索引 methods.
 */
@Service("dependOnSolr4UGCIndexImpl")
public class DependOnSolr4UGCIndexImpl extends DefaultUGCSolr4IndexerImpl {
	/**
	 * Named log4j logger shared by DelayListConsumer and IndexAllConsumer to record each id list
	 * they take off a queue. Because it is static, one logger serves every instance of this class.
	 */
	public static Logger logger = Logger.getLogger("ugc_indexgetQueue");
	/**
	 * Looked up by bean name; indexDelta asks it for the itemChangeHis handler and for the map of
	 * all handlers.
	 */
	@Resource
	@Qualifier("dependOnSolr4ChangeSourceFactoryImpl")
	protected DependOnSolr4ChangeSourceFactory changeSourceFactory;

	/**
	 * Sends update bodies to a collection's indexing URL in consumeOneDeltaQueue. It is static, so
	 * every init call replaces it for all instances.
	 */
	public static S3InterfaceServer httpClient = null;
	/**
	 * These four executors are static and are created only while null, so a second init in the
	 * same class loader schedules no duplicate tasks. Each has a single thread, so runs of one
	 * task never overlap.
	 */
	private static ScheduledExecutorService loadIndexUrlExec = null;
	private static ScheduledExecutorService loadCollectionExec = null;
	private static ScheduledExecutorService changeCollectionExec = null;
	private static ScheduledExecutorService beatExec = null;
	/**
	 * HTTP client for the ping task. init creates it once with the argument 1000, and later init
	 * calls reuse it.
	 */
	private static HTTPLongClient httpClient2 = null;
	// doBeatToUgc1And2所ping的8个core(设置ugc.ping.urls)
	@Value("${ugc.ping.urls:http://10.108.12.30:8888/solr/ugc2_shard1_replica2,http://10.108.12.31:8888/solr/ugc2_shard2_replica2,http://10.108.12.32:8888/solr/ugc1_shard2_replica2,http://10.108.12.33:8888/solr/ugc1_shard2_replica1,http://10.108.12.61:8888/solr/ugc1_shard1_replica2,http://10.108.12.62:8888/solr/ugc2_shard1_replica1,http://10.108.12.63:8888/solr/ugc1_shard1_replica1,http://10.108.12.64:8888/solr/ugc2_shard2_replica1}")
	String[] pingUrls;

	/**
	 * Runs once after dependency injection. The collection loader is scheduled for every role. The
	 * indexing consumers start only when forIndexUgc() is true and forQuery() is false, and the
	 * three delta consumers also need forIndexMain(). The ping task runs only when forQuery() is
	 * true. Unlike the executors, the consumer threads are not guarded by a null check, so each
	 * call starts new threads.
	 */
	@PostConstruct
	public void init() {
		httpClient = new S3InterfaceServer("");
		httpClient.setSoTimeout(10 * 1000);
		httpClient.setConnectionTimeout(10 * 1000);
		httpClient.setDefaultMaxConnectionsPerHost(32);
		httpClient.setMaxTotalConnections(128);
		httpClient.setFollowRedirects(false);
		httpClient.setAllowCompression(true);
		httpClient.setMaxRetries(1); // only one retry
		if (httpClient2 == null) {
			httpClient2 = HTTPLongClient.newInstance(1000);
		}

		// Scheduled before any consumer starts. Consumers compare against
		// currentUgcIndexCollection, which this task refreshes from Redis.
		doLoadIndexAndSearchCollectionUrl();
		if (forIndexUgc() && !forQuery()) {
			doLoadIndexUrl();
			if (forIndexMain()) {
				doRecordManyDelta();
				doRecordOne4AllDelta();
				doRecordOneDelta();
			}
			// The full-index consumer and the delay-list consumer both feed consumeAllQueue, from
			// 全量列表Queue and 全量列表delayQueue respectively.
			doRecordIndexAll();
			doDelayList();
		}
		if (forQuery()) {
			doBeatToUgc1And2();
		}

	}

	/**
	 * Starts the thread that drains 全量列表delayQueue. Thread.start returns at once, so the start
	 * line is logged when the thread is launched, not after it does any work.
	 */
	private void doDelayList() {

		try {

			new DelayListConsumer(this, "doDelayList").start();
			UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引, "doDelayList start............");
		} catch (Exception e) {
			UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.全量索引, null, e);
		}

	}

	/**
	 * Schedules BeatToUgc1And2Task at a fixed rate: first run 1 second after scheduling, then
	 * every 10 seconds. The null check keeps it to one schedule per class loader.
	 */
	private void doBeatToUgc1And2() {
		try {

			if (beatExec == null) {
				beatExec = Executors.newScheduledThreadPool(1);
				beatExec.scheduleAtFixedRate(new BeatToUgc1And2Task(this), 1, 10, TimeUnit.SECONDS);
			}
			UGCCoresServiceImpl.toLogInfo(null, "doBeatToUgc1And2 start............");
		} catch (Exception e) {
			UGCCoresServiceImpl.toLogError(null, null, e);
		}

	}

	@Deprecated
	private void doChangeIndexAndSearchCollection() {
		try {

			if (changeCollectionExec == null) {
				changeCollectionExec = Executors.newScheduledThreadPool(1);
				changeCollectionExec.scheduleAtFixedRate(new Runnable() {
					public void run() {
						try {

							String nowInOptimize = (String) redisTemplate.opsForValue().get("S3_ugc_nowInOptimize");
							if (!StringUtils.equalsIgnoreCase(nowInOptimize, "yes")) {
								UGCCoresServiceImpl.toLogInfo(null, "[job][doChangeIndexAndSearchCollection] before,Search:[" + currentUgcSearchCollection + "]"
										+ ",Index:[" + currentUgcIndexCollection + "]");
								redisTemplate.opsForValue().set("S3_ugc_currentUgcSearchCollectionKey", currentUgcIndexCollection);
								redisTemplate.opsForValue().set("S3_ugc_currentUgcIndexCollectionKey", currentUgcSearchCollection);
							} else {
								UGCCoresServiceImpl.toLogInfo(null, "[job][doChangeIndexAndSearchCollection] does not work!,nowInOptimize=" + nowInOptimize + " Search:["
										+ currentUgcSearchCollection + "],Index=[" + currentUgcIndexCollection + "]");
							}

						} catch (Exception e) {
							UGCCoresServiceImpl.toLogError(null, null, e);
						}
						UGCCoresServiceImpl.toLogInfo(null, "[job][doChangeIndexAndSearchCollection] after,Search:[" + currentUgcSearchCollection + "]" + ",Index:["
								+ currentUgcIndexCollection + "]");
					}
				}, 1, 5L, TimeUnit.MINUTES);
			}
			UGCCoresServiceImpl.toLogInfo(null, "doChangeIndexAndSearchCollection start............");
		} catch (Exception e) {
			UGCCoresServiceImpl.toLogError(null, null, e);
		}

	}

	/**
	 * Schedules LoadIndexAndSearchCollectionTask: first run after 1 second, then every 15 seconds.
	 * The task writes the static collection names that every consumer reads.
	 */
	private void doLoadIndexAndSearchCollectionUrl() {
		try {

			if (loadCollectionExec == null) {
				loadCollectionExec = Executors.newScheduledThreadPool(1);
				loadCollectionExec.scheduleAtFixedRate(new LoadIndexAndSearchCollectionTask(this), 1, 15L, TimeUnit.SECONDS);
			}
			UGCCoresServiceImpl.toLogInfo(null, "doLoadIndexAndSearchCollectionUrl start............");
		} catch (Exception e) {
			UGCCoresServiceImpl.toLogError(null, null, e);
		}

	}

	/**
	 * Schedules LoadIndexUrlTask every 30 seconds after a 1 second delay. Until it first succeeds,
	 * each UgcCollectionEnum keeps whatever indexing URL it already held.
	 */
	private void doLoadIndexUrl() {
		try {

			if (loadIndexUrlExec == null) {
				loadIndexUrlExec = Executors.newScheduledThreadPool(1);
				loadIndexUrlExec.scheduleAtFixedRate(new LoadIndexUrlTask(this), 1, 30L, TimeUnit.SECONDS);
			}
			UGCCoresServiceImpl.toLogInfo(null, "doLoadIndexUrl start............");
		} catch (Exception e) {
			UGCCoresServiceImpl.toLogError(null, null, e);
		}

	}

	/**
	 * Starts OneDeltaConsumer, which batches raw update bodies from 一天一次增量列表Queue into
	 * consumeOneDeltaQueue.
	 */
	private void doRecordOneDelta() {
		try {

			new OneDeltaConsumer(this, "doRecordOneDelta").start();
			UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A, "doRecordOneDelta start............");
		} catch (Exception e) {
			UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.一天一次_A, null, e);
		}

	}

	/**
	 * Shared timing statistics for request4SolrCloud calls. Successful and failed requests are
	 * both recorded through exeNormal with their elapsed milliseconds.
	 */
	private static StatisticsTimeMonitor stm1 = new StatisticsTimeMonitor("DependOnSolr4UGCIndexImpl2.request4SolrCloud");

	/**
	 * Each entry of list is a JSON array of strings. Each string is a whole update body, sent
	 * unchanged to the indexing URL of the collection whose name equals currentUgcIndexCollection,
	 * ignoring case. A body counts as accepted only if the response contains a status 0 element.
	 * If not, or if the request throws, the body is pushed back on 一天一次增量列表Queue as a one-element
	 * JSON array, so OneDeltaConsumer picks it up again. An entry that fails to parse is logged
	 * and dropped.
	 */
	private void consumeOneDeltaQueue(List<String> list) {
		if (null != list && list.size() > 0) {
			for (String json : list) {
				List<String> tempList = new LinkedList<String>();

				try {

					// A parse failure jumps to the outer catch and skips every body in this entry;
					// the remaining entries still run.
					tempList = JsonTool.readValue2List(json, String.class);

					for (String content : tempList) {
						try {
							UGCCoresServiceImpl.toLogDebug(ChangeSourceTypeEnum.一天一次_A, "dedede:" + content);

							try {
								String response = null;

								// Only the matching collection is called. If no name matches,
								// response stays null, which fails the status check below and
								// sends the body back to the queue.
								for (UgcCollectionEnum col : UgcCollectionEnum.values()) {
									long time = System.currentTimeMillis();
									if (StringUtils.equalsIgnoreCase(col.getName(), currentUgcIndexCollection)) {
										try {
											response = httpClient.request4SolrCloud(col.getIndexUrl(), content, null);
											stm1.exeNormal(System.currentTimeMillis() - time);
										} catch (Exception e) {
											UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.一天一次_A, null, e);
											stm1.exeNormal(System.currentTimeMillis() - time);
											throw e;
										}
									}
								}
								UGCCoresServiceImpl.toLogDebug(ChangeSourceTypeEnum.一天一次_A, "ioioio:" + response);
								// StringUtils.containsIgnoreCase returns false for a null
								// response, so a missing response also takes this branch.
								if (!StringUtils.containsIgnoreCase(response, "<int name=\"status\">0</int>")) {
									UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A, "responseresponse:" + response);
									UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A, "errorerror:" + content);
									try {
										// Takes the text between "[doc=" and "] missing". For a
										// response containing "[doc=123] missing" it yields "123",
										// and [123] is pushed to 增量列表Queue. If the markers are
										// absent, substringBetween returns null, Integer.valueOf
										// throws, and the only record is the error log.
										String itemId = StringUtils.substringBetween(response, "[doc=", "] missing");
										List<Integer> itemIds = new LinkedList<Integer>();
										itemIds.add(Integer.valueOf(itemId));
										UgcQueueUtils.add2Queue(UgcQueueUtils.增量列表Queue, JsonTool.writeValueAsString(itemIds));

									} catch (Exception e) {
										UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.一天一次_A, "response:" + response, e);
									} finally {
										// Runs whether or not an id was found, so every rejected
										// body goes back on 一天一次增量列表Queue.
										List<String> reList = new LinkedList<String>();
										reList.add(content);
										UgcQueueUtils.add2Queue(UgcQueueUtils.一天一次增量列表Queue, JsonTool.writeValueAsString(reList));
									}
								}

							} catch (Exception e) {
								// Any failure in the send or in the rejection handling lands here
								// and requeues the body. If the requeue itself throws, the outer
								// catch only logs it and the body is not requeued.
								UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.一天一次_A, null, e);
								List<String> reList = new LinkedList<String>();
								reList.add(content);
								UgcQueueUtils.add2Queue(UgcQueueUtils.一天一次增量列表Queue, JsonTool.writeValueAsString(reList));
							}
						} catch (Exception e) {
							UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.一天一次_A, null, e);
						}

					}

				} catch (Exception e) {
					UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.一天一次_A, null, e);
				}

			}
		}
	}

	private void doRecordOne4AllDelta() {
		try {

			new One4AllDeltaConsumer(this, "doRecordOne4AllDelta").start();
			UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A, "doRecordOne4AllDelta start............");
		} catch (Exception e) {
			UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.一天一次_A, null, e);
		}

	}

	private void doRecordManyDelta() {
		try {

			new ManyDeltaConsumer(this, "doRecordManyDelta").start();
			UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天多次, "doRecordManyDelta start............");
		} catch (Exception e) {
			UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.一天多次, null, e);
		}

	}

	/**
	 * Turns each JSON array of integers in list into Item objects that carry only the item id,
	 * joining all entries in order. It then calls do更新索引_forDelta once for the whole batch. The
	 * range bounds passed are the first and last ids in list order, not the smallest and largest:
	 * for entries [5,9] and [2] the call gets 5 and 2. date is taken once before parsing, so the
	 * whole batch shares one timestamp. SolrServerException and IOException are logged and
	 * swallowed; other exceptions reach the calling thread.
	 */
	private void consumeDeltaQueue(List<String> list, ChangeSourceTypeEnum changeSourceTypeEnum, boolean all) {
		if (null != list && list.size() > 0) {
			LinkedList<Item> getAllList = new LinkedList<Item>();
			Date date = new Date(System.currentTimeMillis());
			for (String json : list) {
				List<Integer> tempList = new LinkedList<Integer>();

				try {

					// On a parse failure tempList stays the empty list created above, so the bad
					// entry adds nothing and the other entries are still used.
					tempList = JsonTool.readValue2List(json, Integer.class);

				} catch (Exception e) {
					UGCCoresServiceImpl.toLogError(null, null, e);
				}
				for (Integer itemId : tempList) {
					Item item = new Item();
					item.setItemId(itemId);
					getAllList.add(item);
				}
			}
			try {
				if (null != getAllList && getAllList.size() > 0) {
					// Skipped when no entry yielded an id, so a batch of only invalid entries
					// makes no index call.
					do更新索引_forDelta(getAllList, getAllList.get(0).getItemId(), getAllList.get(getAllList.size() - 1).getItemId(), true, date, changeSourceTypeEnum, all);
				}
				getAllList = new LinkedList<Item>();
			} catch (SolrServerException e) {
				UGCCoresServiceImpl.toLogError(changeSourceTypeEnum, null, e);
				getAllList = new LinkedList<Item>();
			} catch (IOException e) {
				UGCCoresServiceImpl.toLogError(changeSourceTypeEnum, null, e);
				getAllList = new LinkedList<Item>();
			}
		}
	}

	/**
	 * Starts IndexAllConsumer on 全量列表Queue. Like the other start methods, it catches only failures
	 * in creating or starting the thread.
	 */
	private void doRecordIndexAll() {
		try {

			new IndexAllConsumer(this, "doRecordIndexAll").start();
			UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引, "doRecordIndexAll start............");
		} catch (Exception e) {
			UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.全量索引, null, e);
		}

	}

	/**
	 * Same batching as consumeDeltaQueue, but for full indexing: ids from all entries are merged
	 * into one Item list and sent to do更新索引_forAll as 全量索引 with the given delay flag. Entries that
	 * fail to parse leave result null and are skipped. Solr, IO, interruption and execution
	 * failures are logged, not rethrown. Both callers in this class pass false for delay.
	 */
	private void consumeAllQueue(List<String> list, boolean delay) {
		if (null != list && list.size() > 0) {
			LinkedList<Item> getAllList = new LinkedList<Item>();
			Date date = new Date(System.currentTimeMillis());
			for (String json : list) {
				List<Integer> result = null;
				try {

					result = JsonTool.readValue2List(json, Integer.class);

				} catch (Exception e) {
					UGCCoresServiceImpl.toLogError(null, null, e);
				}
				if (result != null && result.size() > 0) {
					for (Integer itemId : result) {
						Item item = new Item();
						item.setItemId(itemId);
						getAllList.add(item);
					}
				}
			}
			try {
				if (null != getAllList && getAllList.size() > 0) {
					do更新索引_forAll(getAllList, getAllList.get(0).getItemId(), getAllList.get(getAllList.size() - 1).getItemId(), true, date, ChangeSourceTypeEnum.全量索引, delay);
				}
			} catch (SolrServerException e) {
				UGCCoresServiceImpl.toLogError(null, null, e);
			} catch (IOException e) {
				UGCCoresServiceImpl.toLogError(null, null, e);
			} catch (InterruptedException | ExecutionException e) {
				UGCCoresServiceImpl.toLogError(null, null, e);
			} finally {
				getAllList = new LinkedList<Item>();
			}
		}
	}

	/**
	 * Stage one of a delta run: asks change-source handlers to extract changed items for the time
	 * window, then logs the elapsed time. itemChangeHis is handled first and on its own. It
	 * extracts with both bounds for 一天多次 and with only startDateTime for 一天一次_A, and for any other
	 * type it extracts nothing even when isToExtractDataOfChangeSource allows it. Every other
	 * handler uses both bounds for 一天多次 and only startDateTime for any other type. A handler
	 * exception is logged, ends the stage early and skips the remaining handlers.
	 */
	@Override
	public void indexDelta(SolrServer indexerServer, Date startDateTime, Date endDateTime, IndexMode indexMode, ChangeSourceTypeEnum changeSourceTypeEnum)
			throws SolrServerException, IOException {
		long time = System.currentTimeMillis();
		UGCCoresServiceImpl.toLogInfo(changeSourceTypeEnum, "DependOnS3UGCIndexImpl" + " ==stage1== start," + "changeSourceTypeEnum:[" + changeSourceTypeEnum
				+ "]................");
		// 1.get change data from
		// itemChangeHis
		try {
			if (isToExtractDataOfChangeSource(ChangeSourceEnum.itemChangeHis, changeSourceTypeEnum)) {
				UGCCoresServiceImpl.toLogInfo(changeSourceTypeEnum, ">>>>[" + ChangeSourceEnum.itemChangeHis + "] start_" + "_ extract data in [" + indexMode
						+ "] mode" + " changeSourceTypeEnum:[" + changeSourceTypeEnum + "].");
				// 2.get change
				// itemId List

				if (changeSourceTypeEnum.equals(ChangeSourceTypeEnum.一天多次)) {
					// 一天多次
					changeSourceFactory.serviceProvider(ChangeSourceEnum.itemChangeHis).extractChangeItems(startDateTime, endDateTime);
				} else if (changeSourceTypeEnum.equals(ChangeSourceTypeEnum.一天一次_A)) {
					// 一天一次
					changeSourceFactory.serviceProvider(ChangeSourceEnum.itemChangeHis).extractChangeItems(startDateTime);
				}
			} else {
				UGCCoresServiceImpl.toLogInfo(changeSourceTypeEnum, ">>>>[" + ChangeSourceEnum.itemChangeHis + "] will not extract data in [" + indexMode + "] mode"
						+ " changeSourceTypeEnum:[" + changeSourceTypeEnum + "].");
			}

			Map<ChangeSourceEnum, DependOnSolr4ChangeSourceHandler> handlerMap = changeSourceFactory.getAllService();
			// 3.get all item change
			// snapshoot from
			// other data sources
			for (Map.Entry<ChangeSourceEnum, DependOnSolr4ChangeSourceHandler> handler : handlerMap.entrySet()) {
				// Skips the itemChangeHis entry by comparing enum names, so that source is not
				// extracted twice in one run.
				if (!StringUtils.equalsIgnoreCase(handler.getKey().name(), ChangeSourceEnum.itemChangeHis.name())) {
					if (isToExtractDataOfChangeSource(handler.getValue().getChangeSourceEnum(), changeSourceTypeEnum)) {
						UGCCoresServiceImpl.toLogInfo(changeSourceTypeEnum, ">>>>[" + handler.getValue().getChangeSourceEnum() + "] start_" + "_ extract data "
								+ " in [" + indexMode + "] mode" + " changeSourceTypeEnum:[" + changeSourceTypeEnum + "].");

						if (changeSourceTypeEnum.equals(ChangeSourceTypeEnum.一天多次)) {
							handler.getValue().extractChangeItems(startDateTime, endDateTime);
						} else {
							handler.getValue().extractChangeItems(startDateTime);
						}
					} else {
						UGCCoresServiceImpl.toLogInfo(changeSourceTypeEnum, ">>>>[" + handler.getValue().getChangeSourceEnum() + "] will not extract data in ["
								+ indexMode + "] mode" + " changeSourceTypeEnum:[" + changeSourceTypeEnum + "].");
					}

				}
			}
		} catch (Exception e) {
			UGCCoresServiceImpl.toLogError(changeSourceTypeEnum, null, e);
		}
		UGCCoresServiceImpl.toLogInfo(changeSourceTypeEnum, "DependOnS3UGCIndexImpl" + " ==stage1== end!" + " TotalTime:"
				+ SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));
		UGCCoresServiceImpl.toLogInfo(changeSourceTypeEnum, "");
	}

	/**
	 * Wraps each given id in an Item and indexes them all at once as a 自定义增量 delta stamped with
	 * the current time, passing true as the final flag. The first and last ids in list order
	 * become the range bounds. An empty list makes no call, a null list throws
	 * NullPointerException in the loop, and indexing errors propagate to the caller.
	 */
	@Override
	public void indexDeltaCus(List<Integer> itemIds) throws Exception {
		List<Item> list = new LinkedList<Item>();
		for (Integer itemId : itemIds) {
			Item item = new Item();
			item.setItemId(itemId);
			list.add(item);
		}
		if (list.size() > 0) {
			do更新索引_forDelta(list, list.get(0).getItemId(), list.get(list.size() - 1).getItemId(), true, new Date(), ChangeSourceTypeEnum.自定义增量, true);
		}
	}

	/**
	 * Consumer thread for 全量列表delayQueue. It polls one entry per pass and sends the batch to
	 * consumeAllQueue once 500 entries are gathered, or once a poll finds the queue empty while
	 * entries are pending. The loop never ends: every exception, including an interrupt during a
	 * sleep, is logged and the loop continues.
	 */
	static class DelayListConsumer extends Thread {
		final DependOnSolr4UGCIndexImpl dependOnSolr4UGCIndexImpl;

		DelayListConsumer(DependOnSolr4UGCIndexImpl dependOnSolr4UGCIndexImpl,String name) {
			super(name);
			this.dependOnSolr4UGCIndexImpl = dependOnSolr4UGCIndexImpl;
		}

		@Override
		public void run() {
			List<String> results = new LinkedList<>();
			// True when the latest poll returned an entry. It becomes false after an empty poll,
			// and that is what flushes a partial batch.
			boolean queueHadEntry=false;
			while (true) {
				try {

					boolean stopAll;
					// Sleeps 0 to 19 seconds at a time, since RandomUtils.nextInt(20) returns
					// values below 20, until stopAll() turns false. Nothing is polled meanwhile,
					// and pending results are kept.
					while ((stopAll = dependOnSolr4UGCIndexImpl.stopAll())) {
						UGCCoresServiceImpl.toLogInfo(null,"[job][doDelayList] sleep,stopAll:["+stopAll+"]"+",Search:["+DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection+"]"+",Index:["+DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection+"]");
						long time = RandomUtils.nextInt(20);
						time= TimeUnit.SECONDS.toMillis(time);
						Thread.sleep(time);
					}

					String result=UgcQueueUtils.getSomethingFromQueue(UgcQueueUtils.全量列表delayQueue);
					if(StringUtils.isBlank(result)){
						// Empty queue: sleeps 0 to 29 seconds, then reaches the batch check, which
						// flushes any pending entries.
						long time = RandomUtils.nextInt(30);
						time= TimeUnit.SECONDS.toMillis(time);
						Thread.sleep(time);
						queueHadEntry=false;
						UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引,"[job][doDelayList] sleep read size ["+results.size()+"]............");
					}else{
						results.add(result);
						queueHadEntry=true;
					
						try {
							// Parses the entry only to log its ids. An entry that fails here is
							// still kept in results and is later dropped by consumeAllQueue's own
							// parse.
							DependOnSolr4UGCIndexImpl.logger.info("[doDelayList]--" +JsonTool.readValue2List(result, Integer.class));
						} catch (Exception e) {
							DependOnSolr4UGCIndexImpl.logger.error(e.getMessage(),e);
						}
					}

					// process once the batch is full or the queue has run dry
					if (results.size() < 500) {
						// Worked case: with 3 entries gathered and the last poll successful, the
						// loop continues. On the next empty poll queueHadEntry is false, and those
						// 3 entries are processed. With an empty batch nothing is processed.
						if(results.size() <= 0 || queueHadEntry)
							continue;
					}

					UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引,"[job][doDelayList] read size ["+results.size()+"]............");
					UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引,"[job][doDelayList] read queue size ["+UgcQueueUtils.全量列表delayQueue.size()+"]............");

					try {
	                    // results is replaced in the finally block, so a batch is dropped even
	                    // when consumeAllQueue throws, and this thread does not retry it.
	                    dependOnSolr4UGCIndexImpl.consumeAllQueue(results, false);
	                } catch (Exception e) {
	                    UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.全量索引,null, e);
	                } finally {
	                    results = new LinkedList<>();
	                }

					UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引,"[job][doDelayList] end............");
				} catch (Exception e) {
					UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.全量索引,null, e);
				}
			}
		}
	}

	/**
	 * Scheduled ping of the configured cores. It sends an admin ping to pingUrls[0] through
	 * pingUrls[7] in order and logs each result as parsed by SystemUtils.parsePingResult. It
	 * expects at least eight URLs in ugc.ping.urls. The first exception, whether from a request or
	 * an index past the array's end, is logged and skips the remaining pings for that run. The
	 * closing log line always runs.
	 */
	static class BeatToUgc1And2Task implements  Runnable {
	    final DependOnSolr4UGCIndexImpl dependOnSolr4UGCIndexImpl;

	    BeatToUgc1And2Task(DependOnSolr4UGCIndexImpl dependOnSolr4UGCIndexImpl) {
	        this.dependOnSolr4UGCIndexImpl = dependOnSolr4UGCIndexImpl;
	    }

	    @Override
	    public void run() {

	        try {
	            // One timestamp per run, appended twice to each ping URL, so the request URL
	            // differs on every run.
	            long time = System.currentTimeMillis();
	            String result = httpClient2.geturlcontent(
	                    dependOnSolr4UGCIndexImpl.pingUrls[0] + "/admin/ping?wt=json&ts=" + time + "&_=" + time,
	                    true, "UTF-8");
	            UGCCoresServiceImpl.toLogInfo(null,"[job][doBeatToUgc1And2] 30===" + SystemUtils.parsePingResult(result));

	            result = httpClient2.geturlcontent(
	                    dependOnSolr4UGCIndexImpl.pingUrls[1] + "/admin/ping?wt=json&ts=" + time + "&_=" + time,
	                    true, "UTF-8");
	            UGCCoresServiceImpl.toLogInfo(null,"[job][doBeatToUgc1And2] 31===" + SystemUtils.parsePingResult(result));

	            result = httpClient2.geturlcontent(
	                    dependOnSolr4UGCIndexImpl.pingUrls[2] + "/admin/ping?wt=json&ts=" + time + "&_=" + time,
	                    true, "UTF-8");
	            UGCCoresServiceImpl.toLogInfo(null,"[job][doBeatToUgc1And2] 32===" + SystemUtils.parsePingResult(result));

	            result = httpClient2.geturlcontent(
	                    dependOnSolr4UGCIndexImpl.pingUrls[3] + "/admin/ping?wt=json&ts=" + time + "&_=" + time,
	                    true, "UTF-8");
	            UGCCoresServiceImpl.toLogInfo(null,"[job][doBeatToUgc1And2] 33===" + SystemUtils.parsePingResult(result));

	            result = httpClient2.geturlcontent(
	                    dependOnSolr4UGCIndexImpl.pingUrls[4] + "/admin/ping?wt=json&ts=" + time + "&_=" + time,
	                    true, "UTF-8");
	            UGCCoresServiceImpl.toLogInfo(null,"[job][doBeatToUgc1And2] 61===" + SystemUtils.parsePingResult(result));

	            result = httpClient2.geturlcontent(
	                    dependOnSolr4UGCIndexImpl.pingUrls[5] + "/admin/ping?wt=json&ts=" + time + "&_=" + time,
	                    true, "UTF-8");
	            UGCCoresServiceImpl.toLogInfo(null,"[job][doBeatToUgc1And2] 62===" + SystemUtils.parsePingResult(result));

	            result = httpClient2.geturlcontent(
	                    dependOnSolr4UGCIndexImpl.pingUrls[6] + "/admin/ping?wt=json&ts=" + time + "&_=" + time,
	                    true, "UTF-8");
	            UGCCoresServiceImpl.toLogInfo(null,"[job][doBeatToUgc1And2] 63===" + SystemUtils.parsePingResult(result));

	            result = httpClient2.geturlcontent(
	                    dependOnSolr4UGCIndexImpl.pingUrls[7] + "/admin/ping?wt=json&ts=" + time + "&_=" + time,
	                    true, "UTF-8");
	            UGCCoresServiceImpl.toLogInfo(null,"[job][doBeatToUgc1And2] 64===" + SystemUtils.parsePingResult(result));

	        } catch (Exception e) {
	            UGCCoresServiceImpl.toLogError(null,null, e);
	        }
	        UGCCoresServiceImpl.toLogInfo(null,"[job][doBeatToUgc1And2] end,Search:["+DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection+"]"+",Index:["+DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection+"]");
	    }
	}

	/**
	 * Reads the current search and index collection names from Redis and stores them in the static
	 * fields of DefaultUGCSolr4IndexerImpl. A blank or missing value falls back to UGC_1 for
	 * search and UGC_2 for index. Any exception resets both names to those defaults, so a failed
	 * read does not leave one new value paired with one old one.
	 */
	static class LoadIndexAndSearchCollectionTask implements Runnable {
	    final DependOnSolr4UGCIndexImpl dependOnSolr4UGCIndexImpl;

	    LoadIndexAndSearchCollectionTask(DependOnSolr4UGCIndexImpl dependOnSolr4UGCIndexImpl) {
	        this.dependOnSolr4UGCIndexImpl = dependOnSolr4UGCIndexImpl;
	    }

	    @Override
	    public void run() {
	        try {
	            String search = (String) dependOnSolr4UGCIndexImpl.redisTemplate.opsForValue().get("S3_ugc_currentUgcSearchCollectionKey");

	            DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection = StringUtils.isBlank(search) ? UgcCollectionEnum.UGC_1.getName() : search;

	            String index = (String) dependOnSolr4UGCIndexImpl.redisTemplate.opsForValue().get("S3_ugc_currentUgcIndexCollectionKey");

	            DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection = StringUtils.isBlank(index) ? UgcCollectionEnum.UGC_2.getName() : index;
	        } catch (Exception e) {
	            DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection = UgcCollectionEnum.UGC_1.getName();
	            DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection = UgcCollectionEnum.UGC_2.getName();
	            UGCCoresServiceImpl.toLogError(null,null, e);
	        }
	        UGCCoresServiceImpl.toLogInfo(null,"[job][doLoadIndexAndSearchCollectionUrl],Search:["+DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection+"]"+",Index:["+DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection+"]");
	    }
	}

	/**
	 * Refreshes the indexing URL of every UgcCollectionEnum from the cluster state. UGC_3 is read
	 * through indexerUgc3Server and the others through indexerNightServer, both cast to
	 * CloudSolrServer. For each collection it gathers the base_url of active replicas and of
	 * active leaders. It sets the first leader URL, else the first active URL; if no replica is
	 * active, the old URL stays.
	 */
	static class LoadIndexUrlTask implements Runnable {
	    final DependOnSolr4UGCIndexImpl dependOnSolr4UGCIndexImpl;

	    LoadIndexUrlTask(DependOnSolr4UGCIndexImpl dependOnSolr4UGCIndexImpl) {
	        this.dependOnSolr4UGCIndexImpl = dependOnSolr4UGCIndexImpl;
	    }

	    @Override
	    public void run() {
	        UGCCoresServiceImpl.toLogInfo(null, "[job][doLoadIndexUrl] indexerNightServer>>>>>[" + dependOnSolr4UGCIndexImpl.indexerNightServer + "]");

	        // One try covers the whole loop. An exception for one collection, such as a failed
	        // cast or cluster-state lookup, stops the refresh for that collection and all later
	        // ones in enum order. The URLs are still logged below.
	        try {

	            for (UgcCollectionEnum col : UgcCollectionEnum.values()) {

	                DocCollection dc = null;
	                if (col == UgcCollectionEnum.UGC_3) {
	                    dc = ((CloudSolrServer) dependOnSolr4UGCIndexImpl.indexerUgc3Server).getZkStateReader().getClusterState().getCollection(col.getName());
	                } else {
	                    dc = ((CloudSolrServer) dependOnSolr4UGCIndexImpl.indexerNightServer).getZkStateReader().getClusterState().getCollection(col.getName());
	                }
	                Map<String, Slice> map = dc.getSlicesMap();
	                List<String> activeIndexUrls = new LinkedList<>();
	                List<String> activeLeaderIndexUrls = new LinkedList<>();

	                for (Map.Entry<String, Slice> m : map.entrySet()) {

	                    for (Map.Entry<String, Replica> m2 : m.getValue().getReplicasMap().entrySet()) {

	                        // Only replicas whose state equals active, ignoring case, are
	                        // considered. The leader property is compared as the string true.
	                        if (StringUtils.equalsIgnoreCase(m2.getValue().getStr("state"), "active")) {
	                            activeIndexUrls.add(m2.getValue().getStr("base_url"));

	                            if (StringUtils.equalsIgnoreCase(m2.getValue().getStr("leader"), "true")) {
	                                activeLeaderIndexUrls.add(m2.getValue().getStr("base_url"));
	                            }
	                        }

	                    }

	                }

	                // Example: if a collection's active replicas are A (leader) and B, A is
	                // chosen. If no active replica is a leader, the first active one found in map
	                // iteration order is used.
	                if (activeLeaderIndexUrls.size() > 0)
	                    col.setIndexUrl(activeLeaderIndexUrls.get(0));
	                else if (activeIndexUrls.size() > 0) {
	                    col.setIndexUrl(activeIndexUrls.get(0));
	                }

	            }

	        } catch (Exception e) {
	            UGCCoresServiceImpl.toLogError(null,null, e);
	        }

	        // Logs every collection's URL after the refresh, including URLs kept from earlier runs
	        // when this refresh failed.
	        for (UgcCollectionEnum col : UgcCollectionEnum.values()) {
	            UGCCoresServiceImpl.toLogInfo(null,"[job][doLoadIndexUrl] " + col.getName() + " IndexUrl==>[" + col.getIndexUrl() + "]");
	        }
	    }
	}

	/**
	 * Consumer thread for 一天一次增量列表Queue. It uses the same batch rule as DelayListConsumer but
	 * flushes at 100 entries, pausing 0 to 15 seconds while stopped and 0 to 19 seconds on an
	 * empty queue. Batches go to consumeOneDeltaQueue, which puts failed bodies back on this same
	 * queue, so a body that keeps failing is picked up again on later passes.
	 */
	static class OneDeltaConsumer extends Thread {
	    final DependOnSolr4UGCIndexImpl dependOnSolr4UGCIndexImpl;

	    OneDeltaConsumer(DependOnSolr4UGCIndexImpl dependOnSolr4UGCIndexImpl, String name) {
	        super(name);
	        this.dependOnSolr4UGCIndexImpl = dependOnSolr4UGCIndexImpl;
	    }

	    @Override
	    public void run() {

	        List<String> results = new LinkedList<>();
	        boolean queueHadEntry=false;
	        while (true) {
	            try {

	                boolean stopAll;
	                // This loop exits only when stopAll() returns false, so the later log lines on
	                // this pass always report stopAll:[false].
	                while ((stopAll = dependOnSolr4UGCIndexImpl.stopAll())) {
	                    UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A, "[job][doRecordOneDelta] sleep,stopAll:["
	                            + stopAll + "]" + ",Search:[" + DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection + "]" + ",Index:["
	                            + DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection + "]");
	                    long time = RandomUtils.nextInt(16);
	                    time = TimeUnit.SECONDS.toMillis(time);
	                    Thread.sleep(time);
	                }

	                String result = UgcQueueUtils.getSomethingFromQueue(UgcQueueUtils.一天一次增量列表Queue);
	                if (StringUtils.isBlank(result)) {
	                    long time = RandomUtils.nextInt(20);
	                    time = TimeUnit.SECONDS.toMillis(time);
	                    Thread.sleep(time);
	                    queueHadEntry = false;
	                    UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,
	                            "[job][doRecordOneDelta] sleep read size [" + results.size() + "]," + "stopAll:[" + stopAll
	                                    + "],Search:[" + DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection + "]," + "Index:["
	                                    + DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection + "]");
	                } else {
	                    results.add(result);
	                    queueHadEntry = true;
	                }

	                // process once the batch is full or the queue has run dry
	                if (results.size() < 100) {
	                    if (results.size() <= 0 || queueHadEntry) {
	                        continue;
	                    }
	                }

	                UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,
	                        "[job][doRecordOneDelta] read size [" + results.size() + "]," + "stopAll:[" + stopAll
	                                + "],Search:[" + DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection + "]," + "Index:["
	                                + DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection + "]");
	                UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,
	                        "[job][doRecordOneDelta] read queue size [" + UgcQueueUtils.一天一次增量列表Queue.size() + "],stopAll:[" + stopAll
	                                + "]," + "Search:[" + DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection + "]," + "Index:["
	                                + DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection + "]");

	                // results is replaced only after a normal return. If consumeOneDeltaQueue
	                // throws, the same entries stay in results and go out again with the next
	                // batch.
	                dependOnSolr4UGCIndexImpl.consumeOneDeltaQueue(results);
	                results = new LinkedList<>();

	            } catch (Exception e) {
	                UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.一天一次_A, null, e);
	            }
	        }
	    }
	}

	/**
	 * Consumer thread for 一天一次增量列表4AllQueue, with the same polling, sleeps and 100-entry batch
	 * rule as OneDeltaConsumer. Each batch holds JSON arrays of item ids and goes to
	 * consumeDeltaQueue as 一天一次_A with the all flag false.
	 */
	static class One4AllDeltaConsumer extends Thread {
	    final DependOnSolr4UGCIndexImpl dependOnSolr4UGCIndexImpl;

	    One4AllDeltaConsumer(DependOnSolr4UGCIndexImpl dependOnSolr4UGCIndexImpl, String name) {
	        super(name);
	        this.dependOnSolr4UGCIndexImpl = dependOnSolr4UGCIndexImpl;
	    }

	    @Override
	    public void run() {

	        List<String> results = new LinkedList<>();
	        boolean queueHadEntry=false;
	        while (true) {
	            try {

	                boolean stopAll;
	                while ((stopAll = dependOnSolr4UGCIndexImpl.stopAll())) {
	                    UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,
	                            "[job][doRecordOne4AllDelta] sleep,stopAll:[" + stopAll + "]" + ",Search:["
	                                    + DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection + "]" + ",Index:[" + DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection + "]");
	                    long time = RandomUtils.nextInt(16);
	                    time = TimeUnit.SECONDS.toMillis(time);
	                    Thread.sleep(time);
	                }

	                String result = UgcQueueUtils.getSomethingFromQueue(UgcQueueUtils.一天一次增量列表4AllQueue);
	                if (StringUtils.isBlank(result)) {
	                    long time = RandomUtils.nextInt(20);
	                    time = TimeUnit.SECONDS.toMillis(time);
	                    Thread.sleep(time);
	                    queueHadEntry = false;
	                    UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,
	                            "[job][doRecordOne4AllDelta] sleep read size [" + results.size() + "]," + "stopAll:[" + stopAll
	                                    + "],Search:[" + DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection + "]," + "Index:["
	                                    + DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection + "]");
	                } else {
	                    results.add(result);
	                    queueHadEntry = true;
	                }

	                // process once the batch is full or the queue has run dry
	                if (results.size() < 100) {
	                    if (results.size() <= 0 || queueHadEntry) {
	                        continue;
	                    }
	                }

	                UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,
	                        "[job][doRecordOne4AllDelta] read size [" + results.size() + "]," + "stopAll:[" + stopAll
	                                + "],Search:[" + DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection + "]," + "Index:["
	                                + DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection + "]");
	                UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,
	                        "[job][doRecordOne4AllDelta] read radis size [" + UgcQueueUtils.一天一次增量列表4AllQueue.size() + "],stopAll:[" + stopAll
	                                + "]," + "Search:[" + DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection + "]," + "Index:["
	                                + DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection + "]");

	                // As in OneDeltaConsumer, if consumeDeltaQueue throws, results is not reset
	                // and the entries join the next batch.
	                dependOnSolr4UGCIndexImpl.consumeDeltaQueue(results, ChangeSourceTypeEnum.一天一次_A, false);
	                results = new LinkedList<>();

	            } catch (Exception e) {
	                UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.一天一次_A, null, e);
	            }
	        }
	    }
	}

	/**
	 * 一天多次增量更新
	 */
	static class ManyDeltaConsumer extends Thread {
	    final DependOnSolr4UGCIndexImpl indexer;

	    ManyDeltaConsumer(DependOnSolr4UGCIndexImpl indexer, String s) {
	            super(s);
	            this.indexer = indexer;
	    }

	    /**
	     * Drains 增量列表Queue, including the item ids that consumeOneDeltaQueue pushes for rejected
	     * bodies. Each batch goes to consumeDeltaQueue as 一天多次 with the all flag true.
	     */
	    @Override
	    public void run() {
	            List<String> results = new LinkedList<String>();
	            boolean queueHadEntry = false;
	            while (true) {
	                    try {
	                            // Checks stopAll() once per pass. When it is true, the thread
	                            // sleeps 0 to 15 seconds and restarts the loop without polling,
	                            // keeping any pending results.
	                            boolean stopAll = this.indexer.stopAll();
	                            if (stopAll) {
	                                    // 如果stopAll为true则在这里休眠
	                                    UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天多次,
	                                                    "[job][doRecordManyDelta] sleep,stopAll:[" + stopAll + "]," +
	                                                                    "Search:[" + DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection + "]," +
	                                                                    "Index:[" + DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection + "]");
	                                    Thread.sleep(TimeUnit.SECONDS.toMillis(RandomUtils.nextInt(16)));
	                                    continue;
	                            }

	                            String result = UgcQueueUtils.getSomethingFromQueue(UgcQueueUtils.增量列表Queue);
	                            if (StringUtils.isBlank(result)) {
	                                    Thread.sleep(TimeUnit.SECONDS.toMillis(RandomUtils.nextInt(20))); //当队列中没有数据的时候,线程阻塞休眠
	                                    queueHadEntry = false;
	                                    UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天多次,
	                                                    "[job][doRecordManyDelta] sleep read size [" + results.size() + "],"
	                                                                    + "stopAll:[" + stopAll + "]," +
	                                                                    "Search:[" + DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection + "]," +
	                                                                    "Index:[" + DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection + "]");
	                            } else {
	                                    results.add(result); //放进去单次的增量队列
	                                    queueHadEntry = true;
	                            }

	                            // Flushes at 100 entries, or when the last poll was empty and
	                            // something is pending. For example, 40 entries followed by an
	                            // empty poll are sent as one batch of 40.
	                            if (results.size() >= 100 || (results.size() > 0 && !queueHadEntry)) {
	                                    UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天多次,
	                                                    "[job][doRecordManyDelta] read size [" + results.size() + "],"
	                                                                    + "stopAll:[" + stopAll + "]," +
	                                                                    "Search:[" + DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection + "]," +
	                                                                    "Index:[" + DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection + "]");
	                                    UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天多次,
	                                                    "[job][doRecordManyDelta] read radis size [" + UgcQueueUtils.增量列表Queue.size() + "],"
	                                                                    + "stopAll:[" + stopAll + "]," +
	                                                                    "Search:[" + DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection + "]," +
	                                                                    "Index:[" + DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection + "]");
	                                    // results is reset only when this call returns normally; a
	                                    // runtime exception from consumeDeltaQueue keeps the
	                                    // entries for the next flush.
	                                    this.indexer.consumeDeltaQueue(results, ChangeSourceTypeEnum.一天多次, true);
	                                    results = new LinkedList<String>();
	                            }
	                    } catch (Exception e) {
	                            UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.一天多次, null, e);
	                    }
	            }
	    }
	}

	/**
	 * 全量更新.
	 */

	static class IndexAllConsumer extends Thread {
	    final DependOnSolr4UGCIndexImpl indexer;

	    IndexAllConsumer(DependOnSolr4UGCIndexImpl indexer, String s) {
	            super(s);
	            this.indexer = indexer;
	    }

	    /**
	     * Drains 全量列表Queue with the same rule as ManyDeltaConsumer, but with a 500-entry batch and
	     * pauses of 0 to 19 seconds while stopped. Each id list is logged through logger before it
	     * joins the batch.
	     */
	    @Override
	    public void run() {
	            List<String> results = new LinkedList<String>();
	            boolean queueHadEntry = false;
	            while (true) {
	                    try {
	                            boolean stopAll = this.indexer.stopAll();
	                            if (stopAll) {
	                                    // 如果stopAll为true则在这里休眠
	                                    UGCCoresServiceImpl.toLogInfo(null,
	                                                    "[job][indexAll] sleep,stopAll:[" + stopAll + "]," +
	                                                                    "Search:[" + DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection + "]," +
	                                                                    "Index:[" + DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection + "]");
	                                    Thread.sleep(TimeUnit.SECONDS.toMillis(RandomUtils.nextInt(20)));
	                                    continue;
	                            }
	                            String result = UgcQueueUtils.getSomethingFromQueue(UgcQueueUtils.全量列表Queue);
	                            if (StringUtils.isBlank(result)) {
	                                    Thread.sleep(TimeUnit.SECONDS.toMillis(RandomUtils.nextInt(20)));
	                                    queueHadEntry = false;
	                                    UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引, "[job][indexAll] sleep read size [" + results.size() + "]............");
	                            } else {
	                                    results.add(result);
	                                    queueHadEntry = true;
	                                    try {
	                                            DependOnSolr4UGCIndexImpl.logger.info("[doRecordIndexAll]--" + JsonTool.readValue2List(result, Integer.class));
	                                    } catch (Exception e) {
	                                            DependOnSolr4UGCIndexImpl.logger.error(e.getMessage(), e);
	                                    }
	                            }
	                            // Example: 500 successful polls in a row flush a full batch
	                            // without waiting for an empty queue, while a batch of 7 flushes
	                            // on the first empty poll after them.
	                            if (results.size() >= 500 || (results.size() > 0 && !queueHadEntry)) {
	                                    UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引, "[job][indexAll] read size [" + results.size() + "]............");
	                                    UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引, "[job][indexAll] read radis size [" + UgcQueueUtils.全量列表Queue.size() + "]............");
	                                    try {
	                                            // The finally block drops the batch even when
	                                            // consumeAllQueue throws, unlike the delta
	                                            // consumers, so failed full-index entries are not
	                                            // retried by this thread.
	                                            this.indexer.consumeAllQueue(results, false);
	                                    } catch (Exception e) {
	                                            UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.全量索引, null, e);
	                                    } finally {
	                                            results = new LinkedList<String>();
	                                    }
	                                    UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引, "[job][indexAll] end............");
	                            }
	                    } catch (Exception e) {
	                            UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.全量索引, null, e);
	                    }
	            }
	    }
	}
}
