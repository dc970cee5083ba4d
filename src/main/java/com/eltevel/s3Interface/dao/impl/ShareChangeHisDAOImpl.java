/*
 * Binds the generic UGC condition queries to td_share_change_his, paging by id and windowing on
 * create_time, with a day table chosen when tableTime is set.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.cores.support.ugc.model.TdShareChangeHis;
import com.eltevel.s3Interface.dao.ShareChangeHisDAO;

import org.springframework.stereotype.Repository;

@Repository
public class ShareChangeHisDAOImpl extends UgcConditionDAOImpl<TdShareChangeHis> implements ShareChangeHisDAO {

	public ShareChangeHisDAOImpl() {
		super("td_share_change_his", "id", "create_time", TdShareChangeHis.class);
	}
}
