/*
 * Builds the person core from a remote album service. A full run asks for the highest person id,
 * walks ids in fixed batches and fetches details for each batch with retries. It indexes persons
 * that have details and deletes those that come back null. Delta modes fetch nothing and only
 * reach the final commit or optimize, and DELETEALL wipes the core. A static counter picks
 * optimize or commit, and a static total counts documents queued for adding during the run.
 */
package com.eltevel.s3Interface.cores;

import com.eltevel.albumtop.client.AlbumInfo;
import com.eltevel.albumtop.client.AlbumTopServiceClient;
import com.eltevel.albumtop.model.PersonDetail;
import com.eltevel.albumtop.model.PersonJob;
import com.eltevel.s3Interface.mode.CoresMode;
import com.eltevel.s3Interface.mode.IndexMode;
import com.eltevel.s3Interface.util.SystemUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.common.SolrInputDocument;
import org.springframework.stereotype.Service;

@Service
public class PersonCoresServiceImpl extends AbstractCoresServiceImpl {

	private static Logger logger = Logger.getLogger("core_person");

	@Resource
	protected AlbumTopServiceClient albumTopServiceClient;

	private static int 轮回次数 = 0;
	/**
	 * Reset at the start of each run and incremented by doIndex for each document queued for
	 * adding; deletions are not counted.
	 */
	private static int total=0;
	
	public PersonCoresServiceImpl() {
		coresMode = CoresMode.core_person;
		defaultColl = "person";

	}

