/*
 * Maps each CoresMode to a CoresService in a static concurrent map, so all instances share one
 * registry.
 */
package com.eltevel.s3Interface.cores.support;

import com.eltevel.s3Interface.cores.CoresService;
import com.eltevel.s3Interface.mode.CoresMode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

@Service
public class CoresFactoryImpl implements CoresFactory {

	/**
	 * ConcurrentHashMap throws NullPointerException on a null mode or service. Registering a mode
	 * again replaces its service, and an unregistered mode yields null.
	 */
	private static Map<CoresMode, CoresService> serviceMap = new ConcurrentHashMap<CoresMode, CoresService>();

	@Override
	public void registerService(CoresMode core, CoresService coresService) {
		serviceMap.put(core, coresService);
	}

	@Override
	public CoresService serviceProvider(CoresMode core) {
		return serviceMap.get(core);
	}

}
