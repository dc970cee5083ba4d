/*
 * Person-specific ParamBean that prefixes toString output and returns the inherited urlMap after
 * calling the parent's currentUrlMap.
 */
package com.eltevel.category.model.person;

import com.eltevel.category.model.ParamBean;

import java.util.Map;

public class PersonParam extends ParamBean {

	private static final long serialVersionUID = -6741242726110954780L;
	

	public Map<String,String> currentUrlMap(){
		super.currentUrlMap();
		
		return urlMap;
	}

	public String toString() {
		return "PersonParam_"+super.toString();
	}
}
