/*
 * Holds one item's data as a mutable bean: ids, counts, integer codes, text and lists of integer
 * ids, each behind a plain getter and setter with no checks or derived values. Most numeric fields
 * start at 0, vcode starts as an empty string and each list starts empty. The ids, text, the
 * state-style fields and md5 start null, so callers must null-check those but can read the rest of
 * a fresh object without such checks.
 */
package com.eltevel.s3Interface.entity.dvd;

import com.eltevel.s3Interface.entity.ParamBean;

import java.util.LinkedList;
import java.util.List;

public class DVDBasic extends ParamBean {
	/**
	 * Fixed so that Java serialization keeps matching already-serialized instances; change it only
	 * when the field layout becomes incompatible.
	 */
	private static final long serialVersionUID = -7165225195941041549L;
	/**
	 * Left null until set, unlike the zero-defaulted fields below; unboxing an unset id into an
	 * int throws NullPointerException.
	 */
	private Integer itemId;
	private Integer albumId;
	private Integer channelId;
	/**
	 * The Long and Integer counters default to 0 so an unset count reads as 0, but each setter
	 * accepts null and replaces that default.
	 */
	private Long times = 0L;
	private Long releaseDate = 0L;
	private Long playtimes = 0L;
	private Integer digTimes = 0;
	private Integer commentCount = 0;
	private Integer lastPlayTimes = 0;
	private Integer repasteTimes = 0;
	private Integer itemScore = 0;
	private Integer definition = 0;
	private Integer ctype = 0;
	private Integer allShield = 0;
	private Integer forbidden = 0;
	private Integer ownerId = 0;
	private Integer videoType = 0;
 	/**
 	 * Not initialised, so text and initials read as null until they are set.
 	 */
 	private String text;
	private String initials;	
	
	/**
	 * vid starts at 0 and vcode at an empty string, so both are non-null on a new object.
	 */
	private Integer vid = 0;
	private String vcode = "";
	/**
	 * These four start null; opTime and edTime are Integer, not Long like times and releaseDate.
	 */
	private Integer state;
	private Integer display;
	private Integer opTime;
	private Integer edTime;
	private String md5;
	/**
	 * Each list starts as its own empty LinkedList, so a new object can be added to without a null
	 * check.
	 */
	private List<Integer> languages = new LinkedList<Integer>();
	private List<Integer> productions = new LinkedList<Integer>();
	private List<Integer> persons = new LinkedList<Integer>();
	private List<Integer> areas = new LinkedList<Integer>();
	private List<Integer> categories = new LinkedList<Integer>();
	private List<Integer> otherTypes = new LinkedList<Integer>();
	public Integer getItemId() {
		return itemId;
	}
	public void setItemId(Integer itemId) {
		this.itemId = itemId;
	}
	public Integer getChannelId() {
		return channelId;
	}
	public void setChannelId(Integer channelId) {
		this.channelId = channelId;
	}
	public Long getTimes() {
		return times;
	}
	public void setTimes(Long times) {
		this.times = times;
	}
	public Long getReleaseDate() {
		return releaseDate;
	}
	public void setReleaseDate(Long releaseDate) {
		this.releaseDate = releaseDate;
	}
	public Long getPlaytimes() {
		return playtimes;
	}
	public void setPlaytimes(Long playtimes) {
		this.playtimes = playtimes;
	}
	public Integer getDigTimes() {
		return digTimes;
	}
	public void setDigTimes(Integer digTimes) {
		this.digTimes = digTimes;
	}
	public Integer getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}
	public Integer getLastPlayTimes() {
		return lastPlayTimes;
	}
	public void setLastPlayTimes(Integer lastPlayTimes) {
		this.lastPlayTimes = lastPlayTimes;
	}
	public Integer getRepasteTimes() {
		return repasteTimes;
	}
	public void setRepasteTimes(Integer repasteTimes) {
		this.repasteTimes = repasteTimes;
	}
	public Integer getItemScore() {
		return itemScore;
	}
	public void setItemScore(Integer itemScore) {
		this.itemScore = itemScore;
	}
	public Integer getDefinition() {
		return definition;
	}
	public void setDefinition(Integer definition) {
		this.definition = definition;
	}
	public Integer getCtype() {
		return ctype;
	}
	public void setCtype(Integer ctype) {
		this.ctype = ctype;
	}
	public Integer getAllShield() {
		return allShield;
	}
	public void setAllShield(Integer allShield) {
		this.allShield = allShield;
	}
	public Integer getForbidden() {
		return forbidden;
	}
	public void setForbidden(Integer forbidden) {
		this.forbidden = forbidden;
	}
	public Integer getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(Integer ownerId) {
		this.ownerId = ownerId;
	}
	public Integer getVideoType() {
		return videoType;
	}
	public void setVideoType(Integer videoType) {
		this.videoType = videoType;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public Integer getVid() {
		return vid;
	}
	public void setVid(Integer vid) {
		this.vid = vid;
	}
	public String getVcode() {
		return vcode;
	}
	public void setVcode(String vcode) {
		this.vcode = vcode;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public Integer getDisplay() {
		return display;
	}
	public void setDisplay(Integer display) {
		this.display = display;
	}
	public Integer getOpTime() {
		return opTime;
	}
	public void setOpTime(Integer opTime) {
		this.opTime = opTime;
	}
	public Integer getEdTime() {
		return edTime;
	}
	public void setEdTime(Integer edTime) {
		this.edTime = edTime;
	}
	/**
	 * Returns the stored list itself, so adding or removing through it changes this object.
	 */
	public List<Integer> getLanguages() {
		return languages;
	}
	/**
	 * Stores the given reference as is; passing null makes the getter return null instead of an
	 * empty list, and later changes to the caller's list show up here.
	 */
	public void setLanguages(List<Integer> languages) {
		this.languages = languages;
	}
	public List<Integer> getProductions() {
		return productions;
	}
	public void setProductions(List<Integer> productions) {
		this.productions = productions;
	}
	public List<Integer> getPersons() {
		return persons;
	}
	public void setPersons(List<Integer> persons) {
		this.persons = persons;
	}
	public List<Integer> getAreas() {
		return areas;
	}
	public void setAreas(List<Integer> areas) {
		this.areas = areas;
	}
	public List<Integer> getCategories() {
		return categories;
	}
	public void setCategories(List<Integer> categories) {
		this.categories = categories;
	}
	public List<Integer> getOtherTypes() {
		return otherTypes;
	}
	public void setOtherTypes(List<Integer> otherTypes) {
		this.otherTypes = otherTypes;
	}
	/**
	 * Like itemId, albumId has no default and reads null until set.
	 */
	public Integer getAlbumId() {
		return albumId;
	}
	public void setAlbumId(Integer albumId) {
		this.albumId = albumId;
	}
	/**
	 * md5 is stored exactly as given; nothing here computes or checks it.
	 */
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public String getInitials() {
		return initials;
	}
	public void setInitials(String initials) {
		this.initials = initials;
	}
	
}
