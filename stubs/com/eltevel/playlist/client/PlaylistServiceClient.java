/*
 * Stand-in for the maker's playlist service client com.eltevel.playlist.client.PlaylistServiceClient (not available
 * here): keeps its records in memory, loaded from the JSON data file named by the setting playlist.data
 * ({"playlists":[{"id":1,"channelId":2,"creatorId":3,"itemsCount":4}...]}; no records when the setting is empty),
 * and answers from them.
 */
package com.eltevel.playlist.client;

import com.eltevel.playlist.model.Playlist;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class PlaylistServiceClient {

	private final Map<Integer, Playlist> playlists = new HashMap<Integer, Playlist>();

	public PlaylistServiceClient(String dataFile) throws IOException {
		if (StringUtils.isBlank(dataFile)) {
			return;
		}
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		JsonNode list = mapper.readTree(new File(dataFile)).get("playlists");
		for (int i = 0; list != null && i < list.size(); i++) {
			Playlist playlist = mapper.readValue(list.get(i), Playlist.class);
			playlists.put(playlist.getId(), playlist);
		}
	}

	/** The known playlists among the ids asked for, by id; an unknown (deleted) playlist has no key. */
	public Map<Integer, Playlist> getPlaylistsByLids(List<Integer> lids) {
		Map<Integer, Playlist> map = new HashMap<Integer, Playlist>();
		for (Integer id : lids) {
			if (playlists.containsKey(id)) {
				map.put(id, playlists.get(id));
			}
		}
		return map;
	}
}
