/*
 * Contract for Solr core services. indexer builds or refreshes a core's index for a mode and time
 * window, and the query methods return result text or throw S3Exception. The remaining methods
 * expose commit, optimize, ad hoc add and delete, the SolrServer and cluster error handling.
 */
package com.eltevel.s3Interface.cores;

import com.eltevel.s3Interface.exception.S3Exception;
import com.eltevel.s3Interface.mode.IndexMode;

import java.util.Map;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServer;

public interface CoresService {

	public void indexer(IndexMode indexMode, String startTime, String endTime);

	public void optimizeIndex();

	public void commitIndex();
	
	/**
	 * @param query
	 * @return success:String; error:S3Exception;
	 * @throws S3Exception
	 */
	public String query4List(SolrQuery query, String app)throws S3Exception;

	public String query4String(SolrQuery query, String app)throws S3Exception;
	
	public Map<String, Object> customedDelete(String query);
	
	public void customedAdd(String content) throws Exception;
	
	public SolrServer getSolrServer();

	public void clusterExceptionProcess(String errorColName);
}
