/*
 * Row of a daily comment change table, also usable as a query condition through UgcCondition;
 * msgType tells a comment from a deletion by the constants below.
 */
package com.eltevel.s3Interface.cores.support.ugc.model;

import com.eltevel.s3Interface.entity.ugc.UgcCondition;

import java.util.Date;

/**
 * td_comment_change_his_yyyyMMdd：视频的评论记录(评论、删除)；memo为JSON {"content":..,"commentId":..}
 */
public class TdCommentChangeHis extends UgcCondition {
	private static final long serialVersionUID = 1L;
	/**
	 * These are Integer objects, so compare msgType with equals; == compares references and is not
	 * reliable for Integer in general.
	 */
	public static final Integer MSGTYPE_COMMENT = 1;
	public static final Integer MSGTYPE_DEL = 2;

	private Integer id;
	private Integer itemId;
	private Integer userId;
	private Integer msgType;
	/**
	 * Raw JSON text holding the comment content and comment id; nothing here parses it.
	 */
	private String memo;
	private Date createTime;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public Integer getItemId() { return itemId; }
	public void setItemId(Integer itemId) { this.itemId = itemId; }
	public Integer getUserId() { return userId; }
	public void setUserId(Integer userId) { this.userId = userId; }
	public Integer getMsgType() { return msgType; }
	public void setMsgType(Integer msgType) { this.msgType = msgType; }
	public String getMemo() { return memo; }
	public void setMemo(String memo) { this.memo = memo; }
	public Date getCreateTime() { return createTime; }
	public void setCreateTime(Date createTime) { this.createTime = createTime; }
}
