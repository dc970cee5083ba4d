/*
 * Manages the UGC Solr cores: at startup it opens a main and a third ZooKeeper session, registers
 * itself with coresFactory, builds an index and a search SolrServer for each UgcCollectionEnum
 * value, and hands those maps and the night and ugc3 servers to the injected UGCIndexer. An index
 * run goes through indexer, which resets the indexer's static counters, picks delete-all, delta or
 * full indexing from the IndexMode, and logs the counts and elapsed time. Queries run against
 * nightSearchServer and come back as JSON. clusterExceptionProcess checks the shard leaders of
 * UGC_1 and UGC_2, records OK, PART_DOWN or DOWN in ClusterStateMap, writes a healthy collection
 * name to Redis and mails a report whenever the report body is non-empty.
 */
package com.eltevel.s3Interface.cores;

import com.eltevel.s3Interface.SessionFactoryImpl;
import com.eltevel.s3Interface.cores.support.S3CloudSolrServer;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.cores.support.ugc.DefaultUGCSolr4IndexerImpl;
import com.eltevel.s3Interface.cores.support.ugc.UGCIndexer;
import com.eltevel.s3Interface.cores.support.ugc.UgcCollectionEnum;
import com.eltevel.s3Interface.mode.ClusterStateEnum;
import com.eltevel.s3Interface.mode.CommonValueMode;
import com.eltevel.s3Interface.mode.CoresMode;
import com.eltevel.s3Interface.mode.IndexMode;
import com.eltevel.s3Interface.util.DateUtil;
import com.eltevel.s3Interface.util.EmailUtil;
import com.eltevel.s3Interface.util.SystemUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.impl.CloudSolrServer;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.cloud.ClusterState;
import org.apache.solr.common.cloud.Replica;
import org.apache.solr.common.cloud.Slice;
import org.apache.solr.common.cloud.ZkStateReader;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service("uGCCoresServiceImpl")
public class UGCCoresServiceImpl extends AbstractCoresServiceImpl implements UGCCoresService {

	/**
	 * Every static toLog helper below writes through this logger, so all UGC messages land in the
	 * core_ugc log.
	 */
	private static Logger logger = Logger.getLogger("core_ugc");

	
	/**
	 * Receives the per-collection server maps and the night and ugc3 servers in init; every
	 * indexing call in this class delegates to it.
	 */
	@Resource
	@Qualifier("dependOnSolr4UGCIndexImpl")
	private UGCIndexer ugcIndexer;

	public UGCCoresServiceImpl() {
		// Set in the constructor because init registers this instance with coresFactory under
		// coresMode.
		coresMode = CoresMode.core_ugc;
	}
	@Resource
	@Qualifier("redisTemplate")
	protected RedisTemplate redisTemplate;
	@PostConstruct
	public void init() {
		// A failure while creating the sessions or registering is only logged; the server lookups
		// after this block still run and rely on session and thirdSession having been assigned.
		try {
			logger.info("=============================zkhost:"+zkHost);
			session = new SessionFactoryImpl(zkHost);
			thirdSession = new SessionFactoryImpl(thirdZkHost);
			logger.info("SessionFactory is created...............................");
			coresFactory.registerService(coresMode, this);
			logger.info(coresMode.getMode()+" is registered...............................");
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
		}
		// The night servers are bound to whichever collection names DefaultUGCSolr4IndexerImpl
		// holds as current at startup; indexerServer and searchServer start out as these same two
		// objects.
		nightIndexerServer = session.getCloudSession(DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection);
		nightSearchServer = session.getCloudSession(DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection);
		indexerServer = nightIndexerServer;
		searchServer = nightSearchServer;

        thirdIndexerServer = thirdSession.getCloudSession("ugc3");
        thirdSearchServer = thirdSession.getCloudSession("ugc3");
		// UGC_3 lives on the third cluster, so its servers come from thirdSession; every other
		// collection uses the main session, with separate getCloudSession calls for the index map
		// and the search map.
		for (UgcCollectionEnum col : UgcCollectionEnum.values()) {
			if (col == UgcCollectionEnum.UGC_3) {
				cloudCollectionIndexServerMap.put(col, thirdSession.getCloudSession(col.getName()));
				cloudCollectionSearchServerMap.put(col, thirdSession.getCloudSession(col.getName()));
			} else {
				cloudCollectionIndexServerMap.put(col, session.getCloudSession(col.getName()));
				cloudCollectionSearchServerMap.put(col, session.getCloudSession(col.getName()));
			}
		}

		// Runs after the loop, so the maps handed over already hold an entry for each collection.
		ugcIndexer.setIndexServer(cloudCollectionIndexServerMap);
		ugcIndexer.setSearchServer(cloudCollectionSearchServerMap);
		ugcIndexer.setIndexNightServer(nightIndexerServer);
		ugcIndexer.setSearchNightServer(nightSearchServer);
        ugcIndexer.setIndexUgc3Server(thirdIndexerServer);
        ugcIndexer.setSearchUgc3Server(thirdSearchServer);

	}
	
