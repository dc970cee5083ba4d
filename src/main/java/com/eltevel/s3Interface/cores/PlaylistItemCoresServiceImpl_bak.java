/*
 * Indexes the playlist item core on SolrCloud through a session built from the configured
 * ZooKeeper host. init creates the session, registers the service and maps each
 * PlaylistItemCollectionEnum value to a cloud server in the helper. It then binds searchServer and
 * indexerServer to the helper's static current collection names. A background task keeps pointing
 * the search server at the current search collection. indexer runs a delete, delta or full pass
 * and ends with a commit or optimize. optimizeIndex optimizes only the current index collection,
 * and the static log helpers tag each message with a ChangeSourceTypeEnum.
 */
package com.eltevel.s3Interface.cores;

import com.eltevel.s3Interface.SessionFactoryImpl;
import com.eltevel.s3Interface.cores.support.playlistItem.PlaylistItemCollectionEnum;
import com.eltevel.s3Interface.cores.support.playlistItem.PlaylistItemCoresHelperImpl_bak;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.mode.CoresMode;
import com.eltevel.s3Interface.mode.IndexMode;
import com.eltevel.s3Interface.util.DateUtil;
import com.eltevel.s3Interface.util.SystemUtils;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.impl.CloudSolrServer;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

public class PlaylistItemCoresServiceImpl_bak extends
		AbstractCoresServiceImpl {
	private final static Logger logger = Logger.getLogger("core_playlist_item");
	@Resource
	@Qualifier("playlistItemCoresHelperImpl")
	protected PlaylistItemCoresHelperImpl_bak helper;

	public PlaylistItemCoresServiceImpl_bak() {
		coresMode = CoresMode.core_playlist_item;
	}

	/**
	 * Address handed to SessionFactoryImpl in init.
	 */
	@Value("${solr.cloud.playlistItem.zkHost}")
	protected String zkHost;

	@PostConstruct
	@Override
	public void init() {
		// Session creation and registration failures are only logged, so the collection mapping
		// below still runs with whatever session then holds.
		try {

			logger.info("=============================zkhost:" + zkHost);
			session = new SessionFactoryImpl(zkHost);

			logger.info("SessionFactory is created...............................");

			coresFactory.registerService(coresMode, this);

			logger.info(coresMode.getMode()
					+ " is registered...............................");

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}

		// One cloud session per enum value, so optimizeIndex can find a server for any collection
		// name.
		for (PlaylistItemCollectionEnum col : PlaylistItemCollectionEnum
				.values()) {
			helper.getCloudCollectionIndexServerMap().put(col,
					session.getCloudSession(col.getName()));
		}

		// Both servers start on the helper's static current names. indexerServer stays fixed after
		// this, while doLoadSearcher later re-points searchServer.
		searchServer = session
				.getCloudSession(PlaylistItemCoresHelperImpl_bak.currentPlaylistItemSearchCollection);

		indexerServer = session.getCloudSession(
				PlaylistItemCoresHelperImpl_bak.currentPlaylistItemIndexCollection);

		doLoadSearcher();
	}

	/**
	 * Static, so only the first doLoadSearcher call in the JVM starts the task; later calls only
	 * log the start line.
	 */
	private static ScheduledExecutorService exec = null;

	// Every 10 seconds, points the search server at the current search collection.
	private void doLoadSearcher() {
		try {
			if (exec == null) {
				exec = Executors.newScheduledThreadPool(1);
				// One thread runs the task, first after 1 second and then at a fixed 10-second
				// rate.
				exec.scheduleAtFixedRate(new Runnable() {
					@Override
					public void run() {
						// Caught so that one failure does not end the schedule, because
						// scheduleAtFixedRate suppresses all later runs once a run throws.
						try {
							((CloudSolrServer) searchServer)
									.setDefaultCollection(PlaylistItemCoresHelperImpl_bak.currentPlaylistItemSearchCollection);
						} catch (Exception e) {
							UGCCoresServiceImpl.toLogError(null, null, e);
						}
						toLogInfo(
								null,
								("[job][doLoadSeacher],Search:["
										+ PlaylistItemCoresHelperImpl_bak.currentPlaylistItemSearchCollection + "]")
										+ ",Index:["
										+ PlaylistItemCoresHelperImpl_bak.currentPlaylistItemIndexCollection + "]");
					}
				}, 1L, 10L, TimeUnit.SECONDS);
			}
			toLogInfo(null, "doLoadSeacher start............");
		} catch (Exception e) {
			toLogError(ChangeSourceTypeEnum.一天一次_A, null, e);
		}
	}

	public static AtomicInteger 更新索引数据总数 = new AtomicInteger(0);
	public static AtomicInteger 删除索引数据总数 = new AtomicInteger(0);
	/**
	 * Plain static int, reset just before optimize and incremented after every run. It therefore
	 * reads 1 after an optimizing run and counts the commit-only runs since then.
	 */
	private static int 轮回次数 = 0;

	@Override
	public void indexer(IndexMode indexMode, String startTime, String endTime) {
		try {
			toLogInfo(null,"=================================================================");
			toLogInfo(null,"轮回次数[" + (轮回次数) + "]"
					+ "=================================================================");
			toLogInfo(null,"PlaylistItemCoresServiceImpl indexer mode("
					+ indexMode.getMode() + ") start"
					+ "................................................");
			long time = System.currentTimeMillis();
			更新索引数据总数.set(0);
			删除索引数据总数.set(0);

			try {
				if (indexMode == IndexMode.DELETEALL) {
					indexerServer.deleteByQuery("*:*");
				} else if (isDelta(indexMode)) {
					try {
						if (indexMode == IndexMode.DELTA_SEPARATED) {
							helper.indexDelta(indexerServer, startTime,
									endTime);
						} else {
							// Default delta start is one day before now; a non-blank startTime
							// replaces it. For example, a blank startTime at noon gives noon of
							// the previous day.
							Date yesterday = DateUtils.addDays(new Date(
									System.currentTimeMillis()), -1);
							if (StringUtils.isNotBlank(startTime))
								yesterday = DateUtil
										.convertStringToDate(startTime);

							helper.indexDelta(indexerServer, yesterday);
						}
					} catch (Exception e) {
						// Swallowed so the finally block below still commits or optimizes what was
						// indexed.
						logger.error(e.getMessage(), e);
					}
				} else {
					try {
						helper.indexAll(indexerServer);
					} catch (Exception e) {
						logger.error(e.getMessage(), e);
					}
				}
			} finally {
				try {
					// DELTA_OPTIMIZE, ALL and DELTA optimize; DELETEALL and DELTA_SEPARATED only
					// commit.
					if (indexMode == IndexMode.DELTA_OPTIMIZE
							|| indexMode == IndexMode.ALL
							|| indexMode == IndexMode.DELTA) {
						toLogInfo(null,"indexerServer.optimize() start.........轮回次数=["
								+ (轮回次数) + "]");
						轮回次数 = 0;
						indexerServer.optimize();
						toLogInfo(null,"indexerServer.optimize() end.........轮回次数=["
								+ (轮回次数) + "]");
					} else {
						indexerServer.commit();
						toLogInfo(null,"PlaylistCoresServiceImpl commit finally!......................................");
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
				轮回次数++;
			}

			toLogInfo(null,"PlaylistItemCoresServiceImpl 删除索引数据总数=["
					+ 删除索引数据总数.get() + "]");
			toLogInfo(null,"PlaylistItemCoresServiceImpl 更新索引数据总数=["
					+ 更新索引数据总数.get() + "]");
			toLogInfo(null,"PlaylistItemCoresServiceImpl TotalTime:["
					+ SystemUtils.getItemTotalTime(System.currentTimeMillis()
							- time) + "]");
			toLogInfo(null,"PlaylistItemCoresServiceImpl indexerAll end...轮回次数["
					+ (轮回次数) + "]"
					+ "............................................");
			toLogInfo(null,"=================================================================");
			toLogInfo(null,"=================================================================");
			toLogInfo(null,"                                                           ");
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Optimizes only the server whose enum name matches the current index collection, ignoring
	 * case; every other collection is skipped. A failed optimize is logged and then followed by a
	 * 20-minute sleep. The elapsed time logged in finally therefore includes that sleep.
	 */
	@Override
	public void optimizeIndex() {
		try {
			for (Map.Entry<PlaylistItemCollectionEnum, SolrServer> map : helper
					.getCloudCollectionIndexServerMap().entrySet()) {
				if(StringUtils.equalsIgnoreCase(map.getKey().getName(), PlaylistItemCoresHelperImpl_bak.currentPlaylistItemIndexCollection)){
					long time = System.currentTimeMillis();
					try {
						toLogInfo(ChangeSourceTypeEnum.一天一次_A, map.getKey().getName() 
								+ " optimizeIndex," + map.getKey()
								+ " optimize start.....");

						map.getValue().optimize();
					} catch (Exception e) {
						toLogError(ChangeSourceTypeEnum.一天一次_A,
								" optimizeIndex error[" + map.getKey() + "]", e);
						// An interruption during this sleep escapes to the outer catch, which ends
						// the loop over the map.
						Thread.sleep(TimeUnit.MINUTES.toMillis(20));
					} finally {
						toLogInfo(ChangeSourceTypeEnum.一天一次_A, map.getKey().getName() 
								+ " optimizeIndex," + map.getKey()
								+ " optimize end," + "TotalTime:["
								+ SystemUtils.getItemTotalTime(System
										.currentTimeMillis() - time) + "]"
								+ ".....");
					}
				}
			}
		} catch (Exception e) {
			toLogError(ChangeSourceTypeEnum.一天一次_A, " optimizeIndex Exception:"
					+ e.getMessage(), e);
		} finally {
			toLogInfo(ChangeSourceTypeEnum.一天一次_A, " Optimize end..................."); 
		}
	}

	/**
	 * Builds the prefix as [scte-NAME(toString)]; a null tag prints as [scte-null(null)].
	 */
	public static void toLogInfo(ChangeSourceTypeEnum changeSourceTypeEnum,
			String msg) {
		logger.info("[scte-"
				+ (changeSourceTypeEnum == null ? "null" : changeSourceTypeEnum
						.getName()) + "(" + changeSourceTypeEnum + ")] " + msg);
	}

	public static void toLogDebug(ChangeSourceTypeEnum changeSourceTypeEnum,
			String msg) {
		logger.debug("[scte-"
				+ (changeSourceTypeEnum == null ? "null" : changeSourceTypeEnum
						.getName()) + "(" + changeSourceTypeEnum + ")] " + msg);
	}

	/**
	 * Uses the same prefix and appends e's message. e must be non-null, because e.getMessage() is
	 * called on it.
	 */
	public static void toLogError(ChangeSourceTypeEnum changeSourceTypeEnum,
			String msg, Exception e) {
		logger.error("[scte-"
				+ (changeSourceTypeEnum == null ? null : changeSourceTypeEnum
						.getName()) + "(" + changeSourceTypeEnum + ")] " + msg
				+ " " + e.getMessage(), e);
	}
}
