/*
 * Creates a new S3CloudSolrServer for the stored zkHost on every call and sets the default
 * collection only when the name is not blank. It connects the server before returning it.
 */
package com.eltevel.s3Interface;

import com.eltevel.s3Interface.cores.support.S3CloudSolrServer;

import java.net.MalformedURLException;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.SolrServer;

/**
 * 每次调用都新建一个连接zkHost的S3CloudSolrServer（调用者会改变其默认库）
 */
public class SessionFactoryImpl implements SessionFactory {

	private final String zkHost;

	public SessionFactoryImpl(String zkHost) {
		this.zkHost = zkHost;
	}

	@Override
	public SolrServer getCloudSession(String collection) {
		try {
			S3CloudSolrServer server = new S3CloudSolrServer(zkHost);
			if (StringUtils.isNotBlank(collection)) {
				server.setDefaultCollection(collection);
			}
			server.connect();
			return server;
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(zkHost, e);
		}
	}
}
