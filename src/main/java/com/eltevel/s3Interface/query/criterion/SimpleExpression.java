/*
 * Single-field comparison criterion: toS3QueryString escapes the value, maps op to an exact match
 * or an open-ended range, appends that clause to fsp's filter queries and records the field as a
 * condition field.
 */
package com.eltevel.s3Interface.query.criterion;

import com.eltevel.s3Interface.exception.S3Exception;
import com.eltevel.s3Interface.query.FakeSolrParam;

import org.apache.solr.client.solrj.util.ClientUtils;

/**
 * 简单的表达式: field:value, field:[value TO *], field:{value TO *]
 */
public class SimpleExpression extends DefaultCriterionImpl {

	private static final long serialVersionUID = -1806452271389544317L;
	private final String field;
	private final String value;
	private final String op;

	protected SimpleExpression(String field, String value, String op) {
		this.field = field;
		this.value = value;
		this.op = op;
	}

	@Override
	public String toS3QueryString(FakeSolrParam fsp) throws S3Exception {
		String v = ClientUtils.escapeQueryChars(value);
		String query;
		if ("=".equals(op)) {
			query = field + ":" + v;
		} else if (">=".equals(op)) {
			query = field + ":[" + v + " TO *]";
		} else if (">".equals(op)) {
			// The curly brace excludes the lower bound, so gt("age","18") gives age:{18 TO *],
			// while ge gives age:[18 TO *].
			query = field + ":{" + v + " TO *]";
		} else {
			// Any op other than =, >= or > is rejected here at render time, not when the
			// expression is constructed.
			throw new S3Exception("unknown op [" + op + "]");
		}
		fsp.getFq().add(query);
		fsp.getConditionFields().add(field);
		return query;
	}

	public String getField() {
		return field;
	}

	public String getValue() {
		return value;
	}

	public String getOp() {
		return op;
	}
}
