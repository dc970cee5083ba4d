package com.eltevel.s3Interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.eltevel.s3Interface.client.S3InterfaceServer;
import com.eltevel.s3Interface.client.VlsServiceClient;
import com.eltevel.s3Interface.query.vls.VlsCriteria;
import com.eltevel.s3Interface.query.vls.criterion.VlsOrder;
import com.eltevel.s3Interface.query.vls.criterion.VlsRestrictions;
import com.eltevel.s3Interface.util.HashUtils;
import com.eltevel.s3Interface.util.S3MemCachedClient;

import java.util.Arrays;
import java.util.Date;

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

	VlsCriteria sports() {
		return client.createCriteria().setFirstTagId(1).addOrder(VlsOrder.desc("3dayRepasteCount")).setPageSize(2);
	}

	@Test
	public void aFirstTagWithoutChannelsIsAnsweredByTheLabelService() throws Exception {
		assertEquals(Arrays.asList(12, 11), sports().add(VlsRestrictions.or("tags", "68", "57")).list());
		assertEquals(Arrays.asList(14), sports().add(VlsRestrictions.or("tags", "68", "57")).setPageNo(2).list());
		assertEquals(3, sports().add(VlsRestrictions.or("tags", "68", "57")).count());
		assertEquals(Arrays.asList(14), sports().add(VlsRestrictions.eq("tags", "68")).add(VlsRestrictions.eq("tags", "57")).list());
	}

	@Test
	public void withoutTagsTheFirstTagsOwnTagsAreAsked() throws Exception {
		assertEquals(3, sports().count());
		assertEquals(1, client.createCriteria().setFirstTagId(2).count());
	}

	@Test
	public void theHttpQueryAnswersTotalAndItems() throws Exception {
		String query = "{'pageSize': 10, 'pageNo': 1, 'firstTagId': 1, 'sortDesc': ['3dayRepasteCount'], 'query': ['tags:((##__68__##))'], 'isCount': 0}";
		String json = new S3InterfaceServer("").request4VlsHttp(WebAppServer.URL + "/vls/service/query4Http.action", "vlstest", query);
		JSONObject answer = (JSONObject) JSONValue.parse(json);
		assertEquals(2L, answer.get("total"));
		assertEquals(Arrays.asList(11L, 14L), answer.get("items"));

		S3MemCachedClient cache = ctx.getBean(S3MemCachedClient.class);
		cache.set("s3_vls_v1_http_" + HashUtils.getMD5Str(query), "{\"total\":0,\"items\":[]}", new Date(60000));
		assertEquals("{\"total\":0,\"items\":[]}", new S3InterfaceServer("").request4VlsHttp(WebAppServer.URL + "/vls/service/query4Http.action", "vlstest", query));
	}

	@Test
	public void aBadQueryComesBackAsAVlsErrorAndTheClientRaisesIt() throws Exception {
		String answer = new S3InterfaceServer("").request4VlsHttp(WebAppServer.URL + "/vls/service/query4Http.action", "vlstest", "{no json");
		assertTrue(answer, answer.startsWith("[vls_error_getData4Http]:"));
		try {
			sports().add(VlsRestrictions.eq("quality", "x~")).list();
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("[vls_error_getData4Client]:[from vls]"));
		}
	}
}
