/*
 * Gathers ids of items that changed and hands them on in groups of 100 for index updates. The
 * single-date extractChangeItems reads two sources, the change history and the item table, and
 * routes their ids to putContentToRedis4OneDayDelta2. The range overload reads only the history
 * source and pushes JSON id arrays onto UgcQueueUtils.增量列表Queue. Both overloads go through
 * handleList, whose boolean picks the route. makeUpdatePostContent turns item entities into Solr
 * update XML, using basic info fetched by getChangeData.
 */
package com.eltevel.s3Interface.cores.support.ugc.indexstrategy.dependonsolr4;

import com.eltevel.itemviewsrv.model.Item;
import com.eltevel.s3Interface.cores.UGCCoresServiceImpl;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceEnum;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.cores.support.ugc.DefaultUGCCoresHelperImpl;
import com.eltevel.s3Interface.cores.support.ugc.Solr4UpdateXmlBuilder;
import com.eltevel.s3Interface.cores.support.ugc.UgcQueueUtils;
import com.eltevel.s3Interface.entity.ugc.S3ChangeItem;
import com.eltevel.utils.json.JsonTool;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("dependOnS3ItemSourceHandler")
public class ItemSourceHandlerImpl extends DefaultChangeSourceHandlerImpl<Integer, Item> {
	private static Logger logger = Logger.getLogger("core_ugc");
	public static LinkedList<S3ChangeItem> items = new LinkedList<S3ChangeItem>();
	public ItemSourceHandlerImpl()
	{
		// The source enum is sent with every batch pushed through putContentToRedis4OneDayDelta2
		// and is printed in the log lines.
		this.changeSourceEnum = ChangeSourceEnum.itemChangeHis;
	}
	@Resource
	@Qualifier("uGCCoresHelper")
	protected DefaultUGCCoresHelperImpl helper;

