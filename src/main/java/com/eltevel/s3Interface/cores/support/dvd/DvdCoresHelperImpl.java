/*
 * Indexes DVD rows into Solr, one document per row keyed by item id. indexAll reads the item-id
 * span from the minimum to the maximum in blocks of 1000 ids. indexDelta reads the rows updated on
 * one day in batches of 1000. Both pass each batch to do更新索引, which deletes rows whose state is
 * -1, fills initials from each other row's text and writes it, then adds both counts to totals on
 * DvdCoresServiceImpl.
 */
package com.eltevel.s3Interface.cores.support.dvd;

import com.eltevel.s3Interface.cores.DvdCoresServiceImpl;
import com.eltevel.s3Interface.dao.DvdDAO;
import com.eltevel.s3Interface.entity.dvd.DVDBasic;
import com.eltevel.s3Interface.util.DateUtil;
import com.eltevel.s3Interface.util.SystemUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.common.SolrInputDocument;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * DVD生产Doc的Helper：表dvd的每行一个Doc（id=itemId），state为-1（已删）的从索引中删除
 */
@Service("dvdCoresHelperImpl")
public class DvdCoresHelperImpl {

	private static final int 每批 = 1000;

	@Resource
	@Qualifier("dvdDAOImpl")
	private DvdDAO dvdDAO;

	/**
	 * 全量：按item_id每1000个一段
	 */
	public void indexAll(SolrServer indexerServer) throws Exception {
		int maxId = dvdDAO.maxItemId();
		DvdCoresServiceImpl.logger.info("maxItemId: ..............................................." + maxId);
		// Blocks are id ranges, not row counts, so a block may hold fewer than 1000 rows or none.
		// For example, min 1 and max 2500 give 1–1000, 1001–2000 and 2001–3000. A max of 0 or less
		// skips the loop entirely.
		for (int start = dvdDAO.minItemId(); maxId > 0 && start <= maxId; start += 每批) {
			do更新索引(dvdDAO.selectByItemIdRange(start, start + 每批 - 1), indexerServer);
		}
	}

	/**
	 * 增量：day那天修改过的DVD
	 */
	public void indexDelta(SolrServer indexerServer, Date day) throws Exception {
		// The day is formatted with DateUtil.DATE_PATTERN and widened to its first and last
		// second.
		String date = DateUtil.convertDateToString(DateUtil.DATE_PATTERN, day);
		List<DVDBasic> list = dvdDAO.selectByUpdateTime(date + " 00:00:00", date + " 23:59:59");
		DvdCoresServiceImpl.logger.info(date + " changed: [" + list.size() + "]..............................");
		for (List<DVDBasic> part : SystemUtils.splitList(list, 每批)) {
			do更新索引(part, indexerServer);
		}
	}

	private void do更新索引(List<DVDBasic> list, SolrServer indexerServer) throws Exception {
		List<SolrInputDocument> docList = new ArrayList<SolrInputDocument>();
		List<String> deleteList = new ArrayList<String>();
		for (DVDBasic dvd : list) {
			// Checking for null first avoids unboxing a null state, so rows with no state are
			// indexed rather than deleted.
			if (dvd.getState() != null && dvd.getState() == -1) {
				deleteList.add(String.valueOf(dvd.getItemId()));
			} else {
				// initials must be set on the row before makeDoc reads it.
				dvd.setInitials(SystemUtils.getFirstSpell(dvd.getText()));
				docList.add(makeDoc(dvd));
			}
		}
		// The add and delete lists are disjoint, and an empty batch makes no Solr call at all.
		if (!docList.isEmpty()) {
			indexerServer.add(docList);
			DvdCoresServiceImpl.更新索引数据总数.addAndGet(docList.size());
		}
		if (!deleteList.isEmpty()) {
			indexerServer.deleteById(deleteList);
			DvdCoresServiceImpl.删除索引数据总数.addAndGet(deleteList.size());
		}
	}

	/**
	 * id and itemId both hold the item id, so rewriting a row replaces its previous document; a
	 * null text is written as an empty string.
	 */
	private SolrInputDocument makeDoc(DVDBasic dvd) {
		SolrInputDocument d = new SolrInputDocument();
		d.addField("id", dvd.getItemId());
		d.addField("itemId", dvd.getItemId());
		d.addField("albumId", dvd.getAlbumId());
		d.addField("channelId", dvd.getChannelId());
		d.addField("times", dvd.getTimes());
		d.addField("releaseDate", dvd.getReleaseDate());
		d.addField("playtimes", dvd.getPlaytimes());
		d.addField("digTimes", dvd.getDigTimes());
		d.addField("commentCount", dvd.getCommentCount());
		d.addField("lastPlayTimes", dvd.getLastPlayTimes());
		d.addField("repasteTimes", dvd.getRepasteTimes());
		d.addField("itemScore", dvd.getItemScore());
		d.addField("definition", dvd.getDefinition());
		d.addField("ctype", dvd.getCtype());
		d.addField("allShield", dvd.getAllShield());
		d.addField("forbidden", dvd.getForbidden());
		d.addField("ownerId", dvd.getOwnerId());
		d.addField("videoType", dvd.getVideoType());
		d.addField("text", StringUtils.defaultString(dvd.getText()));
		d.addField("initials", dvd.getInitials());
		d.addField("vid", dvd.getVid());
		d.addField("vcode", dvd.getVcode());
		d.addField("state", dvd.getState());
		d.addField("display", dvd.getDisplay());
		d.addField("opTime", dvd.getOpTime());
		d.addField("edTime", dvd.getEdTime());
		d.addField("languages", dvd.getLanguages());
		d.addField("productions", dvd.getProductions());
		d.addField("persons", dvd.getPersons());
		d.addField("areas", dvd.getAreas());
		d.addField("categories", dvd.getCategories());
		d.addField("otherTypes", dvd.getOtherTypes());
		// The change stamp comes from SystemUtils for each document rather than being passed in by
		// the caller.
		d.addField("changeUpdateTimeLong", SystemUtils.getChangeUpdateTimeLong());
		return d;
	}
}
