/*
 * Entry point for S3 queries. It holds HTTP connection settings, builds one S3InterfaceServer from
 * them, and hands that server, together with the app name, to criteria objects or template
 * requests. Set the app and any tuning values, then call init once. Every query method uses the
 * server that init creates, so calling one before init leaves the server null. Template methods
 * send a template code and pass the reply through CriteriaImpl's result check, returning either
 * raw JSON or a list parsed into the given class.
 */
package com.eltevel.s3Interface.client;

import com.eltevel.s3Interface.exception.S3Exception;
import com.eltevel.s3Interface.mode.AppMode;
import com.eltevel.s3Interface.mode.CommonValueMode;
import com.eltevel.s3Interface.query.Criteria;
import com.eltevel.s3Interface.query.CriteriaImpl;
import com.eltevel.utils.client.BaseClient;
import com.eltevel.utils.json.JsonTool;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * @Description s3查询对外客户端
 *
 */
public class S3ServiceClient extends BaseClient {
	private static final Logger logger = Logger.getLogger(S3ServiceClient.class);
	private S3InterfaceServer httpClient = null;
	private String serverURL = getPropValue("server");
	private String app;
	private Integer soTimeOut;
	private Integer connectionTimeout;
	private Integer defaultMaxConnectionsPerHost;
	private Integer maxTotalConnections;
	private Boolean allowCompression;
	public S3ServiceClient(String confURL) {
		super(confURL);
	}
	/**
	 * Unset or non-positive values fall back to 2000, 2000, 32 and 128, and compression defaults
	 * to off. The defaults are written back to the fields, so the getters report the values in
	 * effect after init.
	 */
	public void init(){
		httpClient = new S3InterfaceServer(this.serverURL);
		if(this.soTimeOut==null||this.soTimeOut<=0){
			this.soTimeOut = 2000;
		}
		httpClient.setSoTimeout(this.soTimeOut);
		if(this.connectionTimeout==null||this.connectionTimeout<=0){
			this.connectionTimeout = 2000;
		}
		httpClient.setConnectionTimeout(this.connectionTimeout);
		if(this.defaultMaxConnectionsPerHost==null||this.defaultMaxConnectionsPerHost<=0){
			this.defaultMaxConnectionsPerHost = 32;
		}
		httpClient.setDefaultMaxConnectionsPerHost(this.defaultMaxConnectionsPerHost);
		if(this.maxTotalConnections==null||this.maxTotalConnections<=0){
			this.maxTotalConnections = 128;
		}
		httpClient.setMaxTotalConnections(this.maxTotalConnections);
		
		httpClient.setFollowRedirects(false);
		if(this.allowCompression==null){
			this.allowCompression = false;
		}
		httpClient.setAllowCompression(this.allowCompression);
		httpClient.setMaxRetries(1);
	}
	
	/**
	 * The app check runs first, so a blank app throws S3Exception even when appMode is null.
	 */
	public Criteria createCriteria(AppMode appMode){
		commonCheck();
		if(appMode == null){
			throw new IllegalArgumentException();
		}
		return new CriteriaImpl(appMode,httpClient,this.app);
	}
	public Criteria createCriteria(){
		commonCheck();
		return new CriteriaImpl(httpClient,this.app);
	}
	/**
	 * 模板查询(模板key)
	 * @param code
	 * @return
	 */
	public String tpl2Json(String code){
		// Unlike createCriteria, the template queries do not check the app, so a blank app is
		// passed straight to the server.
		if(StringUtils.isBlank(code)){
			throw new IllegalArgumentException("'code' must be given!");
		}
		String json = httpClient.request4Tpl(code,this.app);
		return CriteriaImpl.checkResultsAndReturnValue(json, CommonValueMode.s3Query返回json.getMode());
	}
	/**
	 * 模板查询
	 * @param code
	 * @param clazz
	 * @param <T>
	 * @return
	 */
	public <T> List<T> tpl2List(String code,Class<T> clazz){
		if(StringUtils.isBlank(code)){
			throw new IllegalArgumentException("'code' must be given!");
		}
		String json = httpClient.request4Tpl(code,this.app);
		// The result check is told to expect object mode before the value is parsed into the
		// requested class.
		return JsonTool.readValue2List(CriteriaImpl.checkResultsAndReturnValue(json, CommonValueMode.s3Query返回对象.getMode()), clazz);
	}
	/**
	 * 模板查询
	 * @param code
	 * @param clazz
	 * @param <T>
	 * @return
	 */
	public <T> T tpl2Object(String code,Class<T> clazz){
		// Returns the first parsed element, or null when the list is null or empty.
		List<T> results = this.tpl2List(code, clazz);
		if(results != null && results.size() > 0){
			return results.get(0);
		}
		return null;
	}
	/**
	 * S3Exception must be unchecked, since createCriteria throws it without declaring it.
	 */
	private void commonCheck() throws S3Exception{
		if(StringUtils.isBlank(this.app)){
			throw new S3Exception("'app' must be given!");
		}
	}
	@Override
	public boolean safeCheck(){
		return true;
	}
	public String getApp() {
		return app;
	}
	public void setApp(String app) {
		this.app = app;
	}
	public Integer getSoTimeOut() {
		return soTimeOut;
	}
	public void setSoTimeOut(Integer soTimeOut) {
		this.soTimeOut = soTimeOut;
	}
	public Integer getConnectionTimeout() {
		return connectionTimeout;
	}
	public void setConnectionTimeout(Integer connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}
	public Integer getDefaultMaxConnectionsPerHost() {
		return defaultMaxConnectionsPerHost;
	}
	public void setDefaultMaxConnectionsPerHost(Integer defaultMaxConnectionsPerHost) {
		this.defaultMaxConnectionsPerHost = defaultMaxConnectionsPerHost;
	}
	public Integer getMaxTotalConnections() {
		return maxTotalConnections;
	}
	public void setMaxTotalConnections(Integer maxTotalConnections) {
		this.maxTotalConnections = maxTotalConnections;
	}
	public Boolean getAllowCompression() {
		return allowCompression;
	}
	public void setAllowCompression(Boolean allowCompression) {
		this.allowCompression = allowCompression;
	}
}
