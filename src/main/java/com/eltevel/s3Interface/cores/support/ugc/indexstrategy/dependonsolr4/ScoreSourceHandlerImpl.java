package com.eltevel.s3Interface.cores.support.ugc.indexstrategy.dependonsolr4;

import com.eltevel.s3Interface.cores.UGCCoresServiceImpl;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceEnum;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.cores.support.ugc.DefaultUGCCoresHelperImpl;
import com.eltevel.s3Interface.cores.support.ugc.Solr4UpdateXmlBuilder;
import com.eltevel.s3Interface.cores.support.ugc.UgcQueueUtils;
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

/**
 * 得到分数相关数据
 *
 */
@Service("dependOnSolr4ScoreSourceHandler")
public class ScoreSourceHandlerImpl extends DefaultChangeSourceHandlerImpl<String, Integer> {
	private static Logger logger = Logger.getLogger("core_ugc");
	@Resource @Qualifier("uGCCoresHelper") protected DefaultUGCCoresHelperImpl helper;
	
	public ScoreSourceHandlerImpl(){
		this.changeSourceEnum = ChangeSourceEnum.score;
	}
	
	@Override
	public void extractChangeItems(Date date) throws Exception {
		long time = System.currentTimeMillis();
		// The window covers the whole calendar day of date and is passed to the helper as
		// formatted strings rather than Date values.
		String startTime = DateFormatUtils.format(date,"yyyy-MM-dd") + " 00:00:00" ;
		String endTime = DateFormatUtils.format(date,"yyyy-MM-dd") + " 23:59:59" ;
		List<Integer> itemIds = helper.批量分数变化过的ItemId(startTime, endTime);
		LinkedList<Item> list = new LinkedList<Item>();
		int count=0;
		
		// itemIds is iterated without a null check, so the helper must return a list, even if it
		// is empty.
		for (Integer itemId : itemIds) {
			Item item = new Item();
			item.setItemId(itemId);
			if(!list.contains(item)) 
				list.add(item);
			count++;
			try{
				// Items are deduplicated by equality and sent in batches of 100 as Solr update
				// XML. A failed batch is dropped and the loop goes on.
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
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,"score one>>>>>>>>>>>>>>>>>>>>>"+UgcQueueUtils.一天一次增量列表Queue.size());
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,"--"+this.changeSourceEnum + "......... completed! startTime:["+ startTime+ "] endTime:["+ endTime+ "] size=" + count + " TotalTime:[" + (System.currentTimeMillis() - time) + "] " +SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));
	}
	
	@Override
	public void extractChangeItems(Date startDate, Date endDate) throws Exception  {
		long time = System.currentTimeMillis();
		// Here the window keeps the full time of day, so several runs a day can each cover their
		// own span.
		String startTime = DateFormatUtils.format(startDate,"yyyy-MM-dd HH:mm:ss");
		String endTime = DateFormatUtils.format(endDate,"yyyy-MM-dd HH:mm:ss");
		List<Integer> itemIds = helper.批量分数变化过的ItemId(startTime, endTime);

		List<Integer> list = new LinkedList<Integer>();
		for (Integer itemId : itemIds) {
			S3ChangeItem changeItem = new S3ChangeItem();
			changeItem.setItemId(itemId);
			changeItem.setType(S3ChangeItem.TYPE_UPDATE);
			changeItem.getOpers().add(this.changeSourceEnum);
			changeItem.setCreateTime(startDate);
			
			// This path adds every id, duplicates included, and queues JSON arrays of up to 100
			// ids. For example, 230 ids give batches of 100, 100 and 30.
			list.add(itemId);
			try{
				if(list.size()>=100){
					UgcQueueUtils.add2Queue(UgcQueueUtils.增量列表Queue, JsonTool.writeValueAsString(list));
					list = new LinkedList<Integer>();
				}
			}catch(Exception ex){
				logger.error(ex.getMessage(),ex);
				list = new LinkedList<Integer>();
			}
		}
		try{
			if(list.size()>0){
				UgcQueueUtils.add2Queue(UgcQueueUtils.增量列表Queue, JsonTool.writeValueAsString(list));
			}
		}catch(Exception ex){
			logger.error(ex.getMessage(),ex);
		}finally{
			list = new LinkedList<Integer>();
		}
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天多次,"score many>>>>>>>>>>>>>>>>>>>>>"+UgcQueueUtils.增量列表Queue.size());
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天多次,"--" +this.changeSourceEnum + "......... completed! startTime:["+ startTime+ "] endTime:["+ endTime+ "] " +"list.size=" + itemIds.size() + " TotalTime:[" + (System.currentTimeMillis() - time) + "] " +SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));
	}
	
	@Override
	public List<String> makeUpdatePostContent(LinkedList<Item> items, Date date) throws Exception {
		List<String> urlList = new LinkedList<String>();
		if(items!=null && items.size()>0){
			List<Integer> itemIds = new LinkedList<Integer>(); 
			for (Item item : items) {
				itemIds.add(item.getItemId());	
			}
			/** 
			 * 获取视频基本信息
			 */
			Map<Integer,com.eltevel.itemviewsrv.model.Item> itemMap = helper.get视频基本信息(itemIds, ChangeSourceTypeEnum.一天一次_A,false);
			Map<String, Integer> md5Map = new HashMap<String, Integer>();
			for (Map.Entry<Integer, com.eltevel.itemviewsrv.model.Item> entry : itemMap.entrySet()) 
				md5Map.put(entry.getValue().getMd5(), entry.getKey());
			
			// The helper takes the Item list itself, not the id list built above.
			Map<String, Integer> map = helper.批量获取视频分数(items);
			Solr4UpdateXmlBuilder xml = new Solr4UpdateXmlBuilder();
			int count=0;
			for (Map.Entry<String, Integer> entry : map.entrySet()) {
				Integer itemId = md5Map.get(entry.getKey());
				// A score whose md5 is unknown or maps to a non-positive id yields no document.
				if(itemId==null || itemId<=0)
					continue;
				com.eltevel.itemviewsrv.model.Item remoteItem = itemMap.get(itemId);
				if(remoteItem==null) 
					continue;
				xml.addDoc();
				itemBasicInfo2Xml(xml,remoteItem);
				xml.setField("itemScore", ""+entry.getValue().intValue());
				xml.endOfDoc();
				count++;
				// At most 50 documents go into one update string. A full batch of 100 found items
				// therefore gives two strings.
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
	public Map<String, Integer> getChangeData(LinkedList<Item> items) throws Exception {
		return null;
	}
	

}
