/*
 * Checks the cluster monitor: the UGC core is first forced to DOWN, and a collection is created
 * through the Solr Collections API. The test then polls the mail endpoint on port 40050 once a
 * second, for up to 30 seconds, until a mail naming the collection arrives, and expects the core's
 * state to have turned back to OK. The finally block deletes the collection so the next run can
 * create it again. A second test expects HttpUtil.httpConn to throw an IOException when the
 * gateway path does not exist.
 */
package com.eltevel.s3Interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eltevel.s3Interface.cores.ClusterStateMap;
import com.eltevel.s3Interface.mode.ClusterStateEnum;
import com.eltevel.s3Interface.mode.CoresMode;
import com.eltevel.s3Interface.util.HttpUtil;

import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

/** The cluster monitor (zk.monitor=true): a change of /clusterstate.json is mailed and the UGC core reacts. */
public class CloudMonitorJobTest {

	static String solr(String action) throws Exception {
		// Calls the Collections API with wt=json, appending the given action parameters, and
		// returns the reply body as UTF-8 text.
		return IOUtils.toString(new URL("http://127.0.0.1:8983/solr/admin/collections?wt=json&" + action).openStream(), "UTF-8");
	}

	@Test
	public void aClusterChangeIsMailedAndTheUgcCoreReacts() throws Exception {
		WebAppServer.start();
		// Setting DOWN first means an OK at the end can only come from the monitor reacting to the
		// cluster change.
		ClusterStateMap.updateState(CoresMode.core_ugc, ClusterStateEnum.DOWN);
		solr("action=CREATE&name=monitortest&numShards=1&replicationFactor=1&collection.configName=s3");
		try {
			String mails = "";
			for (int i = 0; i < 30 && !mails.contains("monitortest"); i++) {
				Thread.sleep(1000);
				mails = IOUtils.toString(new URL("http://127.0.0.1:40050/mail").openStream(), "UTF-8");
			}
			// The Java literal is the text \"monitortest\": the cluster state JSON travels as a
			// string inside the mail JSON, so its quotes appear escaped.
			assertTrue(mails, mails.contains("S3 SolrCloud") && mails.contains("\\\"monitortest\\\""));
			assertTrue(mails, mails.contains("\"to\":\"ops@mail.example\""));
			assertEquals(ClusterStateEnum.OK, ClusterStateMap.getClusterState(CoresMode.core_ugc));
		} finally {
			solr("action=DELETE&name=monitortest");
		}
	}

	@Test(expected = IOException.class)
	public void aMailTheGatewayRefusesIsAnError() throws Exception {
		HttpUtil.httpConn("http://127.0.0.1:40050/no-such-gateway", "from=s3-alerts@mail.example");
	}
}
