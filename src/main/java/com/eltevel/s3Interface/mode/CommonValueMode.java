/*
 * Pairs s3Query status codes "1" and "2" and return formats "json" and "obj" with constants.
 */
package com.eltevel.s3Interface.mode;

public enum CommonValueMode {
	s3Query正确("1"), s3Query异常("2"),
    s3Query返回json("json"), s3Query返回对象("obj");
	
	private final String mode;
	private CommonValueMode(String mode) {
		this.mode=mode;
	}

	public String getMode() {
		return mode;
	}
}
