/*
 * Lists the album sort options that AlbumParam.sorts uses for channel 31, with the same ids as
 * AlbumSortEnum but lastPlayTimes and publishDate for the first two.
 */
package com.eltevel.category.model.album;

import com.eltevel.category.model.FieldValueBean;

public enum AlbumZYSortEnum {
	 人气最旺(new FieldValueBean(1,"lastPlayTimes")),
	 最新发布(new FieldValueBean(2,"publishDate")),
	 评论最多(new FieldValueBean(3,"commentCount")),	
	 挖的最多(new FieldValueBean(5,"digTimes"))
	 ;
	 
	    private final FieldValueBean value;
	 
	    private AlbumZYSortEnum(FieldValueBean value) {
	        this.value = value;
	     
	    }

		public FieldValueBean getValue() {
			return value;
		}
}
