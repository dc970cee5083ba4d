/*
 * Names common query parameters, and each getMode string equals the constant's own name.
 */
package com.eltevel.s3Interface.mode;

/**
 * s3常用的查询参数
 * 
 *
 */
public enum QueryParamMode {
	q("q"), 
	fq("fq"), 
	sort("sort"), 
	fl("fl"),
	wt("wt"), 
	start("start"), 
	rows("rows"), 
	core("core");
	
	private final String mode;
	private QueryParamMode(String mode) {
		this.mode=mode;
	}

	public String getMode() {
		return mode;
	}
	
	
}
