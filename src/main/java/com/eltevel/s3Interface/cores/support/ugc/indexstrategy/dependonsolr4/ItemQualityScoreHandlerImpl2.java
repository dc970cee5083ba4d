/*
 * Pulls the item quality scores that changed for a date from two helper queries, tags each score
 * "1" or "7", and groups them by item id so each item carries up to one score of each kind. The
 * grouped entries go out in batches of 100 item ids. For each batch, the private
 * makeUpdatePostContent fetches item data through itemAPIClient and writes one Solr 4 update
 * document per found item, holding both scores. It splits those documents into XML strings of at
 * most 50 and hands them to putContentToRedis4OneDayDelta. The run ends by logging the length of
 * the one-time-a-day redis list, the count and the elapsed time.
 */
package com.eltevel.s3Interface.cores.support.ugc.indexstrategy.dependonsolr4;

import com.eltevel.itemviewsrv.model.Item;
import com.eltevel.s3Interface.cores.UGCCoresServiceImpl;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceEnum;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.cores.support.ugc.DefaultUGCCoresHelperImpl;
import com.eltevel.s3Interface.cores.support.ugc.Solr4UpdateXmlBuilder;
import com.eltevel.s3Interface.entity.ugc.ItemQualityScore;
import com.eltevel.s3Interface.entity.ugc.S3ChangeItem;
import com.eltevel.s3Interface.util.SystemUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("dependOnSolr4ItemQualityScoreHandler")
public class ItemQualityScoreHandlerImpl2 extends DefaultChangeSourceHandlerImpl<Integer,Integer>{
	private static Logger logger = Logger.getLogger("core_ugc");

	/**
	 * changeSourceEnum set here is passed with every batch to the redis delta writer and printed
	 * in the completion log.
	 */
	public ItemQualityScoreHandlerImpl2(){
		this.changeSourceEnum = ChangeSourceEnum.itemQualityScore;
	}
	public static  LinkedList<S3ChangeItem> items = new LinkedList<S3ChangeItem>();
	@Resource
	@Qualifier("uGCCoresHelper")
	protected DefaultUGCCoresHelperImpl helper;

