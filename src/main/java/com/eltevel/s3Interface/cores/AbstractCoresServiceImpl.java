package com.eltevel.s3Interface.cores;

import com.eltevel.s3Interface.SessionFactory;
import com.eltevel.s3Interface.SessionFactoryImpl;
import com.eltevel.s3Interface.cores.support.CoresFactory;
import com.eltevel.s3Interface.cores.support.ugc.UgcCollectionEnum;
import com.eltevel.s3Interface.exception.S3Exception;
import com.eltevel.s3Interface.mode.CommonValueMode;
import com.eltevel.s3Interface.mode.CoresMode;
import com.eltevel.s3Interface.mode.IndexMode;
import com.eltevel.s3Interface.util.S3MemCachedClient;
import com.eltevel.s3Interface.util.SystemUtils;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.response.UpdateResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

/**
  * @ClassName: AbstractCoresServiceImpl
  * @Description: CoresService的抽象类
  */
public abstract class AbstractCoresServiceImpl implements CoresService {
	
	private static Logger logger = Logger.getLogger(AbstractCoresServiceImpl.class);
	
	protected static final int PER_PAGE_NUM = 50000;
	
	@Value("${solr.cloud.zkHost}")
	protected String zkHost;    
	
	@Value("${solr.third.cloud.zkHost}")
	protected String thirdZkHost;
	
	@Value("${solr.core.master.url}")
	private String masterUrl;    
	
	@Value("${solr.core.slave.url}")
	private String slaveUrl;
	
	@Value("${itemChangeHis.url}")
	protected String itemChangeHisUrl;
	
	@Value("${isJob}")
	protected String isJob;
	
	protected CoresMode coresMode;
	
	protected SessionFactory session;
	
	protected SessionFactory thirdSession;
	
	@Resource
	@Qualifier("coresFactoryImpl")
	protected CoresFactory coresFactory;
	
	@Resource
	protected S3MemCachedClient s3MemCachedClient;
	
	/**
	 * In int arithmetic, 10 * 24 * 60 * 60 * 1000 is 864,000,000, which fits without overflow, so
	 * the Date lies ten days after the epoch.
	 */
	protected static final Date 缓存10天 = new Date(10 * 24 * 60 * 60 * 1000); 
	
	/**
	 * The list is static, so every subclass instance shares it; the copy-on-write list lets
	 * concurrent queries check membership while another thread adds or removes apps.
	 */
	public static final List<String> forbiddenApps = new CopyOnWriteArrayList<String>();
	
	protected SolrServer indexerServer;        	
	protected SolrServer searchServer;	
	protected SolrServer nightIndexerServer;
	protected SolrServer nightSearchServer; 
	protected SolrServer thirdIndexerServer;
	protected SolrServer thirdSearchServer;
	
	/**
	 * Collection name passed to getCloudSession in init; it stays empty unless a subclass assigns
	 * its own.
	 */
	protected String defaultColl = "";

	protected Map<UgcCollectionEnum, SolrServer> cloudCollectionIndexServerMap = new ConcurrentHashMap<UgcCollectionEnum, SolrServer>();

	protected Map<UgcCollectionEnum, SolrServer> cloudCollectionSearchServerMap = new ConcurrentHashMap<UgcCollectionEnum, SolrServer>();
	
