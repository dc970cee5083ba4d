/*
 * Contract for the UGC indexer: full, partial full, time-window delta per run type, and custom
 * delta by item ids, plus setters for the index and search servers.
 */
package com.eltevel.s3Interface.cores.support.ugc;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.solr.client.solrj.SolrServer;

import com.eltevel.s3Interface.mode.IndexMode;

/**
 * ugc索引：全量、增量(按变化源)、自定义增量
 */
public interface UGCIndexer {

	/**
	 * Interface fields are static, so these counters are shared by every implementation;
	 * AtomicInteger keeps the totals correct under concurrent indexing threads.
	 */
	AtomicInteger 更新索引数据总数 = new AtomicInteger(0);

	AtomicInteger 删除索引数据总数 = new AtomicInteger(0);

	void indexAll(SolrServer indexerServer) throws Exception;

	void indexAllPart(SolrServer indexerServer) throws Exception;

	void indexDelta(SolrServer indexerServer, Date startDateTime, Date endDateTime, IndexMode indexMode, ChangeSourceTypeEnum changeSourceTypeEnum) throws Exception;

	void indexDeltaCus(List<Integer> itemIds) throws Exception;

	void setIndexServer(Map<UgcCollectionEnum, SolrServer> cloudCollectionIndexServerMap);

	void setSearchServer(Map<UgcCollectionEnum, SolrServer> cloudCollectionSearchServerMap);

	void setIndexNightServer(SolrServer indexerServer);

	void setSearchNightServer(SolrServer searchServer);

	void setIndexUgc3Server(SolrServer indexUgc3Server);

	void setSearchUgc3Server(SolrServer searchUgc3Server);
}
