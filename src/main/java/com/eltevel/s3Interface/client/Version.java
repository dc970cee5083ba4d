package com.eltevel.s3Interface.client;

/**
 * @Description 版本
 * 
 */
public class Version {
	//version = 版本修改日期
	public static final String version = "2013-11-14";
}
