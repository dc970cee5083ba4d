/*
 * Reindexes items whose category changed. A delta pass fetches the changed item ids in a time
 * window and hands them to the category helper; DELTA_EXTRA also deletes ids recorded as deleted
 * in the change history and runs a partial statistics update. A full pass walks the item-category
 * id range in fixed blocks and reindexes each block. A finally step commits or optimizes according
 * to the mode and a static run counter, after which totals and elapsed time are logged.
 */
package com.eltevel.s3Interface.cores;

import com.eltevel.s3Interface.cores.support.category.CategoryCoresHelperImpl;
import com.eltevel.s3Interface.cores.support.ugc.DefaultUGCCoresHelperImpl;
import com.eltevel.s3Interface.cores.support.ugc.model.TdItemChangeHis;
import com.eltevel.s3Interface.dao.ItemCategoryDAO;
import com.eltevel.s3Interface.entity.ugc.Item;
import com.eltevel.s3Interface.entity.ugc.ItemCategory;
import com.eltevel.s3Interface.mode.CoresMode;
import com.eltevel.s3Interface.mode.IndexMode;
import com.eltevel.s3Interface.util.DateUtil;
import com.eltevel.s3Interface.util.SystemUtils;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * 类别 Solr索引
 * 按分类变化过的 item 更新索引 （增量加强索引时用上了tdItemChangeHis表的删除记录）
 */
@Service
public class CategoryCoresServiceImpl extends AbstractCoresServiceImpl{
	
	private static Logger logger = Logger.getLogger("core_category");
	
	@Resource
	@Qualifier("uGCCoresHelper")
	private DefaultUGCCoresHelperImpl ugcHelper;
	
	@Resource
	@Qualifier("categoryCoresHelperImpl")
	private CategoryCoresHelperImpl categoryHelper;
	
	@Resource
	@Qualifier("itemCategoryDAOImpl")
	private ItemCategoryDAO itemCategoryDAO;//itemCategory表 dao

	/**
	 * Static atomic counters reset at the start of each pass; the deletion count is raised below
	 * for each history delete.
	 */
	public static AtomicInteger 更新索引数据总数=new AtomicInteger(0);
	
	public static AtomicInteger 删除索引数据总数=new AtomicInteger(0);
	
	/**
	 * Static run counter shared by every instance; it decides when the finally step optimizes.
	 */
	private static int 轮回次数=0;
	
	public CategoryCoresServiceImpl(){
		super();
		super.coresMode=CoresMode.core_category;//-------设置
		super.defaultColl="category";
	}