	public SolrServer getSolrServer(){
		// When the UGC state is OK this returns the search collection's server; in any other
		// state, such as PART_DOWN or DOWN, it falls back to the index collection's server.
		if(ClusterStateMap.getClusterState(CoresMode.core_ugc)==ClusterStateEnum.OK){
			return nightSearchServer;
		}else{
			return nightIndexerServer;
		}
	}

	public static void toLogInfo(ChangeSourceTypeEnum changeSourceTypeEnum, String msg) {
		// A null source prints as "[scte-null(null)] msg"; otherwise the source's name is followed
		// by its toString in parentheses.
		logger.info("[scte-"+(changeSourceTypeEnum==null ? "null" : changeSourceTypeEnum.getName())+"("+changeSourceTypeEnum+")] "+msg);
	}
	public static void toLogDebug(ChangeSourceTypeEnum changeSourceTypeEnum, String msg) {
		logger.debug("[scte-"+(changeSourceTypeEnum==null ? "null" : changeSourceTypeEnum.getName())+"("+changeSourceTypeEnum+")] "+msg);
	}
	public static void toLogError(ChangeSourceTypeEnum changeSourceTypeEnum, String msg, Exception e) {
		// The exception's message is appended after msg, so a null msg shows as the text null in
		// front of it.
		logger.error("[scte-"+(changeSourceTypeEnum==null ? null : changeSourceTypeEnum.getName())+"("+changeSourceTypeEnum+")] "+msg+" "+e.getMessage(),e);
	}

    @Override
    public void indexer(IndexMode indexMode,String startTime,String endTime) {
		// Uses 一天一次_A as the change source when the caller gives none.
		this.indexer(indexMode, startTime, endTime, ChangeSourceTypeEnum.一天一次_A);
    }

    @Override
    public void indexer(IndexMode indexMode,String startTime,String endTime, ChangeSourceTypeEnum changeSourceTypeEnum) {
		try {
			toLogInfo(changeSourceTypeEnum, "=================================================================");
			toLogInfo(changeSourceTypeEnum, "UGCCoresServiceImpl indexer mode("+indexMode.getMode()+") start.......!");
			long time = System.currentTimeMillis();
			// These counters are static on UGCIndexer and are reset at the start of every run, so
			// the totals logged afterwards cover only this run; runs that overlap would share
			// them.
			UGCIndexer.更新索引数据总数.set(0);
			UGCIndexer.删除索引数据总数.set(0);
			try {
				if(indexMode == IndexMode.DELETEALL){
					// Matches every document in the collection that indexerServer points at.
					indexerServer.deleteByQuery("*:*");
				}else{
					boolean isDelta = isDelta(indexMode);
					if(isDelta){
						// By default the window starts 24 hours before now and has no end.
						Date startDateTime = DateUtils.addDays(new Date(System.currentTimeMillis()), -1);
						Date endDateTime = null;
						// A lone startTime is parsed with DateUtil's default format. When endTime
						// is also given, both are parsed as yyyy-MM-dd HH:mm:ss. When only endTime
						// is given, the start stays 24 hours back.
						if(StringUtils.isNotBlank(startTime)){
							startDateTime = DateUtil.convertStringToDate(startTime);	
						}
						if(StringUtils.isNotBlank(endTime)){
							startDateTime = StringUtils.isBlank(startTime) ? startDateTime : DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss",startTime);	
							endDateTime = DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss",endTime);	
						}
						try{
							toLogInfo(changeSourceTypeEnum, "UGCCoresServiceImpl indexer startDateTime:["+startDateTime+"] endDateTime:["+endDateTime+"]");
							// Failures inside the indexer are logged and not rethrown, so the
							// summary below still prints.
							ugcIndexer.indexDelta(indexerServer, startDateTime, endDateTime,indexMode,changeSourceTypeEnum);
						}catch(Exception e){
							toLogError(changeSourceTypeEnum, null, e);
						}
					}else{
						//全量
						if(indexMode == IndexMode.ALL){
							// Any non-delta mode other than ALL and ALL_PART_FIELD indexes nothing
							// here, and only the summary is logged.
							try{
							ugcIndexer.indexAll(indexerServer);
							}catch(Exception e){
								toLogError(changeSourceTypeEnum, null, e);
							}
						}else if(indexMode == IndexMode.ALL_PART_FIELD){
							try{
								ugcIndexer.indexAllPart(indexerServer);
							}catch(Exception e){
								toLogError(changeSourceTypeEnum, null, e);
							}
						}
					}
				}
			} catch (Throwable e) {
				throw e;
			}
			// The indexer fills these counters during the run that has just finished.
			toLogInfo(changeSourceTypeEnum, "UGCCoresServiceImpl 删除索引数据总数=["+UGCIndexer.删除索引数据总数.get()+"]");
			toLogInfo(changeSourceTypeEnum, "UGCCoresServiceImpl 更新索引数据总数=["+UGCIndexer.更新索引数据总数.get()+"]");
			toLogInfo(changeSourceTypeEnum, "UGCCoresServiceImpl TotalTime:["+SystemUtils.getItemTotalTime(System.currentTimeMillis() - time)+"]");
			toLogInfo(changeSourceTypeEnum, "=================================================================");
			toLogInfo(changeSourceTypeEnum, "=================================================================");
			toLogInfo(changeSourceTypeEnum, "                                                           ");

		} catch (Exception e) {			
			// Anything thrown outside the inner catches, such as a failure from deleteByQuery, is
			// logged and swallowed here.
			toLogError(changeSourceTypeEnum, null, e);
		}
	}

