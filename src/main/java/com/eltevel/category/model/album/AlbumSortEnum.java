/*
 * Lists the default album sort options, pairing ids 1, 2, 3 and 5 with field name strings such as
 * yesterdayPlayTimes; id 4 is not used.
 */
package com.eltevel.category.model.album;

import com.eltevel.category.model.FieldValueBean;

public enum AlbumSortEnum {
	 人气最旺(new FieldValueBean(1,"yesterdayPlayTimes")),
	 最新发布(new FieldValueBean(2,"changeUpdateTimeLong")),
	 评论最多(new FieldValueBean(3,"commentCount")),	
	 挖的最多(new FieldValueBean(5,"digTimes"))
	 ;
	 
	    private final FieldValueBean value;
	 
	    private AlbumSortEnum(FieldValueBean value) {
	        this.value = value;
	     
	    }

		public FieldValueBean getValue() {
			return value;
		}
}
