/*
 * Starts ZooKeeper watchers on the /clusterstate.json node of each configured SolrCloud, but only
 * when the zk.monitor property equals true, ignoring case. Each zkHost property becomes a key in a
 * static map whose value is the cores service to notify. Only the main zkHost gets
 * ugcCoresService; the others get null, so their watchers only send alert mails.
 */
package com.eltevel.s3Interface.monitor;

import com.eltevel.s3Interface.cores.CoresService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

/**
 * S3监控SolrCloud
 */
@Service
public class CloudMonitor {
	private static Logger logger = Logger.getLogger(CloudMonitor.class);
	private static Map<String, CoresService> zkClusters = new HashMap<String, CoresService>();
	@Value("${solr.cloud.zkHost}")
	private String zkHost;
	@Value("${solr.third.cloud.zkHost}")
	private String thirdZkHost;
	@Value("${solr.cloud.playlistItem.zkHost}")
	private String playlistItemZkHost;
	@Value("${solr.cloud.usertimeline.zkHost}")
	private String userTimelineZkHost;
	@Value("${solr.cloud.user.zkHost}")
	private String userZkHost;
	@Value("${solr.cloud.bkuser.zkHost}")
	private String bkUserZkHost;
	@Value("${zk.monitor}")
	private String startMonitor;
	@Resource @Qualifier("uGCCoresServiceImpl")
	private CoresService ugcCoresService;
	@Resource @Qualifier("redisTemplate")
	private RedisTemplate redisTemplate;
	@PostConstruct
	public void init() {
		if(!StringUtils.equalsIgnoreCase(startMonitor, "true")){
			logger.info("solrCloudMonitor--startMonitor[" + startMonitor + "]...");
			return;
		}
		// Keys are host strings, so equal host values collapse into one entry and the later put
		// wins; if thirdZkHost equalled zkHost, its null would replace ugcCoresService.
		zkClusters.put(zkHost, ugcCoresService);
		zkClusters.put(thirdZkHost, null);
		zkClusters.put(playlistItemZkHost, null);
		zkClusters.put(userTimelineZkHost, null);
		zkClusters.put(userZkHost, null);
		zkClusters.put(bkUserZkHost, null);
		DataWatcher watcher;
		for (Map.Entry<String, CoresService> map : zkClusters.entrySet()) {
			// A failure for one cluster is logged and the loop goes on with the remaining
			// clusters.
			try {
				watcher = new DataWatcher(map.getKey(), "/clusterstate.json", map.getValue());
				watcher.monitorStart();
				logger.info("solrCloudMonitor--zkaddr[" + map.getKey() + "] inited...");
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
	}

}
