/*
 * Spreads playlist index writes over several Solr collections, not just the indexer server passed
 * in by the caller. add and delete ignore their indexerServer argument and ask servers(type) for
 * the targets. They send the same batch to each target, then raise the shared add or delete
 * counter once by the batch size. A 一天一次_A run writes only the collection whose name matches
 * currentPlaylistIndexCollection; every other run type writes all mapped collections.
 */
package com.eltevel.s3Interface.cores.support.playlist;

import com.eltevel.s3Interface.cores.CloudCollection;
import com.eltevel.s3Interface.cores.PlaylistMultiVerCoresServiceImpl;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.common.SolrInputDocument;
import org.springframework.stereotype.Service;

/**
 * 两个库的豆单索引：一天多次和全量索引写所有库，一天一次_A只写当前的索引库（Redis里的名字）
 */
@Service("playlistMultiVerCoresHelperImpl")
public class PlaylistMultiVerCoresHelperImpl extends PlaylistCoresHelperImpl {

	/**
	 * Collection to Solr server for index writes; the setter replaces this empty default, so
	 * indexing before it is set writes nowhere.
	 */
	private Map<CloudCollection, SolrServer> cloudCollectionIndexServerMap = new ConcurrentHashMap<CloudCollection, SolrServer>();

	public static String currentPlaylistSearchCollection = PlaylistCollectionEnum.PLAYLIST_1.getName();

	/**
	 * Public and static, so any code may reassign it; servers() compares it with each collection
	 * name, ignoring case.
	 */
	public static String currentPlaylistIndexCollection = PlaylistCollectionEnum.PLAYLIST_2.getName();

	@Override
	protected void add(SolrServer indexerServer, List<SolrInputDocument> docs, ChangeSourceTypeEnum type) throws Exception {
		// An empty batch neither reaches Solr nor changes the counter.
		if (!docs.isEmpty()) {
			for (SolrServer server : servers(type)) {
				server.add(docs);
			}
			PlaylistMultiVerCoresServiceImpl.更新索引数据总数.addAndGet(docs.size());
		}
	}

	@Override
	protected void delete(SolrServer indexerServer, List<String> ids, ChangeSourceTypeEnum type) throws Exception {
		if (!ids.isEmpty()) {
			for (SolrServer server : servers(type)) {
				server.deleteById(ids);
			}
			PlaylistMultiVerCoresServiceImpl.删除索引数据总数.addAndGet(ids.size());
		}
	}

	private List<SolrServer> servers(ChangeSourceTypeEnum type) {
		List<SolrServer> servers = new ArrayList<SolrServer>();
		for (Entry<CloudCollection, SolrServer> col : cloudCollectionIndexServerMap.entrySet()) {
			// Example: with playlist1 and playlist2 mapped, type 一天一次_A returns only the server
			// named like currentPlaylistIndexCollection, while 一天多次 returns both.
			if (type != ChangeSourceTypeEnum.一天一次_A || StringUtils.equalsIgnoreCase(col.getKey().getName(), currentPlaylistIndexCollection)) {
				servers.add(col.getValue());
			}
		}
		return servers;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public void setCloudCollectionIndexServerMap(Map<CloudCollection, SolrServer> cloudCollectionIndexServerMap) {
		this.cloudCollectionIndexServerMap = cloudCollectionIndexServerMap;
	}
}
