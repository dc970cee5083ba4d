/*
 * Stand-in for the maker's person record com.eltevel.albumtop.model.PersonDetail (not available here): the members
 * the project reads.
 */
package com.eltevel.albumtop.model;

import com.eltevel.albumtop.client.AlbumInfo;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class PersonDetail {

	private int id;
	private String name;
	private Integer gender;
	private Integer region;
	private Integer constellation;
	private Collection<PersonJob> jobIds;
	private Date birthday;
	private Integer bloodType;
	private Long playTimes;
	private Integer display;
	private String firstSpell;
	private List<AlbumInfo> list;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public Integer getRegion() {
		return region;
	}

	public void setRegion(Integer region) {
		this.region = region;
	}

	public Integer getConstellation() {
		return constellation;
	}

	public void setConstellation(Integer constellation) {
		this.constellation = constellation;
	}

	public Collection<PersonJob> getJobIds() {
		return jobIds;
	}

	public void setJobIds(Collection<PersonJob> jobIds) {
		this.jobIds = jobIds;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public Integer getBloodType() {
		return bloodType;
	}

	public void setBloodType(Integer bloodType) {
		this.bloodType = bloodType;
	}

	public Long getPlayTimes() {
		return playTimes;
	}

	public void setPlayTimes(Long playTimes) {
		this.playTimes = playTimes;
	}

	public Integer getDisplay() {
		return display;
	}

	public void setDisplay(Integer display) {
		this.display = display;
	}

	public String getFirstSpell() {
		return firstSpell;
	}

	public void setFirstSpell(String firstSpell) {
		this.firstSpell = firstSpell;
	}

	public List<AlbumInfo> getList() {
		return list;
	}

	public void setList(List<AlbumInfo> list) {
		this.list = list;
	}
}
