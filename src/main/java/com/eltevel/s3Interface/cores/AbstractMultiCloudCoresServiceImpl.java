/*
 * Keeps a set of Solr cloud collections in step with collection names stored in Redis, and runs
 * index maintenance over them. init builds a session from zkHost, registers the service, and maps
 * each configured collection name to its own cloud server. It then starts background jobs that
 * share the current-collection fields with the rest of the class. One job every 15 seconds reads
 * the search and index collection names from Redis, seeding them with the first and second
 * configured names. Another, every 10 seconds, points searchServer at the current search name. The
 * last is either a 30-second job that resolves each collection's update URL from cluster state or
 * a 10-second ping job, chosen by SystemUtils.forQuery(forQuery).
 */
package com.eltevel.s3Interface.cores;

import com.eltevel.s3Interface.SessionFactoryImpl;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.util.SystemUtils;
import com.eltevel.utils.client.HTTPLongClient;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.impl.CloudSolrServer;
import org.apache.solr.common.cloud.DocCollection;
import org.apache.solr.common.cloud.Replica;
import org.apache.solr.common.cloud.Slice;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.redis.core.RedisTemplate;

public abstract class AbstractMultiCloudCoresServiceImpl extends AbstractCoresServiceImpl
{
	
	protected String logName ;
	
	protected Logger logger;
	
	protected String zkHost;
	
	//定时切换搜索库
	private ScheduledExecutorService loadSearchJob = null;
	//定时加载索引地址
	private ScheduledExecutorService loadIndexUrlJob = null;
	//获取索引和搜索库名称
	private ScheduledExecutorService loadIndexAndSearchCollectionJob = null;
	//发送心跳包
	private ScheduledExecutorService beatHeartJob = null;

	//ping 的URL列表
	protected List<String> pingUrlList = new LinkedList<String>();
	// search collectionName 
	protected String currentSearchCollectionKey ;
	
	// index collectionName
	protected String currentIndexCollectionKey ;
	protected String currentSearchCollection;
	protected String currentIndexCollection;
	
	/**
	 * One entry per name in collNameList, filled in init. The doLoadIndexUrl job sets each key's
	 * index URL in place; optimizeIndex and commitIndex walk the values.
	 */
	protected Map<CloudCollection, SolrServer> cloudCollectionIndexServerMap = new ConcurrentHashMap<CloudCollection, SolrServer>();
	
	//collection name list
	protected List<String> collNameList = new LinkedList<String>();
	//http client
	private static HTTPLongClient httpClient = null;
	
	@Resource
	@Qualifier("redisTemplate")
	protected RedisTemplate redisTemplate;
	
	protected String forQuery;
	
	protected String forIndexThisCore;

