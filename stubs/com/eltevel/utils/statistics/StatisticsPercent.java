/*
 * Stand-in for the maker's com.eltevel.utils.statistics.StatisticsPercent (not available here):
 * counts hits and misses, and logs the hit rate every 100 calls.
 */
package com.eltevel.utils.statistics;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

public class StatisticsPercent {

	private static final Logger logger = Logger.getLogger(StatisticsPercent.class);

	private final String name;
	private final AtomicLong count = new AtomicLong();
	private final AtomicLong hits = new AtomicLong();

	public StatisticsPercent(String name) {
		this.name = name;
	}

	public void increment(boolean hit) {
		long h = hit ? hits.incrementAndGet() : hits.get();
		long n = count.incrementAndGet();
		if (n % 100 == 0) {
			logger.info("[" + name + "] calls:" + n + " hit%:" + (h * 100 / n));
		}
	}
}
