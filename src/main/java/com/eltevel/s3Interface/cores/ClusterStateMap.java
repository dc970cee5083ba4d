/*
 * Holds process-wide, per-core cluster state and health collection names in two static maps. Every
 * CoresMode starts as OK, while health names stay null until updateHealthColName sets one.
 */
package com.eltevel.s3Interface.cores;

import com.eltevel.s3Interface.mode.ClusterStateEnum;
import com.eltevel.s3Interface.mode.CoresMode;

import java.util.HashMap;
import java.util.Map;

public class ClusterStateMap {
	
	private ClusterStateMap(){}
	
	private static Map<CoresMode,ClusterStateEnum> map = new HashMap<CoresMode, ClusterStateEnum>();
	private static Map<CoresMode,String> colMap = new HashMap<CoresMode, String>();
	static{
		for (CoresMode core : CoresMode.values()) {
			map.put(core, ClusterStateEnum.OK);
		}
	}
	public static void updateState(CoresMode coreMode, ClusterStateEnum state) {
		if (coreMode == null || state == null) {
			throw new NullPointerException();
		} else {
			map.put(coreMode, state);
		}
	}
	
	public static ClusterStateEnum getClusterState(CoresMode coreMode){
		return map.get(coreMode);	
	}
	
	/**
	 * A null colName is accepted and stored, so getHealthColName then returns null just as for an
	 * unset core.
	 */
	public static void updateHealthColName(CoresMode coreMode,String colName) {
		if(coreMode == null)
		{
			throw new NullPointerException();
		}
		colMap.put(coreMode, null);
		colMap.put(coreMode, colName);
	}

	public static String getHealthColName(CoresMode coreMode){
		return colMap.get(coreMode);
	}
}
