/*
 * Configures the user cores on top of AbstractMultiCloudCoresServiceImpl. The constructor fixes
 * the mode, log name, Redis keys and the two user collection names, and init copies the injected
 * properties into the inherited fields before calling super.init. UserCoresHelperImpl then
 * receives the index server map and the logger, and its static current collection names are copied
 * from this class both in init and in postDoLoadIndexAndSearchCollectionUrl. indexer chooses
 * delete-all, delta or full indexing through the helper and logs the counters and elapsed time.
 */
package com.eltevel.s3Interface.cores;

import com.eltevel.s3Interface.cores.support.user.UserCollectionEnum;
import com.eltevel.s3Interface.cores.support.user.UserCoresHelperImpl;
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

@Service("userCoresServiceImpl")
public class UserCoresServiceImpl extends AbstractMultiCloudCoresServiceImpl {

	@Resource
	@Qualifier("userCoresHelperImpl")
	protected UserCoresHelperImpl helper;
	
    /**
     * Public and static, so every caller shares them; this class only resets them at the start of
     * indexer and reads them at the end.
     */
    public static AtomicInteger 更新索引数据总数 = new AtomicInteger(0);
    public static AtomicInteger 删除索引数据总数 = new AtomicInteger(0);
	@Value("${solr.cloud.user.zkHost}")
	private String userHost;
	@Value("${forquery.value}")
	private String forUserQuery;
	@Value("${index.user}")
	private String forIndexUser;
	/**
	 * Runs before injection, so only fixed values are set here; property values arrive in init.
	 */
	public UserCoresServiceImpl() {
		coresMode = CoresMode.core_user;
		logName="core_user";
		currentSearchCollectionKey="S3_user_currentUserSearchCollectionKey";
		currentIndexCollectionKey="S3_user_currentUserIndexCollectionKey";
		// Search starts on USER_1 and indexing on USER_2, and both names are kept in collNameList.
		currentSearchCollection=UserCollectionEnum.USER_1.getName();
		currentIndexCollection = UserCollectionEnum.USER_2.getName();
		collNameList.add(currentSearchCollection);
		collNameList.add(currentIndexCollection);
	}
    
    
	@PostConstruct
	public void init() {
		// Assigned before super.init is called, so that call already sees the user cluster's
		// values.
		zkHost = userHost;
		forQuery = forUserQuery;
		forIndexThisCore = forIndexUser;
		super.init();
		// The map and logger are passed only after super.init has returned.
		helper.setCloudCollectionIndexServerMap(cloudCollectionIndexServerMap);
        helper.setLogger(logger);
		UserCoresHelperImpl.currentUserIndexCollection=currentIndexCollection;
		UserCoresHelperImpl.currentUserSearchCollection=currentSearchCollection;
	}

	@Override
	protected void postDoLoadIndexAndSearchCollectionUrl() {
		// Repeats the copy made in init, so the helper's static names match this instance's
		// current collections again.
		UserCoresHelperImpl.currentUserIndexCollection=currentIndexCollection;
		UserCoresHelperImpl.currentUserSearchCollection=currentSearchCollection;
	}
	@Override
	public void indexer(IndexMode indexMode, String startTime, String endTime) {
		try {
			SystemUtils.toLogInfo(logger, null, "=================================================================");
			SystemUtils.toLogInfo(logger, null, "UserCoresServiceImpl indexer mode("+indexMode.getMode()+") start................................................");
			long time = System.currentTimeMillis();
			更新索引数据总数.set(0);
			删除索引数据总数.set(0);
			try {
				if(indexMode == IndexMode.DELETEALL){
					indexerServer.deleteByQuery("*:*");
				}else{
					boolean isDelta = isDelta(indexMode);
					if(isDelta){
						try{
							// The start defaults to 24 hours ago; a non-blank startTime replaces
							// it.
							Date yesterday = DateUtils.addDays(new Date(System.currentTimeMillis()), -1);
							if(StringUtils.isNotBlank(startTime)){
								yesterday = DateUtil.convertStringToDate(startTime);	
							}
							// DELTA_SEPARATED with both bounds hands the raw strings to the
							// helper; if either bound is missing, it uses indexDeltaB from the
							// start date. Other delta modes call indexDelta with the start date
							// only and ignore endTime.
							if(indexMode==IndexMode.DELTA_SEPARATED){
								if(StringUtils.isNotBlank(startTime) && StringUtils.isNotBlank(endTime)){
									helper.indexDelta(indexerServer, startTime, endTime);
								}else{
									helper.indexDeltaB(indexerServer, yesterday);
								}
							}else{
								helper.indexDelta(indexerServer, yesterday);								
							}
							
						}catch(Exception e){
							// Indexing failures are logged here, so the counters and total time
							// below are still reported.
							SystemUtils.toLogError(logger, null, e.getMessage(), e);
						}
					}else{
						try{
							helper.indexAll(indexerServer);
						}catch(Exception e){
							SystemUtils.toLogError(logger, null, e.getMessage(), e);
						}
						
					}
				}
			} catch (Exception e) {
				SystemUtils.toLogError(logger, null, e.getMessage(), e);
			}
			SystemUtils.toLogInfo(logger, null, "UserCoresServiceImpl 删除索引数据总数=["+删除索引数据总数.get()+"]");
			SystemUtils.toLogInfo(logger, null, "UserCoresServiceImpl 更新索引数据总数=["+更新索引数据总数.get()+"]");
			SystemUtils.toLogInfo(logger, null, "UserCoresServiceImpl TotalTime:["+SystemUtils.getItemTotalTime(System.currentTimeMillis() - time)+"]");
			SystemUtils.toLogInfo(logger, null, "=================================================================");
			SystemUtils.toLogInfo(logger, null, "=================================================================");
			SystemUtils.toLogInfo(logger, null, "                                                           ");

		} catch (Exception e) {			
			SystemUtils.toLogError(logger, null, e.getMessage(), e);
		}
	}


}
