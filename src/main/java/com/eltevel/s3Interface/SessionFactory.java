/*
 * Supplies a SolrServer session bound to a named SolrCloud collection.
 */
package com.eltevel.s3Interface;

import org.apache.solr.client.solrj.SolrServer;

/**
 * SolrCloud会话工厂
 */
public interface SessionFactory {

	public SolrServer getCloudSession(String collection);
}
