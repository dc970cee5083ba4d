/*
 * Gathers per-video data for the UGC index and turns it into Solr documents. 分批取详细数据 loads item
 * rows for the given ids, then fetches categories, item API counts, recent play and repost totals
 * from day tables, md5-keyed scores and labels, and 1-day and 7-day quality scores. It writes all
 * of these into the caller's Item objects, and makeDoc then converts such an Item into a
 * SolrInputDocument. The other public methods find the videos changed in a time window for one
 * change source each. The static block builds the CoresMode field lists once, when the class
 * loads.
 */
package com.eltevel.s3Interface.cores.support.ugc;

import com.eltevel.itemviewsrv.client.ItemAPIClient;
import com.eltevel.s3Interface.cores.support.ugc.model.TdItemChangeHis;
import com.eltevel.s3Interface.dao.ItemCategoryDAO;
import com.eltevel.s3Interface.dao.ItemChangeHisDAO;
import com.eltevel.s3Interface.dao.ItemDAO;
import com.eltevel.s3Interface.dao.ItemLabelDAO;
import com.eltevel.s3Interface.dao.ItemPlaytimesHisDAO;
import com.eltevel.s3Interface.dao.ItemQualityScoreDAO;
import com.eltevel.s3Interface.dao.ItemScoreDAO;
import com.eltevel.s3Interface.dao.RecommendItemDAO;
import com.eltevel.s3Interface.dao.RepasteHisDAO;
import com.eltevel.s3Interface.entity.ugc.Item;
import com.eltevel.s3Interface.entity.ugc.ItemCategory;
import com.eltevel.s3Interface.entity.ugc.ItemPlaytimesHis;
import com.eltevel.s3Interface.entity.ugc.ItemQualityScore;
import com.eltevel.s3Interface.mode.CoreField;
import com.eltevel.s3Interface.mode.CoresMode;
import com.eltevel.s3Interface.util.SystemUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;
import org.apache.solr.common.SolrInputDocument;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.stereotype.Service;

/**
 * ugc索引的数据：视频的详细数据与Document，各变化源变化过的视频
 */
@Service("uGCCoresHelper")
public class DefaultUGCCoresHelperImpl {

	/**
	 * Logger for the day-table failures that the recent play and repost methods log and skip.
	 */
	private static Logger logger = Logger.getLogger("core_ugc");

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	// 近期：date之前的3天
	public static final int 近期天数 = 3;

	// makeDoc在CoresMode的字段之外写的字段
	private static final List<String> 附加字段 = Arrays.asList("md5", "repasteTimes", "labels", "item1Quality", "item7Quality");

	static {
		// CoresMode的字段列表在第一次调用时生成：在索引线程并发之前生成
		CoresMode.core_ugc.get可查询自选();
		// core_category is primed here for the same reason as core_ugc.
		CoresMode.core_category.get可查询自选();
	}

	@Resource
	@Qualifier("itemDAOImpl")
	private ItemDAO itemDAO;

	@Resource
	@Qualifier("itemChangeHisDAOImpl")
	private ItemChangeHisDAO itemChangeHisDAO;

	@Resource
	@Qualifier("itemCategoryDAOImpl")
	private ItemCategoryDAO itemCategoryDAO;

	@Resource
	@Qualifier("itemPlaytimesHisDAOImpl")
	private ItemPlaytimesHisDAO itemPlaytimesHisDAO;

	@Resource
	@Qualifier("repasteHisDAOImpl")
	private RepasteHisDAO repasteHisDAO;

	@Resource
	@Qualifier("itemScoreDAOImpl")
	private ItemScoreDAO itemScoreDAO;

	@Resource
	@Qualifier("itemLabelDAOImpl")
	private ItemLabelDAO itemLabelDAO;

	@Resource
	@Qualifier("itemQualityScoreDAOImpl")
	private ItemQualityScoreDAO itemQualityScoreDAO;

	@Resource
	@Qualifier("recommendItemDAOImpl")
	private RecommendItemDAO recommendItemDAO;

	/**
	 * Supplies historical comment, dig and play counts and basic item info by id.
	 */
	@Resource
	private ItemAPIClient itemAPIClient;

