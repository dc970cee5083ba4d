package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.cores.support.ugc.model.TdShareChangeHis;

/**
 * td_share_change_his_yyyyMMdd表(时间窗口为create_time)
 */
public interface ShareChangeHisDAO extends UgcConditionDAO<TdShareChangeHis> {
}