	/**
	 * Steps run in order. The session must exist before the collection map and the two servers can
	 * be built. Once an exception from session setup is logged, init still carries on to the lines
	 * after it.
	 */
	@Override
	@PostConstruct
	public void init()
	{
		logger=Logger.getLogger(logName);
		
		if(httpClient==null) {
			httpClient  = HTTPLongClient.newInstance(1000);
		}
		try
		{
			 logger.info("=============================zkhost:"+zkHost);
			 session = new SessionFactoryImpl(zkHost);
			 logger.info("SessionFactory is created...............................");
			 coresFactory.registerService(coresMode, this);
			 logger.info(coresMode.getMode() + " is registered...............................");
		}
		catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		
		for(String name :collNameList){
			
			cloudCollectionIndexServerMap.put(CloudCollection.newCloud(name), session.getCloudSession(name));
			
		}
		// These servers follow whatever collection names are configured at this point. The Redis
		// job's first run comes one second later, and from then on only doLoadSearcher moves the
		// search server's default collection.
		searchServer = session.getCloudSession(currentSearchCollection);
		indexerServer = session.getCloudSession(currentIndexCollection);
		doLoadSearcher();//加载正在使用的库
		doLoadIndexAndSearchCollectionUrl();// 加载正在使用的库的名称
		// Only one of the URL-resolving and ping jobs is started, never both.
		if(!SystemUtils.forQuery(forQuery))
			doLoadIndexUrl();//加载存储地址
		else
			doBeatToCol1AndCol2();//发送心跳包
	}
	/**
	 * Each job that was started is stopped with shutdownNow. Jobs never started are still null and
	 * are skipped.
	 */
	@PreDestroy
	public void destroy()
	{
		for(ScheduledExecutorService job : new ScheduledExecutorService[]{loadSearchJob, loadIndexUrlJob, loadIndexAndSearchCollectionJob, beatHeartJob}){
			if(job != null)
				job.shutdownNow();
		}
	}
	/**
	 * Each run sends a GET to every non-blank URL in pingUrlList. The ping path uses the run's
	 * timestamp twice, so url U at time T becomes U/admin/ping?wt=json&ts=T&_=T, and each result
	 * is logged. The null check on beatHeartJob keeps repeated calls from starting a second
	 * schedule.
	 */
	protected void doBeatToCol1AndCol2()
	{
		try
		{
			if(beatHeartJob == null)
			{
				beatHeartJob = Executors.newScheduledThreadPool(1);
				beatHeartJob.scheduleAtFixedRate(new Runnable()
				{
						
					@Override
					public void run()
					{
						// The catch is needed because an exception escaping run() would stop a
						// scheduleAtFixedRate task from ever running again. One failing URL also
						// ends the loop for the rest of that run.
						try{
								long time = System.currentTimeMillis();
								if(pingUrlList != null && pingUrlList.size() > 0){
									for(String url :  pingUrlList){
										if(StringUtils.isBlank(url))
											continue;
										String turl =url+"/admin/ping?wt=json&ts=" + time + "&_=" + time;
										String result = httpClient.geturlcontent(turl, true,"UTF-8");
										UGCCoresServiceImpl.toLogInfo(null, "[job][" + coresMode+ "][doBeatToCol1AndCol2] url[" + url + "]===" + SystemUtils.parsePingResult(result));
									}
								}
								else{
									UGCCoresServiceImpl.toLogInfo(null, "[job][" + coresMode+ "][doBeatToCol1AndCol2] pingUrlList=" + pingUrlList);
								}
						}
						catch (Exception e){
							UGCCoresServiceImpl.toLogError(null, null, e);
						}
						UGCCoresServiceImpl.toLogInfo(null, "[job][" + coresMode
								+ "][doBeatToCol1AndCol2] end,Search:[" + currentSearchCollection+ "]"
								+",Index:[" + currentIndexCollection+ "]"
								);
					}
				}, 1L, 10L, TimeUnit.SECONDS);
			}
			UGCCoresServiceImpl.toLogInfo(null, "[job][" + coresMode+ "]doBeatToCol1AndCol2 start............");
		}
		catch (Exception e) 
		{
			SystemUtils.toLogError(logger,null,"["+coresMode+"]",e);
		}
		
	}
	/**
	 * Every 10 seconds this sets the search server's default collection to
	 * currentSearchCollection. A change of name made by the Redis job reaches searching within
	 * about one period.
	 */
	protected void doLoadSearcher()
	{
		
		try
		{
			if(loadSearchJob == null)
			{
				loadSearchJob = Executors.newScheduledThreadPool(1);
				loadSearchJob.scheduleAtFixedRate(new Runnable()
				{
						
					@Override
					public void run()
					{
						try{
							// searchServer must be a CloudSolrServer. Otherwise the cast fails on
							// every run and is only logged.
							CloudSolrServer cloudServer = (CloudSolrServer)searchServer;
							cloudServer.setDefaultCollection(currentSearchCollection);//选定搜索库
						}
						catch (Exception e){
							UGCCoresServiceImpl.toLogError(null, null, e);
						}
						SystemUtils.toLogInfo(logger,null, "[job][" + coresMode
								+ "][doLoadSeacher],Search:[" + currentSearchCollection+ "]"
								+",Index:[" + currentIndexCollection+ "]"
								);
					}
				}, 1L, 10L, TimeUnit.SECONDS);
			}
			SystemUtils.toLogInfo(logger,null, "["+coresMode+"]doLoadSeacher start............");
		}
		catch (Exception e) 
		{
			SystemUtils.toLogError(logger,ChangeSourceTypeEnum.一天一次_A,"["+coresMode+"]",e);
		}
	}
	
	
	/**
	 * 定时从集群状态中取出各库的 leader（或活动节点）索引地址
	 */
	protected void doLoadIndexUrl()
	{
		
		try
		{
			if(loadIndexUrlJob == null)
			{
				loadIndexUrlJob = Executors.newScheduledThreadPool(1);
				loadIndexUrlJob.scheduleAtFixedRate(new Runnable()
				{
					
					@Override
					public void run()
					{
						SystemUtils.toLogInfo(logger,null, 
								"[job]["+coresMode+"][doLoadIndexUrl] indexerServer>>>>>[" + indexerServer + "]");
						// One try covers the whole loop, so an error on one collection skips the
						// collections after it until the next run.
						try
						{
							for(Map.Entry<CloudCollection, SolrServer> collection : cloudCollectionIndexServerMap.entrySet()){
								DocCollection dc = ((CloudSolrServer)indexerServer).getZkStateReader().getClusterState().getCollection(collection.getKey().getName());
								Map<String, Slice> map = dc.getSlicesMap();
								List<String> activeIndexUrls = new LinkedList<String>();
								List<String> activeLeaderIndexUrls = new LinkedList<String>();
								for(Map.Entry<String, Slice> m :map.entrySet()){
									for(Map.Entry<String, Replica> m2 : m.getValue().getReplicasMap().entrySet()){
										if(StringUtils.equalsIgnoreCase(m2.getValue().getStr("state"), "active")){
											activeIndexUrls.add(m2.getValue().getStr("base_url"));
											if(StringUtils.equalsIgnoreCase(m2.getValue().getStr("leader"), "true")){
												activeLeaderIndexUrls.add(m2.getValue().getStr("base_url"));
											}
										}
									}
								}
								// The first active leader is preferred over any active replica. A
								// base URL B for collection c gives B/c/update. If no replica is
								// active, the previous index URL is kept unchanged.
								if(activeLeaderIndexUrls.size() > 0){
									collection.getKey().setIndexUrl(activeLeaderIndexUrls.get(0) + "/"+ collection.getKey().getName()+ "/update");
								}
								else if(activeIndexUrls.size() > 0) {
									collection.getKey().setIndexUrl(activeIndexUrls.get(0) + "/"+ collection.getKey().getName()+ "/update");
								}
							}
						}
						catch (Exception e)
						{
							SystemUtils.toLogError(logger,null, "["+coresMode+"]",e);
						}
						for(Map.Entry<CloudCollection, SolrServer> collection : cloudCollectionIndexServerMap.entrySet()){
							SystemUtils.toLogInfo(logger,null, 
									"[job]["+coresMode+"][doLoadIndexUrl] "+collection.getKey().getName()+" IndexUrl==>["+collection.getKey().getIndexUrl()+"]");
						}
					}
				}, 1L, 30L, TimeUnit.SECONDS);
			}
			SystemUtils.toLogInfo(logger,null, "["+coresMode+"]doLoadIndexUrl start............");
		}
		catch (Exception e) 
		{
			SystemUtils.toLogError(logger,null,"["+coresMode+"]",e);
		}
		
	}
	
