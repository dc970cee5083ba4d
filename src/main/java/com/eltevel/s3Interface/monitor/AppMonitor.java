/*
 * Keeps a running average of reported values for each application and blocks any application whose
 * average gets too high. Callers report values through add4time and call canGoing before going
 * ahead. One scheduled task, started by init, runs check every 60 seconds. check takes the current
 * averages, puts each application averaging 3000 or more into the stop map with the current time,
 * and releases stop entries older than 300000 ms. All state is static, so every instance shares
 * the same maps and scheduler.
 */
package com.eltevel.s3Interface.monitor;

import com.eltevel.s3Interface.mode.AppMode;
import com.eltevel.s3Interface.util.SystemUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * S3应用监控.
 */

@Service
public class AppMonitor {
	private static Logger logger = Logger.getLogger(AppMonitor.class);
	/**
	 * Volatile because check replaces the whole map; add4time calls made after the swap go into
	 * the new map.
	 */
	private static volatile Map<String, Long> timeQueue = new ConcurrentHashMap<String, Long>();
	/**
	 * Maps an application mode to the System.currentTimeMillis() value at which it was stopped.
	 */
	private static Map<String, Long> stopQueue = new ConcurrentHashMap<String, Long>();
	private static ScheduledExecutorService job = null;

	@PostConstruct
	public void init() {
		// The job field is static, so only the first init call schedules the task.
		if (job == null) {
			job = Executors.newScheduledThreadPool(1);
			job.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					// The catch keeps the periodic task alive, because an exception escaping run
					// would cancel every later scheduleAtFixedRate execution.
					try {
						check();
					} catch (Exception e) {
						logger.error(e.getMessage(), e);
					}
				}
			}, 60, 60, TimeUnit.SECONDS);
			logger.info("AppMonitor_APP_Time_StatisticMap start...........................===================");
		}
	}
	private void check() {
		Map<String, Long> timeQueueTemp = timeQueue;
		timeQueue = new ConcurrentHashMap<String, Long>();
		logger.info("AppMonitor_APP_Time_StatisticMap===================");
		for (Map.Entry<String, Long> entry : timeQueueTemp.entrySet()) {
			logger.info("AppMonitor_APP_Time_StatisticMap-[" + entry.getKey() + "]:[" + entry.getValue() + "]");
			// The threshold is inclusive, and stopping a mode again overwrites its timestamp,
			// which restarts its 300000 ms window.
			if (entry.getValue() >= 3000l) {
				stopQueue.put(entry.getKey(), System.currentTimeMillis());
				logger.info("AppMonitor_APP_Time_StatisticMap-[" + entry.getKey() + "] is closed!");
			}
		}
		if (timeQueueTemp != null) {
			timeQueueTemp.clear();
		}
		long time = System.currentTimeMillis();
		for (Map.Entry<String, Long> m : stopQueue.entrySet()) {
			logger.info("AppMonitor_APP_Time_StatisticMap-[" + m.getKey() + "] is closed and [" + SystemUtils.getItemTotalTime(300000 - (time - m.getValue())) + "] to go!");
			// An entry stopped at time t is released at the first check at or after t+300000.
			if (time - m.getValue() >= 300000) {
				stopQueue.remove(m.getKey());
				logger.info("AppMonitor_APP_Time_StatisticMap-[" + m.getKey() + "] is released!");
			}
		}
	}

	public boolean canGoing(AppMode app) {
		if (stopQueue.get(app.getMode()) == null) {
			return true;
		}
		return false;
	}
	public void add4time(AppMode app, long time) {
		// This is a pairwise average, not a mean: the first value for a mode is stored as is, 1000
		// then 3000 gives 2000, and a further 5000 gives 3500.
		timeQueue.merge(app.getMode(), time, (old, t) -> (old + t) / 2);
	}
	public String getRemainTime(AppMode app){
		long time = System.currentTimeMillis();
		Long ctime = stopQueue.get(app.getMode());
		// A missing stop time, or one below 1000, reports 00:00 instead of computing a remaining
		// time.
		if(ctime==null || ctime.longValue()<1000){
			return "00:00";
		}else{
			return SystemUtils.getItemTotalTime(300000 - (time - ctime));
		}
	}
}
