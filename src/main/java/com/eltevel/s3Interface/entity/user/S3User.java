/*
 * Holds one user's profile and activity counts as a mutable bean, with a plain getter and setter
 * per field and no checks or derived values. Most activity counts come in groups of four: a base
 * field and variants suffixed 3, 7 and 30, each stored independently, and nothing here computes
 * one from another. Counts start at 0, while id, type, regDate, the status-style codes and text
 * start null until they are set.
 */
package com.eltevel.s3Interface.entity.user;

import com.eltevel.s3Interface.entity.ParamBean;

import java.util.LinkedList;
import java.util.List;

public class S3User extends  ParamBean {
	/**
	 * Fixed so that Java serialization stays compatible with already-serialized instances as long
	 * as the fields remain compatible.
	 */
	private static final long serialVersionUID = -5560830179781620993L;
	/**
	 * These start null, so unboxing them before a setter runs throws NullPointerException.
	 */
	private Integer id;
	private Integer userType;
	/**
	 * Each list starts as its own empty LinkedList; the getters return it directly, so changes
	 * made through them alter this object.
	 */
	private List<Integer>userRoles = new LinkedList<Integer>();
	private Long regDate;
	private Integer gender;
	private Integer areaId;
	private List<String> userTags = new LinkedList<String>();
	/**
	 * itemCount and playlistCount are Integer while the other counts are Long; all start at 0, but
	 * their setters accept null.
	 */
	private Integer itemCount = 0;
	private Integer playlistCount = 0;
	/**
	 * The base play count is followed by its 3, 7 and 30 variants; the dig, subed, pv and msg
	 * groups below follow the same pattern.
	 */
	private Long playtimes = 0l;
	private Long playtimes3 = 0l;
	private Long playtimes7 = 0l;
	private Long playtimes30 = 0l;
	private Long digTimes = 0l;
	private Long digTimes3 = 0l;
	private Long digTimes7 = 0l;
	private Long digTimes30 = 0l;;
	/**
	 * subCount has no suffixed variants, unlike subedCount right after it.
	 */
	private Long subCount = 0l;
	private Long subedCount = 0l;
	private Long subedCount3 = 0l;
	private Long subedCount7 = 0l;
	private Long subedCount30 = 0l;
	private Long pv = 0l;
	private Long pv3 = 0l;
	private Long pv7 = 0l;
	private Long pv30 = 0l;
	private Long msg = 0l;
	private Long msg3 = 0l;
	private Long msg7 = 0l;
	private Long msg30 = 0l;
	private List<String> userCates = new LinkedList<String>();

	private Integer userStatus;
	private Integer fc;
	private Integer qualityUser;
	private Integer digitalCopyrightUser;
	private String text;
	
	/**
	 * These primitive ints default to 0 and are never null; no check ties startIndex to endIndex
	 * or to any list size.
	 */
	private int startIndex;
	private int endIndex;

	
	public Integer getDigitalCopyrightUser() {
		return digitalCopyrightUser;
	}

	public void setDigitalCopyrightUser(Integer digitalCopyrightUser) {
		this.digitalCopyrightUser = digitalCopyrightUser;
	}

	public Integer getQualityUser() {
		return qualityUser;
	}

	public void setQualityUser(Integer qualityUser) {
		this.qualityUser = qualityUser;
	}

	public Integer getFc() {
		return fc;
	}

	public void setFc(Integer fc) {
		this.fc = fc;
	}

	public List<Integer> getUserRoles() {
		return userRoles;
	}

