/*
 * Spring MVC endpoints that each resolve a core service from the core name through service, call
 * one maintenance operation on it and answer with the JSON built by ok. Failures at any step,
 * including unknown names, propagate to error, so a success reply is only built after the
 * operation returns.
 */
package com.eltevel.s3Interface.web;

import com.eltevel.s3Interface.cores.CoresService;
import com.eltevel.s3Interface.cores.support.CoresFactory;
import com.eltevel.s3Interface.mode.CommonValueMode;
import com.eltevel.s3Interface.mode.CoresMode;
import com.eltevel.s3Interface.mode.IndexMode;
import com.eltevel.s3Interface.util.SystemUtils;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * core的管理：索引、优化、提交、按query删除、自定义添加；core以CoresMode的名称指定
 */
@Controller
@RequestMapping("/core")
public class CoresController {

	private static Logger logger = Logger.getLogger(CoresController.class);

	@Resource
	@Qualifier("coresFactoryImpl")
	private CoresFactory coresFactory;

	@RequestMapping("/indexer.action")
	@ResponseBody
	public String indexer(@RequestParam("core") String core, @RequestParam("mode") String mode,
			@RequestParam(value = "startTime", required = false) String startTime,
			@RequestParam(value = "endTime", required = false) String endTime) {
		// mode must match an IndexMode constant name exactly; startTime and endTime may be absent
		// and then pass on as null.
		service(core).indexer(IndexMode.valueOf(mode), startTime, endTime);
		return ok(core, "indexer " + mode, null);
	}

	@RequestMapping("/optimizeIndex.action")
	@ResponseBody
	public String optimizeIndex(@RequestParam("core") String core) {
		service(core).optimizeIndex();
		return ok(core, "optimizeIndex", null);
	}

	@RequestMapping("/commitIndex.action")
	@ResponseBody
	public String commitIndex(@RequestParam("core") String core) {
		service(core).commitIndex();
		return ok(core, "commitIndex", null);
	}

	@RequestMapping("/customedDelete.action")
	@ResponseBody
	public String customedDelete(@RequestParam("core") String core, @RequestParam("query") String query) {
		// The service's result map is merged into the reply next to status and msg.
		return ok(core, "customedDelete", service(core).customedDelete(query));
	}

	@RequestMapping("/customedAdd.action")
	@ResponseBody
	public String customedAdd(@RequestParam("core") String core, @RequestParam("content") String content) throws Exception {
		service(core).customedAdd(content);
		return ok(core, "customedAdd", null);
	}

	/**
	 * 未知的core或IndexMode、执行异常：{"status":"2","msg":...}
	 */
	@ExceptionHandler(Exception.class)
	@ResponseBody
	public String error(Exception e) {
		logger.error(e.getMessage(), e);
		// The reply carries the full stack trace, causes included.
		return S3QueryController.error(SystemUtils.printErrorTrace(e));
	}

	private CoresService service(String core) {
		// CoresMode.valueOf throws IllegalArgumentException for an unknown name, and a mode with
		// no registered service returns null and is rejected below; both end in error.
		CoresService service = coresFactory.serviceProvider(CoresMode.valueOf(core));
		if (service == null) {
			throw new IllegalArgumentException("core [" + core + "] is not registered!");
		}
		return service;
	}

	@SuppressWarnings("unchecked")
	private String ok(String core, String call, Map<String, Object> result) {
		JSONObject obj = new JSONObject();
		if (result != null) {
			obj.putAll(result);
		}
		// status and msg are put after the merge, so they override any same-named keys from
		// result.
		obj.put("status", CommonValueMode.s3Query正确.getMode());
		obj.put("msg", core + " " + call + " ok");
		return obj.toString();
	}
}
