/*
 * Stand-in for the maker's com.eltevel.albumtop.model.PayInfo (not available here): how a paid album is sold
 * (payType 1 = per play, 2 = monthly).
 */
package com.eltevel.albumtop.model;

import java.util.List;

public class PayInfo {

	private List<Integer> payType;

	public List<Integer> getPayType() {
		return payType;
	}

	public void setPayType(List<Integer> payType) {
		this.payType = payType;
	}
}
