/*
 * HTTP client for the s3 and vls service actions that uses the base URL and HttpClient of
 * HttpSolrServer. Each request method picks a URL, usually the base URL plus an action path, and
 * passes alternating parameter names and values to post. post sends them as a UTF-8 form and
 * returns the body on status 200; any other status raises S3Exception carrying the status line,
 * the URL and the body. request4SolrCloud instead posts a raw XML body and returns the reply text
 * whatever its status.
 */
package com.eltevel.s3Interface.client;

import com.eltevel.s3Interface.exception.S3Exception;
import com.eltevel.s3Interface.query.FakeSolrParam;
import com.eltevel.s3Interface.query.vls.FakeVlsParam;
import com.eltevel.utils.json.JsonTool;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.solr.client.solrj.impl.HttpSolrServer;

/**
 * s3接口服务的HTTP客户端：连接参数由HttpSolrServer设置，请求以表单POST发给s3的action
 */
public class S3InterfaceServer extends HttpSolrServer {

	private static final long serialVersionUID = 1L;

	public S3InterfaceServer(String baseURL) {
		super(baseURL);
	}

	/**
	 * s3查询
	 */
	public String request4Client(FakeSolrParam param, String app) throws S3Exception {
		return post(getBaseURL() + "/s3/query4Client.action", "app", app, "param", JsonTool.writeValueAsString(param));
	}

	/**
	 * 模板查询
	 */
	public String request4Tpl(String code, String app) throws S3Exception {
		return post(getBaseURL() + "/s3/query4Tpl.action", "app", app, "code", code);
	}

	/**
	 * VLS查询（客户端）
	 */
	public String request4VlsClient(FakeVlsParam param, String app) throws S3Exception {
		// Sends three form fields: the app name, Version.version as apiVersion, and the param
		// serialized to JSON as query.
		return post(getBaseURL() + "/vls/service/query4Client.action", "app", app, "apiVersion", Version.version, "query",
				JsonTool.writeValueAsString(param));
	}

	/**
	 * VLS查询（HTTP接口），url为完整地址
	 */
	public String request4VlsHttp(String url, String app, String query) throws S3Exception {
		return post(url, "app", app, "query", query);
	}

	/**
	 * 标签搜索服务
	 */
	public String request4Label(String query, String order, int pageSize, int pageNo) throws S3Exception {
		// Posts to the base URL itself, with no action path. A null order is sent as an empty
		// string, and the page size and number are sent as decimal text.
		return post(getBaseURL(), "query", query, "order", StringUtils.defaultString(order), "pageSize",
				String.valueOf(pageSize), "pageNo", String.valueOf(pageNo));
	}

	/**
	 * 把更新XML直接POST给solr的update地址，返回solr的原始应答
	 * @param contentType null时为text/xml; charset=UTF-8
	 */
	public String request4SolrCloud(String updateUrl, String xml, String contentType) throws Exception {
		HttpPost post = new HttpPost(updateUrl);
		try {
			// A null contentType falls back to UTF-8 XML. The body is decoded as UTF-8 and
			// returned without looking at the status code.
			post.setEntity(new StringEntity(xml, ContentType.parse(contentType == null ? "text/xml; charset=UTF-8" : contentType)));
			return EntityUtils.toString(getHttpClient().execute(post).getEntity(), "UTF-8");
		} finally {
			// Releasing in finally frees the connection even when execute or reading the entity
			// throws.
			post.releaseConnection();
		}
	}

	/**
	 * @param nameValues 参数名与值交替
	 */
	private String post(String url, String... nameValues) throws S3Exception {
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Names and values are read two at a time, so ("app","x","code","y") gives app=x and
			// code=y. Every caller here passes an even count.
			for (int i = 0; i < nameValues.length; i += 2) {
				params.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
			}
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = getHttpClient().execute(post);
			// The body is read before the status check so that the error message can include it.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new S3Exception("[" + response.getStatusLine() + "] " + url + " " + body);
			}
			return body;
		} catch (S3Exception e) {
			throw e;
		} catch (Exception e) {
			// Any other failure, such as a connection or read error, is wrapped in S3Exception
			// with the URL as the message.
			throw new S3Exception(url, e);
		} finally {
			post.releaseConnection();
		}
	}
}