	@Override
	public void indexer(IndexMode indexMode,String startTime,String endTime) {
		try {
			logger.info("=================================================================");
			logger.info("轮回次数["+PersonCoresServiceImpl.轮回次数+"]=================================================================");
			logger.error("PersonCoresServiceImpl indexer mode("
					+ indexMode.getMode() + ") start................................................");
			long time = System.currentTimeMillis();
			
			try {
				total=0;
				if (indexMode == IndexMode.DELETEALL) {
					indexerServer.deleteByQuery("*:*");
				} else {
					boolean isDelta = isDelta(indexMode);
					
					if (!isDelta) {
						try {
							int maxPersonId = albumTopServiceClient.getMaxPersonId();
							logger.info("-->maxPersonId:["+maxPersonId+"]");
							// One batch per 500 ids plus one more, e.g. maxPersonId 1200 gives 2 +
							// 1 = 3 batches.
							int page = (maxPersonId/500)+1;
							logger.info("-->page:["+page+"]");
							int init = 1;
							int range = 500;
							List<Integer> personIds = new LinkedList<Integer>();
							for(int i=0;i<page;i++){
								// Each batch covers init to init+500 inclusive, which is 501 ids:
								// 1–501, then 502–1002, then 1003–1503. The batches therefore
								// reach past maxPersonId, and ids beyond it are requested too.
								range = init+500;
								for(int j=init;j<=range;j++){
									personIds.add(j);
								}
								init=range+1;
								// retry the remote lookup up to 5 times
								int looptimes = 5;
								Map<Integer,PersonDetail> map = new HashMap<Integer, PersonDetail>();
								// Success sets looptimes to -1 to leave the loop; if all five
								// tries fail, map stays empty and the batch indexes and deletes
								// nothing.
								while(looptimes>0){
									try{
										map = albumTopServiceClient.getPersonDetailsByPersonIds(personIds);
										looptimes=-1;
									}catch(Exception e){
										logger.error(e.getMessage(), e);
										looptimes--;
									}
								}
								this.doIndex(map,time);
								personIds = new LinkedList<Integer>();
							}
						} catch (Exception e) {
							logger.error(e.getMessage(), e);
						}
						
						logger.info("PersonCoresServiceImpl totalNum: ..........................." + total);
					}
				}

			} finally {
				try {
					if (indexMode == IndexMode.DELTA_OPTIMIZE||indexMode == IndexMode.ALL||
						PersonCoresServiceImpl.轮回次数==3||PersonCoresServiceImpl.轮回次数==0) {
						logger.info("indexerServer.optimize() start.........轮回次数=["+
								PersonCoresServiceImpl.轮回次数+"]");
						PersonCoresServiceImpl.轮回次数 =0 ;
						indexerServer.optimize();
						logger.info("indexerServer.optimize() end.........轮回次数=["+
								PersonCoresServiceImpl.轮回次数+"]");
					} else {
						indexerServer.commit();
						logger.error("PersonCoresServiceImpl commit finally!......................................");
					}
					
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}

				PersonCoresServiceImpl.轮回次数++;
			}
			logger.info("PersonCoresServiceImpl calTotal=" + total);
			logger.info("PersonCoresServiceImpl TotalTime:[" + 
					SystemUtils.getItemTotalTime(System.currentTimeMillis() - time) + "]");
			logger.info("PersonCoresServiceImpl indexerAll end...轮回次数["+
					PersonCoresServiceImpl.轮回次数+"]............................................");
			logger.info("=================================================================");
			logger.info("=================================================================");
			logger.info("                                                           ");
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Sends one batch's results to Solr in groups of 50 adds and 50 deletes, without committing;
	 * the commit or optimize comes from indexer's finally block. A failed group is logged and its
	 * buffer is still cleared, so those persons are dropped for this run.
	 */
	private void doIndex(Map<Integer, PersonDetail> map,long time) throws SolrServerException, IOException {
		List<SolrInputDocument> docList = new ArrayList<SolrInputDocument>();
		// persons without details are removed from the index
		List<String> deleteIds = new LinkedList<String>();
		for(Map.Entry<Integer, PersonDetail> m : map.entrySet()){
			try {			
				if(m.getValue()!=null){
					docList.add(makeDoc(m.getValue()));
					total++;
					if(docList.size()>=50){
						try{
							indexerServer.add(docList);
						}catch (Exception e) {
							logger.error(e.getMessage(), e);
						}finally{
							docList = new ArrayList<SolrInputDocument>();
						}
						
					}
				}else{
					// The map key, which is the requested person id, is the id passed to
					// deleteById.
					deleteIds.add(m.getKey().toString());
					if(deleteIds.size()>=50){
						try{
							indexerServer.deleteById(deleteIds);
						}catch (Exception e) {
							logger.error(e.getMessage(), e);
						}finally{
							deleteIds = new LinkedList<String>();
						}
					}
				}
				// Progress is logged each time total reaches a multiple of 10000.
				if( total > 0 && total%10000 ==0)
				{
					logger.info("-->count:["+total+"]..............");
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
		// Flushes whatever is left below the group size of 50.
		if(docList.size()>0){
			try{
				indexerServer.add(docList);
			}catch (Exception e) {
				logger.error(e.getMessage(), e);
			}finally{
				docList = new ArrayList<SolrInputDocument>();
			}
			
		}
		if(deleteIds.size()>0){
			try{
				indexerServer.deleteById(deleteIds);
			}catch (Exception e) {
				logger.error(e.getMessage(), e);
			}finally{
				deleteIds = new LinkedList<String>();
			}
			
		}

	}

	/**
	 * Builds a person document. jobIds and albumIds go in as LinkedHashSets, which drop duplicates
	 * while keeping first-seen order. An error while filling either set or the birthday loses only
	 * that field. A missing birthday is stored as 0L and a null name as an empty text field.
	 */
	private SolrInputDocument makeDoc(PersonDetail pd) {
		SolrInputDocument d = new SolrInputDocument();
		d.addField("id", pd.getId());
		d.addField("gender", pd.getGender());
		d.addField("region", pd.getRegion());
		d.addField("constellation", pd.getConstellation());
		try {
			Set<Integer> jobIds = new LinkedHashSet<Integer>();
			if (pd.getJobIds() != null && pd.getJobIds().size() > 0) {
				for (PersonJob pj : pd.getJobIds()) {
					jobIds.add(pj.toInt());
				}
			}
			d.addField("jobIds", jobIds);
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
		}
		try{
		if(pd.getBirthday()!=null){
			d.addField("birthday", pd.getBirthday().getTime());
		}else{
			d.addField("birthday", 0L);
		}
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		d.addField("bloodType", pd.getBloodType());
		d.addField("playTimes", pd.getPlayTimes());
		d.addField("personStatus", pd.getDisplay());
		d.addField("initials", pd.getFirstSpell());
		try {
			Set<Integer> albumIds = new LinkedHashSet<Integer>();
			if (pd.getList() != null && pd.getList().size() > 0) {
				for (AlbumInfo album : pd.getList()) {
					albumIds.add(album.getAlbumId());
				}
			}
			d.addField("albumIds", albumIds);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		d.addField("text", StringUtils.defaultString(pd.getName()));
		return d;
	}


}
