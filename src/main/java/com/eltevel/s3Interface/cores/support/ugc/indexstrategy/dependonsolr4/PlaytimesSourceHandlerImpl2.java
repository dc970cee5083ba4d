/*
 * Collects the item ids that have rows in one day's play-time history table and turns them into
 * Solr update XML, which is queued in Redis. The XML carries each item's recent and total play
 * counts. extractChangeItems reads the table one id window at a time and gathers ids into a batch.
 * Each time the batch reaches 100 items it goes to makeUpdatePostContent, which calls
 * getChangeData for the recent counts and the item API for total counts and item details. The
 * resulting XML strings are pushed through the inherited putContentToRedis4OneDayDelta, tagged
 * with the play-time source set in the constructor.
 */
package com.eltevel.s3Interface.cores.support.ugc.indexstrategy.dependonsolr4;

import com.eltevel.s3Interface.cores.UGCCoresServiceImpl;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceEnum;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.cores.support.ugc.Solr4UpdateXmlBuilder;
import com.eltevel.s3Interface.dao.ItemPlaytimesHisDAO;
import com.eltevel.s3Interface.entity.ugc.Item;
import com.eltevel.s3Interface.entity.ugc.ItemPlaytimesHis;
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

@Service("dependOnSolr4PlaytimesSourceHandler")
public class PlaytimesSourceHandlerImpl2 extends DefaultChangeSourceHandlerImpl<Integer, Integer> {

	private static Logger logger = Logger.getLogger("core_ugc");
	
	public PlaytimesSourceHandlerImpl2(){
		// The source set here tags every Redis push and every log line this handler makes.
		this.changeSourceEnum = ChangeSourceEnum.playtimes;
	}

	@Resource
	@Qualifier("itemPlaytimesHisDAOImpl")
	private ItemPlaytimesHisDAO itemPlaytimesHisDAO;
	
	@Override
	public void extractChangeItems(Date statTime) throws Exception{
		final long time = System.currentTimeMillis();
		
		// The yyyyMMdd date is set on the query object as the table time, so the min, max and
		// window queries all address that day's table.
		String tableTime=DateFormatUtils.format(statTime, "yyyyMMdd");
		ItemPlaytimesHis his=new ItemPlaytimesHis();
		his.setTableTime(tableTime);
			// minId and maxId bound the loop below; if minId exceeds maxId no window is read and
			// only the closing logs run.
			int minId=itemPlaytimesHisDAO.minId(his);
			int maxId=itemPlaytimesHisDAO.maxId(his);
			
			int count=0;
			LinkedList<Item> list = new LinkedList<Item>();
			// walk the id range of the day's table in windows of 100000 ids
			for (int startIndex = minId; startIndex <= maxId; startIndex = his.getEndIndex()+1) {
				his.setStartIndex(startIndex);
				// The same his object is reused for every window, and its end index gives the next
				// start as one past it: with minId 1 the first window is 1 to 100001 and the
				// second starts at 100002.
				his.setEndIndex(startIndex+100000);
				// Offset 0 with Integer.MAX_VALUE as the limit asks for every row of the window in
				// one call.
				List<ItemPlaytimesHis> itemList = itemPlaytimesHisDAO.selectByCondition(his,0, Integer.MAX_VALUE);
				for (ItemPlaytimesHis itemPlaytimesHis : itemList) {
					Item ci = new Item();
					ci.setItemId(itemPlaytimesHis.getItemId());
					// The duplicate check covers only the pending batch, because the list is
					// replaced after each flush, so an id seen in an earlier batch is added again.
					if (!list.contains(ci))
						list.add(ci);
					// count counts rows read, duplicates included, so it can exceed the number of
					// distinct items.
					count++;
					
					if(count%200000==0){
						UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,
								"playtimes one now>>>>>>>>>>>>>>>>>>>>>" + count);
						if(list.size()>0){
						UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,
							"playtimes into redis>>>>>>>>>>>>>>>>>>>>>" + list.get(list.size()-1).getItemId());
						}
					}
					
					try {
						// A batch of 100 items is turned into XML and pushed; on any failure the
						// batch is logged and dropped, and the loop goes on with an empty list.
						if (list.size() >= 100) {
							List<String> urlList = makeUpdatePostContent(list,statTime);
							putContentToRedis4OneDayDelta(urlList, changeSourceEnum);
							list = new LinkedList<Item>();
						}
					}catch(Exception e){
						logger.error(e.getMessage(), e);
						list = new LinkedList<Item>();
					}
				}
			}
			try{
				// Items left under the 100 threshold are flushed after the last window; a failure
				// is logged and not rethrown.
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
					"playtimes one>>>>>>>>>>>>>>>>>>>>>" + 
					redisTemplate.opsForList().size("S3_ugc_change_item_oneTimeADay_list"));
			UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,"--" + this.changeSourceEnum
					+ " extractChangeItems.................... completed! count:[" + count + "] TotalTime:[" + (System.currentTimeMillis() - time)				
					+ "] " + SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));
	}

	/**
	 * Builds Solr update documents with recent and total play counts, 50 documents per entry.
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
			List<Integer> idList=new LinkedList<Integer>();
			for (Item ci : ciList) {
				idList.add(ci.getItemId());
			}
			// Total play counts, recent counts and item details are each fetched in one bulk call
			// for the whole batch.
			Map<Integer, Integer> playTimesMap=itemAPIClient.getPlayTimes(idList);
			Map<Integer, Integer> map=getChangeData(ciList);
			Map<Integer, com.eltevel.itemviewsrv.model.Item> itemMap=itemAPIClient.getJsonItemsMapByIds(idList);
			
			Solr4UpdateXmlBuilder xml = new Solr4UpdateXmlBuilder();
			int count = 0;
			for (Map.Entry<Integer, Integer> m : map.entrySet()) {
				com.eltevel.itemviewsrv.model.Item remoteItem = itemMap.get(m.getKey());
				// Items the item API does not return are skipped, so the XML can hold fewer docs
				// than the batch has items.
				if(remoteItem == null) continue;
				Integer playtimes = playTimesMap.get(m.getKey());
				// A missing total play count is written as 0 rather than leaving the field out.
				if(playtimes == null)playtimes = 0;
				xml.addDoc();
				itemBasicInfo2Xml(xml, remoteItem);
				xml.setField("lastPlayTimes", m.getValue().intValue()+"");
				xml.setField("playtimes",playtimes+"");
				xml.endOfDoc();
				count++;
				// Closing the builder at 50 docs splits the batch: 120 docs give three strings of
				// 50, 50 and 20.
				if (count >= 50){
					urlList.add(xml.toString());
					count = 0;
					xml = new Solr4UpdateXmlBuilder();
				}
			}
			if (count > 0) {
				urlList.add(xml.toString());
			}
			return urlList;
		}
	}

	@Override
	public Map<Integer, Integer> getChangeData(LinkedList<Item> ciList) throws Exception {
		List<Integer> idList=new LinkedList<Integer>();
		for (Item ci : ciList) {
			idList.add(ci.getItemId());
		}
		// The recent counts are requested as of the time of this call, not the statTime given to
		// extractChangeItems.
		return helper.do取详细数据_批量获取近期播放量(idList,new Date(System.currentTimeMillis()), null);
	}

}
