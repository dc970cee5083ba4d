/*
 * Defines item time-window filters as suppliers, so every getValue call builds a new
 * FieldValueBean from the current date. 全部 carries -2 and an empty string. The other constants
 * carry lower and upper bounds as strings of epoch milliseconds, computed by parsing yyyy-MM-dd
 * HH:mm:ss texts assembled from DateUtil.getNowDate results.
 */
package com.eltevel.category.model.item;

import com.eltevel.category.common.DateUtil;
import com.eltevel.category.model.FieldValueBean;

import java.util.function.Supplier;

public enum ItemPeriodEnum {
	 全部(() -> new FieldValueBean(-2,"")),
	 /**
	  * Spans from the getNowDate(-3) date at 00:00:00 to today's date at 23:59:59.
	  */
	 最新(() -> new FieldValueBean(2,""+DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss",DateUtil.getNowDate(-3)+" 00:00:00").getTime(),""+DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss",DateUtil.getNowDate()+" 23:59:59").getTime())),
	 本周(() -> new FieldValueBean(3,""+DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss",DateUtil.getNowDate(-7)+" 00:00:00").getTime(),""+DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss",DateUtil.getNowDate()+" 23:59:59").getTime())),
	 本月(() -> new FieldValueBean(4,""+DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss",DateUtil.getNowDate(-30)+" 00:00:00").getTime(),""+DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss",DateUtil.getNowDate()+" 23:59:59").getTime())),
	 /**
	  * Spans from "0" up to the getNowDate(-30) date at 00:00:00, which is the same instant 本月
	  * uses as its lower bound, so the two windows share that boundary.
	  */
	 更早(() -> new FieldValueBean(5,"0",""+DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss",DateUtil.getNowDate(-30)+" 00:00:00").getTime())),
	 ;
	 
	    private final Supplier<FieldValueBean> value;
	 
	    private ItemPeriodEnum(Supplier<FieldValueBean> value) {
	        this.value = value;
	     
	    }

		public FieldValueBean getValue() {
			return value.get();
		}
}
