/*
 * Two request handlers that pass app, query and, on the client endpoint, apiVersion straight to
 * VlsService and return its string as the response body; every parameter is optional and arrives
 * as null when absent.
 */
package com.eltevel.s3Interface.web;

import com.eltevel.s3Interface.vls.service.VlsService;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * VLS查询：客户端（VlsServiceClient）与HTTP接口
 */
@Controller
@RequestMapping("/vls/service")
public class VlsController {

	@Resource
	private VlsService vlsServiceImpl;

	@RequestMapping("/query4Client.action")
	@ResponseBody
	public String query4Client(@RequestParam(value = "app", required = false) String app,
			@RequestParam(value = "apiVersion", required = false) String apiVersion,
			@RequestParam(value = "query", required = false) String query) {
		return vlsServiceImpl.getData4Client(app, apiVersion, query);
	}

	@RequestMapping("/query4Http.action")
	@ResponseBody
	public String query4Http(@RequestParam(value = "app", required = false) String app,
			@RequestParam(value = "query", required = false) String query) {
		return vlsServiceImpl.getData4Http(app, query);
	}
}
