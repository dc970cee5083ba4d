/*
 * Stand-in for the maker's tag service enum com.eltevel.cateservice.client.TagDeviceTypeEnum (not available here).
 */
package com.eltevel.cateservice.client;

public enum TagDeviceTypeEnum {
	片库_PC端
}
