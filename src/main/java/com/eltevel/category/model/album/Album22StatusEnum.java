/*
 * Lists two album status options, each holding one fixed FieldValueBean built from a number and a
 * matching string, 1 with "1" and 2 with "2".
 */
package com.eltevel.category.model.album;

import com.eltevel.category.model.FieldValueBean;

public enum Album22StatusEnum {
	 有正片(new FieldValueBean(1,"1")),
	 土豆将映(new FieldValueBean(2,"2")),
	 ;
	 
	    private final FieldValueBean value;
	 
	    private Album22StatusEnum(FieldValueBean value) {
	        this.value = value;
	     
	    }

		public FieldValueBean getValue() {
			return value;
		}
}
