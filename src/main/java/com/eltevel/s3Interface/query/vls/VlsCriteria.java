/*
 * Fluent query-builder contract for VLS: the setters return the same criteria so calls can chain,
 * and list or count then run the assembled query.
 */
package com.eltevel.s3Interface.query.vls;

import com.eltevel.s3Interface.query.vls.criterion.VlsCriterion;
import com.eltevel.s3Interface.query.vls.criterion.VlsOrder;

import java.io.Serializable;
import java.util.List;

/**
 * VLS 查询条件接口
 */
public interface VlsCriteria extends Serializable {

	// ===================================query===================================

    public VlsCriteria addOrder(VlsOrder order);

    public VlsCriteria setPageSize(int pageSize);


    public VlsCriteria setPageNo(int pageNo);
    /**
     * 设置从哪一条id开始
     * @param firstTagId
     * @return
     */
    public VlsCriteria setFirstTagId(int firstTagId);

    /**
     * 添加查询
     * @param criterion
     * @return
     */
    public VlsCriteria add(VlsCriterion criterion);

    /**
     * 返回list
     * @return
     * @throws Exception
     */
    public List<Integer> list() throws Exception;

    /**
     * Returns the number of matches instead of the id list, and throws when the query fails, as
     * list does.
     */
    public int count() throws Exception;


}
