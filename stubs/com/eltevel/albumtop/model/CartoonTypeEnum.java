/*
 * Stand-in for the maker's com.eltevel.albumtop.model.CartoonTypeEnum (not available here): the cartoon versions,
 * numbered as their names say.
 */
package com.eltevel.albumtop.model;

public enum CartoonTypeEnum {
	_1TV版(1), _2剧场版(2), _3OVA(3), _4OVA(4);

	private final int value;

	CartoonTypeEnum(int value) {
		this.value = value;
	}

	public int toInt() {
		return value;
	}
}
