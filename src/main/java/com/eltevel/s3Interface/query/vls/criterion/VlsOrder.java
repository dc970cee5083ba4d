/*
 * VLS counterpart of the ordering criterion, built only through desc: rendering appends the field
 * to the parameter's descending-sort list and returns the field name.
 */
package com.eltevel.s3Interface.query.vls.criterion;

import com.eltevel.s3Interface.query.vls.FakeVlsParam;

/**
 * VLS排序
 */
public class VlsOrder implements VlsCriterion {

	private static final long serialVersionUID = -2385617352367411123L;
	private final String field;

	private VlsOrder(String field) {
		this.field = field;
	}

	public static VlsOrder desc(String field) {
		return new VlsOrder(field);
	}

	@Override
	public String toVlsQueryString(FakeVlsParam param) {
		param.getSortDesc().add(field);
		return field;
	}
}
