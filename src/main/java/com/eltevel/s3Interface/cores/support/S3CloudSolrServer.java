/*
 * Extends the SolrJ cloud client so that each overridden add, deleteById and deleteByQuery
 * overload tries its call to the parent up to five times. Every overload uses the same loop: a
 * success stores the response and ends the loop, and a failure is logged with the count of
 * attempts left. The fifth failure rethrows its exception to the caller. Attempts follow one
 * another at once, with no delay, and calls not overridden here, such as commit and optimize, go
 * straight to the parent.
 */
package com.eltevel.s3Interface.cores.support;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.CloudSolrServer;
import org.apache.solr.client.solrj.impl.LBHttpSolrServer;
import org.apache.solr.client.solrj.response.UpdateResponse;
import org.apache.solr.common.SolrInputDocument;

public class S3CloudSolrServer extends CloudSolrServer {

	private static Logger logger = Logger.getLogger(S3CloudSolrServer.class);

	private static final long serialVersionUID = 3656244484694416482L;

	/**
	 * Each constructor only passes its arguments to the matching CloudSolrServer constructor.
	 */
	public S3CloudSolrServer(String zkHost) throws MalformedURLException {
		super(zkHost);
	}

	public S3CloudSolrServer(String zkHost, boolean updatesToLeaders)
			throws MalformedURLException {
		super(zkHost, updatesToLeaders);
	}

	public S3CloudSolrServer(String zkHost, LBHttpSolrServer lbServer) {
		super(zkHost, lbServer);
	}

	public S3CloudSolrServer(String zkHost, LBHttpSolrServer lbServer,
			boolean updatesToLeaders) {
		super(zkHost, lbServer, updatesToLeaders);
	}


	@Override
	public UpdateResponse add(Collection<SolrInputDocument> docs,
			int commitWithinMs) throws SolrServerException, IOException {
		UpdateResponse res = null;
		// Attempts remaining, so at most five calls to super.add.
		int looptimes = 5;
		while (looptimes > 0) {
			try {
				res = super.add(docs, commitWithinMs);
				// Setting -1 instead of 0 ends the loop without matching the exhausted state that
				// triggers the rethrow.
				looptimes = -1;
			} catch (Exception e) {// 出错循环
				// The logged number is the count of attempts left before this failure, so five
				// failures log 5, 4, 3, 2 and 1 in turn.
				logger.error(e.getMessage() + " Roottime:[" + looptimes + "]",
						e);
				looptimes--;
				// After the fifth failure looptimes is 0, so the last exception goes to the
				// caller; the earlier ones are only logged.
				if (looptimes == 0) {// 五次都失败
					throw e;
				}
			}
		}
		// Reached only after a success, so res holds the response of the call that worked.
		return res;
	}
	
	@Override
	public UpdateResponse add(Collection<SolrInputDocument> docs)
			throws SolrServerException, IOException {

		// Same five-attempt loop, around the collection add without commitWithin; each retry sends
		// the whole collection again.
		UpdateResponse res = null;
		int looptimes = 5;
		while (looptimes > 0) {
			try {
				res = super.add(docs);
				looptimes = -1;
			} catch (Exception e) {// 出错循环
				logger.error(e.getMessage() + " Roottime:[" + looptimes + "]",
						e);
				looptimes--;
				if (looptimes == 0) {// 五次都失败
					throw e;
				}
			}
		}
		return res;
	}

