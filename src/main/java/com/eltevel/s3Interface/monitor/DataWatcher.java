/*
 * Watches one ZooKeeper node and, on each node event, reads the node's content and mails an alert
 * whose HTML body is built from that content. It also passes the content to the cores service when
 * one was given. monitorStart must be called once after construction to open the session and set
 * the first watch. process then runs on ZooKeeper's event thread.
 */
package com.eltevel.s3Interface.monitor;

import com.eltevel.s3Interface.cores.CoresService;
import com.eltevel.s3Interface.util.EmailUtil;
import com.eltevel.s3Interface.util.SystemUtils;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.log4j.Logger;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;

/**
 * 数据监控者
 */
public class DataWatcher implements Watcher {
	private static Logger logger = Logger.getLogger(DataWatcher.class);
	private String zkAddr;
	private ZooKeeper zk;
	private String znode;
	private CoresService coresService;
	public DataWatcher(String zkAddr, String znode, CoresService coresService) throws Exception {
		this.zkAddr = zkAddr;
		this.znode = znode;
		this.coresService = coresService;
	}
	public void monitorStart() throws Exception {
		// Uses a 5000 ms session timeout. This object is also the default watcher, which is why
		// process ignores connection events of type None.
		zk = new ZooKeeper(StringUtils.trim(zkAddr), 5000, this);
		try {
			zk.exists(znode, this);
		} catch (Exception e) {
			// Closes the session so a failed start leaves no open connection behind.
			zk.close();
			throw e;
		}
	}
	@Override
	public void process(WatchedEvent event) {
		if (event.getType() == Watcher.Event.EventType.None) {
			return;
		}
		logger.info("solrCloudMonitor--eventType[" + event.getType().name() + "] path[" + event.getPath() + "]");
		try {
			// ZooKeeper watches fire only once, so the watch is set again before reading; getData
			// passes false so no second watch is added.
			zk.exists(znode, this);
			String json = new String(zk.getData(znode, false, null));
			logger.debug("solrCloudMonitor--json[" + StringUtils.abbreviate(json, 300) + "]");
			//发送邮件
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("from=s3-alerts@mail.example");
				sb.append("&to=ops@mail.example");
				sb.append("&subject=S3 SolrCloud监控异常(" + DateFormatUtils.ISO_DATETIME_FORMAT.format(System.currentTimeMillis()) + ")");
				sb.append("&htmlMsg=<html><body>");
				sb.append(SystemUtils.wrapSolrClusterJson(json));
				sb.append("</body></html>");
				sb.append("&charset=GBK");
				sb.append("&mailType=1");
				sb.append("&app=29");
				// A mail failure is logged on its own, so the cores service still receives the
				// content.
				EmailUtil.mailSend(sb.toString());
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
			if(coresService!=null){
				coresService.clusterExceptionProcess(json);
			}
		} catch (KeeperException e) {
			logger.error(e.getMessage(), e);
		} catch (InterruptedException e) {
			logger.error(e.getMessage(), e);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
}
