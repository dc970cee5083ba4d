/*
 * Builds Solr update documents that carry each item's repaste count for one day's changes and
 * hands them to the one-day delta path. extractChangeItems reads the distinct item ids from that
 * day's repaste history, wraps them as Items and flushes them every 100 through
 * makeUpdatePostContent. That method calls getChangeData for the counts, loads basic item info,
 * and packs up to 50 documents into each XML string, which is passed to
 * putContentToRedis4OneDayDelta.
 */
package com.eltevel.s3Interface.cores.support.ugc.indexstrategy.dependonsolr4;

import com.eltevel.s3Interface.cores.UGCCoresServiceImpl;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceEnum;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.cores.support.ugc.Solr4UpdateXmlBuilder;
import com.eltevel.s3Interface.cores.support.ugc.UgcQueueUtils;
import com.eltevel.s3Interface.dao.RepasteHisDAO;
import com.eltevel.s3Interface.entity.ugc.Item;
import com.eltevel.s3Interface.util.SystemUtils;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * 转帖数
 */
@Service("dependOnSolr4RepasteSourceHandler")
public class RepasteSourceHandlerImpl extends DefaultChangeSourceHandlerImpl<Integer, Integer>{
	private static Logger logger = Logger.getLogger("core_ugc");	
	@Resource @Qualifier("repasteHisDAOImpl") private RepasteHisDAO repasteHisDAO;
	
	public RepasteSourceHandlerImpl(){
		this.changeSourceEnum = ChangeSourceEnum.repaste; 
	}
	
	@Override
	public void extractChangeItems(Date date) throws Exception {
		long time = System.currentTimeMillis();
		// The date formatted as yyyyMMdd is the key the DAO queries by.
		String tableTime = DateFormatUtils.format(date,"yyyyMMdd");
		List<Integer> itemIdList = repasteHisDAO.selectDistinctItemId(tableTime);
		LinkedList<Item> list = new LinkedList<Item>();
		int count=0;
		if(itemIdList!=null && itemIdList.size()>0){
			for (Integer itemId : itemIdList) {
				Item item = new Item();
				item.setItemId(itemId);
				// Whether this skips repeats depends on how Item defines equality; count still
				// counts every id read.
				if(!list.contains(item)) list.add(item);
				count++;
				try{
					// Flushes every 100 items; 230 ids become batches of 100 and 100 here and 30
					// after the loop, and a failed batch is logged and discarded.
					if(list.size()>=100){
						List<String> urlList = makeUpdatePostContent(list, date);
						putContentToRedis4OneDayDelta(urlList, changeSourceEnum);
						list = new LinkedList<Item>();
					}
				}catch(Exception ex){
					logger.error(ex.getMessage(),ex);
					list = new LinkedList<Item>();
				}
			}
			try{
				if(list.size()>0){
					List<String> urlList = makeUpdatePostContent(list, date);
					putContentToRedis4OneDayDelta(urlList, changeSourceEnum);
				}
			}catch(Exception ex){
				logger.error(ex.getMessage(),ex);
			}finally{
				list = new LinkedList<Item>();
			}
		}
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,"repaste one>>>>>>>>>>>>>>>>>>>>>"+UgcQueueUtils.一天一次增量列表Queue.size());
		// Reports the number of ids read and the elapsed milliseconds.
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,"--"+this.changeSourceEnum + " extractChangeItems....................completed! size:[" +count+ "] TotalTime:[" + (System.currentTimeMillis() - time) + "] " +SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));
	}
	
	@Override
	public List<String> makeUpdatePostContent(LinkedList<Item> items, Date date) throws Exception {
		List<String> urlList = new LinkedList<String>();
		// Null or empty input yields an empty list without calling the helper.
		if(items!=null && items.size()>0){
			/**
			 * 获取转帖数
			 */
			Map<Integer, Integer> map = getChangeData(items);
			/** 
			 * 获取视频基本信息
			 */
			Map<Integer,com.eltevel.itemviewsrv.model.Item> itemMap = helper.get视频基本信息(map.keySet(), ChangeSourceTypeEnum.一天一次_A,false);
			
			Solr4UpdateXmlBuilder xml = new Solr4UpdateXmlBuilder();
			int count=0;
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				com.eltevel.itemviewsrv.model.Item remoteItem = itemMap.get(entry.getKey());
				// Ids that have a count but no basic info are skipped, so they add no document and
				// do not count toward the 50.
				if(remoteItem==null) 
					continue;
				xml.addDoc();
				itemBasicInfo2Xml(xml,remoteItem);
				xml.setField("repasteTimes", ""+entry.getValue().intValue());
				xml.endOfDoc();
				count++;
				// Each XML string holds at most 50 documents; 120 usable items give strings of 50,
				// 50 and 20, the last added after the loop.
				if(count>=50){
					urlList.add(xml.toString());
					count=0;
					xml = new Solr4UpdateXmlBuilder();
				}
			}
			if(count>0){
				urlList.add(xml.toString());
			}
		return urlList;
		}
		return urlList;
	}

	@Override
	public Map<Integer, Integer> getChangeData(LinkedList<Item> items) throws Exception {
		List<Integer> itemIds = new LinkedList<Integer>();
		for (Item item : items) {
			itemIds.add(item.getItemId());
		}
		// Counts are requested relative to the current time, not to the date being processed.
		return helper.do取详细数据_批量获取近期转帖数(itemIds , new Date(System.currentTimeMillis()),null);
	}


}
