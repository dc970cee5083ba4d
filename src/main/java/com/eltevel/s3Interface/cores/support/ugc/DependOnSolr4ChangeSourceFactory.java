/*
 * Registry contract mapping each change source to its handler: register one per source, look one
 * up, or read them all as a map.
 */
package com.eltevel.s3Interface.cores.support.ugc;

import com.eltevel.s3Interface.cores.support.ugc.indexstrategy.dependonsolr4.DependOnSolr4ChangeSourceHandler;

import java.util.Map;

/**
 * 变化源处理器的注册与获取
 */
public interface DependOnSolr4ChangeSourceFactory {

	void registerService(ChangeSourceEnum changeSourceEnum, DependOnSolr4ChangeSourceHandler handler);

	DependOnSolr4ChangeSourceHandler serviceProvider(ChangeSourceEnum changeSourceEnum);

	Map<ChangeSourceEnum, DependOnSolr4ChangeSourceHandler> getAllService();
}