	/**
	 * 获取要使用的库
	 */
	protected void doLoadIndexAndSearchCollectionUrl()
	{
		
		try
		{
			if(loadIndexAndSearchCollectionJob == null)
			{
				loadIndexAndSearchCollectionJob = Executors.newScheduledThreadPool(1);
				loadIndexAndSearchCollectionJob.scheduleAtFixedRate(new Runnable()
				{
					
					@Override
					public void run()
					{
						try
						{
							String search =(String) redisTemplate.opsForValue().get(currentSearchCollectionKey);
							// A blank or missing Redis value is replaced by the default name and
							// written back, so later runs and other readers of the key see the
							// same choice.
							if(StringUtils.isBlank(search)){
								search = collNameList.get(0);
								redisTemplate.opsForValue().set(currentSearchCollectionKey, search);
							}
							currentSearchCollection = search;
							String index =(String) redisTemplate.opsForValue().get(currentIndexCollectionKey);
							if(StringUtils.isBlank(index)){
								index =  collNameList.get(1);
								redisTemplate.opsForValue().set(currentIndexCollectionKey, index);
							}
							currentIndexCollection = index;
						}
						catch (Exception e)
						{
							// On a Redis failure the defaults are used for this run only and are
							// not written back. A name chosen earlier in Redis is then overridden
							// until the next successful read.
							currentSearchCollection = collNameList.get(0);
							currentIndexCollection = collNameList.get(1);
							SystemUtils.toLogError(logger,null, null, e);
						}
						// The hook runs after every refresh, including after a Redis failure, so
						// an override always sees the names just chosen.
						postDoLoadIndexAndSearchCollectionUrl();
						SystemUtils.toLogInfo(logger,null, "[job][" + coresMode
								+ "][doLoadIndexAndSearchCollectionUrl],Search:[" + currentSearchCollection + "]"
								+ ",Index:[" + currentIndexCollection + "]"
								);
					}
				}, 1L, 15L, TimeUnit.SECONDS);
			}
			SystemUtils.toLogInfo(logger,null, "[" + coresMode + "]doLoadIndexAndSearchCollectionUrl start............");
		}
		catch (Exception e) 
		{
			SystemUtils.toLogError(logger,ChangeSourceTypeEnum.一天一次_A,null, e);
		}
	}
	
	/**
	 * 库名称加载之后调用，子类可重写
	 */
	protected void postDoLoadIndexAndSearchCollectionUrl(){};
	
