/*
 * Stand-in for the maker's com.eltevel.utils.statistics.StatisticsTimeMonitor (not available here):
 * counts the calls and their time, and logs the average every 100 calls.
 */
package com.eltevel.utils.statistics;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

public class StatisticsTimeMonitor {

	private static final Logger logger = Logger.getLogger(StatisticsTimeMonitor.class);

	private final String name;
	private final AtomicLong count = new AtomicLong();
	private final AtomicLong total = new AtomicLong();

	public StatisticsTimeMonitor(String name) {
		this.name = name;
	}

	public void exeNormal(long ms) {
		long n = count.incrementAndGet();
		long t = total.addAndGet(ms);
		if (n % 100 == 0) {
			logger.info("[" + name + "] calls:" + n + " avg ms:" + (t / n));
		}
	}
}
