/*
 * Lists four album version options numbered 1 to 4, each holding a FieldValueBean whose string
 * part is the decimal text of a CartoonTypeEnum code from toInt(). The local numbers therefore
 * need not equal those codes, and 真人版 takes its string from _4OVA.
 */
package com.eltevel.category.model.album;

import com.eltevel.albumtop.model.CartoonTypeEnum;
import com.eltevel.category.model.FieldValueBean;

public enum Album9VersionEnum {
	TV版(new FieldValueBean(1,  ""+CartoonTypeEnum._1TV版.toInt())),
	OVA版(new FieldValueBean(2, "" + CartoonTypeEnum._3OVA.toInt())),
	真人版(new FieldValueBean(3,  ""+CartoonTypeEnum._4OVA.toInt())),
	剧场版(new FieldValueBean(4,  ""+CartoonTypeEnum._2剧场版.toInt())),
	 ;
	 
	    private final FieldValueBean value;
	 
	    private Album9VersionEnum(FieldValueBean value) {
	        this.value = value;
	     
	    }

		public FieldValueBean getValue() {
			return value;
		}
}
