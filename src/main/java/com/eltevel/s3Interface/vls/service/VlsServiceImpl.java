/*
 * Answers search queries through a cache that sits in front of two remote backends. Each public
 * method checks its input and builds an MD5 cache key from the raw query string. On a hit it
 * returns the cached string; on a miss it calls toQuery and caches the result unless the result
 * mentions "error". toQuery parses the query into a FakeVlsParam and looks up its first tag, with
 * retries. toS3 then picks a backend: either a Criteria query to the s3 endpoint, or the label
 * endpoint after tag and category terms are added. Both static HTTP clients are built in init, and
 * any failure comes back as a prefixed error string.
 */
package com.eltevel.s3Interface.vls.service;

import com.eltevel.cateservice.client.TagDeviceTypeEnum;
import com.eltevel.cateservice.client.TagServiceClient;
import com.eltevel.cateservice.client.TagTypeEnum;
import com.eltevel.cateservice.model.FirstTag;
import com.eltevel.s3Interface.client.QueryTypeEnum;
import com.eltevel.s3Interface.client.S3InterfaceServer;
import com.eltevel.s3Interface.exception.S3ServerException;
import com.eltevel.s3Interface.mode.AppMode;
import com.eltevel.s3Interface.query.Criteria;
import com.eltevel.s3Interface.query.CriteriaImpl;
import com.eltevel.s3Interface.query.criterion.Order;
import com.eltevel.s3Interface.query.criterion.Restrictions;
import com.eltevel.s3Interface.query.vls.FakeVlsParam;
import com.eltevel.s3Interface.query.vls.parser.DefaultVlsParamParserImpl;
import com.eltevel.s3Interface.query.vls.parser.VlsParamParser;
import com.eltevel.s3Interface.query.vls.parser.VlsPostParam;
import com.eltevel.s3Interface.util.HashUtils;
import com.eltevel.s3Interface.util.S3MemCachedClient;
import com.eltevel.s3Interface.util.SystemUtils;
import com.eltevel.utils.json.JsonTool;
import com.eltevel.utils.statistics.StatisticsPercent;
import com.eltevel.utils.statistics.StatisticsTimeMonitor;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class VlsServiceImpl implements VlsService {

	private static Logger logger = Logger.getLogger(VlsServiceImpl.class);

	/**
	 * Shared by every instance and by every call to toQuery. Both stay null until init runs.
	 */
	private static S3InterfaceServer httpClient = null;
	private static S3InterfaceServer httpClient2S3 = null;

	/**
	 * The expiry passed to every cache set is a Date of 1000*60*15 = 900,000 ms. That is fifteen
	 * minutes counted from the epoch, and S3MemCachedClient decides how it is read.
	 */
	private static final Date 缓存时间 = new Date(1000l * 60 * 15);
	
	@Resource
	@Qualifier("defaultVlsParamParserImpl")
	private VlsParamParser vlsParamParser;

	@Resource
	private TagServiceClient tagServiceClient;
	@Resource
	private S3MemCachedClient s3MemCachedClient;

	/**
	 * These defaults apply only when the property is absent. init reads both fields, so they must
	 * be injected before it runs.
	 */
	@Value("${vls.label.url:http://label-search.example/vra/search}")
	private String INTERFACE_URL_ADDRESS;
	@Value("${vls.s3.url:http://query-service.example/s3_interface}")
	private String S3_INTERFACE_ADDRESS;
	/**
	 * The app name given to CriteriaImpl on the s3 path.
	 */
	private static final String s3App = "s3_interface";

	/**
	 * Must run before any query, since toQuery dereferences both static clients. The label client
	 * gets a 3 s socket timeout and the s3 client 6 s, with one retry each.
	 */
	@PostConstruct
	public void init() {
		httpClient = new S3InterfaceServer(INTERFACE_URL_ADDRESS);
		httpClient.setSoTimeout(3000);
		httpClient.setConnectionTimeout(2000);
		httpClient.setDefaultMaxConnectionsPerHost(32);
		httpClient.setMaxTotalConnections(128);
		httpClient.setFollowRedirects(false);
		httpClient.setAllowCompression(true);
		httpClient.setMaxRetries(1);

		httpClient2S3 = new S3InterfaceServer(S3_INTERFACE_ADDRESS);
		httpClient2S3.setSoTimeout(6000);
		httpClient2S3.setConnectionTimeout(2000);
		httpClient2S3.setDefaultMaxConnectionsPerHost(32);
		httpClient2S3.setMaxTotalConnections(128);
		httpClient2S3.setFollowRedirects(false);
		httpClient2S3.setAllowCompression(true);
		httpClient2S3.setMaxRetries(1);
	}

	/**
	 * Records one hit or miss per getData4Http call that gets past validation.
	 */
	private static StatisticsPercent 命中率统计query4Http = new StatisticsPercent(
			"VlsServiceImpl.命中率统计getData4Http");
	private static StatisticsTimeMonitor getData4HttpMonitor = new StatisticsTimeMonitor(
			"VlsServiceImpl.getData4Http");

	/**
	 * 供HTTP接口使用
	 */
	@Override
	public String getData4Http(String app, String searchParams) {
		// The elapsed time is measured around the whole call, including cache access and errors,
		// and is fed to getData4HttpMonitor at the end.
		long time = System.currentTimeMillis();
		String json = "";
		try {
			commonCheck(app, searchParams);
			// The key hashes the raw string, so equivalent queries that differ in spacing or
			// quoting get separate entries. The "http_" prefix keeps HTTP results, which are JSON
			// objects, apart from client results, which are integer lists.
			String key = makeKey(searchParams, QueryTypeEnum.http查询);
			json = (String) s3MemCachedClient.get(key);
			boolean cache = json != null ? true : false;
			命中率统计query4Http.increment(cache);
			if (json == null) {
				json = toQuery(searchParams, app, "http", QueryTypeEnum.http查询);
				// Results containing "error" (case-insensitive) are not cached, so the next
				// identical call queries the backend again.
				if (StringUtils.containsIgnoreCase(json, "\"error\"") == false) {
					s3MemCachedClient.set(key, json, 缓存时间);
				}
			}
			// Logs the first 300 characters and the last 50, so a long response stays readable in
			// one line.
			logger.info(new StringBuilder("vls__http").append(" key[")
					.append(key).append("]").append(" json[").append(cache)
					.append("]=[")
					.append(StringUtils.abbreviate(json, 300))
					.append("....")
					.append(StringUtils.right(json, 50)).append("]").toString());
		} catch (Exception e) {
			// Every exception ends here, including the IllegalArgumentException from commonCheck.
			// The caller receives a "[vls_error_getData4Http]:" string instead of a throw, and the
			// timing below still runs.
			logger.error(e.getMessage(), e);
			json = new StringBuilder().append("[vls_error_getData4Http]:")
					.append(e.getMessage()).toString();
		}
		long end = System.currentTimeMillis();
		long costTime = end - time;
		getData4HttpMonitor.exeNormal(costTime);
		return json;
	}
	
	/**
	 * Hit/miss statistics for the client path, kept separate from the HTTP path.
	 */
	private static StatisticsPercent 命中率统计getData4Client = new StatisticsPercent(
			"VlsServiceImpl.命中率统计getData4Client");
	private static StatisticsTimeMonitor getData4ClientMonitor= new StatisticsTimeMonitor(
			"VlsServiceImpl.getData4Client");

	
	/**
	 * 供客户端使用
	 */
	@Override
	public String getData4Client(String app, String apiVersion, String searchParams) {
		long time = System.currentTimeMillis();
		String json = "";
		try {
			commonCheck(app, searchParams);
			// The key has no "http_" in it, so it never collides with getData4Http's key for the
			// same query.
			String key = makeKey(searchParams, QueryTypeEnum.client查询);
			json = (String) s3MemCachedClient.get(key);
			boolean cache = json != null ? true : false;
			命中率统计getData4Client.increment(cache);
			if (json == null) {
				// apiVersion is passed as toQuery's version argument, where it is only written to
				// the log.
				json = toQuery(searchParams, app, apiVersion, QueryTypeEnum.client查询);
				if (StringUtils.containsIgnoreCase(json, "\"error\"") == false) {
					// This extra log line appears only when a fresh, error-free result is about to
					// be cached.
					logger.info(new StringBuilder("vls__client").append(" start key[")
							.append(key).append("]").append(" json[").append(cache)
							.append("]=[")
							.append(StringUtils.abbreviate(json, 300)).append("]").toString());
					s3MemCachedClient.set(key, json, 缓存时间);
				}
			}
			logger.info(new StringBuilder("vls__client").append(" key[")
					.append(key).append("]").append(" json[").append(cache)
					.append("]=[")
					.append(StringUtils.abbreviate(json, 300))
					.append("....")
					.append(StringUtils.right(json, 50)).append("]").toString());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// As on the HTTP path, a failure becomes a prefixed string rather than an exception.
			json = new StringBuilder().append("[vls_error_getData4Client]:")
					.append(e.getMessage()).toString();
		}
		long end = System.currentTimeMillis();
		long costTime = end - time;
		getData4ClientMonitor.exeNormal(costTime);
		return json;
	}

	private static StatisticsTimeMonitor toS3Monitor = new StatisticsTimeMonitor(
			"VlsServiceImpl.toQuery_toS3");
	private static StatisticsTimeMonitor toVlsMonitor = new StatisticsTimeMonitor(
			"VlsServiceImpl.toQuery_toVls");

	/**
	 * Returns backend JSON for HTTP queries. For client queries it returns a JSON array of
	 * integers: item ids, or a single total when counting is requested.
	 */
	private String toQuery(String searchParams, String app, String version,
			QueryTypeEnum queryType) throws S3ServerException, Exception {
		// FakeVlsParam
		// {"firstTagId":1,"query":["Category:Ani"],"pageSize":30,"pageNo":1,"isCount":false}
		searchParams = StringUtils.replace(searchParams, "'", "\"");
		// Single quotes are first swapped for double quotes so callers can send single-quoted
		// JSON. The swap also changes any apostrophe inside a value.
		FakeVlsParam param = JsonTool
				.readValue(searchParams, FakeVlsParam.class);

		logger.debug(new StringBuilder().append("vls__app=[").append(app)
				.append("]").append(" ").append("getFirstTagId:")
				.append(param.getFirstTagId()).toString());

		FirstTag firstTag = null;
		// tryCount rises after each failure and the loop stops once it exceeds 5, so there are at
		// most six calls with no pause between them. If all six fail, firstTag stays null and the
		// query goes on without channel ids or a category.
		int tryCount = 0;
		// up to six attempts against the tag service
		while (true) {
			try {
				firstTag = tagServiceClient
						.getFirstTagByIdFromLocalCache(param.getFirstTagId());
				break;
			} catch (Exception e) {
				logger.error(new StringBuilder()
						.append("tagServiceClient.getFirstTagByIdFromLocalCache error[")
						.append(tryCount).append("]").append(e.getMessage()).toString(), e);
				tryCount = tryCount + 1;
				if (tryCount > 5) {
					break;
				}
			}
		}
		// Stays null when no first tag was found, which toS3 treats as having no channels.
		int[] channelIds = null;
		if (firstTag != null) {
			channelIds = firstTag.getS3ChannelIds();
			if (logger.isDebugEnabled()) {
				if (channelIds != null) {
					for (int i : channelIds) {
						logger.debug(new StringBuilder().append("vls__app=[")
								.append(app).append("]").append(" ")
								.append("channelIds:").append(i).toString());
					}
				} else {
					logger.debug(new StringBuilder().append("vls__app=[")
							.append(app).append("]").append(" ")
							.append("channelIds:").append(channelIds).toString());
				}
			}
		}

		boolean toS3 = toS3(param, channelIds);

		logger.info(new StringBuilder().append("vls__app=[").append(app)
				.append("]").append(" ").append("toS3:[").append(toS3)
				.append("]").append(" ").append("version=[").append(version)
				.append("]").append(" ").append("queryType=[")
				.append(queryType).append("]").append(" ").append(param)
				.toString());

		// The boolean from forCount decides whether the parsers below return ids or a single
		// count.
		boolean isCount = DefaultVlsParamParserImpl.forCount(param
				.getIsCount());
		List<Integer> list = new LinkedList<Integer>();

		if (toS3 == false) {
			boolean hasTags = false;
			// Only when no query term contains "tags:" is a tags term built from the tag service's
			// second-level ids.
			for (String query : param.getQuery()) {
				if (StringUtils.containsIgnoreCase(query, "tags:")) {
					hasTags = true;
					break;
				}
			}
			if (hasTags == false) {
				List<Integer> tagCategoryIdList = tagServiceClient
						.getTagCategoryIdListByDeviceFromLocalCache(
								TagDeviceTypeEnum.片库_PC端,
								param.getFirstTagId(), TagTypeEnum.视频);
				List<Integer> allSecondTagIdList = new ArrayList<Integer>();
				if (CollectionUtils.isNotEmpty(tagCategoryIdList)) {
					// Caps the ids taken per category at 10 divided by the number of categories,
					// but never below 1. With 3 categories that is 3 each, for up to 9 ids; with
					// 12 categories it is 1 each, for 12 ids.
					int perTagCategoryNum = Math.max(1, 10 / tagCategoryIdList.size());
					for (Integer tagCategoryId : tagCategoryIdList) {
						List<Integer> secondIdList = tagServiceClient
								.getSecondTagIdListByDeviceFromLocalCache(
										TagDeviceTypeEnum.片库_PC端,
										param.getFirstTagId(), tagCategoryId,
										TagTypeEnum.视频);
						// Takes the first perTagCategoryNum ids in the order the tag service
						// returns them.
						List<Integer> subIdList = secondIdList.size() > perTagCategoryNum ? secondIdList
								.subList(0, perTagCategoryNum) : secondIdList;
						allSecondTagIdList.addAll(subIdList);
					}
				}
				logger.debug(new StringBuilder().append("vls allSecondTagIdList:").append(allSecondTagIdList).toString());
				if (allSecondTagIdList.size() > 0) {
					// For ids 7 and 9 this yields "tags:((A),(B))", where A and B are the results
					// of vlsWrapValue for each id.
					StringBuilder sb = new StringBuilder("tags:(");
					int count = 0;
					for (Integer id : allSecondTagIdList) {
						sb.append("(");
						sb.append(SystemUtils.vlsWrapValue("tags", id + ""));
						// The last id closes without a trailing comma. The ")" appended after the
						// loop closes the outer group.
						if (count == allSecondTagIdList.size() - 1) {
							sb.append(")");
						} else {
							sb.append("),");
						}
						count++;
						logger.debug(new StringBuilder().append("vls qj===").append(sb.toString()).toString());
					}
					sb.append(")");
					logger.debug(new StringBuilder().append("vls qj===").append(sb.toString()).toString());
					// Mutates the parsed param's query list in place, so parser4Post below sees
					// the added term.
					param.getQuery().add(sb.toString());
				}
			}

			// Narrows the label search to the first tag's category when it has one.
			if (firstTag != null
					&& StringUtils.isNotBlank(firstTag.getCategory())) {
				param.getQuery().add(
						new StringBuilder().append("category:")
								.append(firstTag.getCategory()).toString());
			}

			VlsPostParam post = vlsParamParser.parser4Post(param);

			long time = System.currentTimeMillis();
			
			// The elapsed time of this request alone is recorded in toVlsMonitor.
			String json = httpClient.request4Label(post.getQuery(),
					post.getOrder(), post.getPageSize(), post.getPageNo());
			
			long end = System.currentTimeMillis();
			long costTime = end - time;
			toVlsMonitor.exeNormal(costTime);
			
			logger.debug(new StringBuilder().append("vls---->").append(json)
					.toString());

			// 结果返回规则： 1.需要获取count，统一转换为List返回。 2.需要直接返回，返回json。
			if (QueryTypeEnum.http查询 == queryType) {
				// HTTP callers receive the label service's JSON unparsed.
				return json;
			}
	
			// parseRes throws if the response contains an "error" field. That exception reaches
			// the public method and becomes its error string.
			list = parseRes(json, isCount);
		} else {

			// Page numbers below 1 are treated as 1. firstResult is (pageNo-1)*pageSize, so page 3
			// with pageSize 30 starts at 60, and page 0 or 1 starts at 0.
			int pageNo = param.getPageNo();
			if (pageNo <= 1) {
				pageNo = 1;
			}
			int firstResult = pageNo <= 1 ? 0 : pageNo * param.getPageSize()
					- param.getPageSize();

			Criteria c = new CriteriaImpl(httpClient2S3, s3App);

			// Sorts by item7Quality descending unless "pubTime" appears anywhere in the raw search
			// string, case-insensitively.
			String orderby = "item7Quality";
			if (StringUtils.containsIgnoreCase(searchParams, "pubTime")) {
				orderby = "pubTime";
			}
			// Requests only itemId and keeps items with itemScore >= "5" whose forbidden value is
			// not "121".
			c.setApp(AppMode.UGC).setFirstResult(firstResult)
					.setMaxResults(param.getPageSize()).addFieldList("itemId")
					.add(Restrictions.ge("itemScore", "5"))
					.add(Restrictions.not(Restrictions.eq("forbidden", "121")))
					.addOrder(Order.desc(orderby)).closeAutoItemScore();

			// One channel id uses an equality restriction and several use an or over all of them.
			// No channel ids, for example when firstTagId is 0, means no channel filter at all.
			if (channelIds != null && channelIds.length > 0) {
				if (channelIds.length != 1) {
					List<String> channelIdList = new LinkedList<String>();
					for (Integer cid : channelIds) {
						channelIdList.add(new StringBuilder().append(cid).toString());
					}
					c.add(Restrictions.or("channelId", channelIdList));
				} else {
					c.add(Restrictions.eq("channelId", new StringBuilder().append(channelIds[0]).toString()));
				}
			}

			long time = System.currentTimeMillis();
			// The time spent in toJson, which yields the s3 response, is recorded in toS3Monitor.
			String json = c.toJson();
			long end = System.currentTimeMillis();
			long costTime = end - time;
			toS3Monitor.exeNormal(costTime);

			// 结果返回规则： 1.需要获取count，统一转换为List返回。 2.需要直接返回，返回json。
			if (QueryTypeEnum.http查询 == queryType) {
				// Reshapes the s3 response into {"total":n,"items":[...]} for HTTP callers.
				return parseRes4HttpFromS3(json);
			}
			list = parseRes4S3(json, isCount);
		}
		// Either the item ids or a one-element list holding the count, written out as a JSON
		// array.
		return JsonTool.writeValueAsString(list);
	}

	/**
	 * Chooses the s3 backend when firstTagId is 0, or when the first tag has a positive channel id
	 * and no query term contains "tags:". For example, channels {0,5} with no tags term go to s3,
	 * while the same channels with a "tags:" term go to the label service.
	 */
	private boolean toS3(FakeVlsParam param, int[] channelIds) {
		if (param.getFirstTagId() == 0) {
			return true;
		}
		boolean hasTags = false;
		boolean hasCids = false;
		if (channelIds != null) {
			for (int cid : channelIds) {
				if (cid > 0) {
					hasCids = true;
					break;
				}
			}
		}

		for (String query : param.getQuery()) {
			if (StringUtils.containsIgnoreCase(query, "tags:")) {
				hasTags = true;
				break;
			}
		}
		if (hasCids && (hasTags == false)) {
			return true;
		}
		return false;
	}

	/**
	 * Parses the label response as a JSON object and throws when it contains a quoted "error". In
	 * list mode it trims and converts each entry of "items" to an Integer; in count mode it
	 * returns a single-element list holding "total".
	 */
	private List<Integer> parseRes(String res, boolean getCount)
			throws Exception {
		JSONParser parser = new JSONParser();
		JSONObject obj = (JSONObject) parser.parse(new StringReader(res));
		if (StringUtils.containsIgnoreCase(res, "\"error\"")) {
			throw new Exception(new StringBuilder().append("[from vls]")
					.append(obj.get("error").toString()).toString());
		}
		List<Integer> list = new LinkedList<Integer>();
		if (!getCount) {
			JSONArray array = (JSONArray) obj.get("items");
			for (Object object : array) {
				list.add(Integer.valueOf(StringUtils.trim(object.toString())));
			}
		} else {
			list.add(Integer.valueOf(obj.get("total").toString()));
		}
		return list;
	}

	/**
	 * The s3 response must carry a "msg" equal to "ok", ignoring case, or an exception with that
	 * message is thrown. Otherwise it returns each result's itemId, or just numFound when
	 * counting.
	 */
	private List<Integer> parseRes4S3(String res, boolean getCount)
			throws Exception {
		JSONParser parser = new JSONParser();
		JSONObject obj = (JSONObject) parser.parse(new StringReader(res));
		String msg = obj.get("msg").toString();
		if (!StringUtils.equalsIgnoreCase("ok", msg)) {
			throw new Exception(new StringBuilder().append("[from s3]").append(msg).toString());
		}
		List<Integer> list = new LinkedList<Integer>();
		if (!getCount) {
			JSONArray array = (JSONArray) obj.get("results");
			for (Object object : array) {
				list.add(Integer.valueOf(((JSONObject) object).get("itemId")
						.toString()));
			}
		} else {
			list.add(Integer.valueOf(obj.get("numFound").toString()));
		}
		return list;
	}

	/**
	 * Applies the same "msg" check as parseRes4S3, but returns both numFound and the item ids in
	 * one JSON object, regardless of isCount.
	 */
	private String parseRes4HttpFromS3(String res) throws Exception {
		JSONParser parser = new JSONParser();
		JSONObject obj = (JSONObject) parser.parse(new StringReader(res));
		String msg = obj.get("msg").toString();
		if (!StringUtils.equalsIgnoreCase("ok", msg)) {
			throw new Exception(new StringBuilder().append("[from s3]").append(msg).toString());
		}
		int total = Integer.valueOf(obj.get("numFound").toString());
		JSONArray list = new JSONArray();
		JSONArray array = (JSONArray) obj.get("results");
		for (Object object : array) {
			list.add(Integer.valueOf(((JSONObject) object).get("itemId").toString()));
		}
		JSONObject result = new JSONObject();
		result.put("total", total);
		result.put("items", list);
		return result.toString();
	}

	/**
	 * Rejects a null, empty or whitespace-only app or search string before any cache or backend
	 * access.
	 */
	private void commonCheck(String app, String searchParams) {
		if (StringUtils.isBlank(app)) {
			throw new IllegalArgumentException("'app' is required!");
		}
		if (StringUtils.isBlank(searchParams)) {
			throw new IllegalArgumentException("'searchParams' is required!");
		}
	}

	/**
	 * The two prefixes keep HTTP and client entries apart, because their cached values have
	 * different shapes.
	 */
	private String makeKey(String param, QueryTypeEnum queryType) {
		if (StringUtils.isBlank(param)) {
			throw new IllegalArgumentException("'query' is blank!");
		}
		if (queryType == QueryTypeEnum.http查询) {
			return new StringBuilder().append("s3_vls_v1_http_").append(HashUtils.getMD5Str(param)).toString();
		} else {
			return new StringBuilder().append("s3_vls_v1_").append(HashUtils.getMD5Str(param)).toString();
		}
	}
}
