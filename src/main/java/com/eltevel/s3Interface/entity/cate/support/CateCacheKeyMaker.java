/*
 * Builds cache key strings: category 7 gives "s3_cate_7", and channel 2 with a source whose value
 * is v gives "s3_cate_channel_2_source_v".
 */
package com.eltevel.s3Interface.entity.cate.support;

import com.eltevel.s3Interface.client.CategorySourceEnum;

public class CateCacheKeyMaker {
	public static String singleCategoryKey(int categoryId) {
		return "s3_cate_" + categoryId;
	}
	
	public static String categoryByChannelAndSourceKey(int channelId, CategorySourceEnum source) {
		return "s3_cate_channel_" + channelId + "_source_" + source.getValue();
	}
}