	@Override
	protected String toDoQuery(SolrQuery query, int type, String app) {
		try {
			// For an app in forbiddenApps no Solr call is made. response and list stay null, so
			// the JSON reports numFound and qtime as "0" and the forbidden message, while status
			// still carries the normal s3Query正确 value.
			boolean isForbidden = false;
				if(forbiddenApps.contains(app)){
					isForbidden = true;
				}
			 QueryResponse response = null;
	         SolrDocumentList list = null;
	         // The default collection is reset on every query, so a change to
	         // currentUgcSearchCollection takes effect on the next request; this changes the
	         // shared server instance.
	         if(!isForbidden){
				   ((CloudSolrServer) nightSearchServer).setDefaultCollection(DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection);
		          response = nightSearchServer.query(query);		
	            list = response.getResults();
				}
	         
			JSONObject obj = new JSONObject();

			// Solr gives numFound as a number, but a forbidden app gets the string "0", so callers
			// see either type.
			obj.put("numFound", list == null ? "0" : list.getNumFound());
			obj.put("start", query.getStart());
			obj.put("rows", query.getRows());
			obj.put("qtime", response == null ? "0" : ("" + response.getQTime()));
			obj.put("elapsedTime",response == null ? "0" : ("" + response.getElapsedTime()));
			obj.put("status", CommonValueMode.s3Query正确.getMode());
			obj.put("msg", response == null ? "You are forbidden!" : "ok");
			JSONArray arr = new JSONArray();
			if (list != null) {
				for (SolrDocument solrDocument : list) {
					JSONObject subObj = new JSONObject();
					makeResultJson(subObj, solrDocument);
					arr.add(subObj);
				}
			}
	
			obj.put("results", arr);
	
			// A type of 1 returns the whole envelope; any other value returns only the results
			// array, without the counts or status.
			if (type == 1) {
				return obj.toString();
			}
			
			return arr.toString();
		}catch(Exception e){
			// Errors are not thrown; they come back as JSON with the s3Query异常 status and the
			// stack trace text in msg.
			logger.error(e.getMessage(),e);
			JSONObject obj = new JSONObject();
			obj.put("status", CommonValueMode.s3Query异常.getMode());
			obj.put("msg", SystemUtils.printErrorTrace(e));
			return obj.toString();
		}
	}
	@Override
	public void customedAdd(String queryStr) throws Exception{
		// queryStr is a comma-separated list of item ids
		final String[] arrs = StringUtils.split(queryStr, ",");
		// Each token is trimmed and parsed, so "12, 34" gives [12, 34]. StringUtils.split drops
		// empty tokens, so "12,,34" gives the same list. A non-numeric entry throws
		// NumberFormatException before anything is indexed.
		final List<Integer> itemIds = new LinkedList<Integer>();
		for(String itemId : arrs){
			itemIds.add(Integer.valueOf(StringUtils.trim(itemId)));
		}
		ugcIndexer.indexDeltaCus(itemIds);
	}

