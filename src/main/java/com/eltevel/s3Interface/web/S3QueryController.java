/*
 * Answers s3 queries over HTTP. query4Client takes a FakeSolrParam as JSON, query4Tpl looks the
 * JSON up by code in s3-templates.properties, and both go through query. query checks the inputs
 * and the app's monitor gate and returns a cached answer when memcached has one. Otherwise it
 * parses the param into a SolrQuery, runs it on the core for the app mode, times the call and
 * caches successful answers. Every failure comes back as the JSON object built by error.
 */
package com.eltevel.s3Interface.web;

import com.eltevel.s3Interface.cores.CoresService;
import com.eltevel.s3Interface.cores.support.CoresFactory;
import com.eltevel.s3Interface.mode.AppMode;
import com.eltevel.s3Interface.mode.CommonValueMode;
import com.eltevel.s3Interface.monitor.AppMonitor;
import com.eltevel.s3Interface.query.FakeSolrParam;
import com.eltevel.s3Interface.query.parser.SolrParamParser;
import com.eltevel.s3Interface.util.HashUtils;
import com.eltevel.s3Interface.util.S3MemCachedClient;
import com.eltevel.s3Interface.util.SystemUtils;
import com.eltevel.utils.json.JsonTool;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Properties;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.SolrQuery;
import org.json.simple.JSONObject;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * s3查询：客户端的FakeSolrParam或保存的模板，交给app对应的core
 */
@Controller
@RequestMapping("/s3")
public class S3QueryController {

	private static Logger logger = Logger.getLogger(S3QueryController.class);

	/** 模板：code = FakeSolrParam的json */
	private static final Properties templates = new Properties();
	static {
		// Loaded once, as UTF-8, when the class loads; an IOException stops the class from
		// initialising.
		try (InputStreamReader in = new InputStreamReader(S3QueryController.class.getResourceAsStream("/s3-templates.properties"), "UTF-8")) {
			templates.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Resource
	private AppMonitor appMonitor;

	@Resource
	private S3MemCachedClient s3MemCachedClient;

	@Resource
	@Qualifier("coresFactoryImpl")
	private CoresFactory coresFactory;

	@Resource
	private SolrParamParser defaultSolrParamParserImpl;

	@RequestMapping("/query4Client.action")
	@ResponseBody
	public String query4Client(@RequestParam(value = "app", required = false) String app, @RequestParam(value = "param", required = false) String param) {
		return query(app, param);
	}

	@RequestMapping("/query4Tpl.action")
	@ResponseBody
	public String query4Tpl(@RequestParam(value = "app", required = false) String app, @RequestParam(value = "code", required = false) String code) {
		// defaultString turns a missing code into "" because Properties.getProperty throws on
		// null.
		String param = templates.getProperty(StringUtils.defaultString(code));
		if (param == null) {
			return error("template [" + code + "] is not found!");
		}
		return query(app, param);
	}

	private String query(String app, String param) {
		try {
			if (StringUtils.isBlank(app) || StringUtils.isBlank(param)) {
				return error("'app' and 'param' must be given!");
			}
			FakeSolrParam p = JsonTool.readValue(param, FakeSolrParam.class);
			// The app mode comes from the param JSON; the app request value only feeds the cache
			// key and the core call.
			AppMode mode = p.getApp();
			if (mode == null) {
				return error("'app' of param must be given!");
			}
			if (!appMonitor.canGoing(mode)) {
				return error("[" + mode + "] is closed, [" + appMonitor.getRemainTime(mode) + "] to go!");
			}
			// The key hashes the raw strings, so the same query written with different spacing
			// gets its own cache entry.
			String key = "s3_query_" + HashUtils.getMD5Str(app + "|" + param);
			Object cached = s3MemCachedClient.get(key);
			if (cached != null) {
				return (String) cached;
			}
			CoresService core = coresFactory.serviceProvider(mode.coreMode());
			if (core == null) {
				return error("[" + mode.coreMode() + "] is not registered!");
			}
			SolrQuery query = defaultSolrParamParserImpl.parser(p);
			// Only the core call is timed, not parsing or cache reads.
			long time = System.currentTimeMillis();
			boolean list = StringUtils.equalsIgnoreCase(p.getFormat(), "list");
			String result = list ? core.query4List(query, app) : core.query4String(query, app);
			appMonitor.add4time(mode, System.currentTimeMillis() - time);
			// Only answers that look successful are cached: a list must start with "[", and other
			// formats must contain the success status. memcacheTime is passed to new Date as
			// milliseconds.
			if (p.getMemcacheTime() != null && (list ? result.startsWith("[") : result.contains("\"status\":\"" + CommonValueMode.s3Query正确.getMode() + "\""))) {
				s3MemCachedClient.set(key, result, new Date(p.getMemcacheTime()));
			}
			return result;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// The error text carries the printed stack trace.
			return error(SystemUtils.printErrorTrace(e));
		}
	}

	@SuppressWarnings("unchecked")
	static String error(String msg) {
		JSONObject obj = new JSONObject();
		obj.put("status", CommonValueMode.s3Query异常.getMode());
		obj.put("msg", msg);
		return obj.toString();
	}
}
