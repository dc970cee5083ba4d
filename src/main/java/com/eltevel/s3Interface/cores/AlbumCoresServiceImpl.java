/*
 * Spring service that fills the album collection through AlbumCoresHelperImpl and finishes each
 * run with an optimize or a commit on indexerServer. indexer picks one of three actions by mode:
 * DELETEALL clears the collection, a delta mode indexes one time window, and any other mode
 * rebuilds everything. The finally block then optimizes or commits, and counts calls in 轮回次数 to
 * decide when an optimize is due.
 */
package com.eltevel.s3Interface.cores;

import com.eltevel.albumtop.client.AlbumTopServiceClient;
import com.eltevel.s3Interface.cores.support.album.AlbumCoresHelperImpl;
import com.eltevel.s3Interface.mode.CoresMode;
import com.eltevel.s3Interface.mode.IndexMode;
import com.eltevel.s3Interface.util.SystemUtils;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class AlbumCoresServiceImpl extends AbstractCoresServiceImpl
{
	
	private static Logger logger = Logger.getLogger("core_album");
	
	@Resource
	protected AlbumTopServiceClient albumTopServiceClient;
	
	/**
	 * Call counter that decides periodic optimizes. It starts at 0, so the first call optimizes,
	 * resets to 0 and then steps to 1. Calls 2 to 50 commit, and call 51 sees 50 and optimizes
	 * again, giving calls 1, 51, 101 and so on. A DELTA_OPTIMIZE or ALL call restarts this count.
	 */
	protected int 轮回次数 = 0;
	
	@Resource
	@Qualifier("albumCoresHelperImpl")
	private AlbumCoresHelperImpl helper;
	
	
	public AlbumCoresServiceImpl()
	{
		this.coresMode=CoresMode.core_album;
		this.defaultColl = "album";
	}

	
	@Override
	public void indexer(IndexMode indexMode, String startTime, String endTime)
	{
		try
		{
			this.logger.error("=================================================================");
			this.logger.error("轮回次数["+轮回次数+"]=================================================================");
			this.logger.error("AlbumCoresServiceImpl indexer mode(" + indexMode.getMode() + ") start................................................");
			
			long time = System.currentTimeMillis();
			
			boolean isDelta = false;
			int calTotal = 0;
			
			try
			{
				if (indexMode == IndexMode.DELETEALL)
				{
					// The *:* query matches every document, so this deletes the whole collection.
					this.indexerServer.deleteByQuery("*:*");
				}
				else
				{
					isDelta = isDelta(indexMode);
					if (isDelta)
					{
						// A delta failure is only logged. The finally block below still commits or
						// optimizes whatever was written.
						try
						{
							logger.info(coresMode.getMode() + " startTime:" + startTime+" endTime:"+endTime);
							helper.indexDelta(this.indexerServer, startTime, endTime, indexMode == IndexMode.DELTA);
						}
						catch (Exception e)
						{
							logger.error(e.getMessage(), e);
						}
					}
					else
					{
						helper.indexAll(this.indexerServer);
					}
				}
			}
			finally
			{
				// Runs even when indexing throws. The counter is stepped after the optimize or
				// commit, whether or not that succeeds.
				try
				{
					if (indexMode == IndexMode.DELTA_OPTIMIZE || indexMode == IndexMode.ALL || 轮回次数 == 50 || 轮回次数 == 0)
					{
						logger.info("indexerServer.optimize() start.........轮回次数=["+轮回次数+"]");
						轮回次数 = 0;
						this.indexerServer.optimize();
						logger.info("indexerServer.optimize() end.........轮回次数=["+轮回次数+"]");
					}
					else
					{
						this.indexerServer.commit();
						this.logger.error("AlbumCoresServiceImpl commit finally!......................................");
					}
				}
				catch (Exception e)
				{
					logger.error(e.getMessage(), e);
				}
				轮回次数++;
			}
			
			logger.info("AlbumCoresServiceImpl calTotal="+calTotal);
			logger.info("AlbumCoresServiceImpl TotalTime:[" + SystemUtils.getItemTotalTime(System.currentTimeMillis() - time) + "]");
			logger.info("AlbumCoresServiceImpl indexerAll end...轮回次数["+轮回次数+"]............................................");
			
			logger.info("=================================================================");
			logger.info("=================================================================");
			logger.info("                                                           ");
		}
		catch (Exception e)
		{
			logger.error(e.getMessage(), e);
		}
	}
	
	
}
