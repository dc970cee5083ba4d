/*
 * Rebuilds or refreshes the DVD core by handing the Solr server to a helper. A full run indexes
 * everything, a delta run indexes changes since a start date, and DELETEALL wipes the core.
 * Whatever happens, the finally block commits or optimizes, chosen by mode and a static run
 * counter, and the method logs errors instead of throwing them.
 */
package com.eltevel.s3Interface.cores;

import com.eltevel.s3Interface.cores.support.dvd.DvdCoresHelperImpl;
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
import org.springframework.stereotype.Service;

@Service
public class DvdCoresServiceImpl extends AbstractCoresServiceImpl {

	public static Logger logger = Logger.getLogger("core_dvd");

	/**
	 * Reset to zero at the start of each run and here only read for the closing log; this class
	 * never increments them, but because they are public and atomic, code elsewhere can update
	 * them during the run.
	 */
	public static AtomicInteger 更新索引数据总数= new AtomicInteger(0);
	public static AtomicInteger 删除索引数据总数= new AtomicInteger(0);
	/**
	 * Process-wide run count that drives the optimize cadence below.
	 */
	private static int 轮回次数 = 0;

	
	@Resource
	@Qualifier("dvdCoresHelperImpl")
	protected DvdCoresHelperImpl helper;

	public DvdCoresServiceImpl() {
		coresMode = CoresMode.core_dvd;
		defaultColl = "dvd";
	}

	@Override
	public void indexer(IndexMode indexMode, String startTime, String endTime) {
		try {
			logger.error("=================================================================");
			logger.error("轮回次数["+DvdCoresServiceImpl.轮回次数+"]=================================================================");
			logger.error("DvdCoresServiceImpl indexer mode("
					+ indexMode.getMode() + ") start................................................");
			long time = System.currentTimeMillis();
			更新索引数据总数.set(0);
			删除索引数据总数.set(0);
			
			try {
				if (indexMode == IndexMode.DELETEALL) {
					indexerServer.deleteByQuery("*:*");
				} else {
					boolean isDelta = isDelta(indexMode);
					
					if (isDelta) {
						try {
							// The delta window starts 24 hours before now unless a non-blank
							// startTime is given; endTime is not used on this path.
							Date yesterday = DateUtils.addDays(new Date(System.currentTimeMillis()), -1);
							if(StringUtils.isNotBlank(startTime)){
								yesterday = DateUtil.convertStringToDate(startTime);
							}
							helper.indexDelta(indexerServer, yesterday);
						} catch (Exception e) {
							// Helper failures are logged here so the summary logs after the
							// finally block still run.
							logger.error(e.getMessage(), e);
						}
					} else {
						try {
							helper.indexAll(indexerServer);
						} catch (Exception e) {
							logger.error(e.getMessage(), e);
						}
					}
				}

			} finally {
				try {
					// Counter trace: 0 optimizes, is reset and then incremented to 1; 1 to 4 only
					// commit; 5 optimizes and drops back to 1. That gives one optimize per five
					// runs, plus every ALL or DELTA_OPTIMIZE run, which also restarts the cycle.
					if (indexMode == IndexMode.DELTA_OPTIMIZE||indexMode == IndexMode.ALL||
						DvdCoresServiceImpl.轮回次数==5||DvdCoresServiceImpl.轮回次数==0) {
						logger.info("indexerServer.optimize() start.........轮回次数=["+
								DvdCoresServiceImpl.轮回次数+"]");
						DvdCoresServiceImpl.轮回次数 =0 ;
						indexerServer.optimize();
						logger.info("indexerServer.optimize() end.........轮回次数=["+
								DvdCoresServiceImpl.轮回次数+"]");
					} else {
						indexerServer.commit();
						logger.error("DvdCoresServiceImpl commit finally!......................................");
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}

				DvdCoresServiceImpl.轮回次数++;
			}
			logger.error("DvdCoresServiceImpl 删除索引数据总数=["+删除索引数据总数.get()+"]");
			logger.error("DvdCoresServiceImpl 更新索引数据总数=["+更新索引数据总数.get()+"]");
			logger.error("DvdCoresServiceImpl TotalTime:[" + 
					SystemUtils.getItemTotalTime(System.currentTimeMillis() - time) + "]");
			logger.error("DvdCoresServiceImpl indexerAll end...轮回次数["+
					DvdCoresServiceImpl.轮回次数+"]............................................");
			logger.error("=================================================================");
			logger.error("=================================================================");
			logger.error("                                                           ");
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
}
