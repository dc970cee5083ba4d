/*
 * Stand-in for the maker's user service client com.eltevel.usersrv.client.UserServiceClient (not available here):
 * keeps its records in memory, loaded from the JSON data file named by the setting user.data
 * ({"users":[{"userId":1,"username":"a"}...]}; no records when the setting is empty), and answers from them.
 */
package com.eltevel.usersrv.client;

import com.eltevel.usersrv.model.User;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class UserServiceClient {

	private final Map<String, User> users = new HashMap<String, User>();

	public UserServiceClient(String dataFile) throws IOException {
		if (StringUtils.isBlank(dataFile)) {
			return;
		}
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		JsonNode list = mapper.readTree(new File(dataFile)).get("users");
		for (int i = 0; list != null && i < list.size(); i++) {
			User user = mapper.readValue(list.get(i), User.class);
			users.put(user.getUsername(), user);
		}
	}

	/** The known users among the names asked for, by name; an unknown name has no key. */
	public Map<String, User> getUsersByUsernamesForMap(List<String> usernames) {
		Map<String, User> map = new HashMap<String, User>();
		for (String name : usernames) {
			if (users.containsKey(name)) {
				map.put(name, users.get(name));
			}
		}
		return map;
	}
}