	@PostConstruct
	public void init() {
		try {
			session = new SessionFactoryImpl(thirdZkHost);
			logger.info("SessionFactory is created[" + coresMode + "]...............................");
			// A null coresMode stops init at the getMode call that follows, at the latest.
			coresFactory.registerService(coresMode, this);
			logger.info(coresMode.getMode() + " is registered...............................");
			// Two separate getCloudSession calls for the same collection, so both fields reach
			// defaultColl unless a subclass reassigns one.
			indexerServer = session.getCloudSession(defaultColl);
			searchServer = session.getCloudSession(defaultColl);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Returns null if init failed.
	 */
	@Override
	public SolrServer getSolrServer() {
		return searchServer;
	}
	
	/**
	 * 自定义索引
	 */
	@Override
	public void indexer(IndexMode indexMode, String startTime, String endTime) {}

	/**
	 * 优化索引
	 */
	@Override
	public void optimizeIndex() {
		try {
			indexerServer.optimize();
		} catch (Exception e) {
			logger.error("optimizeIndex Exception:" + e.getMessage(), e);
		}
	}
	
	/**
	 * 提交索引
	 */
	@Override
	public void commitIndex() {
		try {
			indexerServer.commit();
		} catch (Exception e) {
			logger.error("commitIndex Exception:" + e.getMessage(), e);
		}
	}
	
	/**
	 * 执行QUERY语句进行删除操作
	 * @param queryStr
	 */
	@Override
	public Map<String,Object> customedDelete(String queryStr) {
		Map<String,Object> map = new LinkedHashMap<String,Object>();
		try {
			// The delete runs on indexerServer and then on searchServer, and the commits follow
			// only after both succeed. An exception partway through leaves the map with the
			// entries gathered so far plus an "error:" entry holding the stack trace.
			UpdateResponse res = indexerServer.deleteByQuery(queryStr);
			map.put("index_query", queryStr);
			map.put("index_requestUrl", res.getRequestUrl());
			map.put("index_Status", res.getStatus());
			map.put("index_QTime", res.getQTime());
			map.put("index_ElapsedTime", res.getElapsedTime());
			
			res = searchServer.deleteByQuery(queryStr);
			map.put("Search_query", queryStr);
			map.put("Search_requestUrl", res.getRequestUrl());
			map.put("Search_Status", res.getStatus());
			map.put("Search_QTime", res.getQTime());
			map.put("Search_ElapsedTime", res.getElapsedTime());
			
			indexerServer.commit();
			searchServer.commit();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			map.put("error:", SystemUtils.printErrorTrace(e));
		}
		return map;
	}
	
	@Override
	public void customedAdd(String queryStr) throws Exception {
	}

	/**
	 * customedQuery
	 */
    @Override
	public String query4String(SolrQuery query, String app) throws S3Exception {
    	return toDoQuery(query, 1, app);
	}



	/**
	 * customedQuery
	 */
    @Override
	public String query4List(SolrQuery query, String app) throws S3Exception {
    	return toDoQuery(query, 2, app);
	}

	@Override
	public void clusterExceptionProcess(String clusterStateJson) {}
    
    /**
     * A type of 1 returns the whole envelope; any other value returns only the results array. For
     * an app in forbiddenApps no query is sent: numFound, qtime and elapsedTime are the string
     * "0", msg is "You are forbidden!", status is still the success mode and results is empty. On
     * an exception the method returns an object holding the error status and the trace, whatever
     * type was asked for.
     */
    protected String toDoQuery(SolrQuery query, int type, String app) {
    	try {
			boolean isForbidden = false;
			if(forbiddenApps.contains(app)) {
				isForbidden = true;
			}
			QueryResponse response = null;
			SolrDocumentList list = null;
			if(!isForbidden) {
				response = searchServer.query(query);
				list = response.getResults();
			}
			JSONObject obj = new JSONObject();
			// numFound is a number when Solr answered but the string "0" when nothing was queried,
			// so consumers can see either JSON type.
			obj.put("numFound", list == null ? "0" : list.getNumFound());
			obj.put("start", query.getStart());
			obj.put("rows", query.getRows());
			obj.put("qtime",  response == null ? "0" : ("" + response.getQTime()));
			obj.put("elapsedTime",  response == null ? "0" : ("" + response.getElapsedTime()));
			obj.put("status", CommonValueMode.s3Query正确.getMode());
			obj.put("msg", response == null ? "You are forbidden!" : "ok");
			JSONArray arr = new JSONArray();
			if(list != null) {
				for (SolrDocument solrDocument : list) {
					JSONObject subObj = new JSONObject();
					makeResultJson(subObj, solrDocument);
					arr.add(subObj);
				}
			}
			obj.put("results", arr);
			if(type == 1) {
				return obj.toString();
			} else {
				return arr.toString();
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			JSONObject obj = new JSONObject();
			obj.put("status", CommonValueMode.s3Query异常.getMode());
			obj.put("msg", SystemUtils.printErrorTrace(e));
			return obj.toString();
		}
    }
    
    protected void makeResultJson(JSONObject subObj, SolrDocument solrDocument) {
    	// Multi-valued fields arrive as a List and are copied element by element into a JSONArray
    	// so they serialize as JSON arrays; all other values go in unchanged.
    	for (String fieldName : solrDocument.getFieldNames()) {
			Object o = solrDocument.getFieldValue(fieldName);
			if(o instanceof List) {
				JSONArray arr2 = new JSONArray();
				for(int i = 0; i < ((List<?>)o).size() ; i++) {
					arr2.add(((List<?>)o).get(i));
				}
				subObj.put(fieldName, arr2);
			} else {
				subObj.put(fieldName, o);
			}
		}
    }
    
    /**
     * Only these four delta modes return true; any other mode, including null, gives false.
     */
    protected boolean isDelta(IndexMode indexMode) {
    	if(indexMode == IndexMode.DELTA 			|| 
    			indexMode == IndexMode.DELTA_OPTIMIZE || 
    			indexMode == IndexMode.DELTA_EXTRA    ||
    			indexMode == IndexMode.DELTA_SEPARATED) {
    		return true;
    	}
    	return false;
    }
}
