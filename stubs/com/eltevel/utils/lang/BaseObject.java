/*
 * Stand-in for the maker's com.eltevel.utils.lang.BaseObject (not available here): a serializable base bean.
 */
package com.eltevel.utils.lang;

import java.io.Serializable;

public abstract class BaseObject<T> implements Serializable {
	private static final long serialVersionUID = 1L;
}
