/*
 * Common serializable root type; it adds no fields or methods of its own.
 */
package com.eltevel.s3Interface.entity;

import java.io.Serializable;

/**
 * 实体与返回模型的基类
 */
public abstract class ParamBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