	@Override
	public void optimizeIndex() {
         
        try{
            for (Map.Entry<UgcCollectionEnum, SolrServer> map : cloudCollectionIndexServerMap.entrySet()) {
            	// Only the entry whose collection name equals currentUgcIndexCollection, ignoring
            	// case, is optimized; the other collections are skipped.
            	if(StringUtils.equalsIgnoreCase(map.getKey().getName(),DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection)){
                    long time = System.currentTimeMillis();
    				try{	
    					toLogInfo(ChangeSourceTypeEnum.一天一次_A, map.getKey().getName()+" optimizeIndex,"+map.getKey()+" optimize start.....");
    					map.getValue().optimize();
    				}catch(Exception e){
    					toLogError(ChangeSourceTypeEnum.一天一次_A, ( " optimizeIndex error[" + map.getKey() + "]" ),e);
    					// After a failed optimize the thread waits 20 minutes before the finally
    					// logs the end. If it is interrupted during the wait, the exception
    					// reaches the outer catch and ends the loop.
    					Thread.sleep(TimeUnit.MINUTES.toMillis(20));
    				}finally{
    					toLogInfo(ChangeSourceTypeEnum.一天一次_A, map.getKey().getName()+" optimizeIndex,"+map.getKey()+" optimize end," +
    							"TotalTime:[" + SystemUtils.getItemTotalTime(System.currentTimeMillis()-time) + "]" +
    							".....");
    				}
            	}
            }
		}catch(Exception e){
			toLogError(ChangeSourceTypeEnum.一天一次_A, (" optimizeIndex Exception:"+e.getMessage()),e);
		}finally{
			toLogInfo(ChangeSourceTypeEnum.一天一次_A, " Optimize end...................");
		}
		
	}
	@Override
	public void clusterExceptionProcess(String clusterStateJson){
        try{
        	
            StringBuilder sb = new StringBuilder();
            sb.append("from=s3_interface@mail.example");
            sb.append("&to=monitor@mail.example");
            sb.append("&subject=S3 SolrCloud集群down监控异常("+DateFormatUtils.ISO_DATETIME_FORMAT.format(System.currentTimeMillis())+")");
            sb.append("&htmlMsg=<html><body>");
            StringBuilder content = new StringBuilder();
        	        	
    		// If the state JSON names neither UGC_1 nor UGC_2, only a blank JSON is treated as a
    		// full outage. A non-blank JSON without those names changes no state and sends no
    		// mail.
    		if(!StringUtils.containsIgnoreCase(clusterStateJson, UgcCollectionEnum.UGC_1.getName())&&!StringUtils.containsIgnoreCase(clusterStateJson, UgcCollectionEnum.UGC_2.getName())){
    			if(StringUtils.isBlank(clusterStateJson)){
    				content.append("<font color='red'><b>Everything is down!</b></font>");
    				ClusterStateMap.updateState(CoresMode.core_ugc, ClusterStateEnum.DOWN);
    			}
    		}else{
    			logger.info("solrCloudMonitor:===========================================");
	        	final Set<String> collNames = new HashSet<String>();
	        	collNames.add(UgcCollectionEnum.UGC_1.getName());
	        	collNames.add(UgcCollectionEnum.UGC_2.getName());
	        	final List<String> healthCollNames = new LinkedList<String>();
	        	// Leader states are read from the ZooKeeper view of whichever server getSolrServer
	        	// picks, so the check runs only when that server is an S3CloudSolrServer.
	        	SolrServer solrServer = getSolrServer();
	        	logger.info("solrCloudMonitor solrServer:"+solrServer);
				if(solrServer instanceof S3CloudSolrServer){
		        	logger.info("solrCloudMonitor solrServer instanceof S3CloudSolrServer:-------------");
					ZkStateReader zkStateReader = ((S3CloudSolrServer)solrServer).getZkStateReader();
					String collName = ((S3CloudSolrServer)solrServer).getDefaultCollection();
					ClusterState cs = zkStateReader.getClusterState();
					// For each collection, the first shard whose leader is missing or not active
					// marks the collection unhealthy and stops the scan of its remaining shards.
					// Otherwise the collection is added to healthCollNames once. Example: all
					// UGC_1 leaders active and one UGC_2 leader down gives a single healthy name
					// and leads to PART_DOWN.
					for(String cname : collNames){
					    for (Slice slice : cs.getSlices(cname)) {
						     boolean repIsActive = false;
						     final Replica rep = slice.getLeader();
						    logger.info("solrCloudMonitor Replica:"+rep);
						     if(rep!=null){
				        	    logger.info("solrCloudMonitor ["+rep.getName()+"] rep.getStr(\"state\"):"+rep.getStr("state"));
					             if (StringUtils.equalsIgnoreCase(rep.getStr("state"), "active")) {
					                 repIsActive = true;
					               } 
						     }
				        	    logger.info("solrCloudMonitor ["+slice.getName()+"] state:"+slice.getState());
				        	    logger.info("solrCloudMonitor ["+slice.getName()+"] repIsActive:"+repIsActive);
								if((!repIsActive)){
					              // Removes the collection if an earlier shard of it had already
					              // been added as healthy.
					              healthCollNames.remove(cname);
					              // The full cluster state JSON is appended to the mail body once
					              // for each unhealthy collection.
					              content.append("[当前查询为:"+collName+"] "+SystemUtils.wrapSolrClusterJson(cs.toString()));
					              content.append("\n");
					              break;
								}else{
									if(!healthCollNames.contains(cname)){
										healthCollNames.add(cname);
									}
								}
					    }
					}
					// No healthy collection at all means the whole UGC cluster is marked DOWN.
					if(healthCollNames.isEmpty()){
			              content.append("\n");
			              content.append("<font color='red'><b>Everything is down!</b></font>");
			              ClusterStateMap.updateState(CoresMode.core_ugc, ClusterStateEnum.DOWN);
					}else if((!healthCollNames.isEmpty()) && (healthCollNames.size() != collNames.size())   ){
						// Some but not all collections are healthy: the first healthy name becomes
						// the collection for both indexing and searching, in ClusterStateMap and
						// under both Redis keys.
						final String healthCollName = healthCollNames.get(0);
						ClusterStateMap.updateState(CoresMode.core_ugc, ClusterStateEnum.PART_DOWN);
						ClusterStateMap.updateHealthColName(CoresMode.core_ugc,healthCollName);
						//更新currentUgcIndexCollection和currentUgcSearchCollection
				    	  redisTemplate.opsForValue().set("S3_ugc_currentUgcIndexCollectionKey",healthCollName);
				    	  redisTemplate.opsForValue().set("S3_ugc_currentUgcSearchCollectionKey",healthCollName);
					}else{
						// Every collection is healthy: the state goes back to OK, and the Redis
						// keys keep whatever values they had.
						ClusterStateMap.updateState(CoresMode.core_ugc, ClusterStateEnum.OK);
					}
					
	        	logger.info("solrCloudMonitor ClusterStateMap state:"+ClusterStateMap.getClusterState(CoresMode.core_ugc));
	        	logger.info("solrCloudMonitor ClusterStateMap colName:"+ClusterStateMap.getHealthColName(CoresMode.core_ugc));
	        	logger.info("solrCloudMonitor search:["+redisTemplate.opsForValue().get("S3_ugc_currentUgcSearchCollectionKey") + "] "+
	        				"index:["+redisTemplate.opsForValue().get("S3_ugc_currentUgcIndexCollectionKey") + "]");
				}
    		}
    		
    		logger.info("solrCloudMonitor content:"+StringUtils.abbreviate(content.toString(), 300));
    			// The mail request is one &-joined parameter string, and the HTML body sits inside
    			// the htmlMsg parameter.
    			sb.append(content.toString());
    		
    		
            sb.append("</body></html>");
            sb.append("&charset=GBK");
            sb.append("&mailType=1");
            sb.append("&app=29");
            
            // Mail goes out only when some content was written, so a fully healthy check sends
            // nothing.
            if(StringUtils.isNotBlank(content.toString())){
            	EmailUtil.mailSend(sb.toString());
    			logger.info("solrCloudMonitor mail sent:"+StringUtils.abbreviate(sb.toString(), 300));
            }
        }catch(Exception e){
        	// Failures, including those from Redis or from sending mail, are only logged.
        	logger.error(e.getMessage(),e);
        }
	}
}
