/*
 * Contract for a single VLS condition that turns itself into a query string, given the parameter
 * object.
 */
package com.eltevel.s3Interface.query.vls.criterion;

import com.eltevel.s3Interface.query.vls.FakeVlsParam;

import java.io.Serializable;

/**
 * 对于所有查询的模板
 */
public interface VlsCriterion extends Serializable {

	public String toVlsQueryString(FakeVlsParam param) throws Exception;
}
