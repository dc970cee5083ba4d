/*
 * Tests the VLS query client and its HTTP endpoint against the running web app. start initializes
 * one VlsServiceClient shared by all the tests. sports builds the common criteria of first tag 1,
 * ordered by 3dayRepasteCount descending with two per page. One test writes items straight into
 * core_ugc's Solr server to show that some first tags are answered from it. Others check tag
 * restrictions, paging and counts answered by the label service, the HTTP answer's JSON and its
 * cache entry, and the error prefixes.
 */
package com.eltevel.s3Interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.eltevel.s3Interface.client.S3InterfaceServer;
import com.eltevel.s3Interface.client.VlsServiceClient;
import com.eltevel.s3Interface.cores.support.CoresFactory;
import com.eltevel.s3Interface.mode.CoresMode;
import com.eltevel.s3Interface.query.vls.VlsCriteria;
import com.eltevel.s3Interface.query.vls.criterion.VlsOrder;
import com.eltevel.s3Interface.query.vls.criterion.VlsRestrictions;
import com.eltevel.s3Interface.util.HashUtils;
import com.eltevel.s3Interface.util.S3MemCachedClient;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Date;

import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.common.SolrInputDocument;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;

/** The VLS jobs: VlsServiceClient and the VLS HTTP query, on the label search stand-in (stubs/data). */
public class VlsJobTest {

	static WebApplicationContext ctx;
	static VlsServiceClient client;

	@BeforeClass
	public static void start() throws Exception {
		ctx = WebAppServer.start();
		client = new VlsServiceClient("s3client.properties");
		client.setApp("vlstest");
		client.init();
	}

	/**
	 * A fresh criteria on each call, so restrictions added in one assertion never carry into the
	 * next.
	 */
	VlsCriteria sports() {
		return client.createCriteria().setFirstTagId(1).addOrder(VlsOrder.desc("3dayRepasteCount")).setPageSize(2);
	}

	@Test
	public void firstTagZeroOrOneWithChannelsIsAnsweredFromTheUgcCore() throws Exception {
		// Takes core_ugc's Solr server from the cores factory bean and empties it, so only the
		// five items below count.
		SolrServer ugc = ctx.getBean("coresFactoryImpl", CoresFactory.class).serviceProvider(CoresMode.core_ugc).getSolrServer();
		ugc.deleteByQuery("*:*");
		// Columns are itemId, channelId, itemScore, item7Quality and forbidden; only item 905 has
		// a non-zero forbidden, and it appears in none of the expected answers.
		Object[][] items = { { 901, 1, 6, 0.9f, 0 }, { 902, 22, 5, 0.5f, 0 }, { 903, 1, 4, 0.7f, 0 }, { 904, 5, 9, 0.8f, 0 },
				{ 905, 1, 8, 0.6f, 121 } };
		for (Object[] i : items) {
			SolrInputDocument d = new SolrInputDocument();
			d.addField("itemId", i[0]);
			d.addField("channelId", i[1]);
			d.addField("itemScore", i[2]);
			d.addField("item7Quality", i[3]);
			d.addField("forbidden", i[4]);
			ugc.add(d);
		}
		ugc.commit();
		try {
			PrintStream out = System.out;
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			// System.out is captured while TestVlsCriteria.main prints, and restored in finally so
			// later output is not lost.
			System.setOut(new PrintStream(printed, true));
			try {
				TestVlsCriteria.main(new String[0]);
			} finally {
				System.setOut(out);
			}
			assertTrue(printed.toString(), printed.toString().contains("[901, 904, 902]"));
			assertEquals(Arrays.asList(901, 902), client.createCriteria().setFirstTagId(3).setPageSize(5).list());
			// Page 2 with a page size of 1 is the second item of the two-item answer above.
			assertEquals(Arrays.asList(902), client.createCriteria().setFirstTagId(3).setPageSize(1).setPageNo(2).list());
			assertEquals(3, client.createCriteria().setPageSize(5).count());
			// The request body is JSON written with single quotes.
			JSONObject answer = (JSONObject) JSONValue.parse(new S3InterfaceServer("").request4VlsHttp(
					WebAppServer.URL + "/vls/service/query4Http.action", "vlstest", "{'pageSize': 10, 'pageNo': 1, 'firstTagId': 3, 'query': []}"));
			// The parsed JSON gives numbers as Long, hence 2L, 901L and 902L.
			assertEquals(2L, answer.get("total"));
			assertEquals(Arrays.asList(901L, 902L), answer.get("items"));
		} finally {
			// core_ugc is emptied in finally so the items do not reach the other tests.
			ugc.deleteByQuery("*:*");
			ugc.commit();
		}
	}

