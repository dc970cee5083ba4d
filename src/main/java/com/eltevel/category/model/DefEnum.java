/*
 * Maps three definition levels to the integer codes 1, 2 and 3, read back through getValue.
 */
package com.eltevel.category.model;

public enum DefEnum {
	 流畅(1),
	 高清(2),
	 超清(3);
	 
	    private final Integer value;

	   
	   
	    private DefEnum(Integer value) {
	        this.value = value;
	     
	    }

		public Integer getValue() {
			return value;
		}
}