	@Override
	public void optimizeIndex(){
		
		try
		{
			for(Map.Entry<CloudCollection, SolrServer> map : cloudCollectionIndexServerMap.entrySet()){
				
				if(!StringUtils.equalsIgnoreCase(map.getKey().getName(), currentIndexCollection))
					continue;
					
				long time = System.currentTimeMillis();
				try
				{
					SystemUtils.toLogInfo(logger,ChangeSourceTypeEnum.一天一次_A,map.getKey().getName() + "[" + coresMode + "] optimizeIndex"+","+map.getKey().getName() +" optimize start.....");
					map.getValue().optimize();
				}
				catch (Exception e)
				{
					SystemUtils.toLogError(logger,ChangeSourceTypeEnum.一天一次_A,"["+coresMode+"] optimizeIndex error[" + map.getKey().getName() + "]",e);
					// After a failed optimize the calling thread sleeps 20 minutes before moving
					// to the next entry. The inner finally still logs the elapsed time for that
					// collection. An interrupt during the sleep reaches the outer catch and ends
					// the loop.
					Thread.sleep(TimeUnit.MINUTES.toMillis(20));
					continue;
				}
				finally{
					
					SystemUtils.toLogInfo(logger,ChangeSourceTypeEnum.一天一次_A,map.getKey().getName() + "[" + coresMode + "] optimizeIndex"+","+map.getKey().getName() +" optimize end,TotalTime:[" + SystemUtils.getItemTotalTime(System.currentTimeMillis() - time) + "].....");
				}
					
			}
		}
		catch (Exception e)
		{
			SystemUtils.toLogError(logger,ChangeSourceTypeEnum.一天一次_A,"["+coresMode+"] optimizeIndex Exception:" + e.getMessage(),e);
		}
		finally
		{	
			SystemUtils.toLogInfo(logger,ChangeSourceTypeEnum.一天一次_A,"["+coresMode+"] Optimize end...................");
		}
		
	
	};
	
	@Override
	public void commitIndex(){
		
		try
		{
			for(Map.Entry<CloudCollection, SolrServer> map : cloudCollectionIndexServerMap.entrySet()){
				long time = System.currentTimeMillis();
				try
				{
					SystemUtils.toLogInfo(logger,ChangeSourceTypeEnum.一天一次_A,map.getKey().getName() + "[" + coresMode + "] optimizeIndex"+","+map.getKey().getName() +" optimize start.....");
					map.getValue().commit();
				}
				catch (Exception e)
				{
					SystemUtils.toLogError(logger,ChangeSourceTypeEnum.一天一次_A,"["+coresMode+"] optimizeIndex error[" + map.getKey().getName() + "]",e);
					Thread.sleep(TimeUnit.MINUTES.toMillis(20));
					continue;
				}
				finally{
					
					SystemUtils.toLogInfo(logger,ChangeSourceTypeEnum.一天一次_A,map.getKey().getName() + "[" + coresMode + "] optimizeIndex"+","+map.getKey().getName() +" optimize end,TotalTime:[" + SystemUtils.getItemTotalTime(System.currentTimeMillis() - time) + "].....");
				}
					
			}
		}
		catch (Exception e)
		{
			SystemUtils.toLogError(logger,ChangeSourceTypeEnum.一天一次_A,"["+coresMode+"] optimizeIndex Exception:" + e.getMessage(),e);
		}
		finally
		{	
			SystemUtils.toLogInfo(logger,ChangeSourceTypeEnum.一天一次_A,"["+coresMode+"] Optimize end...................");
		}
	
	};

	/**
	 * The key properties name the Redis keys read by the 15-second job. The current-collection
	 * setters can be overwritten by that job on its next run.
	 */
	public String getCurrentSearchCollectionKey()
	{
		return currentSearchCollectionKey;
	}

	public void setCurrentSearchCollectionKey(String currentSearchCollectionKey)
	{
		this.currentSearchCollectionKey = currentSearchCollectionKey;
	}

	public String getCurrentIndexCollectionKey()
	{
		return currentIndexCollectionKey;
	}

	public void setCurrentIndexCollectionKey(String currentIndexCollectionKey)
	{
		this.currentIndexCollectionKey = currentIndexCollectionKey;
	}

	public String getCurrentSearchCollection()
	{
		return currentSearchCollection;
	}

	public void setCurrentSearchCollection(String currentSearchCollection)
	{
		this.currentSearchCollection = currentSearchCollection;
	}

	public String getCurrentIndexCollection()
	{
		return currentIndexCollection;
	}

	public void setCurrentIndexCollection(String currentIndexCollection)
	{
		this.currentIndexCollection = currentIndexCollection;
	}
	
	
}
