/*
 * Declares how a FakeVlsParam is parsed, either into a request string or into a VlsPostParam for a
 * POST body.
 */
package com.eltevel.s3Interface.query.vls.parser;

import com.eltevel.s3Interface.query.vls.FakeVlsParam;

public interface VlsParamParser {

	public String parser(FakeVlsParam param) throws Exception;
	
	/**
	 * 把参数解析成POST内容
	 * @return
	 * @throws Exception 
	 */
	public VlsPostParam parser4Post(FakeVlsParam param) throws Exception;
}
