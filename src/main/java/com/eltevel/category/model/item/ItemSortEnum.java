/*
 * Lists six item sort options with ids 1 to 6, each pairing an id with a field name string such as
 * pubTime or itemScore; ItemParam.sorts turns them into CategoryVO entries.
 */
package com.eltevel.category.model.item;

import com.eltevel.category.model.FieldValueBean;

public enum ItemSortEnum {
	 人气最旺(new FieldValueBean(1,"lastPlayTimes")),
	 最新发布(new FieldValueBean(2,"pubTime")),
	 评论最多(new FieldValueBean(3,"commentCount")),
	 分享最多(new FieldValueBean(4,"repasteTimes")),
	 挖的最多(new FieldValueBean(5,"digTimes")),
	 评分最高(new FieldValueBean(6,"itemScore"));
	 
	    private final FieldValueBean value;
	 
	    private ItemSortEnum(FieldValueBean value) {
	        this.value = value;
	     
	    }

		public FieldValueBean getValue() {
			return value;
		}
}
