/*
 * Contract for turning a FakeSolrParam into a SolrJ query object.
 */
package com.eltevel.s3Interface.query.parser;

import com.eltevel.s3Interface.query.FakeSolrParam;

import org.apache.solr.client.solrj.SolrQuery;

public interface SolrParamParser {

    public SolrQuery parser(FakeSolrParam param);
}
