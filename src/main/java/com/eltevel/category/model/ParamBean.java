/*
 * Holds a channel id and an ordered map from URL keys to values for a category page.
 * setDefaultParam rebuilds the map in a fixed key order: channel, each category level set to -2,
 * sort, period, then an empty page key. currentUrlMap refreshes the channel entry and hands out
 * the live map, not a copy. sorts and preiods return empty lists here, so the sort and period keys
 * appear only when an override returns entries.
 */
package com.eltevel.category.model;

import com.eltevel.category.service.support.CateSupportor;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 分类页面的参数: url中按次序排列的键值对, 以页码键结束(其后接页码与".html")
 */
public class ParamBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 各级类别在url中的键, 依类别在频道类别树中的次序 */
	public static String[] categoryRef = { "a", "b", "c", "d", "e", "f", "g", "h" };
	private static final String CHANNEL = "ch";
	private static final String SORT = "so";
	private static final String PERIOD = "t";
	private static final String PAGE = "pa";
	/** 全部 */
	private static final String ALL = "-2";

	protected Integer channelId;
	/**
	 * LinkedHashMap keeps insertion order, which is the order the parameters take in the URL.
	 * Putting an existing key again keeps its original position.
	 */
	protected Map<String, String> urlMap = new LinkedHashMap<String, String>();

	/** 时间段 */
	public List<CategoryVO> preiods() {
		return new LinkedList<CategoryVO>();
	}

	/** 排序 */
	public List<CategoryVO> sorts() {
		return new LinkedList<CategoryVO>();
	}

	/** 频道的默认参数: 频道, 各级类别全部, 第一种排序, 第一个时间段, 页码 */
	public void setDefaultParam() {
		// Clearing first makes the page key land last and drops any keys left from an earlier
		// state.
		urlMap.clear();
		// A null channelId is stored as the text "null".
		urlMap.put(CHANNEL, String.valueOf(channelId));
		for (String ref : categoryRef) {
			urlMap.put(ref, ALL);
		}
		List<CategoryVO> sorts = sorts();
		if (!sorts.isEmpty()) {
			urlMap.put(SORT, String.valueOf(sorts.get(0).getId()));
		}
		List<CategoryVO> preiods = preiods();
		if (!preiods.isEmpty()) {
			urlMap.put(PERIOD, String.valueOf(preiods.get(0).getId()));
		}
		urlMap.put(PAGE, "");
	}

	public Map<String, String> currentUrlMap() {
		urlMap.put(CHANNEL, String.valueOf(channelId));
		return urlMap;
	}

	/** 专辑 a, 名人 pe, 其他(视频) i */
	public String getUrlPrefix() {
		// The person check is made before the album check, and a null channel id always yields
		// "i".
		if (channelId != null && CateSupportor.isPerson(channelId)) {
			return "pe";
		}
		return channelId != null && CateSupportor.isAlbum(channelId) ? "a" : "i";
	}

	public void setChannelId(Integer channelId) {
		this.channelId = channelId;
	}

	public Map<String, String> getUrlMap() {
		return urlMap;
	}

	@Override
	public String toString() {
		return "channelId=" + channelId + ", urlMap=" + urlMap;
	}
}
