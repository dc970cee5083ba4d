/*
 * User row joined with punishment information and filtered by the inherited ConditionBean fields,
 * for example a userIds list or an id range.
 */
package com.eltevel.s3Interface.entity.user;

import com.eltevel.s3Interface.entity.ConditionBean;

import java.util.Date;

/**
 * 用户（td_user，处罚表 td_user_punish 有此用户时 punishUserId=userID）
 */
public class TdUser extends ConditionBean {
	private static final long serialVersionUID = 1L;

	/**
	 * Spelled userID with a capital ID, unlike the userId in SpaceStats and the daily stat beans;
	 * the accessors are getUserID and setUserID.
	 */
	private Integer userID;
	private String username;
	private String nickname;
	/**
	 * Stored as a String, so any code is kept as text.
	 */
	private String sex;
	private Integer areaId;
	private Date regDate;
	/**
	 * An Integer id rather than a flag; compare it with userID using equals.
	 */
	private Integer punishUserId;

	public Integer getUserID() {
		return userID;
	}

	public void setUserID(Integer userID) {
		this.userID = userID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public Integer getAreaId() {
		return areaId;
	}

	public void setAreaId(Integer areaId) {
		this.areaId = areaId;
	}

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

	public Integer getPunishUserId() {
		return punishUserId;
	}

	public void setPunishUserId(Integer punishUserId) {
		this.punishUserId = punishUserId;
	}
}
