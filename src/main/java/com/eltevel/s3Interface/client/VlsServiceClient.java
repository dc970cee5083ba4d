/*
 * Builds VLS query criteria over one S3InterfaceServer configured from connection settings. Set
 * the app and tuning values, then call init, then createCriteria. createCriteria needs a non-blank
 * app and relies on the server that init created.
 */
package com.eltevel.s3Interface.client;

import com.eltevel.s3Interface.exception.S3Exception;
import com.eltevel.s3Interface.query.vls.VlsCriteria;
import com.eltevel.s3Interface.query.vls.VlsCriteriaImpl;
import com.eltevel.utils.client.BaseClient;

import org.apache.commons.lang.StringUtils;

/**
 * @Description vls查询对外客户端
 *
 */
public class VlsServiceClient extends BaseClient {
	private S3InterfaceServer httpClient = null;
	private String serverURL = getPropValue("server");
	private String app;
	private Integer soTimeOut;
	private Integer connectionTimeout;
	private Integer defaultMaxConnectionsPerHost;
	private Integer maxTotalConnections;
	private Boolean allowCompression;
	public VlsServiceClient(String confURL) {
		super(confURL);
	}
	/**
	 * Uses the same defaults as S3ServiceClient except compression, which stays on unless set to
	 * false. serverURL is read here, so setServerURL takes effect only if called before init.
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
			this.allowCompression = true;
		}
		httpClient.setAllowCompression(this.allowCompression);
		httpClient.setMaxRetries(1);
	}
	
	/**
	 * Each call returns a new criteria bound to the current server and app.
	 */
	public VlsCriteria createCriteria(){
		commonCheck();
		return new VlsCriteriaImpl(httpClient,this.app);
	}
	/**
	 * Throws S3Exception, which is unchecked, when the app is blank.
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
	public String getServerURL() {
		return serverURL;
	}
	/**
	 * Overrides the configured server value; it is only read by a later init call.
	 */
	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}
	
}
