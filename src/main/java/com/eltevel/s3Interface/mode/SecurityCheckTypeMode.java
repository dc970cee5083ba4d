/*
 * Maps security check outcomes to codes; NULL carries the four-letter text "null", not a null
 * reference.
 */
package com.eltevel.s3Interface.mode;

/**
 * 安全审查的方式
 * 
 *
 */
public enum SecurityCheckTypeMode {
	NULL("null"),可播("0"),不可播("1");
	
	private final String mode;
	private SecurityCheckTypeMode(String mode) {
		this.mode=mode;
	}
	public String getMode() {
		return mode;
	}
}
