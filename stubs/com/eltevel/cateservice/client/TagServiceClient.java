/*
 * Stand-in for the maker's tag service client com.eltevel.cateservice.client.TagServiceClient (not available here):
 * keeps its records in memory, loaded from the JSON data file named by the setting tag.data
 * ({"firstTags":[FirstTag...],"secondTags":[SecondTag...]}; no records when the setting is empty), and answers from
 * them. There is one device and one tag type.
 */
package com.eltevel.cateservice.client;

import com.eltevel.cateservice.model.FirstTag;
import com.eltevel.cateservice.model.SecondTag;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class TagServiceClient {

	private final Map<Integer, FirstTag> firstTags = new LinkedHashMap<Integer, FirstTag>();
	private final Map<Integer, SecondTag> secondTags = new LinkedHashMap<Integer, SecondTag>();

	public TagServiceClient(String dataFile) throws IOException {
		if (StringUtils.isBlank(dataFile)) {
			return;
		}
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		JsonNode root = mapper.readTree(new File(dataFile));
		for (JsonNode n : root.path("firstTags")) {
			FirstTag t = mapper.readValue(n, FirstTag.class);
			firstTags.put(t.getId(), t);
		}
		for (JsonNode n : root.path("secondTags")) {
			SecondTag t = mapper.readValue(n, SecondTag.class);
			secondTags.put(t.getId(), t);
		}
	}

	public FirstTag getFirstTagByIdFromLocalCache(int id) {
		return firstTags.get(id);
	}

	public SecondTag getSecondTagByIdFromLocalCache(int id) {
		return secondTags.get(id);
	}

	/** The tag categories of a first tag's second tags, ascending. */
	public List<Integer> getTagCategoryIdListByDeviceFromLocalCache(TagDeviceTypeEnum device, int firstTagId, TagTypeEnum type) {
		TreeSet<Integer> ids = new TreeSet<Integer>();
		for (SecondTag t : secondTags.values()) {
			if (t.getFirstTagId() == firstTagId) {
				ids.add(t.getTagCategoryId());
			}
		}
		return new ArrayList<Integer>(ids);
	}

	public List<Integer> getSecondTagIdListByDeviceFromLocalCache(TagDeviceTypeEnum device, int firstTagId,
			Integer tagCategoryId, TagTypeEnum type) {
		List<Integer> ids = new ArrayList<Integer>();
		for (SecondTag t : secondTags.values()) {
			if (t.getFirstTagId() == firstTagId && t.getTagCategoryId() == tagCategoryId) {
				ids.add(t.getId());
			}
		}
		return ids;
	}
}