	/**
	 * 视频的Document：id、coresMode的字段(Date为毫秒、changeUpdateTimeLong为现在)、附加字段；空值不写
	 */
	public SolrInputDocument makeDoc(Item item, CoresMode coresMode) {
		// The id goes in first, as a string; the other names are the mode's queryable Solr field
		// names followed by the extra fields.
		SolrInputDocument doc = new SolrInputDocument();
		doc.addField("id", String.valueOf(item.getItemId()));
		List<String> names = new LinkedList<String>();
		for (CoreField field : coresMode.get可查询自选()) {
			names.add(field.getSolrFieldName());
		}
		names.addAll(附加字段);
		// Each name is read as a bean property of the Item, so every name needs a matching getter
		// or getPropertyValue throws.
		BeanWrapper bean = new BeanWrapperImpl(item);
		for (String name : names) {
			// changeUpdateTimeLong is not read from the item; it comes from SystemUtils at the
			// moment the document is built.
			Object value = "changeUpdateTimeLong".equals(name) ? SystemUtils.getChangeUpdateTimeLong() : bean.getPropertyValue(name);
			// Dates are stored as epoch milliseconds; a Date one second after the epoch becomes
			// 1000L.
			if (value instanceof Date) {
				value = ((Date) value).getTime();
			}
			// Null values and empty collections are skipped, so the field is absent from the
			// document rather than written empty.
			if (value != null && !(value instanceof Collection && ((Collection<?>) value).isEmpty())) {
				doc.addField(name, value);
			}
		}
		return doc;
	}

	/**
	 * 按itemId填写视频的详细数据：item表的列，分类，历史播放/挖/评论，近期播放/转帖，分数，标签，质量分数。
	 * item表中没有的视频不填(channelId为空：索引时删除)
	 */
	public void 分批取详细数据(List<Item> items, Date date, ChangeSourceTypeEnum changeSourceTypeEnum, boolean delay) {
		// Ids are deduplicated in input order; an empty list returns before any query runs.
		List<Integer> itemIds = itemIds(items);
		if (itemIds.isEmpty()) {
			return;
		}
		// Rows keyed by itemId let the loop below find each input item; requested ids with no row
		// in the item table stay unfilled.
		Map<Integer, Item> rows = new HashMap<Integer, Item>();
		for (Item row : itemDAO.selectByCondition(condition(new Item(), itemIds), 0, Integer.MAX_VALUE)) {
			rows.put(row.getItemId(), row);
		}
		// Categories, scores and labels are looked up only for rows that were found, while API
		// counts and recent totals use every requested id.
		LinkedList<Item> found = new LinkedList<Item>(rows.values());
		Map<Integer, List<Integer>> categories = 批量获取视频分类(found);
		Map<Integer, Integer> playtimes = get视频历史播放量(itemIds, changeSourceTypeEnum);
		Map<Integer, Integer> digs = get视频历史挖量(itemIds, changeSourceTypeEnum);
		Map<Integer, Integer> comments = get视频历史评论量(itemIds, changeSourceTypeEnum);
		Map<Integer, Integer> lastPlayTimes = do取详细数据_批量获取近期播放量(itemIds, date, changeSourceTypeEnum);
		Map<Integer, Integer> repastes = do取详细数据_批量获取近期转帖数(itemIds, date, changeSourceTypeEnum);
		Map<String, Integer> scores = 批量获取视频分数(found);
		Map<String, List<Integer>> labels = getLabelIdsByMd5sFromDB(found);
		// Keys combine id and type; video 42 with type 7 gives key 42_7, which is read back below
		// as item7Quality.
		Map<String, Double> quality = new HashMap<String, Double>();
		for (ItemQualityScore s : itemQualityScoreDAO.selectByCondition(condition(new ItemQualityScore(), itemIds), 0, Integer.MAX_VALUE)) {
			quality.put(s.getItemId() + "_" + s.getType(), s.getScore());
		}
		// The loop walks the caller's list, so repeated entries for one id are each filled from
		// the same row.
		for (Item item : items) {
			Item row = rows.get(item.getItemId());
			if (row == null) {
				continue;
			}
			// Copying overwrites the item's fields with the table row, so the md5 used for the
			// score and label lookups comes from the table.
			BeanUtils.copyProperties(row, item);
			Integer itemId = item.getItemId();
			// Missing map entries leave null here, which makeDoc then drops from the document.
			item.setCategorieIds(categories.get(itemId));
			item.setPlaytimes(playtimes.get(itemId));
			item.setDigTimes(digs.get(itemId));
			item.setCommentCount(comments.get(itemId));
			item.setLastPlayTimes(lastPlayTimes.get(itemId));
			item.setRepasteTimes(repastes.get(itemId));
			item.setItemScore(scores.get(item.getMd5()));
			item.setLabels(labels.get(item.getMd5()));
			item.setItem1Quality(quality.get(itemId + "_1"));
			item.setItem7Quality(quality.get(itemId + "_7"));
		}
	}

