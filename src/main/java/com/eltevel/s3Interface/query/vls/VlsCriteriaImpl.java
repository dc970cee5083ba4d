/*
 * Collects VLS query conditions, a single order and paging settings. On list or count it copies
 * them into a FakeVlsParam, sends that through the S3InterfaceServer client for the configured
 * app, and parses the JSON reply. Each criterion writes itself into that parameter object in the
 * order it was added, and the order criterion is applied last. Replies containing vls_error become
 * exceptions before any parsing.
 */
package com.eltevel.s3Interface.query.vls;

import com.eltevel.s3Interface.client.S3InterfaceServer;
import com.eltevel.s3Interface.query.vls.criterion.VlsCriterion;
import com.eltevel.s3Interface.query.vls.criterion.VlsOrder;
import com.eltevel.utils.json.JsonTool;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class VlsCriteriaImpl implements VlsCriteria {

	private static final long serialVersionUID = 1323645332957812370L;
	private static Logger logger = Logger.getLogger(VlsCriteriaImpl.class);
	/*
	 * 排序条件
	 */
	private VlsCriterion order = null;
	/*
	 * 所有的查询条件list
	 */
	private List<VlsCriterion> criterions = new ArrayList<VlsCriterion>();
	/*
	 * 每页默认及最多返回个数
	 */
	private final static int 每页默认个数 = 1;
	/**
	 * Page sizes above this cap are clamped to it, and sizes of zero or less fall back to the
	 * default of one.
	 */
	private final static int 每页最多个数 = 1000;
	private int pageSize = 每页默认个数;
	private int pageNo = 1;
	/*
	 * 从哪一条id开始
	 */
	private Integer firstTagId = 0;
	/*
	 * vls连接会话
	 */
	private S3InterfaceServer httpClient;
	private String app;
	/**
	 * 构造方法
	 */
	public VlsCriteriaImpl(S3InterfaceServer httpClient,String app) {
		this.httpClient = httpClient;
		this.app = app;
	}

	@Override
	public VlsCriteria addOrder(VlsOrder order) {
		// Replaces any earlier order, so only the last one set is applied.
		this.order = order;
		return this;
	}
	
	@Override
	public VlsCriteria setFirstTagId(int firstTagId) {
		this.firstTagId = firstTagId;
		return this;
	}

	@Override
	public VlsCriteria setPageSize(int pageSize) {
		// Example: 1500 becomes 1000, while 0 or -5 becomes 1.
		if(pageSize > 每页最多个数){
			logger.error("===========================================");
			logger.error("pageSize = " + pageSize + " > 每页最多个数("
					+ 每页最多个数 + ")");
			logger.error("===========================================");
			pageSize = 每页最多个数;
		}
		if (pageSize <= 0) {
			logger.error("===========================================");
			logger.error("maxResults = " + pageSize + " < 0");
			logger.error("===========================================");
			pageSize = 每页默认个数;
		}
		this.pageSize = pageSize;
		return this;
	}

	@Override
	public VlsCriteria setPageNo(int pageNo) {
		// Page numbers of zero or less are treated as the first page.
		if (pageNo <= 0) {
			pageNo = 1;
		}
		this.pageNo = pageNo;
		return this;
	}
	
	@Override
	public VlsCriteria add(VlsCriterion criterion) {
		criterions.add(criterion);
		return this;
	}

	@Override
	public List<Integer> list() throws Exception {
		return JsonTool.readValue2List(toQuery("list", false),Integer.class);
	}

	@Override
	public int count() throws NumberFormatException, Exception {
		// The count reply is read as a JSON integer list, and its first element is the total.
		return JsonTool.readValue2List(toQuery("count", false),Integer.class).get(0);
	}
	
	/**
	 * 查询
	 * @return
	 * @throws Exception
	 */
	private String toQuery(String type,boolean debug) throws Exception {
		FakeVlsParam vlsParam = new FakeVlsParam();
		vlsParam.setPageSize(pageSize);
		vlsParam.setPageNo(pageNo);
		vlsParam.setFirstTagId(firstTagId);
		// A count request ignores the caller's paging and asks for page one with size one, flagged
		// by isCount.
		if(StringUtils.equalsIgnoreCase(type, "count")){
			vlsParam.setPageSize(每页默认个数);
			vlsParam.setPageNo(1);
			vlsParam.setIsCount(1);
		}
		/*
		 * 查询条件
		 */
		for (VlsCriterion c : criterions) {
			c.toVlsQueryString(vlsParam);
		}
		/*
		 * 排序
		 */
		if (order != null) {
			order.toVlsQueryString(vlsParam);
		}
		logger.debug(vlsParam);
		// With debug set, the serialized parameters are returned and no request is sent.
		if(debug){
			return JsonTool.writeValueAsString(vlsParam);
		}
		String json = httpClient.request4VlsClient(vlsParam, app);
		return checkResultsAndReturnValue(json, type);
	}
	
	public static String checkResultsAndReturnValue(String json,String type) throws Exception{
		try{
			logger.debug("vls json:"+json);
			// Any reply containing vls_error, in any letter case, is raised as an exception that
			// carries the whole reply.
			if(StringUtils.containsIgnoreCase(json, "vls_error")){
				/*
				 * 抛出异常
				 */
				throw new Exception(json);
			}else{
				/*
				 * 正常返回
				 */
				return json;
			}
		}catch(Exception e){
			// The catch also wraps the exception thrown just above, so callers receive an
			// Exception whose cause holds the reply text.
			throw new Exception(e);
		}
	}

	public VlsCriterion getOrder() {
		return order;
	}

	public void setOrder(VlsCriterion order) {
		this.order = order;
	}

	public List<VlsCriterion> getCriterions() {
		return criterions;
	}

	public void setCriterions(List<VlsCriterion> criterions) {
		this.criterions = criterions;
	}

	public S3InterfaceServer getHttpClient() {
		return httpClient;
	}

	public void setHttpClient(S3InterfaceServer httpClient) {
		this.httpClient = httpClient;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageNo() {
		return pageNo;
	}

	public Integer getFirstTagId() {
		return firstTagId;
	}

	public void setFirstTagId(Integer firstTagId) {
		this.firstTagId = firstTagId;
	}

}
