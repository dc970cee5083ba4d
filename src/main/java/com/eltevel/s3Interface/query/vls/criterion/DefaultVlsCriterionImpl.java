/*
 * Base for VLS criteria that gives subclasses one helper to format a field's value via
 * SystemUtils.vlsWrapValue.
 */
package com.eltevel.s3Interface.query.vls.criterion;

import com.eltevel.s3Interface.util.SystemUtils;

/**
 * @description 特殊处理类基础实现类
 */
public abstract class DefaultVlsCriterionImpl implements VlsCriterion {
	
	private static final long serialVersionUID = -4974772742012362252L;
	
	protected String wrapValue(String fieldName,String v){
		return SystemUtils.vlsWrapValue(fieldName, v);
	}

}
