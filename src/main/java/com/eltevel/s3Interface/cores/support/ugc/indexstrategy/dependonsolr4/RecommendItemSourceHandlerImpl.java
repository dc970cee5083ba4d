/*
 * Finds recommended items the helper reports as changed in a time window and forwards their ids in
 * batches of at most 100. The daily entry covers the whole calendar day of the given date and
 * hands each batch to putContentToRedis4OneDayDelta2. The repeated entry takes an explicit window
 * and pushes each batch as a JSON array onto UgcQueueUtils.增量列表Queue. Both entries share
 * handleList, whose boolean flag alone picks the destination.
 */
package com.eltevel.s3Interface.cores.support.ugc.indexstrategy.dependonsolr4;

import com.eltevel.cateservice.common.DateUtil;
import com.eltevel.s3Interface.cores.UGCCoresServiceImpl;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceEnum;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.cores.support.ugc.DefaultUGCCoresHelperImpl;
import com.eltevel.s3Interface.cores.support.ugc.UgcQueueUtils;
import com.eltevel.s3Interface.entity.ugc.Item;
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

@Service("dependOnS3RecommendItem5SourceHandler")
public class RecommendItemSourceHandlerImpl extends DefaultChangeSourceHandlerImpl<Integer, Integer> {

	private static Logger logger = Logger.getLogger("core_ugc");
	public static LinkedList<S3ChangeItem> items = new  LinkedList<S3ChangeItem>();	
	@Resource @Qualifier("uGCCoresHelper") protected DefaultUGCCoresHelperImpl helper;

	public RecommendItemSourceHandlerImpl(){
		// This enum names the source in log lines and is passed along with each one-day batch.
		this.changeSourceEnum = ChangeSourceEnum.recommendItem;
	}

	@Override
	public void extractChangeItems(Date date) throws Exception {
		// Formatting the date as yyyy-MM-dd and appending fixed times widens any instant of a day
		// D to D 00:00:00 through D 23:59:59, so the time of day in the argument is ignored.
		Date startDate = DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", DateFormatUtils.ISO_DATE_FORMAT.format(date)+" 00:00:00");
		Date endDate = DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", DateFormatUtils.ISO_DATE_FORMAT.format(date)+" 23:59:59");
		Set<Integer> hisList = helper.批量获取变化过的推荐视频(startDate, endDate);
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,"----ChangeSourceHandler:["+this.changeSourceEnum.getName()+"]" + "  hisListSize:["+hisList.size()+"]..........");
		handleList(hisList, date, false);
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,"RecommendItem one>>>>>>>>>>>>>>>>>>>>>"+UgcQueueUtils.一天一次增量列表Queue.size());
	}

	@Override
	public void extractChangeItems(Date startDateTime, Date endDateTime) throws Exception {
		Set<Integer> hisList = helper.批量获取变化过的推荐视频(startDateTime, endDateTime);
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天多次,"----ChangeSourceHandler:["+this.changeSourceEnum.getName()+"] "
				+ "---"+ DateFormatUtils.ISO_DATETIME_FORMAT.format(endDateTime) + "] hisListSize:["+hisList.size()+"]..........");
		handleList(hisList, startDateTime, true);
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天多次,"RecommendItem many>>>>>>>>>>>>>>>>>>>>>"+UgcQueueUtils.增量列表Queue.size());
	}

	/**
	 * Only the buffer chosen by the flag ever fills; a null or empty set does nothing.
	 */
	private void handleList(Set<Integer> hisList,Date date,boolean 一天多次){
		if(hisList!=null&&hisList.size()>0){
			List<Integer> multiDayList = new LinkedList<Integer>();
			LinkedList<Integer>oneDayList = new LinkedList<Integer>();
			for (Integer itemId : hisList) {
				if(一天多次){
					if(!multiDayList.contains(itemId))
						multiDayList.add(itemId);
				}else{
					if(!oneDayList.contains(itemId))
						oneDayList.add(itemId);
				}
				try{
					// A batch is sent as soon as it reaches 100 ids and a fresh buffer is started;
					// with 250 changed ids the loop sends 100 and 100, and the remaining 50 go out
					// after the loop.
					if(multiDayList.size()>=100){
						UgcQueueUtils.add2Queue(UgcQueueUtils.增量列表Queue,JsonTool.writeValueAsString(multiDayList));
						multiDayList = new LinkedList<Integer>();
					}
					if(oneDayList.size()>=100){
						putContentToRedis4OneDayDelta2(oneDayList,changeSourceEnum);
						oneDayList = new LinkedList<Integer>();
					}

				}catch(Exception ex){
					// On a send failure both buffers are replaced, so that batch's ids are dropped
					// and the loop goes on with the next id.
					logger.error(ex.getMessage(),ex);
					multiDayList = new LinkedList<Integer>();
					oneDayList = new LinkedList<Integer>();
				}
			}
			// Sends the remainder below the 100 threshold; a failure here is only logged, not
			// rethrown.
			try{
				if(multiDayList.size()>0)
					UgcQueueUtils.add2Queue(UgcQueueUtils.增量列表Queue,JsonTool.writeValueAsString(multiDayList));
				if(oneDayList.size()>0) putContentToRedis4OneDayDelta2(oneDayList,changeSourceEnum);
			}catch(Exception ex){
				logger.error(ex.getMessage(),ex);
			}finally{
				multiDayList = new LinkedList<Integer>();
				oneDayList = new LinkedList<Integer>();
			}
		}
	}

	/**
	 * Returns null; batches from this source carry only ids.
	 */
	@Override
	public Map<Integer, Integer> getChangeData(LinkedList<Item> items) throws Exception {
		return null;
	}

}
