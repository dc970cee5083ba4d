package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.cores.support.ugc.model.TdItemChangeHis;

/**
 * td_item_change_his_yyyyMMdd表(时间窗口为add_time)
 */
public interface ItemChangeHisDAO extends UgcConditionDAO<TdItemChangeHis> {
}
