/*
 * Ordering criterion built only through desc: rendering appends the field to fsp's descending-sort
 * list, not to its filter queries, and returns the bare field name.
 */
package com.eltevel.s3Interface.query.criterion;

import com.eltevel.s3Interface.exception.S3Exception;
import com.eltevel.s3Interface.query.FakeSolrParam;

/**
 * 排序
 */
public class Order implements Criterion {

	private static final long serialVersionUID = 6416434578417460578L;
	private final String field;

	private Order(String field) {
		this.field = field;
	}

	public static Order desc(String field) {
		return new Order(field);
	}

	@Override
	public String toS3QueryString(FakeSolrParam fsp) throws S3Exception {
		fsp.getSortDesc().add(field);
		return field;
	}
}
