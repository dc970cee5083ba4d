/*
 * Finds the items whose labels changed on a date and sends their labels to the index. It asks the
 * helper for the changed item ids by a yyyy-MM-dd date string, wraps each id in an entity Item and
 * batches them by 100. For each batch, makeUpdatePostContent fetches the items remotely and copies
 * their md5 and publish date onto the entity Items. It then gets label ids keyed by md5 from the
 * helper and maps each md5 back to its item id. It writes documents holding basic info and a
 * labels field, at most 50 per XML string, which go to putContentToRedis4OneDayDelta.
 */
package com.eltevel.s3Interface.cores.support.ugc.indexstrategy.dependonsolr4;

import com.eltevel.s3Interface.cores.UGCCoresServiceImpl;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceEnum;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.cores.support.ugc.DefaultUGCCoresHelperImpl;
import com.eltevel.s3Interface.cores.support.ugc.Solr4UpdateXmlBuilder;
import com.eltevel.s3Interface.entity.ugc.Item;
import com.eltevel.s3Interface.util.SystemUtils;

import java.util.Date;
import java.util.HashMap;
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
 * The type arguments match the label data: md5 to a list of label ids.
 */
@Service("dependOnSolr4LabelSourceHandler")
public class LabelSourceHandlerImpl2 extends DefaultChangeSourceHandlerImpl<String,List<Integer>>{
	private static Logger logger = Logger.getLogger("core_ugc");

	public LabelSourceHandlerImpl2(){
		this.changeSourceEnum = ChangeSourceEnum.label;
	}
	@Resource
	@Qualifier("uGCCoresHelper")
	protected DefaultUGCCoresHelperImpl helper;

	@Override
	public void extractChangeItems(Date date) throws Exception {


		long time=System.currentTimeMillis();
		String dateStr = DateFormatUtils.format(date, "yyyy-MM-dd");
		Set<Integer> itemIds = helper.批量标签变化过的ItemId(dateStr);
		LinkedList<com.eltevel.s3Interface.entity.ugc.Item> list = new LinkedList<com.eltevel.s3Interface.entity.ugc.Item>();
		int count=0;
		for(Integer itemId : itemIds){
			com.eltevel.s3Interface.entity.ugc.Item ci = new com.eltevel.s3Interface.entity.ugc.Item();
			ci.setItemId(itemId);
			// The duplicate check relies on Item.equals.
			if(!list.contains(ci)){
				list.add(ci);
			}
			// count counts every id from the set and is reported as size.
			count++;
			try {
			 // A batch of 100 ids yields at most two XML strings, since each string holds up to 50
			 // documents.
			 if(list.size()>=100){
				List<String> urlList = makeUpdatePostContent(list,date);
				this.putContentToRedis4OneDayDelta(urlList,changeSourceEnum);
				list = new LinkedList<com.eltevel.s3Interface.entity.ugc.Item>();
			}
			} catch (Exception e) {
				logger.error(e.getMessage(),e);
				list = new LinkedList<com.eltevel.s3Interface.entity.ugc.Item>();
			}
		}
		try {
			// Sends the last batch of fewer than 100 items.
			if(list.size()>0){
				List<String> urlList = makeUpdatePostContent(list,date);
				this.putContentToRedis4OneDayDelta(urlList,changeSourceEnum);
			}
	     } catch (Exception e) {
		logger.error(e.getMessage(),e);
	     } finally {
			list = new LinkedList<com.eltevel.s3Interface.entity.ugc.Item>();
		}
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_B,"label one>>>>>>>>>>>>>>>>>>>>>"+redisTemplate.opsForList().size("S3_ugc_change_item_oneTimeADay_list"));
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_B,new StringBuilder()
			.append("--").append(changeSourceEnum)
			.append("......... completed! ")
			.append("date:[").append(dateStr).append("]")
			.append(" size=").append(count)
			.append(" TotalTime:[").append(System.currentTimeMillis() - time).append("] ")
			.append(SystemUtils.getItemTotalTime(System.currentTimeMillis() - time))
		.toString());
	}

	@Override
	public List<String> makeUpdatePostContent(LinkedList<com.eltevel.s3Interface.entity.ugc.Item> changeItems,Date date)
			throws Exception {
		List<String> urlList = new LinkedList<String>();
		if(changeItems != null && changeItems.size() > 0){
			List<Integer> itemIds = new LinkedList<Integer>();
			for(com.eltevel.s3Interface.entity.ugc.Item item : changeItems){
				itemIds.add(item.getItemId());
			}
			Map<Integer,com.eltevel.itemviewsrv.model.Item> itemMap = itemAPIClient.getJsonItemsMapByIds(itemIds);
			// md5 -> itemId, to map the label results back to items
			Map<String,Integer> md5Map = new HashMap<String, Integer>();

			// When two remote items share an md5, the one iterated later overwrites the first, so
			// only that item can receive a labels document.
			for(Map.Entry<Integer,com.eltevel.itemviewsrv.model.Item> m : itemMap.entrySet()){
				md5Map.put(m.getValue().getMd5(), m.getKey());
			}
			for(com.eltevel.s3Interface.entity.ugc.Item item : changeItems){
				com.eltevel.itemviewsrv.model.Item remoteItem = itemMap.get(item.getItemId());
				if(remoteItem!= null){
					// This changes the caller's Items in place, so the helper receives them with
					// md5 and pubTime set; items with no remote match keep their old values.
					item.setMd5(remoteItem.getMd5());
					item.setPubTime(remoteItem.getPubDate());
				}
			}
			Map<String, List<Integer>> map = helper.getLabelIdsByMd5sFromDB(changeItems);
			Solr4UpdateXmlBuilder xml = new Solr4UpdateXmlBuilder();
			int count = 0;
			// Only md5s returned by the helper produce documents, so an item with no label entry
			// gets no update.
			for(Map.Entry<String, List<Integer>> m : map.entrySet()){
				Integer itemId = md5Map.get(m.getKey());
				// An md5 that maps to no known item, or to an id of zero or less, is skipped.
				if(itemId == null || itemId <= 0){
					continue;
				}
				com.eltevel.itemviewsrv.model.Item remoteItem = itemMap.get(itemId);
				if(remoteItem == null)continue;
				xml.addDoc();
				itemBasicInfo2Xml(xml,remoteItem);
				// The whole label id list for this md5 goes into the labels field.
				xml.setFieldMVInt("labels", m.getValue());
				xml.endOfDoc();
				count++;
				// At 50 documents the builder is turned into a string and replaced; for example,
				// 100 documents give two strings.
				if( count >= 50){
					urlList.add(xml.toString());
					count = 0;
					xml = new Solr4UpdateXmlBuilder();
				}
			}
			if(count > 0){
				urlList.add(xml.toString());
			}
			return urlList;
		}else{
			return urlList;
		}
	}

	@Override
	public Map<String, List<Integer>> getChangeData(
			LinkedList<com.eltevel.s3Interface.entity.ugc.Item> items) throws Exception {
		return null;
	}
}