	/**
	 * date那天的变化记录中的视频
	 */
	public Set<Integer> 批量itemChangeHis变化过的TdItemChangeHis2(Date date) {
		return changedItemIds(批量itemChangeHis变化过的TdItemChangeHis(date));
	}

	/**
	 * add_time在[start, end]内的变化记录中的视频
	 */
	public Set<Integer> 批量itemChangeHis变化过的TdItemChangeHis2(Date startDateTime, Date endDateTime) {
		return changedItemIds(变化记录(startDateTime, endDateTime));
	}

	/**
	 * date那天的变化记录
	 */
	public List<TdItemChangeHis> 批量itemChangeHis变化过的TdItemChangeHis(Date date) {
		// Truncating to midnight makes the window the whole calendar day, from 00:00:00 to
		// 23:59:59.
		Date day = DateUtils.truncate(date, Calendar.DATE);
		return 变化记录(day, 当天结束(day));
	}

	/**
	 * date(含)到那天结束的删除记录
	 */
	public List<TdItemChangeHis> 批量itemChangeHis删除的TdItemChangeHis(Date date) {
		List<TdItemChangeHis> list = new LinkedList<TdItemChangeHis>();
		// Unlike the date-only lookup above, the window starts at date itself rather than
		// midnight, so earlier records that day are left out.
		for (TdItemChangeHis his : 变化记录(date, 当天结束(date))) {
			// The constant is the receiver of equals, so a null operType never matches and is not
			// treated as a delete.
			if (TdItemChangeHis.OPER_TYPE_DELETE.equals(his.getOperType())) {
				list.add(his);
			}
		}
		return list;
	}

	/**
	 * item表中date那天修改过(update_time)的视频
	 */
	public Set<Integer> 批量获取变化过的ItemFromItemTable(Date date) {
		Date day = DateUtils.truncate(date, Calendar.DATE);
		Item condition = new Item();
		condition.setStartDateTime(DateFormatUtils.format(day, PATTERN));
		condition.setEndDateTime(DateFormatUtils.format(当天结束(day), PATTERN));
		// LinkedHashSet drops duplicate ids while keeping the query order.
		return new LinkedHashSet<Integer>(itemIds(itemDAO.selectByCondition(condition, 0, Integer.MAX_VALUE)));
	}

	/**
	 * 分类在[start, end](yyyy-MM-dd HH:mm:ss)内变化过的视频
	 */
	public List<Integer> 批量分类变化过的ItemId(String startTime, String endTime) {
		ItemCategory condition = new ItemCategory();
		condition.setStartDateTime(startTime);
		condition.setEndDateTime(endTime);
		// One video can have several category rows, so ids are deduplicated in first-seen order.
		Set<Integer> itemIds = new LinkedHashSet<Integer>();
		for (ItemCategory ic : itemCategoryDAO.selectByCondition(condition, 0, Integer.MAX_VALUE)) {
			itemIds.add(ic.getItemId());
		}
		return new ArrayList<Integer>(itemIds);
	}

	public List<Integer> 批量分数变化过的ItemId(String startTime, String endTime) {
		return itemScoreDAO.selectChangedItemIds(startTime, endTime);
	}

	/**
	 * 标签在dateStr(yyyy-MM-dd)那天变化过的视频
	 */
	public Set<Integer> 批量标签变化过的ItemId(String dateStr) {
		// Appends the first and last second to the yyyy-MM-dd string, so the window covers that
		// whole day.
		return new LinkedHashSet<Integer>(itemLabelDAO.selectChangedItemIds(dateStr + " 00:00:00", dateStr + " 23:59:59"));
	}

	public Set<Integer> 批量获取变化过的推荐视频(Date startDateTime, Date endDateTime) {
		return new LinkedHashSet<Integer>(recommendItemDAO.selectChangedItemIds(DateFormatUtils.format(startDateTime, PATTERN),
				DateFormatUtils.format(endDateTime, PATTERN)));
	}

