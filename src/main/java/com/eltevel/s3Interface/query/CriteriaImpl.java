/*
 * Collects query conditions, sort orders, returned fields and paging for one application, then
 * turns them into a FakeSolrParam and sends it through S3InterfaceServer. Setters change this
 * instance and return it for chaining. Each query method builds a fresh FakeSolrParam, into which
 * every Criterion writes itself, criteria before orders. The current methods may validate
 * condition fields, then either return the parameter as JSON without sending it, or send it and
 * check the response status. The deprecated methods take a shorter path that skips the field
 * check, the areaCodes rule and the status check.
 */
package com.eltevel.s3Interface.query;

import com.eltevel.s3Interface.client.S3InterfaceServer;
import com.eltevel.s3Interface.exception.S3Exception;
import com.eltevel.s3Interface.mode.AppMode;
import com.eltevel.s3Interface.mode.CommonValueMode;
import com.eltevel.s3Interface.mode.SecurityCheckTypeMode;
import com.eltevel.s3Interface.query.criterion.Criterion;
import com.eltevel.s3Interface.query.criterion.Order;
import com.eltevel.s3Interface.query.criterion.Restrictions;
import com.eltevel.s3Interface.query.criterion.SimpleExpression;
import com.eltevel.utils.json.JsonTool;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.parser.JSONParser;

public class CriteriaImpl implements Criteria {
	private static final long serialVersionUID = 2317291328039621117L;
	private static Logger logger = Logger.getLogger(CriteriaImpl.class);
	/**
	 * Page size used by default and whenever setMaxResults receives zero or less.
	 */
	private final static int 每页默认个数 = 10;
	/**
	 * Upper bound enforced by setMaxResults.
	 */
	private final static int 每页最多个数 = 1000;
	private AppMode appMode;
	// order
	private List<Criterion> orders = new ArrayList<Criterion>();
	// 判断
	private List<Criterion> criterions = new ArrayList<Criterion>();
	// max每页的个数
	private int maxResults = 每页默认个数;
	// 从第几个开始,翻页用
	private int firstResult = 0;
	// field列表
	private List<String> fieldList = new ArrayList<String>();
	// 格式
	private String format = "json";
	// 转发
	private S3InterfaceServer httpClient;
	// app,应用和对应的core
	private String app;
	/**
	 * Off by default; when on, toQuery(type, debug) rejects condition fields that are unknown to
	 * the app's core.
	 */
	private boolean fieldCheck = false;
	private SecurityCheckTypeMode securityCheckTypeMode = SecurityCheckTypeMode.NULL;
	private Long memcacheTime = null;
	private boolean closeAutoItemScore = false;
	
	/**
	 * @param httpClient
	 * @param app
	 */
	public CriteriaImpl(S3InterfaceServer httpClient, String app) {
		this.httpClient = httpClient;
		this.app = app;
	}
	/**
	 * 初始化
	 * @param appMode
	 * @param httpClient
	 * @param app
	 */
	public CriteriaImpl(AppMode appMode,S3InterfaceServer httpClient, String app) {
		this.httpClient = httpClient;
		this.app = app;
		this.appMode = appMode;
	}
	@Override
	public Criteria setApp(AppMode appMode) {
		this.appMode = appMode;
		return this;
	}
	@Override
	public Criteria addOrder(Order order) {
		orders.add(order);
		return this;
	}
	@Override
	public Criteria setMemcacheTime(Long time){
		memcacheTime = time;
		return this;
	}
	@Override
	public Criteria setMaxResults(int maxResults) {
		// Clamped in two steps: 5000 becomes 1000, while 0 or -3 becomes the default of 10.
		if (maxResults > 每页最多个数) {
			maxResults = 每页最多个数;
			logger.error("===========================================");
			logger.error("maxResults = " + maxResults + " > 每页最多个数(" + 每页最多个数 + ")");
			logger.error("===========================================");
		}
		if (maxResults <= 0) {
			maxResults = 每页默认个数;
			logger.error("===========================================");
			logger.error("maxResults = " + maxResults + " < 0");
			logger.error("===========================================");
		}
		this.maxResults = maxResults;
		return this;
	}
	@Override
	public Criteria setFirstResult(int firstResult) {
		// Negative offsets become 0.
		if (firstResult <= 0) {
			firstResult = 0;
		}
		this.firstResult = firstResult;
		return this;
	}
	@Override
	public Criteria add(Criterion criterion) {
		criterions.add(criterion);
		return this;
	}
	@Override
	public Criteria addFieldList(String...fields) {
		// Null or empty input leaves the list unchanged; duplicates are kept.
		if(fields!=null&&fields.length>0){
			for(String string:fields){
				fieldList.add(string);
			}
			return this;
		}else{
			return this;
		}
	}

