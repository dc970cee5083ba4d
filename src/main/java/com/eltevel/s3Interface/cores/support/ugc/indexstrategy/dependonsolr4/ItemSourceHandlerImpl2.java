/*
 * Reads the ids of items recorded in the item change history, either for one day or for a
 * start-to-end time range, and queues them in redis in batches of 100. The daily path sends each
 * batch through putContentToRedis4OneDayDelta2. The range path pushes each batch as a JSON array
 * onto the S3_ugc_change_item_manyTimesADay_list redis list. makeUpdatePostContent turns a list of
 * entity Items into Solr 4 update XML, one document per string, using the item data that
 * getChangeData fetches through itemAPIClient.
 */
package com.eltevel.s3Interface.cores.support.ugc.indexstrategy.dependonsolr4;

import com.eltevel.itemviewsrv.model.Item;
import com.eltevel.s3Interface.cores.UGCCoresServiceImpl;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceEnum;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.cores.support.ugc.DefaultUGCCoresHelperImpl;
import com.eltevel.s3Interface.cores.support.ugc.Solr4UpdateXmlBuilder;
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

/**
 * The type arguments match getChangeData, which maps an item id to the remote item.
 */
@Service("dependOnS3ItemSourceHandler")
public class ItemSourceHandlerImpl2 extends DefaultChangeSourceHandlerImpl<Integer, Item> {

	private static Logger logger = Logger.getLogger("core_ugc");

	public ItemSourceHandlerImpl2() {
		this.changeSourceEnum = ChangeSourceEnum.itemChangeHis;
	}

	public static LinkedList<S3ChangeItem> items = new LinkedList<S3ChangeItem>();

	@Resource
	@Qualifier("uGCCoresHelper")
	protected DefaultUGCCoresHelperImpl helper;

	@Override
	public void extractChangeItems(Date date) throws Exception {
		// tableTime is used only in the log line.
		String tableTime = DateFormatUtils.format(date, "yyyyMMdd");
		Set<Integer> hisList = helper.批量itemChangeHis变化过的TdItemChangeHis2(date);

		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,"----"
				+ "ChangeSourceHandler:[" + changeSourceEnum.getName() + "] tableTime:[" + tableTime + "] hisListSize:[" + hisList.size()
				+ "]..........");

		// false selects the one-day delta branch of handleList.
		this.handleList(hisList, date, false);
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,"item one>>>>>>>>>>>>>>>>>>>>>"+redisTemplate.opsForList().size("S3_ugc_change_item_oneTimeADay_list"));
	}

	@Override
	public void extractChangeItems(Date startDateTime, Date endDateTime) throws Exception {
		Set<Integer> hisList = helper.批量itemChangeHis变化过的TdItemChangeHis2(startDateTime, endDateTime);
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天多次,new StringBuilder()
		.append("----")
		.append("ChangeSourceHandler:[").append(changeSourceEnum.getName()).append("] ")
		.append("tableTime:[").append(DateFormatUtils.ISO_DATETIME_FORMAT.format(startDateTime)).append("---")
		.append(DateFormatUtils.ISO_DATETIME_FORMAT.format(endDateTime)).append("] ")
		.append("hisListSize:[").append(hisList.size()).append("]..........")
		.toString());
		// true selects the many-times-a-day redis list.
		this.handleList(hisList, startDateTime, true);
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天多次,"item many>>>>>>>>>>>>>>>>>>>>>"+redisTemplate.opsForList().size("S3_ugc_change_item_manyTimesADay_list"));;

	}

	/**
	 * Pushes the changed item ids in batches of 100, either to the many-times-a-day
	 * redis list or to the one-day delta.
	 */
	private void handleList(Set<Integer> hisList,Date date,boolean 一天多次) {
		// A null or empty set queues nothing.
		if (hisList != null && hisList.size() > 0) {
			List<Integer> list = new LinkedList<Integer>();
			LinkedList<Integer> list2 = new LinkedList<Integer>();
			for (Integer itemId : hisList) {
				// The flag is fixed for a call, so only one of list and list2 grows.
				if(一天多次){
					if(!list.contains(itemId)){
						list.add(itemId);
					}
				}else{
					if(!list2.contains(itemId)){
						list2.add(itemId);
					}
				}
				try {
					// Flushes every 100 ids; for example, 250 ids in range mode push arrays of 100
					// and 100 here and 50 after the loop.
					if (list.size() >= 100) {
						// Each push appends one JSON array of ids to the tail of the redis list.
						redisTemplate.opsForList().rightPush("S3_ugc_change_item_manyTimesADay_list",
								JsonTool.writeValueAsString(list));
						UGCCoresServiceImpl.toLogDebug(ChangeSourceTypeEnum.一天多次,"<><><<><><><><>"+redisTemplate.opsForList().size("S3_ugc_change_item_manyTimesADay_list") + " list=" + list.size());
						list = new LinkedList<Integer>();
					}
					if(list2.size() >= 100){
						this.putContentToRedis4OneDayDelta2(list2, changeSourceEnum);
						list2 = new LinkedList<Integer>();
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					list = new LinkedList<Integer>();
					list2 = new LinkedList<Integer>();
				}
			}
			try {
				// Pushes the remainder of fewer than 100 ids.
				if (list.size() > 0) {
					redisTemplate.opsForList().rightPush("S3_ugc_change_item_manyTimesADay_list",
							JsonTool.writeValueAsString(list));
				}
				if (list2.size() > 0) {
					this.putContentToRedis4OneDayDelta2(list2, changeSourceEnum);
				}
			} catch (Exception e) {
			logger.error(e.getMessage(), e);
		  } finally {
			list = new LinkedList<Integer>();
			list2 = new LinkedList<Integer>();
		}
		}
	}

	/**
	 * The items are resolved through getChangeData, and each map entry becomes its own XML string.
	 * For example, three entries give three strings; null or empty input gives an empty list.
	 */
	@Override
	public List<String> makeUpdatePostContent(LinkedList<com.eltevel.s3Interface.entity.ugc.Item> items, Date date) throws Exception {
		List<String> urlList = new LinkedList<String>();
		if (items != null && items.size() > 0) {
			Map<Integer, com.eltevel.itemviewsrv.model.Item> map = getChangeData(items);

			Solr4UpdateXmlBuilder xml = new Solr4UpdateXmlBuilder();
			int count = 0;
			for (Map.Entry<Integer, com.eltevel.itemviewsrv.model.Item> m : map.entrySet()) {
				xml.addDoc();
				itemBasicInfo2Xml(xml, m.getValue());
				xml.endOfDoc();
				count++;
				// one doc per update post
				if (count >= 1) {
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
	 * The ids are gathered in list order, duplicates included, and resolved in a single
	 * itemAPIClient call.
	 */
	@Override
	public Map<Integer, com.eltevel.itemviewsrv.model.Item> getChangeData(
			LinkedList<com.eltevel.s3Interface.entity.ugc.Item> items) throws Exception{
		List<Integer> itemIds = new LinkedList<Integer>();
		for (com.eltevel.s3Interface.entity.ugc.Item item : items) {
			itemIds.add(item.getItemId());
		}
		return itemAPIClient.getJsonItemsMapByIds(itemIds);
	}
}