	@Test
	public void aFirstTagWithoutChannelsIsAnsweredByTheLabelService() throws Exception {
		// An or on tags 68 and 57 matches three items: 12 and 11 on the first page of two, and 14
		// on the second.
		assertEquals(Arrays.asList(12, 11), sports().add(VlsRestrictions.or("tags", "68", "57")).list());
		assertEquals(Arrays.asList(14), sports().add(VlsRestrictions.or("tags", "68", "57")).setPageNo(2).list());
		assertEquals(3, sports().add(VlsRestrictions.or("tags", "68", "57")).count());
		// Two separate eq restrictions must both hold, which leaves only item 14.
		assertEquals(Arrays.asList(14), sports().add(VlsRestrictions.eq("tags", "68")).add(VlsRestrictions.eq("tags", "57")).list());
	}

	@Test
	public void withoutTagsTheFirstTagsOwnTagsAreAsked() throws Exception {
		assertEquals(3, sports().count());
		assertEquals(1, client.createCriteria().setFirstTagId(2).count());
	}

	@Test
	public void aSecondClientOnAnotherServerLeavesTheFirstOnItsOwn() throws Exception {
		VlsServiceClient other = new VlsServiceClient("s3client.properties");
		// The second client points at port 1 of the local host; the shared client must still
		// answer with a count of 3 afterwards.
		other.setServerURL("http://127.0.0.1:1/s3_interface");
		other.init();
		assertEquals(3, sports().count());
	}

	@Test
	public void theHttpQueryAnswersTotalAndItems() throws Exception {
		String query = "{'pageSize': 10, 'pageNo': 1, 'firstTagId': 1, 'sortDesc': ['3dayRepasteCount'], 'query': ['tags:((##__68__##))'], 'isCount': 0}";
		String json = new S3InterfaceServer("").request4VlsHttp(WebAppServer.URL + "/vls/service/query4Http.action", "vlstest", query);
		JSONObject answer = (JSONObject) JSONValue.parse(json);
		assertEquals(2L, answer.get("total"));
		assertEquals(Arrays.asList(11L, 14L), answer.get("items"));

		S3MemCachedClient cache = ctx.getBean(S3MemCachedClient.class);
		// The cache key is the prefix plus the MD5 of the exact query text; putting an empty
		// result there makes the same request return that text instead of the two items.
		cache.set("s3_vls_v1_http_" + HashUtils.getMD5Str(query), "{\"total\":0,\"items\":[]}", new Date(60000));
		assertEquals("{\"total\":0,\"items\":[]}", new S3InterfaceServer("").request4VlsHttp(WebAppServer.URL + "/vls/service/query4Http.action", "vlstest", query));
	}

	@Test
	public void aBadQueryComesBackAsAVlsErrorAndTheClientRaisesIt() throws Exception {
		// Input that is not JSON comes back as a prefixed error string rather than an exception.
		String answer = new S3InterfaceServer("").request4VlsHttp(WebAppServer.URL + "/vls/service/query4Http.action", "vlstest", "{no json");
		assertTrue(answer, answer.startsWith("[vls_error_getData4Http]:"));
		try {
			// The client's list call throws, with a message that carries the prefix for errors
			// passed on from the service.
			sports().add(VlsRestrictions.eq("quality", "x~")).list();
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("[vls_error_getData4Client]:[from vls]"));
		}
	}
}