	@Override
	public Criteria openFieldCheck(boolean fieldCheck) {
		this.fieldCheck= fieldCheck;
		return this;
	}

	@Override
	public Criteria giveSecurityCheck(SecurityCheckTypeMode securityCheckTypeMode) {
		// A null argument keeps the previous mode, which starts as SecurityCheckTypeMode.NULL.
		if(securityCheckTypeMode==null){
			logger.error("securityCheckTypeMode is null...........!");
		}else{
			this.securityCheckTypeMode = securityCheckTypeMode;
		}
		return this;
	}
	@Override
	public Criteria closeAutoItemScore() {
		this.closeAutoItemScore = true;
		return this;
	}
	/**
	 * 执行查询操作
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public <T> List<T> list(Class<T> clazz) {
		// format stays on the instance and toQuery(type, debug) sends it as well, so after this
		// call toJson and toList also send list until json() sets it back.
		this.format = "list";
		// Parses the raw server response directly, with no status check.
		return JsonTool.readValue2List(toQuery(), clazz);
	}
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public <T> T object(Class<T> clazz) {
		this.format = "list";
		List<T> list = this.list(clazz);
		if(list!=null&&list.size()>0){
			return list.get(0);
		}else{
			return null;
		}
	}
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public String json() {
		this.format = "json";
		return this.toQuery();
	}
	@Override
	public String toJson() {
		// Sends the request and returns the whole response once its status is accepted.
		return this.toQuery(CommonValueMode.s3Query返回json.getMode(),false);
	}
	@Override
	public String toJsonDebug() {
		// Builds the parameter without sending anything and returns it serialized.
		return this.toQuery(CommonValueMode.s3Query返回json.getMode(),true);
	}
	@Override
	public <T> List<T> toList(Class<T> clazz) {
		// The object mode makes checkResultsAndReturnValue return only the results element, which
		// is then parsed into clazz instances.
		return JsonTool.readValue2List(this.toQuery(CommonValueMode.s3Query返回对象.getMode(),false), clazz);
	}
	@Override
	public <T> T toObject(Class<T> clazz) {
		List<T> list = this.toList(clazz);
		// Null or empty results give null rather than an exception.
		if(list!=null&&list.size()>0){
			return list.get(0);
		}else{
			return null;
		}
	}
	/**
	 * 返回json或者Object
	 * 
	 * @param type
	 *            json或者object
	 * @param debug
	 *            是否是debug类型,如果是get到的是solrParam对象,debug是get对象
	 * @return
	 * @throws S3Exception
	 */
	private String toQuery(String type,boolean debug) throws S3Exception {
		// 计算一下
		FakeSolrParam solrParam = new FakeSolrParam();
		solrParam.setApp(this.appMode);
		solrParam.setRows(this.maxResults);
		solrParam.setStart(this.firstResult);
		solrParam.setFl(this.fieldList);
		solrParam.setFormat(this.format);
		solrParam.setSecurityCheckTypeMode(this.securityCheckTypeMode);
		solrParam.setMemcacheTime(this.memcacheTime);
		solrParam.setCloseAutoItemScore(this.closeAutoItemScore?1:0);
		// For this app only, a SimpleExpression on areaCodes (matched ignoring case) is replaced
		// by areaCodes = value OR hasNormalItem = 1, whatever its own operator was; all other
		// criteria are written unchanged.
		if (this.appMode == AppMode.官方库_天宫) {
			for (Criterion c : this.criterions) {
				if (c instanceof SimpleExpression) {
					SimpleExpression se = (SimpleExpression) c;
					if (StringUtils.equalsIgnoreCase(se.getField(), "areaCodes")) {
						Restrictions.or(// orbegin
								Restrictions.eq("areaCodes", se.getValue()), 
								Restrictions.eq("hasNormalItem", "1")
								).toS3QueryString(solrParam);// orend
					} else {
						c.toS3QueryString(solrParam);
					}
				} else {
					c.toS3QueryString(solrParam);
				}

			}
		} else {
			for (Criterion c : this.criterions) {
				c.toS3QueryString(solrParam);
			}
		}
		// Orders are written after all criteria.
		for (Criterion c : this.orders) {
			c.toS3QueryString(solrParam);
		}
		//字段检查
		if (this.fieldCheck) {
			// The check has to follow the criteria, because they fill conditionFields. Only an
			// unknown field aborts the query, as S3Exception. Other failures are logged, including
			// the NullPointerException from a null appMode, and the query goes ahead.
			try {
				if (solrParam.getConditionFields() != null && solrParam.getConditionFields().size() > 0) {
					for (String field : solrParam.getConditionFields()) {
						if (StringUtils.isNotBlank(field)) {
							if(!FieldLoader.getFieldsByCore(this.appMode.coreMode()).contains(field)){
								throw new IllegalArgumentException("The field ["+field+"] is not a valid field!.......");
							}
						}
					}
				}
			} catch (IllegalArgumentException e) {
				throw new S3Exception(e.getMessage(), e);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
		logger.debug(solrParam);
		// Debug returns the serialized parameter without making any request.
		if (debug) {
			return JsonTool.writeValueAsString(solrParam);
		} else {
			String json = httpClient.request4Client(solrParam, this.app);
			return checkResultsAndReturnValue(json, type);
		}
	}
	@Override
	public String getFakeSolrParamJson() {
		// Same result as toJsonDebug.
		return this.toQuery(CommonValueMode.s3Query返回json.getMode(),true);
	}
	
	/**
	 * 获取查询结果
	 * @return
	 * @throws S3Exception
	 */
	private String toQuery() throws S3Exception {
		// 计算一下
		FakeSolrParam solrParam = new FakeSolrParam();
		solrParam.setApp(this.appMode);
		solrParam.setRows(this.maxResults);
		solrParam.setStart(this.firstResult);
		solrParam.setFl(this.fieldList);
		solrParam.setFormat(this.format);
		solrParam.setSecurityCheckTypeMode(this.securityCheckTypeMode);
		solrParam.setMemcacheTime(this.memcacheTime);
		solrParam.setCloseAutoItemScore(this.closeAutoItemScore?1:0);
		for (Criterion c : this.criterions) {
			c.toS3QueryString(solrParam);
		}
		for (Criterion c : this.orders) {
			c.toS3QueryString(solrParam);
		}
		return httpClient.request4Client(solrParam, this.app);
	}
	
	/**
	 * 检查返回值内容
	 * 
	 * @param json
	 * @param type
	 * @return
	 * @throws S3Exception
	 */
	public static String checkResultsAndReturnValue(String json, String type) throws S3Exception {
		try {
			// checkResultStatus
			JSONParser parser = new JSONParser();
			// Unparsable text or a top level that is not an object becomes S3Exception through the
			// generic catch.
			Map<?, ?> map = (Map<?, ?>) parser.parse(new StringReader(json));
			// Status is compared ignoring case; any other value, including a missing one, throws
			// with the server's msg.
			if (!StringUtils.equalsIgnoreCase(CommonValueMode.s3Query正确.getMode(), (String) map.get("status"))) {
				throw new S3Exception((String) map.get("msg"));
			}
			// 判断返回类型
			if (StringUtils.equalsIgnoreCase(type, CommonValueMode.s3Query返回json.getMode())) {
				// In json mode the original text is returned untouched. Otherwise the results
				// element's toString is returned, which json-simple renders as JSON text. A
				// missing results field raises NullPointerException, which is wrapped below.
				return json;
			} else {
				return map.get("results").toString();
			}
		} catch (S3Exception e) {
			// Rethrown as is, so status errors are not wrapped twice.
			throw e;
		} catch (Exception e) {
			throw new S3Exception(e);
		}
	}
	
	/**
	 * 检查返回值内容
	 * 
	 * @param json
	 * @param type
	 * @return
	 * @throws S3Exception
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static String checkResultsAndReturnValue(String json, String type,long query,long all) throws S3Exception {
		try {
			// checkResultStatus
			JSONParser parser = new JSONParser();
			Map map = (Map) parser.parse(new StringReader(json));
			// The timings are added before the status check, so they appear in the reserialized
			// JSON returned in json mode.
			map.put("queryTime", query);
			map.put("allTime", all);
			if (!StringUtils.equalsIgnoreCase(CommonValueMode.s3Query正确.getMode(), (String) map.get("status"))) {
				throw new S3Exception((String) map.get("msg"));
			}
			// 判断返回类型
			if (StringUtils.equalsIgnoreCase(type, CommonValueMode.s3Query返回json.getMode())) {
				return JsonTool.writeValueAsString(map);
			} else {
				return map.get("results").toString();
			}
		} catch (S3Exception e) {
			throw e;
		} catch (Exception e) {
			throw new S3Exception(e);
		}
	}
	@Override
	public AppMode getApp() {
		return appMode;
	}
	/**
	 * These getters return the live lists, so changes made through them affect later queries.
	 */
	public List<Criterion> getOrders() {
		return orders;
	}
	public List<Criterion> getCriterions() {
		return criterions;
	}
	public int getMaxResults() {
		return maxResults;
	}
	public int getFirstResult() {
		return firstResult;
	}
	public List<String> getFieldList() {
		return fieldList;
	}
	public String getFormat() {
		return format;
	}
}
