/*
 * Category source paired with a numeric code, which CategoryServiceClient sends as the source
 * request parameter.
 */
package com.eltevel.s3Interface.client;

/**
 * @Description 类别来源
 * 
 */
@Deprecated
public enum CategorySourceEnum {
	UGC(1),官方库(2);
	private final Integer value;
	CategorySourceEnum(Integer value){
		this.value = value;
	}
	public Integer getValue() {
		return value;
	}
}
