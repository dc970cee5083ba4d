/*
 * Keeps handlers in one static ConcurrentHashMap, so every instance shares the same registrations.
 * Registering a source again replaces its handler, and an unregistered source looks up as null.
 */
package com.eltevel.s3Interface.cores.support.ugc;

import com.eltevel.s3Interface.cores.support.ugc.indexstrategy.dependonsolr4.DependOnSolr4ChangeSourceHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

@Service("dependOnSolr4ChangeSourceFactoryImpl")
public class DependOnSolr4ChangeSourceFactoryImpl implements DependOnSolr4ChangeSourceFactory {

	private static Map<ChangeSourceEnum, DependOnSolr4ChangeSourceHandler> serviceMap = new ConcurrentHashMap<ChangeSourceEnum, DependOnSolr4ChangeSourceHandler>();

	@Override
	public void registerService(ChangeSourceEnum changeSourceEnum, DependOnSolr4ChangeSourceHandler handler) {
		// ConcurrentHashMap rejects a null source or handler with a NullPointerException.
		serviceMap.put(changeSourceEnum, handler);
	}

	@Override
	public DependOnSolr4ChangeSourceHandler serviceProvider(ChangeSourceEnum changeSourceEnum) {
		return serviceMap.get(changeSourceEnum);
	}

	@Override
	public Map<ChangeSourceEnum, DependOnSolr4ChangeSourceHandler> getAllService() {
		// Returns the live shared map, not a copy, so callers see later registrations.
		return serviceMap;
	}
}
