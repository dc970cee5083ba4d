/*
 * Finds items whose score changed within a time range and feeds them toward the index in two ways.
 * The one-argument extractChangeItems covers a whole day and batches ids 100 at a time. It passes
 * each batch to makeUpdatePostContent, whose Solr update XML goes to Redis through
 * putContentToRedis4OneDayDelta. The two-argument version takes an arbitrary range and pushes
 * plain JSON arrays of up to 100 item ids to the Redis list S3_ugc_change_item_manyTimesADay_list,
 * building no XML. makeUpdatePostContent reads scores keyed by md5 and maps them back to item ids
 * through the item details from the item API.
 */
package com.eltevel.s3Interface.cores.support.ugc.indexstrategy.dependonsolr4;

import com.eltevel.s3Interface.cores.UGCCoresServiceImpl;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceEnum;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.cores.support.ugc.DefaultUGCCoresHelperImpl;
import com.eltevel.s3Interface.cores.support.ugc.Solr4UpdateXmlBuilder;
import com.eltevel.s3Interface.entity.ugc.Item;
import com.eltevel.s3Interface.entity.ugc.S3ChangeItem;
import com.eltevel.s3Interface.util.SystemUtils;
import com.eltevel.utils.json.JsonTool;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("dependOnSolr4ScoreSourceHandler")
public class ScoreSourceHandlerImpl2 extends DefaultChangeSourceHandlerImpl<String, Integer>{

	private static Logger logger = Logger.getLogger("core_ugc");
	 
	@Resource
	@Qualifier("uGCCoresHelper")
	protected DefaultUGCCoresHelperImpl helper;

	public ScoreSourceHandlerImpl2(){
		// Tags Redis pushes and log lines with the score source.
		this.changeSourceEnum = ChangeSourceEnum.score;
	}

