package com.eltevel.s3Interface.cores;

import com.eltevel.s3Interface.dao.CategoryIndexDAO;
import com.eltevel.s3Interface.entity.CategoryItem;
import com.eltevel.s3Interface.mode.CommonValueMode;
import com.eltevel.s3Interface.mode.CoresMode;
import com.eltevel.s3Interface.mode.IndexMode;
import com.eltevel.s3Interface.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.common.SolrInputDocument;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
@Deprecated
public class CategoryItemCoresServiceImpl extends AbstractCoresServiceImpl {
	
	private static Logger logger = Logger.getLogger("core_category_item");
	
	/**
	 * Counts indexer runs across the whole process; the finally block uses it to optimize on the
	 * first run and then once every thirty runs, resetting it before the increment.
	 */
	private static int 轮回次数 = 0;

	@Resource
	@Qualifier("categoryIndexDAOImpl")
	private CategoryIndexDAO categoryIndexDAO;
	
	public CategoryItemCoresServiceImpl() {
		coresMode = CoresMode.core_category_item;
		defaultColl = "categoryItem";

	}

	@Override
	public void indexer(IndexMode indexMode,String startTime,String endTime) {
		try {
			logger.error("=================================================================");
			logger.error("轮回次数["+CategoryItemCoresServiceImpl.轮回次数+"]=================================================================");
			logger.error("CategoryItemCoresServiceImpl indexer mode("
					+ indexMode.getMode() + ") start................................................");
			long time = System.currentTimeMillis();
			
			int calTotal = 0;
			try {
				if (indexMode == IndexMode.DELETEALL) {
					// The match-all query removes every document; the finally block still commits
					// or optimizes so the wipe takes effect.
					indexerServer.deleteByQuery("*:*");
				} else {

					CategoryItem i = new CategoryItem();
					// Only delta modes put startTime and endTime on the shared condition object,
					// which every DAO call below reads.
					boolean isDelta = isDelta(indexMode);
					logger.info(coresMode.getMode() + " startTime:"+startTime+" endTime:"+endTime);

					if (isDelta) {
						i.setSearchStartDateTime(startTime);
						i.setSearchEndDateTime(endTime);
					}
					
					
					int total = categoryIndexDAO.getTotalByCondition(i);
					logger.error("CategoryItemCoresServiceImpl totalNum: ..............................................." + total);
					
					int minId = categoryIndexDAO.minId(i);
					logger.error("CategoryItemCoresServiceImpl minId: ..............................................." + minId);
					
					int maxId = categoryIndexDAO.maxId(i);
					logger.error("CategoryItemCoresServiceImpl maxId: ..............................................." + maxId);
					
							// Each window runs from cid to cid+PER_PAGE_NUM and the next starts
							// one past that end, so with minId 1 and PER_PAGE_NUM 100 the windows
							// are 1–101, 102–202 and so on until cid exceeds maxId.
							for(int cid=minId;cid<=maxId;){
								i.setStartIndex(cid);
								i.setEndIndex(cid+PER_PAGE_NUM);
								cid = i.getEndIndex()+1;
								logger.error("CategoryItemCoresServiceImpl startIndex="+i.getStartIndex()+" endIndex="+i.getEndIndex());
								List<CategoryItem> itemList = categoryIndexDAO.selectByCondition(i, 0,Integer.MAX_VALUE);
								logger.error("CategoryItemCoresServiceImpl itemList.size()="+itemList.size());
								
								// calTotal counts rows fetched, including any that makeDoc then
								// fails on, and later also deleted rows, so it is not the number
								// of documents written.
								calTotal+=itemList.size();
								
								List<SolrInputDocument> docList = new ArrayList<SolrInputDocument>();
								for (CategoryItem item : itemList) {
									try {
			
										// A row that fails to convert is logged and skipped so the
										// rest of the page is still indexed.
										docList.add(makeDoc(item));
			
									} catch (Exception e) {
										logger.error(e.getMessage(), e);
									}
								}
								// Empty pages skip the Solr round trip; non-empty ones are
								// committed at once, so each window's documents are visible before
								// the next window is read.
								if (docList.size() > 0) {
									indexerServer.add(docList);
									indexerServer.commit();
									logger.error("IndexerServer.commit() ...............................................");
								}
								
							}
							
							if (isDelta) {
								// Clears the id window left by the last upsert page before the
								// deletion queries reuse the same condition object and its time
								// window.
								i.setStartIndex(0);
								i.setEndIndex(0);
								
								total = categoryIndexDAO.getTotalByCondition4Del(i);
								logger.error("CategoryItemCoresServiceImpl delete_totalNum: ..............................................." + total);
								
								minId = categoryIndexDAO.minId4Del(i);
								logger.error("CategoryItemCoresServiceImpl delete_minId: ..............................................." + minId);
								
								maxId = categoryIndexDAO.maxId4Del(i);
								logger.error("CategoryItemCoresServiceImpl delete_maxId: ..............................................." + maxId);
								
								for(int cid=minId;cid<=maxId;){
									i.setStartIndex(cid);
									i.setEndIndex(cid+PER_PAGE_NUM);
									cid = i.getEndIndex()+1;
									logger.error("CategoryItemCoresServiceImpl delete startIndex="+i.getStartIndex()+" endIndex="+i.getEndIndex());
									List<CategoryItem> itemList = categoryIndexDAO.selectByCondition4Del(i, 0,Integer.MAX_VALUE);
									logger.error("CategoryItemCoresServiceImpl delete itemList.size()="+itemList.size());
									
									calTotal+=itemList.size();
									
									for (CategoryItem item : itemList) {
										try {
				
											// Removes by the itemId field rather than by document
											// id; a failing delete is logged and the remaining
											// items are still processed.
											indexerServer.deleteByQuery("itemId:"+item.getItemId());
				
										} catch (Exception e) {
											logger.error(e.getMessage(), e);
										}
									}
								}
								
								logger.error("resetIndexStartTime:"+endTime);

							}
							
				}

			} finally {
				try {
					// Counter trace: it starts at 0, so the first run optimizes, resets it, and
					// the increment below leaves 1; runs at 1 to 29 only commit; at 30 it
					// optimizes and returns to 1. ALL and DELTA_OPTIMIZE always optimize and also
					// restart the cycle.
					if (indexMode == IndexMode.DELTA_OPTIMIZE||indexMode == IndexMode.ALL||
							CategoryItemCoresServiceImpl.轮回次数==30||CategoryItemCoresServiceImpl.轮回次数==0) {
						logger.info("indexerServer.optimize() start.........轮回次数=["+
								CategoryItemCoresServiceImpl.轮回次数+"]");
						CategoryItemCoresServiceImpl.轮回次数 =0 ;
						indexerServer.optimize();
						logger.info("indexerServer.optimize() end.........轮回次数=["+
								CategoryItemCoresServiceImpl.轮回次数+"]");
					} else {
						indexerServer.commit();
						logger.error("AlbumCoresServiceImpl commit finally!......................................");
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}

				// Incremented even when the run failed, so errors still advance the optimize
				// cadence.
				CategoryItemCoresServiceImpl.轮回次数++;
			}
			logger.error("CategoryItemCoresServiceImpl calTotal=["+calTotal+"]");
			logger.error("CategoryItemCoresServiceImpl TotalTime:[" + 
					SystemUtils.getItemTotalTime(System.currentTimeMillis() - time) + "]");
			logger.error("CategoryItemCoresServiceImpl indexerAll end..轮回次数["+
					CategoryItemCoresServiceImpl.轮回次数+"].............................................");
			logger.error("=================================================================");
			logger.error("=================================================================");
			logger.error("                                                           ");
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Maps one row to a document; null dates become 0L rather than being left out, and the hd flag
	 * is stored as 1 or 0, so these fields always hold numeric values.
	 */
	private SolrInputDocument makeDoc(CategoryItem item) {
		SolrInputDocument d = new SolrInputDocument();
		d.addField("id", item.getId());
		d.addField("itemId", item.getItemId());
		d.addField("channelId", item.getChannelId());
		d.addField("pubdate", (item.getPubdate()!=null?item.getPubdate().getTime():0L));
		d.addField("catalogId", item.getCatalogId());
		d.addField("areaId", item.getAreaId());
		d.addField("year", item.getYear());
		d.addField("playTimes", item.getPlayTimes());
		d.addField("commentTimes", item.getCommentTimes());
		d.addField("favorTimes", item.getFavorTimes());
		d.addField("mark", item.getMark());
		d.addField("hd", (item.isHd()?1:0));
		d.addField("createTime", (item.getCreateTime()!=null?item.getCreateTime().getTime():0L));
		d.addField("modifyTime", (item.getModifyTime()!=null?item.getModifyTime().getTime():0L));
		return d;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected String toDoQuery(SolrQuery query,int type, String app) {
		try{

			JSONObject obj = new JSONObject();
			obj.put("numFound", 0);
			obj.put("start", query.getStart());
			obj.put("rows", query.getRows());
			obj.put("qtime", "0");
			obj.put("elapsedTime", "0");
			obj.put("status", CommonValueMode.s3Query正确.getMode());
			obj.put("msg", "ok");

			JSONArray arr = new JSONArray();
			obj.put("results", arr);
			
			if(type==1){
				return obj.toString();
			}else{
				 return arr.toString();
			}
			
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
			
			JSONObject obj = new JSONObject();
			obj.put("status", CommonValueMode.s3Query异常.getMode());
			obj.put("msg", SystemUtils.printErrorTrace(e));
			return obj.toString();
		}
	}

}
