/*
 * Serializable holder for the settings of one query: filter and sort lists, field list, paging
 * window, security check mode, cache time and a few flags. Criterion implementations receive it in
 * toS3QueryString and may write into it, as FTRExpression does with setFtr. The list getters
 * return the stored lists themselves, so callers can add to them in place. equals, hashCode and
 * toString cover every field, so two params built the same way compare equal and hash alike.
 */
package com.eltevel.s3Interface.query;

import com.eltevel.s3Interface.mode.AppMode;
import com.eltevel.s3Interface.mode.SecurityCheckTypeMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FakeSolrParam implements Serializable{
	private static final long serialVersionUID = -5880684880640445171L;
	
	/**
	 * Starts as an empty ArrayList, so callers can add to getFq() without a null check; setFq can
	 * still replace it with null, which equals and hashCode handle.
	 */
	private List<String> fq = new ArrayList<String>();
	
	private List<String> sortAsc = new ArrayList<String>();
	
	private List<String> sortDesc = new ArrayList<String>();
	
	/**
	 * Defaults to the NULL constant rather than a Java null, so a fresh param already has a mode
	 * to compare.
	 */
	private SecurityCheckTypeMode securityCheckTypeMode = SecurityCheckTypeMode.NULL;
	
	/**
	 * Public as well as reachable through getApp/setApp, so it can be assigned directly without
	 * the setter.
	 */
	public AppMode app;
	
	private String format;
	
	/**
	 * Unlike the other lists, fl stays null until setFl is called.
	 */
	private List<String> fl;
	
	private int start;
	
	private int rows;
	
	private String ftr;
	
	private List<String> conditionFields = new ArrayList<String>();

	/**
	 * Null until set; equals and hashCode treat null as a value of its own.
	 */
	private Long memcacheTime = null;
	
	private Integer closeAutoItemScore = 0;
	
	public Integer getCloseAutoItemScore() {
		return closeAutoItemScore;
	}

	public void setCloseAutoItemScore(Integer closeAutoItemScore) {
		this.closeAutoItemScore = closeAutoItemScore;
	}

	public Long getMemcacheTime() {
		return memcacheTime;
	}

	public void setMemcacheTime(Long memcacheTime) {
		this.memcacheTime = memcacheTime;
	}

	public List<String> getConditionFields() {
		return conditionFields;
	}

	public void setConditionFields(List<String> conditionFields) {
		this.conditionFields = conditionFields;
	}

	public String getFtr() {
		return ftr;
	}

	public void setFtr(String ftr) {
		this.ftr = ftr;
	}

	public AppMode getApp() {
		return app;
	}

	public void setApp(AppMode app) {
		this.app = app;
	}

	public List<String> getFq() {
		return fq;
	}

	public void setFq(List<String> fq) {
		this.fq = fq;
	}

	public List<String> getSortAsc() {
		return sortAsc;
	}

	public void setSortAsc(List<String> sortAsc) {
		this.sortAsc = sortAsc;
	}

	public List<String> getSortDesc() {
		return sortDesc;
	}

	public void setSortDesc(List<String> sortDesc) {
		this.sortDesc = sortDesc;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public List<String> getFl() {
		return fl;
	}

	public void setFl(List<String> fl) {
		this.fl = fl;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public SecurityCheckTypeMode getSecurityCheckTypeMode() {
		return securityCheckTypeMode;
	}

	public void setSecurityCheckTypeMode(SecurityCheckTypeMode securityCheckTypeMode) {
		this.securityCheckTypeMode = securityCheckTypeMode;
	}

	@Override
	public int hashCode() {
		// Each field is folded in as result = 31 * result + fieldHash, with null fields adding 0
		// and int overflow wrapping; four fields follow rows, so rows 1 versus 2 shifts the hash
		// by 31^4 = 923521, while start, folded last, shifts it by exactly its own difference.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((app == null) ? 0 : app.hashCode());
		result = prime * result + ((closeAutoItemScore == null) ? 0 : closeAutoItemScore.hashCode());
		result = prime * result + ((conditionFields == null) ? 0 : conditionFields.hashCode());
		result = prime * result + ((fl == null) ? 0 : fl.hashCode());
		result = prime * result + ((format == null) ? 0 : format.hashCode());
		result = prime * result + ((fq == null) ? 0 : fq.hashCode());
		result = prime * result + ((ftr == null) ? 0 : ftr.hashCode());
		result = prime * result + ((memcacheTime == null) ? 0 : memcacheTime.hashCode());
		result = prime * result + rows;
		result = prime * result
				+ ((securityCheckTypeMode == null) ? 0 : securityCheckTypeMode.hashCode());
		result = prime * result + ((sortAsc == null) ? 0 : sortAsc.hashCode());
		result = prime * result + ((sortDesc == null) ? 0 : sortDesc.hashCode());
		result = prime * result + start;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass rather than using instanceof means a subclass instance never equals a
		// plain FakeSolrParam, even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		FakeSolrParam other = (FakeSolrParam) obj;
		// app and securityCheckTypeMode are compared with != (by reference), the other objects
		// with null-safe equals; the first mismatch returns false.
		if (app != other.app)
			return false;
		if (closeAutoItemScore == null) {
			if (other.closeAutoItemScore != null)
				return false;
		} else if (!closeAutoItemScore.equals(other.closeAutoItemScore))
			return false;
		// Lists compare element by element in order, so [a, b] and [b, a] make two params unequal.
		if (conditionFields == null) {
			if (other.conditionFields != null)
				return false;
		} else if (!conditionFields.equals(other.conditionFields))
			return false;
		if (fl == null) {
			if (other.fl != null)
				return false;
		} else if (!fl.equals(other.fl))
			return false;
		if (format == null) {
			if (other.format != null)
				return false;
		} else if (!format.equals(other.format))
			return false;
		if (fq == null) {
			if (other.fq != null)
				return false;
		} else if (!fq.equals(other.fq))
			return false;
		if (ftr == null) {
			if (other.ftr != null)
				return false;
		} else if (!ftr.equals(other.ftr))
			return false;
		if (memcacheTime == null) {
			if (other.memcacheTime != null)
				return false;
		} else if (!memcacheTime.equals(other.memcacheTime))
			return false;
		if (rows != other.rows)
			return false;
		if (securityCheckTypeMode != other.securityCheckTypeMode)
			return false;
		if (sortAsc == null) {
			if (other.sortAsc != null)
				return false;
		} else if (!sortAsc.equals(other.sortAsc))
			return false;
		if (sortDesc == null) {
			if (other.sortDesc != null)
				return false;
		} else if (!sortDesc.equals(other.sortDesc))
			return false;
		if (start != other.start)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "FakeSolrParam [app=" + app + ", fq=" + fq + ", sortAsc=" + sortAsc
				+ ", sortDesc=" + sortDesc + ", securityCheckTypeMode="
				+ securityCheckTypeMode + ", format=" + format + ", fl=" + fl
				+ ", start=" + start + ", rows=" + rows + ", ftr=" + ftr
				+ ", conditionFields=" + conditionFields + ", memcacheTime="
				+ memcacheTime + ", closeAutoItemScore=" + closeAutoItemScore
				+ "]";
	}

}