	/**
	 * itemId -> 分类Id
	 */
	public Map<Integer, List<Integer>> 批量获取视频分类(LinkedList<Item> items) {
		// Category ids are grouped per video in query order; a video with no category row has no
		// entry, so get returns null for it.
		Map<Integer, List<Integer>> map = new HashMap<Integer, List<Integer>>();
		for (ItemCategory ic : itemCategoryDAO.selectByCondition(condition(new ItemCategory(), itemIds(items)), 0, Integer.MAX_VALUE)) {
			if (!map.containsKey(ic.getItemId())) {
				map.put(ic.getItemId(), new LinkedList<Integer>());
			}
			map.get(ic.getItemId()).add(ic.getCategoryId());
		}
		return map;
	}

	/**
	 * md5 -> 分数；没有md5的视频从item表取md5
	 */
	public Map<String, Integer> 批量获取视频分数(LinkedList<Item> items) {
		return itemScoreDAO.selectScoreByMd5s(md5s(items));
	}

	/**
	 * md5 -> 标签Id
	 */
	public Map<String, List<Integer>> getLabelIdsByMd5sFromDB(LinkedList<Item> items) {
		return itemLabelDAO.selectLabelIdsByMd5s(md5s(items));
	}

	public List<ItemQualityScore> 获取视频质量分数变化过的1d(Date date) {
		return 质量分数变化过的(date, "1");
	}

	public List<ItemQualityScore> 获取视频质量分数变化过的7d(Date date) {
		return 质量分数变化过的(date, "7");
	}

	public Map<Integer, com.eltevel.itemviewsrv.model.Item> get视频基本信息(Collection<Integer> itemIds, ChangeSourceTypeEnum changeSourceTypeEnum,
			boolean delay) {
		return itemAPIClient.getJsonItemsMapByIds(itemIds);
	}

	public Map<Integer, Integer> get视频历史评论量(List<Integer> itemIds, ChangeSourceTypeEnum changeSourceTypeEnum) {
		return itemAPIClient.getMulCommentCount(itemIds);
	}

	public Map<Integer, Integer> get视频历史挖量(List<Integer> itemIds, ChangeSourceTypeEnum changeSourceTypeEnum) {
		return itemAPIClient.getMultiDigCount(itemIds);
	}

	public Map<Integer, Integer> get视频历史播放量(List<Integer> itemIds, ChangeSourceTypeEnum changeSourceTypeEnum) {
		return itemAPIClient.getPlayTimes(itemIds);
	}

	/**
	 * itemId -> date之前3天的播放量之和(item_playtimes_his_yyyyMMdd；没有表的那天不计)
	 */
	public Map<Integer, Integer> do取详细数据_批量获取近期播放量(List<Integer> itemIds, Date date, ChangeSourceTypeEnum changeSourceTypeEnum) {
		// Queries the three days before date and never date itself: for day 10 it reads days 9, 8
		// and 7 and sums each video's counts across them.
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		for (String day : 近期(date)) {
			ItemPlaytimesHis condition = condition(new ItemPlaytimesHis(), itemIds);
			condition.setTableTime(day);
			try {
				for (ItemPlaytimesHis his : itemPlaytimesHisDAO.selectByCondition(condition, 0, Integer.MAX_VALUE)) {
					// add counts a null play count as 0 and accumulates per video across the days.
					add(map, his.getItemId(), his.getPlayTimes());
				}
			} catch (BadSqlGrammarException e) {
				SystemUtils.toLogInfo(logger, changeSourceTypeEnum, "近期播放量 [" + day + "] " + e.getSQLException().getMessage());
			}
		}
		return map;
	}

	/**
	 * itemId -> date之前3天的转帖数之和(repaste_his_yyyyMMdd；没有表的那天不计)
	 */
	public Map<Integer, Integer> do取详细数据_批量获取近期转帖数(List<Integer> itemIds, Date date, ChangeSourceTypeEnum changeSourceTypeEnum) {
		// Same three-day walk as the play totals; an id absent from a day's result simply adds
		// nothing for that day.
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		for (String day : 近期(date)) {
			try {
				for (Map.Entry<Integer, Integer> e : repasteHisDAO.countByItemIds(day, itemIds).entrySet()) {
					add(map, e.getKey(), e.getValue());
				}
			} catch (BadSqlGrammarException e) {
				SystemUtils.toLogInfo(logger, changeSourceTypeEnum, "近期转帖数 [" + day + "] " + e.getSQLException().getMessage());
			}
		}
		return map;
	}