	/**
	 * 根据mode 创建索引
	 */
	@Override
	public void indexer(IndexMode indexMode,String startTime,String endTime) {
		try {
			logger.error("=================================================================");
			logger.error("轮回次数["+轮回次数+"]=================================================================");
			logger.error("CategoryCoresServiceImpl indexer mode("+indexMode.getMode()+") start................................................");
			
			long time=System.currentTimeMillis();
			
			//1.对需要的内存变量清空
			更新索引数据总数.set(0);//为0
			删除索引数据总数.set(0);//为0
			
			//2.设置索引 或 删除全部索引...........
			try{		
				if(indexMode==IndexMode.DELETEALL){	//删除索引						
					indexerServer.deleteByQuery("*:*");
				}else{
					// Blank bounds default to the whole previous day, 00:00:00 to 23:59:59, unlike
					// the album pass, which runs to now. The reference date is one day before now
					// unless startTime is given, in which case it is the parsed start.
					Date yesterday=DateUtils.addDays(new Date(System.currentTimeMillis()), -1);//昨天
					String yesterdayStrStart=DateUtil.convertDateToString("yyyy-MM-dd", yesterday)+" 00:00:00";
					String yesterdayStrEnd=DateUtil.convertDateToString("yyyy-MM-dd", yesterday)+" 23:59:59";
					
					String indexStartTime=StringUtils.isBlank(startTime)?yesterdayStrStart:startTime;
					String indexEndTime=StringUtils.isBlank(endTime)?yesterdayStrEnd:endTime;
					if(StringUtils.isNotBlank(startTime)){
						yesterday=DateUtil.convertStringToDate(startTime);
					}
					
					boolean isDelta=isDelta(indexMode);

					logger.info(coresMode.getMode()+" startIndexTime:"+indexStartTime +" endIndexTime:"+indexEndTime);
					if(isDelta){//增量索引...........
						try {
							// A null or empty result skips the reindex step. Each id is wrapped in
							// an Item carrying only that id.
							List<Integer> itemIds=this.ugcHelper.批量分类变化过的ItemId(indexStartTime, indexEndTime);
							LinkedList<Item> getAllList=new LinkedList<Item>();
							
							if(itemIds!=null && itemIds.size()>0){
								
								for(Integer itemId:itemIds){
									Item item=new Item();
									item.setItemId(itemId);
									getAllList.add(item);
								}
								
								logger.error("--CategoryCoresServiceImpl getAllList start.................getAllList.size:["+getAllList.size()+"]");
								long time2=System.currentTimeMillis();
								try{
									// A failure here is logged, and the DELTA_EXTRA step below
									// still runs.
									categoryHelper.do更新索引(getAllList, 0, 0, indexerServer,yesterday);//设置索引
								}catch(Exception e){
									logger.error(e.getMessage(),e);
								}
								getAllList=new LinkedList<Item>();
								logger.error("--CategoryCoresServiceImpl getAllList end, TotalTime:"+SystemUtils.getItemTotalTime(System.currentTimeMillis()-time2));				
								logger.error("");
							}
							
							// Only the window start bounds the history query; the end is not used.
							// Each deleted item's id, as a string, is removed from the index and
							// counted.
							if(indexMode==IndexMode.DELTA_EXTRA){//如果是增量加强索引
								//tdItemChangeHis表中删除的 
								List<TdItemChangeHis> hisList=ugcHelper.批量itemChangeHis删除的TdItemChangeHis(DateUtil.convertStringToDate("yyyy-MM-dd HH:mm:ss", indexStartTime));
								if(hisList!=null && hisList.size()>0){
									for(TdItemChangeHis his:hisList){
										indexerServer.deleteById(""+his.getItemId());
										删除索引数据总数.incrementAndGet();//增加个数
									}
								}
								
								long time3=System.currentTimeMillis();
								logger.error("--CategoryCoresServiceImpl 全数据统计部分更新 start.................");
								try{
									categoryHelper.全数据统计部分更新(yesterday, indexerServer);//更新数据
								}catch(Exception e){
									logger.error(e.getMessage(),e);
								}
								logger.error("--CategoryCoresServiceImpl 全数据统计部分更新 end ,TotalTime:"+SystemUtils.getItemTotalTime(System.currentTimeMillis()-time3));
							}
						} catch (Exception e) {
							logger.error(e.getMessage(),e);
						}
					}else{//全量索引...........
						// The empty ItemCategory serves as the query condition for the id bounds
						// and for each block. There is no catch here, so if minId or maxId fails,
						// the finally still commits or optimizes, the outer catch logs the error,
						// and the closing totals are skipped.
						ItemCategory ic=new ItemCategory();
						
						int minId=itemCategoryDAO.minId(ic);
						logger.error("CategoryCoresServiceImpl minId="+minId+"..........................");
						
						int maxId=itemCategoryDAO.maxId(ic);
						logger.error("CategoryCoresServiceImpl maxId="+maxId+"..........................");
						
						int startIndex;
						startIndex=minId;
						
						// Each block spans startIndex to startIndex+100000 inclusive, so it covers
						// 100001 ids: with minId 1, blocks are 1 to 100001, then 100002 to 200002.
						// If maxId is below minId, no block runs.
						while(startIndex<=maxId){
							ic.setStartIndex(startIndex);
							ic.setEndIndex(startIndex+100000);
							List<Item> itemList=new LinkedList<Item>();
							for(ItemCategory i:itemCategoryDAO.selectByCondition(ic, 0, Integer.MAX_VALUE)){
								Item item=new Item();
								item.setItemId(i.getItemId());
								itemList.add(item);
							}
							
							try {
								categoryHelper.do更新索引(itemList, 0,0,indexerServer,yesterday);
							} catch (Exception e) {
								logger.error(e.getMessage(),e);
							}
							
							startIndex=ic.getEndIndex()+1;
						}
					}
					
				}
				
			}finally{//3.提交commit 并且是否 优化optimize...
				try{
					//最后提交commit 并且是否 优化optimize...
					if(indexMode!=IndexMode.DELTA_OPTIMIZE&&indexMode!=IndexMode.ALL&&轮回次数!=24&&轮回次数!=0){
						indexerServer.commit();
						logger.error("AlbumCoresServiceImpl commit finally!......................................");
					}else{
						logger.info("indexerServer.optimize() start.........轮回次数=["+轮回次数+"]");
						轮回次数=0;
						indexerServer.optimize();
						logger.info("indexerServer.optimize() end.........轮回次数=["+轮回次数+"]");
					}
					
				}catch(Exception e){
					logger.error(e.getMessage(),e);
				}
				轮回次数++;
			}
			
			logger.error("CategoryCoresServiceImpl 更新索引数据总数=["+更新索引数据总数.get()+"]"+" 删除索引数=["+删除索引数据总数.get()+"]");
			
			logger.error("CategoryCoresServiceImpl TotalTime:["+SystemUtils.getItemTotalTime(System.currentTimeMillis()-time)+"]");
			
			logger.error("CategoryCoresServiceImpl indexerAll end....轮回次数["+轮回次数+"]...........................................");
			logger.error("=================================================================");
			logger.error("=================================================================");
			logger.error("                                                           ");
		}catch(Exception e){
			logger.error(e.getMessage(),e);
		}
	}

}
