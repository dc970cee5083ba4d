/*
 * Turns one field, operator and value into a VLS query string and adds it to the parameter's query
 * list. The value is formatted through wrapValue.
 */
package com.eltevel.s3Interface.query.vls.criterion;

import com.eltevel.s3Interface.exception.S3Exception;
import com.eltevel.s3Interface.query.vls.FakeVlsParam;

import org.apache.commons.lang.StringUtils;

/**
 * 简单的表达式
 *
 */
public class VlsSimpleExpression extends DefaultVlsCriterionImpl {

	private static final long serialVersionUID = 29791495279756569L;
	private final String field;
	private final String value;
	private boolean ignoreCase;
	private final String op;

	protected VlsSimpleExpression(String field, String value, String op) {
		this.field = field;
		this.value = value;
		this.op = op;
		this.ignoreCase = true;
	}
	
	protected VlsSimpleExpression(String field, String value, String op,boolean ignoreCase) {
		this.field = field;
		this.value = value;
		this.ignoreCase = ignoreCase;
		this.op = op;
	}
	
	public VlsSimpleExpression ignoreCase() {
		ignoreCase = true;
		return this;
	}

	@Override
	public String toVlsQueryString(FakeVlsParam param) throws S3Exception {
		String query = "";
		// Operators are matched as =, >= or <=. Any other op leaves the query empty, so nothing is
		// added and an empty string is returned.
		if("=".equalsIgnoreCase(op)){
			// For the field tags, in any letter case, the wrapped value goes in parentheses,
			// giving tags:(v) rather than field:v.
			if(StringUtils.equalsIgnoreCase(field, "tags")){
				query = "" + field + ":("+ wrapValue(field,value) + ")";
			}else{
				query = "" + field + ":"+ wrapValue(field,value) + "";
			}
		}else if(">=".equalsIgnoreCase(op)){
			// A trailing tilde marks a lower bound and a leading tilde an upper bound: price >= 5
			// gives price:5~ when wrapValue leaves 5 unchanged.
			query = "" + field + ":"+ wrapValue(field,value) + "~";
		}else if("<=".equalsIgnoreCase(op)){
			query = "" + field + ":" + "~" + wrapValue(field,value) + "";
		}
		if(StringUtils.isNotBlank(query)){
			param.getQuery().add(query);
		}
		return query;
	}

	public String getField() {
		return field;
	}

	public String getValue() {
		return value;
	}

	public boolean isIgnoreCase() {
		return ignoreCase;
	}

	public String getOp() {
		return op;
	}

}