	/**
	 * 按天的表中add_time在[start, end]内的变化记录
	 */
	private List<TdItemChangeHis> 变化记录(Date startDateTime, Date endDateTime) {
		List<TdItemChangeHis> list = new LinkedList<TdItemChangeHis>();
		// Runs one query per day table, from the start's day through the end's day, each with the
		// full time window. A start of day 1 at 23:00 and an end of day 3 at 01:00 query three
		// tables.
		for (Date day = DateUtils.truncate(startDateTime, Calendar.DATE); !day.after(endDateTime); day = DateUtils.addDays(day, 1)) {
			TdItemChangeHis condition = new TdItemChangeHis();
			condition.setTableTime(DateFormatUtils.format(day, "yyyyMMdd"));
			condition.setStartDateTime(DateFormatUtils.format(startDateTime, PATTERN));
			condition.setEndDateTime(DateFormatUtils.format(endDateTime, PATTERN));
			list.addAll(itemChangeHisDAO.selectByCondition(condition, 0, Integer.MAX_VALUE));
		}
		return list;
	}

	private List<ItemQualityScore> 质量分数变化过的(Date date, String type) {
		// One query reads the whole day's rows; the type filter is applied afterwards in memory.
		Date day = DateUtils.truncate(date, Calendar.DATE);
		ItemQualityScore condition = new ItemQualityScore();
		condition.setStartDateTime(DateFormatUtils.format(day, PATTERN));
		condition.setEndDateTime(DateFormatUtils.format(当天结束(day), PATTERN));
		List<ItemQualityScore> list = new LinkedList<ItemQualityScore>();
		for (ItemQualityScore s : itemQualityScoreDAO.selectByCondition(condition, 0, Integer.MAX_VALUE)) {
			if (type.equals(s.getType())) {
				list.add(s);
			}
		}
		return list;
	}

	private List<String> md5s(List<Item> items) {
		// Known md5s come first; items without one are looked up by id and their table md5 is
		// appended if present. The list can hold duplicates when videos share an md5.
		List<String> md5s = new LinkedList<String>();
		List<Integer> noMd5 = new LinkedList<Integer>();
		for (Item item : items) {
			if (item.getMd5() != null) {
				md5s.add(item.getMd5());
			} else {
				noMd5.add(item.getItemId());
			}
		}
		// Skips the extra item query when every item already carries an md5.
		if (!noMd5.isEmpty()) {
			for (Item row : itemDAO.selectByCondition(condition(new Item(), noMd5), 0, Integer.MAX_VALUE)) {
				if (row.getMd5() != null) {
					md5s.add(row.getMd5());
				}
			}
		}
		return md5s;
	}

	/**
	 * Sets the id filter on the given condition and returns the same object, so it can be built
	 * inline inside a DAO call.
	 */
	private static <T extends com.eltevel.s3Interface.entity.ugc.UgcCondition> T condition(T condition, List<Integer> itemIds) {
		condition.setItemIds(itemIds);
		return condition;
	}

	private static List<Integer> itemIds(List<Item> items) {
		Set<Integer> itemIds = new LinkedHashSet<Integer>();
		for (Item item : items) {
			itemIds.add(item.getItemId());
		}
		return new ArrayList<Integer>(itemIds);
	}

	private static Set<Integer> changedItemIds(List<TdItemChangeHis> hisList) {
		Set<Integer> itemIds = new LinkedHashSet<Integer>();
		for (TdItemChangeHis his : hisList) {
			itemIds.add(his.getItemId());
		}
		return itemIds;
	}

	private static List<String> 近期(Date date) {
		List<String> days = new LinkedList<String>();
		// i runs from 1 to 近期天数, producing yyyyMMdd strings for the days before date, nearest
		// first.
		for (int i = 1; i <= 近期天数; i++) {
			days.add(DateFormatUtils.format(DateUtils.addDays(date, -i), "yyyyMMdd"));
		}
		return days;
	}

	private static Date 当天结束(Date date) {
		// Midnight of the next day minus one second is 23:59:59 of the same day, the inclusive end
		// used by the day queries.
		return DateUtils.addSeconds(DateUtils.addDays(DateUtils.truncate(date, Calendar.DATE), 1), -1);
	}

	private static void add(Map<Integer, Integer> map, Integer itemId, Integer n) {
		Integer old = map.get(itemId);
		// A null count adds 0, so a video whose only row has a null count still gets an entry of
		// 0.
		map.put(itemId, (old == null ? 0 : old) + (n == null ? 0 : n));
	}
}
