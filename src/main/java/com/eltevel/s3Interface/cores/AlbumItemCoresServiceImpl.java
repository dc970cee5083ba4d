/*
 * Runs one album item indexing pass against the inherited index server: by mode it deletes every
 * document, indexes a time window as a delta, or runs a full index, the last two through the
 * helper. Each pass resets the helper's static add and delete counters, then ends with a commit or
 * an optimize chosen by mode and by a static run counter, and logs totals and elapsed time. Every
 * error is logged and swallowed, so the method never throws.
 */
package com.eltevel.s3Interface.cores;

import com.eltevel.s3Interface.cores.support.albumitem.AlbumItemCoresHelperImpl;
import com.eltevel.s3Interface.mode.CoresMode;
import com.eltevel.s3Interface.mode.IndexMode;
import com.eltevel.s3Interface.util.DateUtil;
import com.eltevel.s3Interface.util.SystemUtils;

import java.util.Date;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * AlbumItem Solr索引
 */
@Service
public class AlbumItemCoresServiceImpl extends AbstractCoresServiceImpl{
	
	private static Logger logger = Logger.getLogger("core_album_item");
	
	@Resource
	@Qualifier("albumItemCoresHelperImpl")
	private AlbumItemCoresHelperImpl helper;//AlbumItem 统计数据 索引处理类
	
	/**
	 * Static run counter shared by every instance and kept between passes; it decides when a pass
	 * optimizes instead of committing.
	 */
	private static int 轮回次数=0;
	
	public AlbumItemCoresServiceImpl(){
		super();
		super.coresMode=CoresMode.core_album_item;//-------设置
		super.defaultColl="albumItem";
	}

	/**
	 * 根据mode 创建索引
	 */
	@Override
	public void indexer(IndexMode indexMode,String startTime,String endTime) {
		try {
			logger.error("=================================================================");
			logger.error("轮回次数["+轮回次数+"]=================================================================");
			logger.error("AlbumItemCoresServiceImpl indexer mode("+indexMode.getMode()+") start................................................");
			
			long time=System.currentTimeMillis();
			
			//1.对需要的内存变量清空
			AlbumItemCoresHelperImpl.addNum=0;//为0
			AlbumItemCoresHelperImpl.deleteNum=0;//为0
			
			// A blank start defaults to midnight of the previous day and a blank end to now; given
			// values pass through unchanged.
			String indexStartTime=StringUtils.isBlank(startTime)?DateUtil.getYesterdayYYYY_MM_dd()+" 00:00:00":startTime;
			String indexEndTime=StringUtils.isBlank(endTime)?DateUtil.getNowDateTime():endTime;
			logger.info(coresMode.getMode()+" startIndexTime:"+indexStartTime +" endIndexTime:"+indexEndTime);
			// The finally below commits or optimizes even when indexing throws.
			try{
				//2.设置索引 或 删除全部索引...........
				if(indexMode==IndexMode.DELETEALL){
					indexerServer.deleteByQuery("*:*");
				}else{
					boolean isDelta=isDelta(indexMode);//判断 该mode 是否增量索引

					if(isDelta){//增量索引...........
						try {
							helper.indexDelta(indexerServer,indexStartTime,indexEndTime,time);
						} catch (Exception e) {
							logger.error(e.getMessage(),e);
						}
						
					}else{//全量索引...........
						// The full index ignores the time window and takes the pass start time
						// plus the current date.
						helper.indexAll(indexerServer,time,new Date(System.currentTimeMillis()));
					}
				}
				
			}catch(Exception e){
				logger.error(e.getMessage(),e);
			}finally{//3.提交commit 并且是否 优化optimize...
				try{
					//最后提交commit 并且是否 优化optimize...
					if(indexMode!=IndexMode.DELTA_OPTIMIZE&&indexMode!=IndexMode.ALL&&轮回次数!=35&&轮回次数!=0){
						indexerServer.commit();
						logger.error("AlbumCoresServiceImpl commit finally!......................................");
					}else{
						logger.info("indexerServer.optimize() start.........轮回次数=["+轮回次数+"]");
						轮回次数=0;
						indexerServer.optimize();
						logger.info("indexerServer.optimize() end.........轮回次数=["+轮回次数+"]");
					}
					
				}catch(Exception e){
					logger.error(e.getMessage(),e);
				}
				// Incremented after either branch, so a reset leaves it at 1 for the next pass.
				轮回次数++;
			}
	
			logger.error("AlbumItemCoresServiceImpl addTotal=["+AlbumItemCoresHelperImpl.addNum+"] delTotal:["+AlbumItemCoresHelperImpl.deleteNum+"] ");
			logger.error("AlbumItemCoresServiceImpl TotalTime:["+SystemUtils.getItemTotalTime(System.currentTimeMillis()-time)+"]");
			
			logger.error("AlbumItemCoresServiceImpl indexerAll end..轮回次数["+轮回次数+"].............................................");
			logger.error("=================================================================");
			logger.error("=================================================================");
			logger.error("                                                           ");
		}catch(Exception e){
			logger.error(e.getMessage(),e);
		}
	}

	
}
