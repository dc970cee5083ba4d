/*
 * Row of a daily item change table, also used as the query condition for it. operType takes one of
 * the three constants, and the UGC helper collects deletions by matching the delete one.
 */
package com.eltevel.s3Interface.cores.support.ugc.model;

import com.eltevel.s3Interface.entity.ugc.UgcCondition;

import java.util.Date;

/**
 * td_item_change_his_yyyyMMdd：视频的变化记录(新增、修改、删除)
 */
public class TdItemChangeHis extends UgcCondition {
	private static final long serialVersionUID = 1L;
	public static final Integer OPER_TYPE_UPDATE = 1;
	public static final Integer OPER_TYPE_DELETE = 2;
	public static final Integer OPER_TYPE_ADD = 3;

	private Integer id;
	private Integer itemId;
	private Integer operType;
	/**
	 * The helper's change-record queries apply their start and end window to this time.
	 */
	private Date addTime;
	private Date createTime;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public Integer getItemId() { return itemId; }
	public void setItemId(Integer itemId) { this.itemId = itemId; }
	public Integer getOperType() { return operType; }
	public void setOperType(Integer operType) { this.operType = operType; }
	public Date getAddTime() { return addTime; }
	public void setAddTime(Date addTime) { this.addTime = addTime; }
	public Date getCreateTime() { return createTime; }
	public void setCreateTime(Date createTime) { this.createTime = createTime; }
}
