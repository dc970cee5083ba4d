/*
 * Handles the item quality score change source. extractChangeItems merges the helper's 1-day and
 * 7-day changed-score lists into a map from item id to its scores, tagging each score "1" or "7".
 * It then walks the map in batches of 100 items. The private two-argument makeUpdatePostContent
 * turns each batch into XML strings of up to 50 documents, which go onto the one-day delta queue.
 * The inherited single-list content and change-data methods return null here, and extraction does
 * not call them.
 */
package com.eltevel.s3Interface.cores.support.ugc.indexstrategy.dependonsolr4;

import com.eltevel.itemviewsrv.model.Item;
import com.eltevel.s3Interface.cores.UGCCoresServiceImpl;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceEnum;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.cores.support.ugc.DefaultUGCCoresHelperImpl;
import com.eltevel.s3Interface.cores.support.ugc.Solr4UpdateXmlBuilder;
import com.eltevel.s3Interface.cores.support.ugc.UgcQueueUtils;
import com.eltevel.s3Interface.entity.ugc.ItemQualityScore;
import com.eltevel.s3Interface.entity.ugc.S3ChangeItem;
import com.eltevel.s3Interface.util.SystemUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("dependOnSolr4ItemQualityScoreHandler")
public class ItemQualityScoreHandlerImpl extends
		DefaultChangeSourceHandlerImpl<Integer, Integer> {

	private static Logger logger = Logger.getLogger("core_ugc");

	public static LinkedList<S3ChangeItem> items = new LinkedList<S3ChangeItem>();

	/**
	 * Has the same qualifier as the base class helper but is a separate field that hides it; code
	 * in this class uses this one.
	 */
	@Resource
	@Qualifier("uGCCoresHelper")
	protected DefaultUGCCoresHelperImpl helper;

	public ItemQualityScoreHandlerImpl() {
		this.changeSourceEnum = ChangeSourceEnum.itemQualityScore;
	}

	@Override
	public void extractChangeItems(Date date) throws Exception {
		long time = System.currentTimeMillis();
		List<ItemQualityScore> scoreList1 = helper
				.获取视频质量分数变化过的1d(date);
		List<ItemQualityScore> scoreList7 = helper
				.获取视频质量分数变化过的7d(date);
		Map<Integer, List<ItemQualityScore>> map = new HashMap<Integer, List<ItemQualityScore>>();
		if (scoreList1 != null && scoreList1.size() > 0) {
			for (ItemQualityScore itemQualityScore : scoreList1) {
				// Tags the objects returned by the helper in place; makeUpdatePostContent chooses
				// fields by this tag.
				itemQualityScore.setType("1");
				List<ItemQualityScore> temp = new LinkedList<ItemQualityScore>();
				temp.add(itemQualityScore);
				// put replaces any earlier entry, so if an id appears twice in the 1-day list only
				// its last score is kept.
				map.put(itemQualityScore.getItemId(), temp);
			}
		}
		if (scoreList7 != null && scoreList7.size() > 0) {
			for (ItemQualityScore itemQualityScore : scoreList7) {
				// 7-day scores are appended to any existing list, so an item in both lists ends up
				// with [type "1", type "7"], and an item only in the 7-day list gets a new list.
				itemQualityScore.setType("7");
				List<ItemQualityScore> temp = map.get(itemQualityScore
						.getItemId());
				if (temp == null) {
					temp = new LinkedList<ItemQualityScore>();
					temp.add(itemQualityScore);
					map.put(itemQualityScore.getItemId(), temp);
				} else {
					temp.add(itemQualityScore);
					map.put(itemQualityScore.getItemId(), temp);
				}
			}
		}
		int count = 0;
		// subMap and itemIds grow together as one batch; map is a HashMap, so which items share a
		// batch follows its iteration order.
		Map<Integer, List<ItemQualityScore>> subMap = new HashMap<Integer, List<ItemQualityScore>>();
		List<Integer> itemIds = new LinkedList<Integer>();
		for (Entry<Integer, List<ItemQualityScore>> m : map.entrySet()) {
			subMap.put(m.getKey(), m.getValue());
			itemIds.add(m.getKey());
			count++;
			try {
				// Flushes at 100 items. On failure the batch is logged and discarded, and the walk
				// continues with a fresh batch.
				if (subMap.size() >= 100) {
					List<String> urlList = this.makeUpdatePostContent(subMap,
							itemIds);
					// 将队列放到redis中等待更新
					this.putContentToRedis4OneDayDelta(urlList, changeSourceEnum);
					subMap = new HashMap<Integer, List<ItemQualityScore>>();
					itemIds = new LinkedList<Integer>();
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				subMap = new HashMap<Integer, List<ItemQualityScore>>();
				itemIds = new LinkedList<Integer>();
			}
		}
		try {
			// Sends the last partial batch, for example the final 30 of 230 items.
			if (subMap.size() > 0) {
				List<String> urlList = this.makeUpdatePostContent(subMap,
						itemIds);
				// 将队列放到redis中等待更新
				this.putContentToRedis4OneDayDelta(urlList, changeSourceEnum);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A, "itemQualityScore one>>>>>>>>>>>>>>>>>>>>>" + UgcQueueUtils.一天一次增量列表Queue.size());
		UGCCoresServiceImpl
				.toLogInfo(ChangeSourceTypeEnum.一天一次_A, "--" + changeSourceEnum
						+ " extractChangeItems............ completed! size:["
						+ count + "] TotalTime:["
						+ (System.currentTimeMillis() - time) + "] "
						+ SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));
	}

	/**
	 * Looks up basic info for the batch keys and skips items without it. For each remaining item
	 * it writes one document whose quality fields come from the type tags. A "1" score sets
	 * item1Quality and its change-time field, a "7" score sets the item7 pair, and any other tag
	 * adds nothing. Returns an empty list, never null, when the map is null or empty.
	 */
	private List<String> makeUpdatePostContent(
			Map<Integer, List<ItemQualityScore>> map, List<Integer> itemIds)
			throws Exception {
		List<String> urlList = new LinkedList<String>();
		if (map != null && map.size() > 0) {
			Map<Integer, Item> itemMap = helper.get视频基本信息(map.keySet(), ChangeSourceTypeEnum.一天一次_A, false);
			Solr4UpdateXmlBuilder xml = new Solr4UpdateXmlBuilder();
			int count = 0;
			for (Entry<Integer, List<ItemQualityScore>> m : map.entrySet()) {
				Item remoteItem = itemMap.get(m.getKey());
				if (remoteItem == null) {
					continue;
				}
				xml.addDoc();
				this.itemBasicInfo2Xml(xml, remoteItem);
				List<ItemQualityScore> tempList = m.getValue();
				for (ItemQualityScore itemQualityScore : tempList) {
					if (StringUtils.equalsIgnoreCase(
							itemQualityScore.getType(), "1")) {
						xml.setField("item1Quality",
								"" + itemQualityScore.getScore());
						xml.setField("item1QualityChangeUpdateTimeLong", ""
								+ SystemUtils.getChangeUpdateTimeLong());
					} else if (StringUtils.equalsIgnoreCase(
							itemQualityScore.getType(), "7")) {
						xml.setField("item7Quality",
								"" + itemQualityScore.getScore());
						xml.setField("item7QualityChangeUpdateTimeLong", ""
								+ SystemUtils.getChangeUpdateTimeLong());
					}
				}
				xml.endOfDoc();
				// Same 50-document chunking as the dig handler: 50 documents yield one XML string
				// and the builder restarts.
				if (++count >= 50) {
					urlList.add(xml.toString());
					count = 0;
					xml = new Solr4UpdateXmlBuilder();
				}
			}
			if (count > 0) {
				urlList.add(xml.toString());
			}
			return urlList;
		} else {
			return urlList;
		}
	}

	/**
	 * Returns null, since this source builds content only through the private map-based overload.
	 */
	@Override
	public List<String> makeUpdatePostContent(LinkedList<com.eltevel.s3Interface.entity.ugc.Item> items, Date date)
			throws Exception {
		return null;
	}

	/**
	 * Returns null; the quality scores come from the helper's 1-day and 7-day lists instead.
	 */
	@Override
	public Map<Integer, Integer> getChangeData(LinkedList<com.eltevel.s3Interface.entity.ugc.Item> items)
			throws Exception {
		return null;
	}

}
