/*
 * Finds items whose labels changed on a given day and pushes Solr update XML for them, carrying
 * their label ids, in batches. extractChangeItems collects ids into groups of 100, calls
 * makeUpdatePostContent on each group and hands the resulting strings to
 * putContentToRedis4OneDayDelta. makeUpdatePostContent joins three lookups: basic info by item id,
 * an md5-to-id map built from that info, and label ids by md5.
 */
package com.eltevel.s3Interface.cores.support.ugc.indexstrategy.dependonsolr4;

import com.eltevel.s3Interface.cores.UGCCoresServiceImpl;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceEnum;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.cores.support.ugc.DefaultUGCCoresHelperImpl;
import com.eltevel.s3Interface.cores.support.ugc.Solr4UpdateXmlBuilder;
import com.eltevel.s3Interface.cores.support.ugc.UgcQueueUtils;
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

@Service("dependOnSolr4LabelSourceHandler")
public class LabelSourceHandlerImpl extends DefaultChangeSourceHandlerImpl<String, List<Integer>>{
	private static Logger logger = Logger.getLogger("core_ugc");
	public LabelSourceHandlerImpl()
	{
		this.changeSourceEnum = ChangeSourceEnum.label;
	}
	@Resource
	@Qualifier("uGCCoresHelper")
	protected DefaultUGCCoresHelperImpl helper;
	@Override
	public void extractChangeItems(Date date) throws Exception {
		long time = System.currentTimeMillis();
		// The helper takes the day as a yyyy-MM-dd string here.
		String dateStr = DateFormatUtils.format(date, "yyyy-MM-dd");
		Set<Integer> itemIds = helper.批量标签变化过的ItemId(dateStr);
		LinkedList<Item> list = new LinkedList<Item>();
		int count = 0;
		for(Integer itemId : itemIds)
		{
			Item ci = new Item();ci.setItemId(itemId);
			// contains relies on Item.equals; the ids come from a Set, so repeats are not expected
			// within one run.
			if(!list.contains(ci))
				list.add(ci);
			// count tallies every id read, including those in batches that later fail, so the
			// completion log reports ids seen rather than ids pushed.
			count++;
			try {
				if (list.size() >= 100) {
					List<String> urlList = makeUpdatePostContent(list, date);
					this.putContentToRedis4OneDayDelta(urlList,changeSourceEnum);

					list = new LinkedList<Item>();
				}
			} catch (Exception e) {
				// A failing batch of up to 100 items is dropped, and processing continues with the
				// next id.
				logger.error(e.getMessage(), e);
				list = new LinkedList<Item>();
			}
		}
		try {
			// Pushes the last partial batch; errors are logged, not rethrown.
			if (list.size() > 0) {
				List<String> urlList = makeUpdatePostContent(list, date);
				this.putContentToRedis4OneDayDelta(urlList,changeSourceEnum);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			list = new LinkedList<Item>();
		}
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_B,
				"label one>>>>>>>>>>>>>>>>>>>>>"+UgcQueueUtils.一天一次增量列表Queue.size());
		UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_B,
				("--" + changeSourceEnum + "......... completed! date:["+ dateStr+"]")
						+ " size="+count
						+ " TotalTime:[" + (System.currentTimeMillis() - time)
						+ "] " + SystemUtils.getItemTotalTime(System.currentTimeMillis() - time));
	}
	@Override
	public List<String> makeUpdatePostContent(LinkedList<Item> items, Date date) throws Exception {
		List<String> urlList = new LinkedList<String>();
		if (items != null && items.size() > 0) {
			List<Integer> itemIds = new LinkedList<Integer>();
			for(Item item : items)
			{
				itemIds.add(item.getItemId());
			}
			Map<Integer, com.eltevel.itemviewsrv.model.Item> itemMap = helper.get视频基本信息(itemIds,ChangeSourceTypeEnum.一天一次_A,false);
			// If two items share an md5, the one met later overwrites the earlier, and only that
			// id gets a document for the md5.
			Map<String, Integer> md5Map = new HashMap<String,Integer>();
			for (Map.Entry<Integer, com.eltevel.itemviewsrv.model.Item> m : itemMap.entrySet())
			{
				md5Map.put(m.getValue().getMd5(), m.getKey());
			}
			// Copies md5 and publish time onto the input items before they go to
			// getLabelIdsByMd5sFromDB; items with no basic info keep their previous values.
			for(Item item : items)
			{
				com.eltevel.itemviewsrv.model.Item remoteItem = itemMap.get(item.getItemId());
				if(remoteItem != null)
				{
					item.setMd5(remoteItem.getMd5());item.setPubTime(remoteItem.getPubDate());
				}
			}
			Map<String, List<Integer>> map = helper.getLabelIdsByMd5sFromDB(items);
			Solr4UpdateXmlBuilder xml = new Solr4UpdateXmlBuilder();
			int count = 0;
			for (Map.Entry<String, List<Integer>> m : map.entrySet()) {
				Integer itemId = md5Map.get(m.getKey());
				// Label entries are skipped when their md5 maps to no id, to a non-positive id, or
				// to an id without basic info.
				if(itemId == null || itemId <= 0)
					continue;
				com.eltevel.itemviewsrv.model.Item remoteItem = itemMap.get(itemId);
				if(remoteItem == null)
					continue;
				xml.addDoc();
				itemBasicInfo2Xml(xml, remoteItem);
				// The label ids are added as a multi-valued integer field on top of the basic
				// fields.
				xml.setFieldMVInt("labels", m.getValue());
				xml.endOfDoc();
				count++;
				// Each XML string holds 50 docs, so 120 label entries give strings of 50, 50 and
				// 20.
				if (count >= 50) {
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
	@Override
	public Map<String, List<Integer>> getChangeData(LinkedList<Item> items)
			throws Exception {
		return null;
	}
}
