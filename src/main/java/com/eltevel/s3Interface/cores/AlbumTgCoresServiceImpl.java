package com.eltevel.s3Interface.cores;

import com.eltevel.albumtop.client.AlbumInfo;
import com.eltevel.s3Interface.cores.support.albumTg.AlbumTgCoresHelperImpl;
import com.eltevel.s3Interface.mode.CoresMode;
import com.eltevel.s3Interface.mode.IndexMode;
import com.eltevel.s3Interface.util.SystemUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Album标签 Solr索引
 */
@Service
public class AlbumTgCoresServiceImpl extends AlbumCoresServiceImpl{
	
	private static Logger logger = Logger.getLogger("core_album_tg");
	
	@Resource
	@Qualifier("albumTgCoresHelperImpl")
	private AlbumTgCoresHelperImpl helper;//AlbumTg 统计数据 索引处理类
	
	/**
	 * A per-instance counter, kept across calls to indexer on this bean.
	 */
	protected int 轮回次数=0;
	
	public AlbumTgCoresServiceImpl(){
		super();
		super.coresMode=CoresMode.core_album_tg;//-------设置
		super.defaultColl="albumTg";
	}

	/**
	 * 根据mode 创建索引
	 */
	@Override
	public void indexer(IndexMode indexMode,String startTime,String endTime) {
		
		//1****************全量索引时 重新获取一下 areaCode.
		if(indexMode==IndexMode.ALL){
			// This call is outside the try, so an exception here leaves indexer before any
			// logging, indexing or commit.
			helper.getAreaCode();
		}
		
		try {
			logger.error("=================================================================");
			logger.error("轮回次数["+轮回次数+"]=================================================================");
			logger.error("AlbumTgCoresServiceImpl indexer mode("+indexMode.getMode()+") start................................................");
			
			long time=System.currentTimeMillis();
			
			int calTotal=0;
			
			// There is no catch here. A failure in the scan still reaches the commit in finally,
			// and the outer catch then logs it and skips the summary lines.
			try{
				if(indexMode==IndexMode.DELETEALL){
					indexerServer.deleteByQuery("*:*");
				}else{
					int minId=1;
					int maxId=albumTopServiceClient.getMaxAlbumId();
					logger.info("maxId: ..............................................."+maxId);
					int total=0;
					List<AlbumInfo> albumList = new LinkedList<AlbumInfo>();	
					
					// Scans every id from 1 to maxId inclusive and skips ids with no album. Each
					// batch of 1000 is flushed before the next album is added, and the remainder
					// after the loop. For example, 2500 albums give two flushes in the loop and
					// 500 after it.
					for(int i=minId;i<=maxId;i++){
						//满1000条记录执行索引更新
						if(albumList.size()==1000){
							helper.doIndex(albumList, indexerServer);
							albumList = new LinkedList<AlbumInfo>();
							logger.info("total:["+total+"].........................");
						}
						//获取专辑信息(包含隐藏专辑)
						AlbumInfo ai = albumTopServiceClient.getAlbumInfoContainHiddenByAlbumId(i);
						if(ai!=null){		
							albumList.add(ai);
							total++;
						}			
					}
					//索引最后一批数据
					if(albumList.size()>0)helper.doIndex(albumList, indexerServer);
					logger.info("AlbumTgCoresServiceImpl totalNum: ..............................................."+total);
				
				}
				
			}finally{//3.提交commit 并且是否 优化optimize...
				// tgMap is replaced with an empty map on every run, even after a failure. Optimize
				// runs for DELTA_OPTIMIZE and ALL, on the first run, and when the count hits 50.
				// Otherwise it commits.
				try{
					//清空tgMap
					AlbumTgCoresHelperImpl.tgMap=new HashMap<>();
					//最后提交commit 并且是否 优化optimize...
					if(indexMode!=IndexMode.DELTA_OPTIMIZE&&indexMode!=IndexMode.ALL&&轮回次数!=50&&轮回次数!=0){
						indexerServer.commit();
						logger.error("AlbumTgCoresServiceImpl commit finally!......................................");
					}else{
						logger.info("indexerServer.optimize() start.........轮回次数=["+轮回次数+"]");
						轮回次数=0;
						indexerServer.optimize();
						logger.info("indexerServer.optimize() end.........轮回次数=["+轮回次数+"]");
					}
					
				}catch(Exception e){
					logger.error(e.getMessage(),e);
				}
				// The reset above plus this increment leave the count at 1 after an optimize.
				轮回次数++;
			}
	
			logger.info("AlbumTgCoresServiceImpl calTotal="+calTotal);
			
			logger.info("AlbumTgCoresServiceImpl TotalTime:["+SystemUtils.getItemTotalTime(System.currentTimeMillis()-time)+"]");
			
			logger.info("AlbumTgCoresServiceImpl indexerAll end...轮回次数["+轮回次数+"]............................................");
			logger.info("=================================================================");
			logger.info("=================================================================");
			logger.info("                                                           ");
		}catch(Exception e){
			logger.error(e.getMessage(),e);
		}
	}

}
