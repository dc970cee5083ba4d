/*
 * Runs indexing for the user timeline Solr core. The constructor fixes the core mode and the pair
 * of collection names. init() copies injected settings into inherited fields, then hands shared
 * state to the helper. indexer() performs one run: it clears the index, indexes a time window of
 * changes, or reindexes everything through the helper, and then tries a commit or an optimize in a
 * finally block. The helper keeps static copies of the current index and search collection names,
 * which init() and the collection hook keep in step with this object.
 */
package com.eltevel.s3Interface.cores;

import com.eltevel.s3Interface.cores.support.usertimeline.UserTimelineCollectionEnum;
import com.eltevel.s3Interface.cores.support.usertimeline.UserTimelineCoresHelperImpl;
import com.eltevel.s3Interface.mode.CoresMode;
import com.eltevel.s3Interface.mode.IndexMode;
import com.eltevel.s3Interface.util.DateUtil;
import com.eltevel.s3Interface.util.SystemUtils;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 
 * 类说明： 用户动态索引service
 * 
 */
@Service("userTimelineCoresServiceImpl")
public class UserTimelineCoresServiceImpl extends
		AbstractMultiCloudCoresServiceImpl {

	@Resource
	@Qualifier("userTimelineCoresHelperImpl")
	protected UserTimelineCoresHelperImpl helper;
	
	/**
	 * Per-run tallies held in static fields; indexer() resets both to zero at the start of each
	 * run and logs them at its end, and nothing else in this class changes them.
	 */
	public static AtomicInteger 更新索引数据总数 = new AtomicInteger(0);
	public static AtomicInteger 删除索引数据总数 = new AtomicInteger(0);
	/**
	 * Counts runs since the last optimize: an optimizing run sets it to 0, and every run's finally
	 * block raises it by one. It is a plain static int, not atomic.
	 */
	private static int 轮回次数 = 0;
	@Value("${solr.cloud.usertimeline.zkHost}")
	private String userTimelineHost;
	
	@Value("${forquery.value}")
	private String forUserTimelineQuery;	

	@Value("${index.usertimeline}")
	private String forIndexUserTimeline;
	
	public UserTimelineCoresServiceImpl() {
		// Search starts on USER_TIMELINE_1 and indexing on USER_TIMELINE_2, and both names are
		// added to the inherited collNameList.
		coresMode = CoresMode.core_usertimeline;
		logName = "core_usertimeline";
		/**---配置系统建不同---**/
		this.currentSearchCollectionKey = "S3_timeline_currentUserTimelineSearchCollectionKey";
		this.currentIndexCollectionKey = "S3_timeline_currentUserTimelineIndexCollectionKey";
		this.currentSearchCollection = UserTimelineCollectionEnum.USER_TIMELINE_1.getName();
		this.currentIndexCollection = UserTimelineCollectionEnum.USER_TIMELINE_2.getName();
		this.collNameList.add(currentSearchCollection);
		this.collNameList.add(currentIndexCollection);

	}

	@Override
	@PostConstruct
	public void init() {
		// Set before super.init(), so anything the parent's init reads from zkHost, forQuery and
		// forIndexThisCore already holds this core's injected values.
		zkHost = userTimelineHost;
		forQuery =forUserTimelineQuery;
		forIndexThisCore = forIndexUserTimeline;
		//调用父类方法
		super.init();
		// The helper gets the server map and logger only after super.init() has run. The
		// collection names are copied into its static fields so helper code reads the same current
		// pair as this service.
		helper.setCloudCollectionIndexServerMap(cloudCollectionIndexServerMap);
		helper.setLogger(logger);
		UserTimelineCoresHelperImpl.currentUserTimelineIndexCollection = this.currentIndexCollection;
		UserTimelineCoresHelperImpl.currentUserTimelineSearchCollection = this.currentSearchCollection;
	}
	
	@Override
	protected void postDoLoadIndexAndSearchCollectionUrl() {
		// Overrides the parent hook and copies the names again, so the helper's static copies
		// match this object's fields whenever the hook runs.
		UserTimelineCoresHelperImpl.currentUserTimelineIndexCollection = this.currentIndexCollection;
		UserTimelineCoresHelperImpl.currentUserTimelineSearchCollection = this.currentSearchCollection;
	}
	

	// 专门负责数据索引
	@Override
	public void indexer(IndexMode indexMode, String startTime, String endTime) {
		try {


			SystemUtils.toLogInfo(logger, null,
					"=================================================================");
			SystemUtils.toLogInfo(
					logger,
					null,
					"轮回次数[" + 轮回次数
							+ "]=================================================================");
			SystemUtils.toLogInfo(logger, null,
					"UserTimelineCoresServiceImpl indexer mode("
							+ indexMode.getMode()
							+ ") start................................................");

			// Start time for the TotalTime figure logged at the end.
			long time = System.currentTimeMillis();
			更新索引数据总数.set(0);
			删除索引数据总数.set(0);
			try {

				// 删除全部索引
				if (indexMode == IndexMode.DELETEALL) {
					// Removes every document and indexes nothing. DELETEALL is neither
					// DELTA_OPTIMIZE nor ALL, so the finally block then commits.
					indexerServer.deleteByQuery("*:*");
				} else {
					boolean isDelta = isDelta(indexMode);
					if (isDelta) {
						// 增量更新
						logger.info(">>>>>>>>>>>UserTimelineCoresServiceImpl 开始增量更新索引数据...........");
						try {

							// DELTA_SEPARATED passes both strings to the helper unchanged; every
							// other delta mode ignores endTime.
							if (indexMode == IndexMode.DELTA_SEPARATED) {
								logger.info(">>>>>>>>>>>UserTimelineCoresServiceImpl .."
										+ "startTime:" + startTime
										+ ", endTime:" + endTime);
								
								helper.indexDelta(indexerServer,
										startTime, endTime);
							} else {
								// The window starts at the current time minus one day by default.
								// A non-blank startTime is parsed and replaces it; with startTime
								// blank, the window starts exactly 24 hours before this call.
								Date yesterday = DateUtils.addDays(new Date(
										System.currentTimeMillis()), -1);
								
								logger.info(">>>>>>>>>>>UserTimelineCoresServiceImpl .."
										+ "yesterday:" + yesterday);
								
								if (StringUtils.isNotBlank(startTime)) {
									yesterday = DateUtil
											.convertStringToDate(startTime);
								}
								
								helper.indexDelta(
										indexerServer, yesterday);
							}

						} catch (Exception e) {
							// Helper failures are logged and swallowed here, so the finally block
							// still commits or optimizes whatever was sent.
							SystemUtils.toLogError(logger, null,
									e.getMessage(), e);
						}
					} else {
						// 索引全部数据
						try {
							helper.indexAll(indexerServer);
						} catch (Exception e) {
							SystemUtils.toLogError(logger, null,
									e.getMessage(), e);
						}
					}
				}
			} finally {
				try {
					// Only DELTA_OPTIMIZE and ALL optimize, which also resets the run count. Every
					// other mode, including DELETEALL and plain delta, just commits.
					if (indexMode == IndexMode.DELTA_OPTIMIZE
							|| indexMode == IndexMode.ALL) {// 优化
						SystemUtils.toLogInfo(logger, null,
								"indexerServer.optimize() start.........轮回次数=["
										+ 轮回次数 + "]");
						轮回次数 = 0;
						indexerServer.optimize();
						SystemUtils.toLogInfo(logger, null,
								"indexerServer.optimize() end.........轮回次数=[" + 轮回次数
										+ "]");
					} else {

						indexerServer.commit();
						SystemUtils.toLogInfo(logger, null,
								"UserTimelineCoresServiceImpl commit finally!......................................");
					}
				} catch (Exception e) {
					// A failed commit or optimize is only logged, and the run count below is still
					// raised.
					SystemUtils.toLogError(logger, null, e.getMessage(), e);
				}

				// Example: an optimizing run sets the count to 0 and then to 1 here; two
				// committing runs after it leave it at 3.
				轮回次数++;
			}

			SystemUtils.toLogInfo(logger, null,
					"UserTimelineCoresServiceImpl 删除索引数据总数=[" + 删除索引数据总数.get()
							+ "]");
			SystemUtils.toLogInfo(logger, null,
					"UserTimelineCoresServiceImpl 更新索引数据总数=[" + 更新索引数据总数.get()
							+ "]");
			SystemUtils.toLogInfo(
					logger,
					null,
					"UserTimelineCoresServiceImpl TotalTime:["
							+ SystemUtils
									.getItemTotalTime(System
											.currentTimeMillis() - time) + "]");

			SystemUtils.toLogInfo(logger, null,
					"UserTimelineCoresServiceImpl indexerAll end...轮回次数["
							+ 轮回次数
							+ "]............................................");
			SystemUtils.toLogInfo(logger, null,
					"=================================================================");
			SystemUtils.toLogInfo(logger, null,
					"=================================================================");
			SystemUtils.toLogInfo(logger, null,
					"                                                           ");

		} catch (Exception e) {
			// Catches any exception from the run, including from the logging, so indexer() returns
			// normally even when a run fails.
			SystemUtils.toLogError(logger, null, e.getMessage(), e);
		}

	}

}
