/*
 * Stand-in for the maker's album service client com.eltevel.albumtop.client.AlbumTopServiceClient (not available
 * here): keeps its records in memory, loaded from the JSON data file named by the setting albumtop.data
 * ({"persons":[PersonDetail...],"albums":[AlbumInfo... with "items":[AlbumItem...], "payInfo", "hidden"]}; no
 * records when the setting is empty), and answers from them.
 */
package com.eltevel.albumtop.client;

import com.eltevel.albumtop.model.AlbumItem;
import com.eltevel.albumtop.model.PayInfo;
import com.eltevel.albumtop.model.PersonDetail;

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

public class AlbumTopServiceClient {

	private final Map<Integer, PersonDetail> persons = new HashMap<Integer, PersonDetail>();
	private final Map<Integer, AlbumInfo> albums = new HashMap<Integer, AlbumInfo>();

	public AlbumTopServiceClient(String dataFile) throws IOException {
		if (StringUtils.isBlank(dataFile)) {
			return;
		}
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		JsonNode root = mapper.readTree(new File(dataFile));
		List<PersonDetail> list = root.has("persons") ? mapper.<List<PersonDetail>>readValue(root.get("persons"),
				new TypeReference<List<PersonDetail>>() {}) : new ArrayList<PersonDetail>();
		for (PersonDetail p : list) {
			persons.put(p.getId(), p);
		}
		if (root.has("albums")) {
			List<AlbumInfo> albumList = mapper.readValue(root.get("albums"), new TypeReference<List<AlbumInfo>>() {});
			for (AlbumInfo a : albumList) {
				albums.put(a.getAlbumId(), a);
			}
		}
	}

	public int getMaxAlbumId() {
		int max = 0;
		for (int id : albums.keySet()) {
			max = Math.max(max, id);
		}
		return max;
	}

	/** Hidden albums too; null when there is none. */
	public AlbumInfo getAlbumInfoContainHiddenByAlbumId(int albumId) {
		return albums.get(albumId);
	}

	/** Every id asked for is a key; an unknown or hidden album maps to null. */
	public Map<Integer, AlbumInfo> getAlbumInfoesByAlbumIds(Collection<Integer> albumIds) {
		Map<Integer, AlbumInfo> map = new LinkedHashMap<Integer, AlbumInfo>();
		for (Integer id : albumIds) {
			AlbumInfo a = albums.get(id);
			map.put(id, a == null || a.hidden() ? null : a);
		}
		return map;
	}

	/** The album's videos in their order; empty for an unknown album. */
	public List<AlbumItem> getAlbumItemsByAlbumId(int albumId) {
		AlbumInfo a = albums.get(albumId);
		return a == null ? new ArrayList<AlbumItem>() : new ArrayList<AlbumItem>(a.items());
	}

	/** null for a free or unknown album. */
	public PayInfo getPayInfo4LocalCacheByAlbumId(int albumId) {
		AlbumInfo a = albums.get(albumId);
		return a == null ? null : a.payInfo();
	}

	public int getMaxPersonId() {
		int max = 0;
		for (int id : persons.keySet()) {
			max = Math.max(max, id);
		}
		return max;
	}

	/** Every id asked for is a key; an unknown person maps to null. */
	public Map<Integer, PersonDetail> getPersonDetailsByPersonIds(List<Integer> personIds) {
		Map<Integer, PersonDetail> map = new LinkedHashMap<Integer, PersonDetail>();
		for (Integer id : personIds) {
			map.put(id, persons.get(id));
		}
		return map;
	}
}