	@Override
	public UpdateResponse add(SolrInputDocument doc, int commitWithinMs)
			throws SolrServerException, IOException {

		// Single-document add with commitWithin, retried in the same way.
		UpdateResponse res = null;
		int looptimes = 5;
		while (looptimes > 0) {
			try {
				res = super.add(doc, commitWithinMs);
				looptimes = -1;
			} catch (Exception e) {// 出错循环
				logger.error(e.getMessage() + " Roottime:[" + looptimes + "]",
						e);
				looptimes--;
				if (looptimes == 0) {// 五次都失败
					throw e;
				}
			}
		}
		return res;
	}

	
	@Override
	public UpdateResponse add(SolrInputDocument doc)
			throws SolrServerException, IOException {

		// Single-document add without commitWithin; same retry rule.
		UpdateResponse res = null;
		int looptimes = 5;
		while (looptimes > 0) {
			try {
				res = super.add(doc);
				looptimes = -1;
			} catch (Exception e) {// 出错循环
				logger.error(e.getMessage() + " Roottime:[" + looptimes + "]",
						e);
				looptimes--;
				if (looptimes == 0) {// 五次都失败
					throw e;
				}
			}
		}
		return res;
	}

	
	@Override
	public UpdateResponse deleteById(List<String> ids, int commitWithinMs)
			throws SolrServerException, IOException {
		// Deletion of a list of ids with commitWithin, retried up to five times like the adds.
		UpdateResponse res = null;
		int looptimes = 5;
		while (looptimes > 0) {
			try {
				res = super.deleteById(ids, commitWithinMs);
				looptimes = -1;
			} catch (Exception e) {// 出错循环
				logger.error(e.getMessage() + " Roottime:[" + looptimes + "]",
						e);
				looptimes--;
				if (looptimes == 0) {// 五次都失败
					throw e;
				}
			}
		}
		return res;
	}

	
	@Override
	public UpdateResponse deleteById(List<String> ids)
			throws SolrServerException, IOException {

		// Deletion of a list of ids without commitWithin; same retry rule.
		UpdateResponse res = null;
		int looptimes = 5;
		while (looptimes > 0) {
			try {
				res = super.deleteById(ids);
				looptimes = -1;
			} catch (Exception e) {// 出错循环
				logger.error(e.getMessage() + " Roottime:[" + looptimes + "]",
						e);
				looptimes--;
				if (looptimes == 0) {// 五次都失败
					throw e;
				}
			}
		}
		return res;
	}

	
	@Override
	public UpdateResponse deleteById(String id, int commitWithinMs)
			throws SolrServerException, IOException {

		// Deletion of one id with commitWithin; same retry rule.
		UpdateResponse res = null;
		int looptimes = 5;
		while (looptimes > 0) {
			try {
				res = super.deleteById(id, commitWithinMs);
				looptimes = -1;
			} catch (Exception e) {// 出错循环
				logger.error(e.getMessage() + " Roottime:[" + looptimes + "]",
						e);
				looptimes--;
				if (looptimes == 0) {// 五次都失败
					throw e;
				}
			}
		}
		return res;
	}

	
	@Override
	public UpdateResponse deleteById(String id) throws SolrServerException,
			IOException {
		// Deletion of one id without commitWithin; same retry rule.
		UpdateResponse res = null;
		int looptimes = 5;
		while (looptimes > 0) {
			try {
				res = super.deleteById(id);
				looptimes = -1;
			} catch (Exception e) {// 出错循环
				logger.error(e.getMessage() + " Roottime:[" + looptimes + "]",
						e);
				looptimes--;
				if (looptimes == 0) {// 五次都失败
					throw e;
				}
			}
		}
		return res;
	}

	
	@Override
	public UpdateResponse deleteByQuery(String query)
			throws SolrServerException, IOException {
		// Delete by query, retried up to five times. The query string is resent unchanged on each
		// attempt, and only the fifth failure reaches the caller.
		UpdateResponse res = null;
		int looptimes = 5;
		while (looptimes > 0) {
			try {
				res = super.deleteByQuery(query);
				looptimes = -1;
			} catch (Exception e) {// 出错循环
				logger.error(e.getMessage() + " Roottime:[" + looptimes + "]",
						e);
				looptimes--;
				if (looptimes == 0) {// 五次都失败
					throw e;
				}
			}
		}
		return res;
	}

	
}
