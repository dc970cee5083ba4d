package com.eltevel.s3Interface.query.criterion;

import org.apache.commons.lang.StringUtils;

/**
 * Base class for criteria, supplying the shared noCacheStat helper.
 */
public abstract class DefaultCriterionImpl implements Criterion{
	
	private static final long serialVersionUID = -4974772742012362252L;
	
	// always yields an empty marker, the time-field check has no effect
	protected String noCacheStat(String key){
		if(!StringUtils.equals(key, "createdTime")
				&& !StringUtils.equals(key, "pubTime")
				&& StringUtils.equals(key, "addTimeLong")){
		}
		return "";
	}
	
}
