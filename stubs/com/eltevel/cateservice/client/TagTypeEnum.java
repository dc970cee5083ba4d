/*
 * Stand-in for the maker's tag service enum com.eltevel.cateservice.client.TagTypeEnum (not available here).
 */
package com.eltevel.cateservice.client;

public enum TagTypeEnum {
	视频
}