	/**
	 * Stores the given list reference as is; passing null makes getUserRoles return null rather
	 * than an empty list.
	 */
	public void setUserRoles(List<Integer> userRoles) {
		this.userRoles = userRoles;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public Integer getAreaId() {
		return areaId;
	}

	public void setAreaId(Integer areaId) {
		this.areaId = areaId;
	}

	public Integer getItemCount() {
		return itemCount;
	}

	public void setItemCount(Integer itemCount) {
		this.itemCount = itemCount;
	}

	

	public Integer getPlaylistCount() {
		return playlistCount;
	}

	public void setPlaylistCount(Integer playlistCount) {
		this.playlistCount = playlistCount;
	}

	

	public Long getSubedCount() {
		return subedCount;
	}

	public void setSubedCount(Long subedCount) {
		this.subedCount = subedCount;
	}

	public Integer getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(Integer userStatus) {
		this.userStatus = userStatus;
	}

	

	/**
	 * Returns 0 when never set, which callers cannot tell apart from an explicit 0.
	 */
	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Long getRegDate() {
		return regDate;
	}

	public void setRegDate(Long regDate) {
		this.regDate = regDate;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public List<String> getUserTags() {
		return userTags;
	}

	/**
	 * Replaces the list reference, so later changes to the caller's list are visible here.
	 */
	public void setUserTags(List<String> userTags) {
		this.userTags = userTags;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Returns only this field; the suffixed variants have separate getters, and nothing keeps the
	 * four values consistent.
	 */
	public Long getPlaytimes() {
		return playtimes;
	}

	public void setPlaytimes(Long playtimes) {
		this.playtimes = playtimes;
	}

	public Long getSubCount() {
		return subCount;
	}

	public void setSubCount(Long subCount) {
		this.subCount = subCount;
	}

	public Long getPlaytimes3() {
		return playtimes3;
	}

	public void setPlaytimes3(Long playtimes3) {
		this.playtimes3 = playtimes3;
	}

	public Long getPlaytimes7() {
		return playtimes7;
	}

	public void setPlaytimes7(Long playtimes7) {
		this.playtimes7 = playtimes7;
	}

	public Long getPlaytimes30() {
		return playtimes30;
	}

	public void setPlaytimes30(Long playtimes30) {
		this.playtimes30 = playtimes30;
	}

	public Long getDigTimes() {
		return digTimes;
	}

	public void setDigTimes(Long digTimes) {
		this.digTimes = digTimes;
	}

	public Long getDigTimes3() {
		return digTimes3;
	}

	public void setDigTimes3(Long digTimes3) {
		this.digTimes3 = digTimes3;
	}

	public Long getDigTimes7() {
		return digTimes7;
	}

	public void setDigTimes7(Long digTimes7) {
		this.digTimes7 = digTimes7;
	}

	public Long getDigTimes30() {
		return digTimes30;
	}

	public void setDigTimes30(Long digTimes30) {
		this.digTimes30 = digTimes30;
	}

	public Long getSubedCount3() {
		return subedCount3;
	}

	public void setSubedCount3(Long subedCount3) {
		this.subedCount3 = subedCount3;
	}

	public Long getSubedCount7() {
		return subedCount7;
	}

	public void setSubedCount7(Long subedCount7) {
		this.subedCount7 = subedCount7;
	}

	public Long getSubedCount30() {
		return subedCount30;
	}

	public void setSubedCount30(Long subedCount30) {
		this.subedCount30 = subedCount30;
	}

	public Long getPv() {
		return pv;
	}

	public void setPv(Long pv) {
		this.pv = pv;
	}

	public Long getPv3() {
		return pv3;
	}

	public void setPv3(Long pv3) {
		this.pv3 = pv3;
	}

	public Long getPv7() {
		return pv7;
	}

	public void setPv7(Long pv7) {
		this.pv7 = pv7;
	}

	public Long getPv30() {
		return pv30;
	}

	public void setPv30(Long pv30) {
		this.pv30 = pv30;
	}

	public Long getMsg() {
		return msg;
	}

	public void setMsg(Long msg) {
		this.msg = msg;
	}

	public Long getMsg3() {
		return msg3;
	}

	public void setMsg3(Long msg3) {
		this.msg3 = msg3;
	}

	public Long getMsg7() {
		return msg7;
	}

	public void setMsg7(Long msg7) {
		this.msg7 = msg7;
	}

	public Long getMsg30() {
		return msg30;
	}

	public void setMsg30(Long msg30) {
		this.msg30 = msg30;
	}

	public List<String> getUserCates() {
		return userCates;
	}

	/**
	 * Like the other list setters, this keeps the caller's list itself rather than a copy.
	 */
	public void setUserCates(List<String> userCates) {
		this.userCates = userCates;
	}

	
	
	

}
