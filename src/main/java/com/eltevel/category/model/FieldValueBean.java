/*
 * Immutable pair of an id and a value string. The range constructor builds the value as "[from TO
 * to]", so from 1 and to 5 give "[1 TO 5]".
 */
package com.eltevel.category.model;

import java.io.Serializable;

/**
 * 筛选项: 页面上的id与s3中的取值(单值, 或区间 [from TO to])
 */
public class FieldValueBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int id;
	private final String value;

	public FieldValueBean(int id, String value) {
		this.id = id;
		this.value = value;
	}

	public FieldValueBean(int id, String from, String to) {
		this(id, "[" + from + " TO " + to + "]");
	}

	public int getId() {
		return id;
	}

	public String getValue() {
		return value;
	}
}
