/*
 * Finds items whose category changed in a time window and turns them into index updates. The
 * once-a-day path gathers changed ids for a whole calendar day in batches of 100 Items. For each
 * batch, makeUpdatePostContent builds Solr update XML with basic item data plus the category id
 * list, and passes the strings to the inherited putContentToRedis4OneDayDelta. The many-times path
 * only serialises batches of ids as JSON arrays onto UgcQueueUtils.增量列表Queue. helper,
 * changeSourceEnum and itemBasicInfo2Xml are inherited from DefaultChangeSourceHandlerImpl.
 */
package com.eltevel.s3Interface.cores.support.ugc.indexstrategy.dependonsolr4;

import com.eltevel.s3Interface.cores.UGCCoresServiceImpl;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceEnum;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.cores.support.ugc.Solr4UpdateXmlBuilder;
import com.eltevel.s3Interface.cores.support.ugc.UgcQueueUtils;
import com.eltevel.s3Interface.entity.ugc.Item;
import com.eltevel.s3Interface.entity.ugc.S3ChangeItem;
import com.eltevel.s3Interface.util.SystemUtils;
import com.eltevel.utils.json.JsonTool;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service("dependOnSolr4CategorySourceHandler")
public class CategorySourceHandlerImpl extends DefaultChangeSourceHandlerImpl<Integer,List<Integer>> {
	private static Logger logger = Logger.getLogger("core_ugc");
	
	public CategorySourceHandlerImpl(){
		// The inherited changeSourceEnum tags the Redis writes and the log lines with the category
		// source.
		changeSourceEnum = ChangeSourceEnum.category;
	}
	
	/**
	 * 一天一次
	 */
	@Override
	public void extractChangeItems(Date date) throws Exception {
		long time = System.currentTimeMillis();
		
			// Spans the full calendar day of date, from its yyyy-MM-dd 00:00:00 to yyyy-MM-dd
			// 23:59:59.
			String startTime = DateFormatUtils.format(date,"yyyy-MM-dd")+" 00:00:00";
			String endTime = DateFormatUtils.format(date,"yyyy-MM-dd")+" 23:59:59";
			List<Integer> itemIds = helper.批量分类变化过的ItemId(startTime, endTime);
			LinkedList<Item> list = new LinkedList<Item>();
			int count = 0;
			for(Integer itemId:itemIds){
				Item ci = new Item();
				ci.setItemId(itemId);
				// Skips an id already held in the current batch, as judged by Item.equals. Batches
				// that were already flushed are not checked.
				if(!list.contains(ci)){
					list.add(ci);
				}
				
				// count includes every id returned, repeats too, and is used only in the
				// completion log.
				count ++;
						try {
							// Flushes at 100 distinct items, so 230 ids go out as batches of 100,
							// 100 and 30, the last one after the loop. If a batch fails, it is
							// logged and dropped, and the loop goes on with an empty batch.
							if(list.size()>=100){
								List<String> urlList = makeUpdatePostContent(list, date);
								putContentToRedis4OneDayDelta(urlList, changeSourceEnum);
								list = new LinkedList<Item>();
							}
							
						} catch (Exception e) {
							logger.error(e.getMessage(), e);
							list = new LinkedList<Item>();
						}
			}
			try {
				if(list.size()>0){
					List<String> urlList = makeUpdatePostContent(list, date);
					putContentToRedis4OneDayDelta(urlList, changeSourceEnum);
				}
					
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				
				} finally {
					list = new LinkedList<Item>();
			}
		
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,"category one>>>>>>>>>>>>>>>>>>>>>"+UgcQueueUtils.一天一次增量列表Queue.size());
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,"--"+changeSourceEnum+"......... completed! startTime:["+startTime+"] endTime:["+endTime+"] size="+count+" TotalTime:["+(System.currentTimeMillis()-time)+"] "+SystemUtils.getItemTotalTime(System.currentTimeMillis()-time));
	}

	/**
	 * 一天多次
	 */
	@Override
	public void extractChangeItems(Date startDate,Date endDate) throws Exception {
		long time = System.currentTimeMillis();
		
		// Unlike the daily path, the window is the exact start and end instants, to the second.
		String startTime = DateFormatUtils.format(startDate,"yyyy-MM-dd HH:mm:ss");
		String endTime = DateFormatUtils.format(endDate,"yyyy-MM-dd HH:mm:ss");
		List<Integer> itemIds = helper.批量分类变化过的ItemId(startTime, endTime);
		List<Integer> list = new LinkedList<Integer>();
		
		for(Integer itemId:itemIds){
					S3ChangeItem ci = new S3ChangeItem();
					ci.setItemId(itemId);
					ci.setType(S3ChangeItem.TYPE_UPDATE);
					ci.getOpers().add(changeSourceEnum);
					ci.setCreateTime(startDate);
					list.add(itemId);
					
						try {
							// Each full batch of 100 ids becomes one JSON array on 增量列表Queue, so
							// 250 ids give entries of 100, 100 and 50. A failing batch is logged
							// and dropped alone.
							if(list.size()>=100){
								UgcQueueUtils.add2Queue(UgcQueueUtils.增量列表Queue, JsonTool.writeValueAsString(list));
								list = new LinkedList<Integer>();
							}
						} catch (Exception e) {
							logger.error(e.getMessage(), e);
							list = new LinkedList<Integer>();
						}
			
		}
			try {
				if(list.size()>0){
					UgcQueueUtils.add2Queue(UgcQueueUtils.增量列表Queue, JsonTool.writeValueAsString(list));
				}	
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			} finally {
					list = new LinkedList<Integer>();
			}
		
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天多次,"category many>>>>>>>>>>>>>>>>>>>>>"+UgcQueueUtils.增量列表Queue.size());
		// list.size here reports all ids found, since this path does no deduplication.
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天多次,"--"+changeSourceEnum+"......... completed! startTime:["+startTime+"] endTime:["+endTime+"] list.size="+itemIds.size()+" TotalTime:["+(System.currentTimeMillis()-time)+"] "+SystemUtils.getItemTotalTime(System.currentTimeMillis()-time));
		
	}
	
	@Override
	public List<String> makeUpdatePostContent(LinkedList<Item> items,Date date) throws Exception {
		List<String> urlList = new LinkedList<String>();
		
		if(items!=null&&items.size()>0){
			Map<Integer, List<Integer>> map = getChangeData(items);
			Map<Integer, com.eltevel.itemviewsrv.model.Item> itemMap = helper.get视频基本信息(map.keySet(), ChangeSourceTypeEnum.一天一次_A, false);
			Solr4UpdateXmlBuilder xml = new Solr4UpdateXmlBuilder();
			int count = 0;
			for(Map.Entry<Integer, List<Integer>> m:map.entrySet()){
				com.eltevel.itemviewsrv.model.Item remoteItem = itemMap.get(m.getKey());
				if(remoteItem==null){
					continue;
				}
				xml.addDoc();
				itemBasicInfo2Xml(xml, remoteItem);
				// Writes categorieIds as a multi-valued int field holding all of the item's
				// category ids.
				xml.setFieldMVInt("categorieIds", m.getValue());
				xml.endOfDoc();
				
				count ++;
				
				if(count>=50){
					urlList.add(xml.toString());
					count = 0;
					xml = new Solr4UpdateXmlBuilder();
				}
			}
			if(count>0){
				urlList.add(xml.toString());
			}
			return urlList;
		}else{
			return urlList;
		}
		
	}

	@Override
	 public Map<Integer, List<Integer>> getChangeData(LinkedList<Item> items) throws Exception{
		 return helper.批量获取视频分类(items);
	 }
}
