/*
 * Stand-in for the maker's item view service client com.eltevel.itemviewsrv.client.ItemAPIClient (not available
 * here): keeps its records in memory, loaded from the JSON data file named by the setting itemview.data
 * ({"items":[Item...]}, pubDate in ms; no records when the setting is empty), and answers from them. Unknown ids
 * are left out of every answer.
 */
package com.eltevel.itemviewsrv.client;

import com.eltevel.itemviewsrv.model.Item;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class ItemAPIClient {

	private final Map<Integer, Item> items = new HashMap<Integer, Item>();

	public ItemAPIClient(String dataFile) throws IOException {
		if (StringUtils.isBlank(dataFile)) {
			return;
		}
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		JsonNode root = mapper.readTree(new File(dataFile));
		List<Item> list = root.has("items") ? mapper.<List<Item>>readValue(root.get("items"), new TypeReference<List<Item>>() {})
				: new ArrayList<Item>();
		for (Item item : list) {
			items.put(item.getItemId(), item);
		}
	}

	public Map<Integer, Item> getJsonItemsMapByIds(Collection<Integer> itemIds) {
		Map<Integer, Item> map = new LinkedHashMap<Integer, Item>();
		for (Integer id : itemIds) {
			if (items.containsKey(id)) {
				map.put(id, items.get(id));
			}
		}
		return map;
	}

	public Map<Integer, Item> getItemsMapByIds(List<Integer> itemIds) {
		return getJsonItemsMapByIds(itemIds);
	}

	public Map<Integer, Integer> getMulCommentCount(List<Integer> itemIds) {
		Map<Integer, Integer> map = new LinkedHashMap<Integer, Integer>();
		for (Item item : getJsonItemsMapByIds(itemIds).values()) {
			map.put(item.getItemId(), item.getCommentCount());
		}
		return map;
	}

	public Map<Integer, Integer> getMultiDigCount(List<Integer> itemIds) {
		Map<Integer, Integer> map = new LinkedHashMap<Integer, Integer>();
		for (Item item : getJsonItemsMapByIds(itemIds).values()) {
			map.put(item.getItemId(), item.getDigCount());
		}
		return map;
	}

	public Map<Integer, Integer> getPlayTimes(List<Integer> itemIds) {
		Map<Integer, Integer> map = new LinkedHashMap<Integer, Integer>();
		for (Item item : getJsonItemsMapByIds(itemIds).values()) {
			map.put(item.getItemId(), item.getPlayTimes());
		}
		return map;
	}
}
