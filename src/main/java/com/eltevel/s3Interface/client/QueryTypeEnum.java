/*
 * Query kinds, each paired with a fixed integer code returned by getValue.
 */
package com.eltevel.s3Interface.client;

/**
 * @Description 查询类型
 *
 */
public enum QueryTypeEnum {
	client查询(1),
	模板查询(2),
	http查询(3)
	;
	private final Integer value;
	QueryTypeEnum(Integer value){
		this.value = value;
	}
	public Integer getValue() {
		return value;
	}
}
