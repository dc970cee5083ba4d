/*
 * Reindexes items in the category collection. do更新索引 removes duplicate items, then works in
 * batches of 50 and has the ugc helper fill in each batch. It writes a core_category document for
 * each item with a positive channel id, an md5 and at least one category, and deletes the rest by
 * item id. Both counts go to totals on CategoryCoresServiceImpl. 全数据统计部分更新 gathers the items whose
 * scores or play counts changed on one day, keeps those the ugc helper reports as having
 * categories, and passes them to do更新索引.
 */
package com.eltevel.s3Interface.cores.support.category;

import com.eltevel.s3Interface.cores.CategoryCoresServiceImpl;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.cores.support.ugc.DefaultUGCCoresHelperImpl;
import com.eltevel.s3Interface.dao.ItemPlaytimesHisDAO;
import com.eltevel.s3Interface.entity.ugc.Item;
import com.eltevel.s3Interface.entity.ugc.ItemPlaytimesHis;
import com.eltevel.s3Interface.mode.CoresMode;
import com.eltevel.s3Interface.util.SystemUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.common.SolrInputDocument;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.stereotype.Service;

/**
 * 类别索引的Helper：视频（item表）带分类的Doc（字段为CoresMode.core_category的），由ugc的Helper取详细数据；
 * item表中没有、没有频道或md5、没有分类的视频从索引中删除
 */
@Service("categoryCoresHelperImpl")
public class CategoryCoresHelperImpl {

	private static Logger logger = Logger.getLogger("core_category");

	private static final int 每批 = 50;

	@Resource
	@Qualifier("uGCCoresHelper")
	private DefaultUGCCoresHelperImpl ugcHelper;

	@Resource
	@Qualifier("itemPlaytimesHisDAOImpl")
	private ItemPlaytimesHisDAO itemPlaytimesHisDAO;

	/**
	 * 每50个视频（去重）取详细数据(近期以date计)，生成Doc或删除；startIndex、endIndex只记日志
	 */
	public void do更新索引(List<Item> items, int startIndex, int endIndex, SolrServer indexerServer, Date date) throws Exception {
		// Passing through a LinkedHashSet drops duplicates while keeping order; Item's own
		// equality decides what counts as a duplicate.
		items = new ArrayList<Item>(new LinkedHashSet<Item>(items));
		logger.info("do更新索引 [" + startIndex + "-" + endIndex + "] size:[" + items.size() + "]");
		for (List<Item> part : SystemUtils.splitList(items, 每批)) {
			// The checks below read fields of these same Item objects after this call. Items built
			// from ids alone, as in 全数据统计部分更新, carry nothing else before it.
			ugcHelper.分批取详细数据(part, date, ChangeSourceTypeEnum.自定义增量, false);
			List<SolrInputDocument> docList = new ArrayList<SolrInputDocument>();
			List<String> deleteList = new ArrayList<String>();
			for (Item item : part) {
				// An item is deleted when its channel id is null or not positive, its md5 is
				// blank, or its category ids are null or empty. For example, an item with channel
				// 0 is deleted even if it has categories.
				if (item.getChannelId() == null || item.getChannelId() <= 0 || StringUtils.isBlank(item.getMd5())
						|| item.getCategorieIds() == null || item.getCategorieIds().isEmpty()) {
					deleteList.add(String.valueOf(item.getItemId()));
				} else {
					docList.add(ugcHelper.makeDoc(item, CoresMode.core_category));
				}
			}
			if (!docList.isEmpty()) {
				indexerServer.add(docList);
				// The totals are atomic counters, increased only after the Solr call returns
				// without throwing.
				CategoryCoresServiceImpl.更新索引数据总数.addAndGet(docList.size());
			}
			if (!deleteList.isEmpty()) {
				indexerServer.deleteById(deleteList);
				CategoryCoresServiceImpl.删除索引数据总数.addAndGet(deleteList.size());
			}
		}
	}

	/**
	 * 统计数据（播放量、分数）在date那天变化过、且有分类的视频重新索引
	 */
	public void 全数据统计部分更新(Date date, SolrServer indexerServer) throws Exception {
		// The day is formatted in the JVM's default time zone and spans 00:00:00 to 23:59:59.
		String day = DateFormatUtils.format(date, "yyyy-MM-dd");
		// The ordered set merges the score-changed ids with the play-count ids below and drops
		// repeats.
		Set<Integer> itemIds = new LinkedHashSet<Integer>(ugcHelper.批量分数变化过的ItemId(day + " 00:00:00", day + " 23:59:59"));
		ItemPlaytimesHis his = new ItemPlaytimesHis();
		// The play-count history table is chosen by the day in yyyyMMdd form.
		his.setTableTime(DateFormatUtils.format(date, "yyyyMMdd"));
		try {
			for (ItemPlaytimesHis h : itemPlaytimesHisDAO.selectByCondition(his, 0, Integer.MAX_VALUE)) {
				itemIds.add(h.getItemId());
			}
		} catch (BadSqlGrammarException e) {
			logger.error("全数据统计部分更新 [" + his.getTableTime() + "] " + e.getSQLException().getMessage());
		}
		LinkedList<Item> items = new LinkedList<Item>();
		for (Integer itemId : itemIds) {
			Item item = new Item();
			item.setItemId(itemId);
			items.add(item);
		}
		LinkedList<Item> 有分类 = new LinkedList<Item>();
		// Categories are looked up 1000 items at a time, and only items whose ids are keys of the
		// returned map are kept.
		for (List<Item> part : SystemUtils.splitList(items, 1000)) {
			Set<Integer> withCategory = ugcHelper.批量获取视频分类(new LinkedList<Item>(part)).keySet();
			for (Item item : part) {
				if (withCategory.contains(item.getItemId())) {
					有分类.add(item);
				}
			}
		}
		logger.info("全数据统计部分更新 " + day + " changed:[" + itemIds.size() + "] with categories:[" + 有分类.size() + "]");
		// The 0, 0 index arguments only appear in the log line.
		do更新索引(有分类, 0, 0, indexerServer, date);
	}
}
