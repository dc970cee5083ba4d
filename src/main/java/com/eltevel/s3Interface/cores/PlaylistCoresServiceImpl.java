/*
 * Runs one indexing pass over the playlist core and picks the work by IndexMode: wipe the index,
 * run a delta or run a full pass. The document work goes to the injected helper, and this class
 * afterwards commits or optimizes indexerServer. 轮回次数 is static state kept across calls and is
 * only touched inside indexer.
 */
package com.eltevel.s3Interface.cores;

import com.eltevel.s3Interface.cores.support.playlist.PlaylistCoresHelperImpl;
import com.eltevel.s3Interface.mode.CoresMode;
import com.eltevel.s3Interface.mode.IndexMode;
import com.eltevel.s3Interface.util.DateUtil;
import com.eltevel.s3Interface.util.SystemUtils;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Qualifier;

public class PlaylistCoresServiceImpl extends AbstractCoresServiceImpl {
	private final static Logger logger = Logger.getLogger("core_playlist");
	@Resource
	@Qualifier("playlistCoresHelperImpl")
	protected PlaylistCoresHelperImpl helper;

	/**
	 * Fixes this service to CoresMode.core_playlist with "playlist" as defaultColl; both fields
	 * come from the base class.
	 */
	public PlaylistCoresServiceImpl() {
		coresMode = CoresMode.core_playlist;
		defaultColl = "playlist";
	}

	/**
	 * Public static; indexer only resets these to zero at the start of a run and reads them for
	 * the closing log lines.
	 */
	public static AtomicInteger 更新索引数据总数 = new AtomicInteger(0);
	public static AtomicInteger 删除索引数据总数 = new AtomicInteger(0);
	private static int 轮回次数 = 0;

	@Override
	public void indexer(IndexMode indexMode, String startTime, String endTime) {
		try {
			logger.error("=================================================================");
			logger.error("轮回次数[" + (轮回次数) + "]"
					+ "=================================================================");
			logger.error("PlaylistCoresServiceImpl indexer mode("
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
							// The default delta start is exactly one day before now. A non-blank
							// startTime replaces it, so a blank or null startTime gives now minus
							// 24 hours.
							Date yesterday = DateUtils.addDays(new Date(
									System.currentTimeMillis()), -1);
							if (StringUtils.isNotBlank(startTime))
								yesterday = DateUtil
										.convertStringToDate(startTime);

							helper.indexDelta(indexerServer, yesterday);
						}
					} catch (Exception e) {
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
					// DELTA_OPTIMIZE, ALL and DELTA end in an optimize; every other mode,
					// including DELETEALL and DELTA_SEPARATED, only commits.
					if (indexMode == IndexMode.DELTA_OPTIMIZE
							|| indexMode == IndexMode.ALL
							|| indexMode == IndexMode.DELTA) {
						logger.info("indexerServer.optimize() start.........轮回次数=["
								+ (轮回次数) + "]");
						// Reset before optimize and incremented after every run. The end-of-run
						// log therefore shows 1 after an optimizing run, then 2, 3 and so on for
						// each commit-only run that follows.
						轮回次数 = 0;
						indexerServer.optimize();
						logger.info("indexerServer.optimize() end.........轮回次数=["
								+ (轮回次数) + "]");
					} else {
						indexerServer.commit();
						logger.error("PlaylistCoresServiceImpl commit finally!......................................");
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
				轮回次数++;
			}

			logger.error("PlaylistCoresServiceImpl 删除索引数据总数=["
					+ 删除索引数据总数.get() + "]");
			logger.error("PlaylistCoresServiceImpl 更新索引数据总数=["
					+ 更新索引数据总数.get() + "]");
			logger.error("PlaylistCoresServiceImpl TotalTime:["
					+ SystemUtils.getItemTotalTime(System.currentTimeMillis()
							- time) + "]");
			logger.error("PlaylistCoresServiceImpl indexerAll end...轮回次数["
					+ (轮回次数) + "]"
					+ "............................................");
			logger.error("=================================================================");
			logger.error("=================================================================");
			logger.error("                                                           ");
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
}
