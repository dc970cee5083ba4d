/*
 * Manually exercises the VLS query client. main creates the instance, runs init to configure the
 * shared static client, then calls test3. test3 builds a fluent criteria query with tag, category,
 * sort and paging settings and prints the integer list it returns. test4 sends a hand-written
 * query string through the shared client instead.
 */
package com.eltevel.s3Interface;

import com.eltevel.s3Interface.client.S3InterfaceServer;
import com.eltevel.s3Interface.query.vls.VlsCriteria;
import com.eltevel.s3Interface.query.vls.VlsCriteriaImpl;
import com.eltevel.s3Interface.query.vls.criterion.VlsOrder;
import com.eltevel.s3Interface.query.vls.criterion.VlsRestrictions;

import java.util.List;

public class TestVlsCriteria {

	/**
	 * Only init assigns this client, so test4 works only after init has run.
	 */
	private static S3InterfaceServer httpClient = null;
	
	public void init() {
		httpClient = new S3InterfaceServer("");
		httpClient.setSoTimeout(2000);
		httpClient.setConnectionTimeout(2000);
		httpClient.setDefaultMaxConnectionsPerHost(32);
		httpClient.setMaxTotalConnections(128);
		httpClient.setFollowRedirects(false);
		httpClient.setAllowCompression(true);
		httpClient.setMaxRetries(1);
	}
	
	public void test3(int i) throws Exception {
		System.out.println("111111111111111111111111111111111111111");
		// Builds its own client, so the timeouts and connection limits set in init do not apply to
		// this query.
		VlsCriteria c = new VlsCriteriaImpl(new S3InterfaceServer("http://127.0.0.1:40049/s3_interface"), "test");
		// Each add contributes one restriction, and paging asks for the first page of 10 results.
		List<Integer> res = c
				.add(VlsRestrictions.or("tags", "68", "57"))
				.add(VlsRestrictions.eq("tags", "329"))
				.add(VlsRestrictions.eq("category", "游戏"))
				.addOrder(VlsOrder.desc("3dayRepasteCount"))
				.setPageNo(1)
				.setPageSize(10)
				.list();
		System.out.println(res);
	}
	
	
	public void test4() throws Exception {
		// The string carries the same kind of settings as test3's fluent call: page size and
		// number, sort fields and field:value query clauses.
		String param = "{'pageSize': 21, 'pageNo': 1, 'sortDesc': ['3dayRepasteCount'], 'sortAsc': [], 'query': ['tags:((##__27__##),(##__21__##))', 'category:游戏', 'quality:3~'], 'isCount': 0}";
		String url = "http://127.0.0.1:40049/s3_interface/vls/service/query4Http.action";
		String result = httpClient.request4VlsHttp(url, "testHttp1", param);
		System.out.println(result);
	}
	public static void main(String[] args) throws Exception {
		TestVlsCriteria t = new TestVlsCriteria();
		t.init();
		t.test3(0);
	}
	
}
