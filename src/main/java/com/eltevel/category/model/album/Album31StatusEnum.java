/*
 * Lists two album status options whose FieldValueBean pairs 1 with "1" and 2 with "0", so the
 * string part differs from the number.
 */
package com.eltevel.category.model.album;

import com.eltevel.category.model.FieldValueBean;

public enum Album31StatusEnum {
	 更新中(new FieldValueBean(1,"1")),
	 全集(new FieldValueBean(2,"0")),
	 ;
	 
	    private final FieldValueBean value;
	 
	    private Album31StatusEnum(FieldValueBean value) {
	        this.value = value;
	     
	    }

		public FieldValueBean getValue() {
			return value;
		}
}