	@Override
	public void extractChangeItems(Date statTime) throws Exception{
		final long time = System.currentTimeMillis();

		// The helper receives the day as a text range from 00:00:00 to 23:59:59 on statTime's
		// date.
		String startTime = DateFormatUtils.format(statTime, "yyyy-MM-dd")+" 00:00:00";
		String endTime = DateFormatUtils.format(statTime, "yyyy-MM-dd")+" 23:59:59";
		List<Integer> itemIds = helper.批量分数变化过的ItemId(startTime,
				endTime);
		LinkedList<Item> list = new LinkedList<Item>();
		int count = 0;
		for (Integer itemId : itemIds) {
			Item ci = new Item();
			ci.setItemId(itemId);
			// The duplicate check covers only the pending batch, because the list is replaced
			// after each flush.
			if (!list.contains(ci))
				list.add(ci);
			count++;
			try {
				// Every 100 items are turned into XML and pushed; a failing batch is logged and
				// dropped, and the loop keeps going.
				if (list.size() >= 100) {
					List<String> urlList = makeUpdatePostContent(list,statTime);
					putContentToRedis4OneDayDelta(urlList, this.changeSourceEnum);
					list = new LinkedList<Item>();
				}
			}catch(Exception e){
				logger.error(e.getMessage(), e);
				list = new LinkedList<Item>();
			}
		}
		try{
		// Items left under the threshold are flushed after the loop; errors are only logged.
		if (list.size() > 0) {
			List<String> urlList = makeUpdatePostContent(list,statTime);
			putContentToRedis4OneDayDelta(urlList, changeSourceEnum);
		}
		}catch(Exception e){
			logger.error(e.getMessage(), e);
		}finally{
			list = new LinkedList<Item>();
		}
		
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,
				"score one>>>>>>>>>>>>>>>>>>>>>" + 
				redisTemplate.opsForList().size("S3_ugc_change_item_oneTimeADay_list"));
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,"--" + this.changeSourceEnum
				+ "......... completed! startTime:[" + startTime + "] endTime:[" + endTime + "] size=" + count + " TotalTime:[" + (System.currentTimeMillis() - time)
				+ "] " + SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));
	}
	
	@Override
	public void extractChangeItems(Date startDate,Date endDate) throws Exception{
		final long time = System.currentTimeMillis();

		// Here the exact instants, seconds included, bound the range, unlike the whole-day form
		// above.
		String startTime = DateFormatUtils.format(startDate, "yyyy-MM-dd HH:mm:ss");
		String endTime = DateFormatUtils.format(endDate, "yyyy-MM-dd HH:mm:ss");
		List<Integer> itemIds = helper.批量分数变化过的ItemId(startTime,
				endTime);
		List<Integer> list = new LinkedList<Integer>();
		for (Integer itemId : itemIds) {
			S3ChangeItem ci = new S3ChangeItem();
			ci.setItemId(itemId);
			ci.setType(S3ChangeItem.TYPE_UPDATE);
			ci.getOpers().add(changeSourceEnum);
			ci.setCreateTime(startDate);
			// Only the id goes into the pushed batch.
			list.add(itemId);
			try {
				// Each full batch of 100 ids is written as one JSON array and appended to the tail
				// of the list; a failure drops that batch and the loop continues.
				if (list.size() >= 100) {
					redisTemplate.opsForList().rightPush("S3_ugc_change_item_manyTimesADay_list", JsonTool.writeValueAsString(list));
					list = new LinkedList<Integer>();
				}
			}catch(Exception e){
				logger.error(e.getMessage(), e);
				list = new LinkedList<Integer>();
			}
		}
		try{
		// Remaining ids under 100 are pushed as a final, shorter array.
		if (list.size() > 0) {
			redisTemplate.opsForList().rightPush("S3_ugc_change_item_manyTimesADay_list", JsonTool.writeValueAsString(list));
		}
		}catch(Exception e){
			logger.error(e.getMessage(), e);
		}finally{
			list = new LinkedList<Integer>();
		}
		
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天多次,
				"score many>>>>>>>>>>>>>>>>>>>>>" +
				redisTemplate.opsForList().size("S3_ugc_change_item_manyTimesADay_list"));
		// The logged size is the count of ids the helper returned, duplicates included, since this
		// version does no deduplication.
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天多次,"--" + this.changeSourceEnum
				+ "......... completed! startTime:[" + startTime + "] endTime:[" + endTime + "] list.size=" + itemIds.size() + " TotalTime:[" + (System.currentTimeMillis() - time)
						+ "] " + SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));
	}

	/**
	 * Builds Solr update documents with item scores, matched to items by md5, 50 documents per entry.
	 * @param ciList
	 * @param date
	 * @return
	 * @throws Exception
	 */
	@Override
	public List<String> makeUpdatePostContent(LinkedList<Item> ciList,Date date) throws Exception{
		List<String> urlList = new LinkedList<String>();
		if (ciList == null || ciList.size() <= 0) {
			return urlList;
		}else{

			List<Integer> idList = new LinkedList<Integer>();
			for (Item ci : ciList) {
				idList.add(ci.getItemId());
			}

			Map<Integer, com.eltevel.itemviewsrv.model.Item> itemMap = itemAPIClient
					.getJsonItemsMapByIds(idList);

			Map<String, Integer> md5Map = new HashMap<String, Integer>();
			for (Map.Entry<Integer, com.eltevel.itemviewsrv.model.Item> m : itemMap
					.entrySet()) {
				// Inverts the item map so an md5 leads back to its item id; if two items share an
				// md5, the one seen later in iteration wins, and only that item can get a doc.
				md5Map.put(m.getValue().getMd5(), m.getKey());
			}
			
			// Scores come back keyed by md5 string, not by item id, which is why the inverted map
			// is needed.
			Map<String, Integer> map=helper.批量获取视频分数(ciList);
			
			Solr4UpdateXmlBuilder xml = new Solr4UpdateXmlBuilder();
			int count = 0;
			for (Map.Entry<String, Integer> m : map.entrySet()) {
				Integer itemId = md5Map.get(m.getKey());
				// A score whose md5 has no known item, or maps to an id of 0 or below, produces no
				// doc.
				if (itemId != null && itemId > 0) {
					com.eltevel.itemviewsrv.model.Item remoteItem = itemMap
							.get(itemId);
					if (remoteItem == null)
						continue;
					xml.addDoc();
					itemBasicInfo2Xml(xml, remoteItem);
					xml.setField("itemScore", m.getValue().intValue() + "");
					xml.endOfDoc();
					count++;
					// Each 50 docs close one XML string and start a new builder, so 101 docs give
					// strings of 50, 50 and 1.
					if (count >= 50) {
						urlList.add(xml.toString());
						count = 0;
						xml = new Solr4UpdateXmlBuilder();
					}
				}
			}
			if (count > 0) {
				urlList.add(xml.toString());
			}
			return urlList;
		}
	}
	

	@Override
	public Map<String, Integer> getChangeData(LinkedList<Item> ciList) throws Exception {
		return null;
	}

}