	@Override
	public void extractChangeItems(Date date) throws Exception {
		// Start time for the TotalTime figure in the final log.
		long time=System.currentTimeMillis();
		List<ItemQualityScore> scoreList1 = helper.获取视频质量分数变化过的1d(date);
		List<ItemQualityScore> scoreList7 = helper.获取视频质量分数变化过的7d(date);
		// itemId -> scores of the 1-day ("1") and 7-day ("7") windows
		Map<Integer,List<ItemQualityScore>> map = new HashMap<Integer,List<ItemQualityScore>>();
		// A null or empty list adds nothing, so when both are empty the map stays empty and
		// nothing is pushed.
		if(scoreList1 != null && scoreList1.size()>0){
			for(ItemQualityScore itemQualityScore : scoreList1){
				itemQualityScore.setType("1");
				List<ItemQualityScore> temp = new LinkedList<ItemQualityScore>();
				temp.add(itemQualityScore);
				// put replaces any earlier entry, so if the 1-day list holds an item id twice,
				// only the later score is kept.
				map.put(itemQualityScore.getItemId(), temp);
			}
		}
		if(scoreList7 != null && scoreList7.size()>0){
			for(ItemQualityScore itemQualityScore : scoreList7){
				itemQualityScore.setType("7");
				// When the item already has a 1-day entry, the 7-day score is appended to the same
				// list, which then holds [1-day, 7-day].
				List<ItemQualityScore> temp = map.get(itemQualityScore.getItemId());
				if(temp == null){
					temp = new LinkedList<ItemQualityScore>();
					temp.add(itemQualityScore);
					map.put(itemQualityScore.getItemId(), temp);
				}else{
					temp.add(itemQualityScore);
					map.put(itemQualityScore.getItemId(), temp);
				}
			}
		}

		// count is the number of distinct item ids, reported as size in the completion log.
		int count =0;
		Map<Integer,List<ItemQualityScore>> subMap=new HashMap<Integer,List<ItemQualityScore>>();
		List<Integer> itemIds = new LinkedList<Integer>();
		for(Map.Entry<Integer,List<ItemQualityScore>> m:map.entrySet()){
			subMap.put(m.getKey(),m.getValue());
			itemIds.add(m.getKey());
				count++;
			try{
				// Flushes every 100 ids; for example, 250 ids give two flushes here and a final
				// batch of 50 after the loop.
				if(subMap.size()  >= 100){
					List<String> urlList = makeUpdatePostContent(subMap,itemIds);
					this.putContentToRedis4OneDayDelta(urlList,changeSourceEnum);
					subMap = new HashMap<Integer,List<ItemQualityScore>>();
					itemIds = new LinkedList<Integer>();
				}
			}catch(Exception e){
				logger.error(e.getMessage(),e);
				subMap = new HashMap<Integer,List<ItemQualityScore>>();
				itemIds = new LinkedList<Integer>();
			}
		}
		try {
			// Sends the remainder of fewer than 100 ids that the loop did not flush.
			if(subMap.size()>0){
				List<String> urlList = makeUpdatePostContent(subMap,itemIds);
		    this.putContentToRedis4OneDayDelta(urlList,changeSourceEnum);
			}
	     } catch (Exception e) {
               logger.error(e.getMessage(),e);
	     }
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,"itemQualityScore one>>>>>>>>>>>>>>>>>>>>>"+
		redisTemplate.opsForList().size("S3_ugc_change_item_oneTimeADay_list"));

		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,new StringBuilder()
				.append("--").append(changeSourceEnum)
		.append(" extractChangeItems............ completed! ")
		.append("size:[").append(count).append("] ")
		.append("TotalTime:[")
		.append(System.currentTimeMillis() - time)
		.append("] ")
		.append(SystemUtils.getItemTotalTime(System.currentTimeMillis() - time))
		.toString());
	}

	/**
	 * The item ids in itemIds are looked up in one call, and ids with no remote item get no
	 * document. For example, 100 ids with 3 missing give 97 documents, sent as strings of 50 and
	 * 47.
	 */
	private List<String> makeUpdatePostContent(Map<Integer, List<ItemQualityScore>> map, List<Integer> itemIds) throws Exception {
		List<String> urlList = new LinkedList<String>();
		if(map!= null && map.size() > 0){
			Map<Integer,com.eltevel.itemviewsrv.model.Item> itemMap = itemAPIClient.getJsonItemsMapByIds(itemIds);
			Solr4UpdateXmlBuilder xml = new Solr4UpdateXmlBuilder();
			int count = 0;
			for(Map.Entry<Integer, List<ItemQualityScore>> m : map.entrySet()){
				com.eltevel.itemviewsrv.model.Item remoteItem = itemMap.get(m.getKey());
				if(remoteItem == null)continue;
				xml.addDoc();
				itemBasicInfo2Xml(xml,remoteItem);
				List<ItemQualityScore> tempList = m.getValue();
				for (ItemQualityScore itemQualityScore : tempList) {
					// The type is compared ignoring case; a score whose type is neither "1" nor
					// "7" writes no field.
					if(StringUtils.equalsIgnoreCase(itemQualityScore.getType(), "1")){
						xml.setField("item1Quality", itemQualityScore.getScore()+"");
						// Each score field is paired with its own change-time field, taken from
						// SystemUtils.getChangeUpdateTimeLong when written.
						xml.setField("item1QualityChangeUpdateTimeLong", SystemUtils.getChangeUpdateTimeLong()+"");
					}else if(StringUtils.equalsIgnoreCase(itemQualityScore.getType(), "7")){
						xml.setField("item7Quality", itemQualityScore.getScore()+"");
						xml.setField("item7QualityChangeUpdateTimeLong", SystemUtils.getChangeUpdateTimeLong()+"");
					}
				}

				xml.endOfDoc();
				count++;
				// at most 50 docs per update post
				if( count >= 50){
					urlList.add(xml.toString());
					count = 0;
					xml = new Solr4UpdateXmlBuilder();
				}
			}
			// Adds the last partial builder, so no found item is left out.
			if(count > 0){
				urlList.add(xml.toString());
			}
			return urlList;
		}else{
			return urlList;
		}
	}

	@Override
	public List<String> makeUpdatePostContent(LinkedList<com.eltevel.s3Interface.entity.ugc.Item> items, Date date)
			throws Exception {
		return null;
	}

	@Override
	public Map<Integer, Integer> getChangeData(LinkedList<com.eltevel.s3Interface.entity.ugc.Item> items)
			throws Exception {
		return null;
	}
}
