/*
 * Indexes back-end user data through a multi-collection parent, using one collection set for
 * search and another for indexing. The constructor names the default collections and the keys that
 * store the current ones. init copies the ZooKeeper host and collection settings into the parent
 * before calling its init, then hands the helper the parent's server map, logger and current
 * collection names. indexer resets two static counters, runs a delete-all, delta or full pass
 * through the helper, and logs totals and elapsed time, swallowing every error.
 */
package com.eltevel.s3Interface.cores;

import com.eltevel.s3Interface.cores.support.bkuser.BkUserCollectionEnum;
import com.eltevel.s3Interface.cores.support.bkuser.BkUserCoresHelperImpl;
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
 * BkUser Solr索引 
 */
@Service("bkUserCoresServiceImpl")
public class BkUserCoresServiceImpl extends AbstractMultiCloudCoresServiceImpl {
	@Resource
	@Qualifier("bkUserCoresHelperImpl")
	protected BkUserCoresHelperImpl helper;//BkUser 数据 索引处理类 
	
	/**
	 * Public static atomic counters, reset at the start of each pass and read here only for the
	 * closing log; being static they are shared by every instance and reachable from other
	 * classes.
	 */
	public static AtomicInteger 更新索引数据总数=new AtomicInteger(0);
	
	public static AtomicInteger 删除索引数据总数=new AtomicInteger(0);
	
	/**
	 * Filled from properties by Spring and copied into the parent's fields in init.
	 */
	@Value("${solr.cloud.bkuser.zkHost}")
	private String userHost;//zk地址
	@Value("${forquery.value}")
	private String forUserQuery;//查询 collection
	@Value("${index.bkuser}")
	private String forIndexUser;//增量索引 collection

	public BkUserCoresServiceImpl(){
		super();
		super.coresMode=CoresMode.core_bkuser;//-------设置
		super.logName="core_bkuser";//-------设置
		super.currentSearchCollectionKey="S3_bkuser_currentBkUserSearchCollectionKey";//存储查询对应collection的key
		super.currentIndexCollectionKey="S3_bkuser_currentBkUserIndexCollectionKey";//存储索引对应collection的key
		// By default BKUSER_1 serves searches and BKUSER_2 takes the index; both names go into
		// collNameList.
		super.currentSearchCollection=BkUserCollectionEnum.BKUSER_1.getName();//默认查询 collection
		super.currentIndexCollection=BkUserCollectionEnum.BKUSER_2.getName();//默认索引 collection
		super.collNameList.add(currentSearchCollection);
		super.collNameList.add(currentIndexCollection);
	}
	
	@Override
	@PostConstruct
	public void init(){
		super.zkHost=userHost;//设置zk
		super.forQuery=forUserQuery;//设置 查询 collection
		super.forIndexThisCore=forIndexUser;//设置 核心 增量索引 collection
		
		super.init();
		
		helper.setCloudCollectionIndexServerMap(cloudCollectionIndexServerMap);
		helper.setLogger(logger);
		BkUserCoresHelperImpl.currentBkUserIndexCollection=currentIndexCollection;//设置 全索引 collection
		BkUserCoresHelperImpl.currentBkUserSearchCollection=currentSearchCollection;//设置 查询 collection
	}
	
	/**
	 * Hook override that re-copies the current index and search collection names into the helper's
	 * static fields each time it is invoked, keeping the helper in step with the parent.
	 */
	@Override
	protected void postDoLoadIndexAndSearchCollectionUrl(){
		BkUserCoresHelperImpl.currentBkUserIndexCollection=currentIndexCollection;//设置 全索引 collection
		BkUserCoresHelperImpl.currentBkUserSearchCollection=currentSearchCollection;//设置 查询 collection
	}

	/**
	 * 根据mode 创建索引
	 */
	@Override
	public void indexer(IndexMode indexMode,String startTime,String endTime) {
		try {
			SystemUtils.toLogInfo(logger, null,"=================================================================");
			
			SystemUtils.toLogInfo(logger, null,"BkUserCoresServiceImpl indexer mode("+indexMode.getMode()+") start................................................");
			
			long time=System.currentTimeMillis();
			
			//1.对需要的内存变量清空
			更新索引数据总数.set(0);
			删除索引数据总数.set(0);
			
			//2.设置索引 或 删除全部索引...........
			try{
				if(indexMode==IndexMode.DELETEALL){ //删除索引
					indexerServer.deleteByQuery("*:*");
				}else{
					boolean isDelta=isDelta(indexMode);//判断 该mode 是否增量索引

					if(isDelta){//增量索引...........
						try {
							// Defaults to exactly one day before now, at the current time of day
							// rather than midnight; a non-blank startTime replaces it with the
							// parsed value, and endTime is not used on this path.
							Date yesterday=DateUtils.addDays(new Date(System.currentTimeMillis()), -1);//昨天
							if(StringUtils.isNotBlank(startTime)){//指定了开始时间
								yesterday=DateUtil.convertStringToDate(startTime);
							}
							if(indexMode==IndexMode.DELTA_SEPARATED){//如果是分批增量索引
								// DELTA_SEPARATED passes the raw start and end strings, which may
								// be blank, instead of the computed date.
								helper.indexDelta(indexerServer, startTime, endTime);
							}else{
								helper.indexDelta(indexerServer,yesterday);
							}
							
						} catch (Exception e) {
							// A delta or full failure is logged here, so the closing counts and
							// timing are still logged.
							SystemUtils.toLogError(logger, null,e.getMessage(),e);
						}
						
					}else{//全量索引...........
						try {
							helper.indexAll(indexerServer);
						} catch (Exception e) {
							SystemUtils.toLogError(logger, null,e.getMessage(),e);
						}
					}
				}
				
			}catch(Exception e){//如果存在异常
				SystemUtils.toLogError(logger, null,e.getMessage(), e);
			}
			
			SystemUtils.toLogInfo(logger, null, "BkUserCoresServiceImpl 删除索引数据总数=["+删除索引数据总数.get()+"]");
			SystemUtils.toLogInfo(logger, null, "BkUserCoresServiceImpl 更新索引数据总数=["+更新索引数据总数.get()+"]");
			
			SystemUtils.toLogInfo(logger, null, "BkUserCoresServiceImpl TotalTime:["+SystemUtils.getItemTotalTime(System.currentTimeMillis()-time)+"]");
			SystemUtils.toLogInfo(logger, null,"=================================================================");
			SystemUtils.toLogInfo(logger, null,"=================================================================");
			SystemUtils.toLogInfo(logger, null,"                                                           ");
		}catch(Exception e){
			SystemUtils.toLogError(logger, null, e.getMessage(), e);
		}
	}

}