	/**
	 * 一天一次
	 */
	@Override
	public void extractChangeItems(Date date) throws Exception {
		// Used only to label the log line below.
		String tableTime = DateFormatUtils.format(date, "yyyyMMdd");
		// 从HIS表获得
		Set<Integer> hisList = helper
				.批量itemChangeHis变化过的TdItemChangeHis2(date);
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,
				"----ChangeSourceHandler:[" + this.changeSourceEnum.getName() + "] "
						+ "tableTime:[" + tableTime + "] "
						+ "hisListSize:[" + hisList.size() + "]..........");
		// false sends every id down the putContentToRedis4OneDayDelta2 path rather than the queue.
		handleList(hisList, date, false);
		// 从item获得
		 hisList = helper.批量获取变化过的ItemFromItemTable(date);
		handleList(hisList, date, false);
		// This size is that of the item-table set only; the history set's size was logged above.
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,
				"item one>>>>>>>>>>>>>>>>>>>>>批量获取变化过的ItemFromItemTable"+hisList.size());
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,
				"item one>>>>>>>>>>>>>>>>>>>>>"+UgcQueueUtils.一天一次增量列表Queue.size());
	}
	/**
	 * 一天多次
	 */
	@Override
	public void extractChangeItems(Date startDateTime,Date endDateTime) throws Exception {
		// 从HIS表获得
		Set<Integer> hisList = helper
				.批量itemChangeHis变化过的TdItemChangeHis2(startDateTime,endDateTime);
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天多次,
				"----ChangeSourceHandler:[" + this.changeSourceEnum.getName() + "] "
						+ "tableTime:[" + DateFormatUtils.ISO_DATETIME_FORMAT.format(startDateTime)+"---"+DateFormatUtils.ISO_DATETIME_FORMAT.format(endDateTime) + "] "
						+ "hisListSize:[" + hisList.size() + "]..........");
		// true routes these ids to 增量列表Queue as JSON arrays.
		handleList(hisList, startDateTime, true);
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天多次,
				"item many>>>>>>>>>>>>>>>>>>>>>"+UgcQueueUtils.增量列表Queue.size());
	}
	/**
	 * Splits ids into batches of at most 100. For example, 250 ids in range mode put three JSON
	 * arrays on the queue, holding 100, 100 and 50 ids. Null or empty input returns with no side
	 * effects.
	 */
	private void handleList(Set<Integer> hisList, Date date, boolean 一天多次) {
		if (hisList == null || hisList.size() <= 0)
			return;
		List<Integer> queueIds = new LinkedList<Integer>();
		LinkedList<Integer> redisIds = new LinkedList<Integer>();
		for (Integer itemId : hisList) {
			// Only one of the two lists grows in a given call, chosen by the flag.
			if (一天多次) {
				if (!queueIds.contains(itemId))
					queueIds.add(itemId);
			} else {
				if (!redisIds.contains(itemId))
					redisIds.add(itemId);
			}
			try {
				// Flushing at 100 and starting a fresh list keeps each pushed batch at 100 ids or
				// fewer.
				if (queueIds.size() >= 100) {
					UgcQueueUtils.add2Queue(UgcQueueUtils.增量列表Queue,JsonTool.writeValueAsString(queueIds));
					queueIds = new LinkedList<Integer>();
				}
				if (redisIds.size() >= 100) {
					this.putContentToRedis4OneDayDelta2(redisIds,
							this.changeSourceEnum);
					redisIds = new LinkedList<Integer>();
				}
			} catch (Exception e) {
				// On failure both lists are replaced, so the failing batch's ids are dropped and
				// the loop goes on with the next id.
				logger.error(e.getMessage(), e);
				queueIds = new LinkedList<Integer>();
				redisIds = new LinkedList<Integer>();
			}
		}
		// Sends the remainder of fewer than 100 ids; a failure here is logged and not rethrown.
		try {
			if (queueIds.size() > 0)
				UgcQueueUtils.add2Queue(UgcQueueUtils.增量列表Queue,JsonTool.writeValueAsString(queueIds));
			if (redisIds.size() > 0)
				this.putContentToRedis4OneDayDelta2(redisIds,
						this.changeSourceEnum);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			queueIds = new LinkedList<Integer>();
			redisIds = new LinkedList<Integer>();
		}
	}

	/**
	 * count reaches 1 after every document, so each XML string holds exactly one doc: three items
	 * with basic info give three strings. Items missing from getChangeData's map produce nothing,
	 * and null or empty input gives an empty list.
	 */
	@Override
	public List<String> makeUpdatePostContent(LinkedList<com.eltevel.s3Interface.entity.ugc.Item> items, Date date) throws Exception {
		List<String> urlList = new LinkedList<String>();
		if (items != null && items.size() > 0) {
			Map<Integer, Item> map = getChangeData(items);
			Solr4UpdateXmlBuilder xml = new Solr4UpdateXmlBuilder();
			int count = 0;
			for (Map.Entry<Integer, Item> m : map.entrySet()) {
				xml.addDoc();
				itemBasicInfo2Xml(xml, m.getValue());
				xml.endOfDoc();
				count++;
				if (count >= 1) {
					urlList.add(xml.toString());
					count = 0;
					xml = new Solr4UpdateXmlBuilder();
				}
			}
			if (count > 0) {
				urlList.add(xml.toString());
			}
		}
		return urlList;
	}

	/**
	 * Looks up basic info for the items' ids through the helper, always with 一天一次_A and false, and
	 * returns it keyed by item id.
	 */
	@Override
	public Map<Integer, Item> getChangeData(LinkedList<com.eltevel.s3Interface.entity.ugc.Item> items) throws Exception {
		List<Integer> itemIds = new LinkedList<Integer>();
		for(com.eltevel.s3Interface.entity.ugc.Item item : items)
		{
			itemIds.add(item.getItemId());
		}
		return helper.get视频基本信息(itemIds,ChangeSourceTypeEnum.一天一次_A,false);
	}
}
