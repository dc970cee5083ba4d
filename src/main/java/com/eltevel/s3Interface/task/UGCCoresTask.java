/*
 * Runs UGC delta indexing on one background thread that starts at bean creation. Within a tick the
 * daily check runs before the delta check. lastDay and lastEnd carry state from one tick to the
 * next, and every indexer call goes through run, which keeps isProcess true while it works.
 */
package com.eltevel.s3Interface.task;

import com.eltevel.s3Interface.cores.UGCCoresService;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.mode.IndexMode;
import com.eltevel.s3Interface.util.DateUtil;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * UGC索引的调度，isJob为true时运行(每分钟检查一次，单线程，各次运行不重叠)：
 * 一天多次的增量每ugc.task.delta.minutes分钟一次，窗口为上次的结束到现在；
 * 每天ugc.task.daily.time(HH:mm)之后一次，前一天的一天一次增量(_A、_B)。运行时isProcess为true
 */
@Component("uGCCoresTask")
public class UGCCoresTask {

	private static Logger logger = Logger.getLogger("core_ugc");

	public static volatile boolean isProcess = false;

	@Value("${isJob}")
	private String isJob;

	@Value("${ugc.task.delta.minutes:5}")
	private int deltaMinutes;

	@Value("${ugc.task.daily.time:00:30}")
	private String dailyTime;

	@Resource
	@Qualifier("uGCCoresServiceImpl")
	private UGCCoresService ugcCoresService;

	private ScheduledExecutorService exec;

	// 上次一天多次增量的结束
	private Date lastEnd;

	// 上次一天一次增量的日期(yyyy-MM-dd)
	private String lastDay;

	@PostConstruct
	public void init() {
		if (!StringUtils.equalsIgnoreCase(StringUtils.trim(isJob), "true")) {
			logger.info("UGCCoresTask isJob=[" + isJob + "], not scheduled");
			return;
		}
		Date now = new Date();
		// At or after today's daily time, today counts as done and the daily run waits for
		// tomorrow; before it, lastDay stays null so the run happens later today.
		if (!now.before(dailyStart(now))) {// 今天的时间已过：一天一次从明天开始
			lastDay = DateUtil.convertDateToString(DateUtil.DATE_PATTERN, now);
		}
		exec = Executors.newSingleThreadScheduledExecutor();
		// A fixed delay counts 60 s from the end of each tick, so a long indexer call postpones
		// the next tick rather than overlapping it.
		exec.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				tick();
			}
		}, 1, 60, TimeUnit.SECONDS);
		logger.info("UGCCoresTask scheduled, delta every " + deltaMinutes + " minutes, daily after " + dailyTime);
	}

	@PreDestroy
	public void destroy() {
		if (exec != null) {
			exec.shutdownNow();
		}
	}

	private void tick() {
		try {
			Date now = new Date();
			String today = DateUtil.convertDateToString(DateUtil.DATE_PATTERN, now);
			// lastDay is set before the runs, so a failed daily run is not repeated that day; an
			// exception in A skips B and also this tick's delta run.
			if (!today.equals(lastDay) && !now.before(dailyStart(now))) {
				lastDay = today;
				String yesterday = DateUtil.convertDateToString(DateUtil.DATE_PATTERN, DateUtils.addDays(now, -1));
				run(yesterday, null, ChangeSourceTypeEnum.一天一次_A);
				run(yesterday, null, ChangeSourceTypeEnum.一天一次_B);
			}
			// With deltaMinutes 5 and lastEnd 10:00:00, a tick at 10:05:10 indexes 10:00:00 to
			// 10:05:10; the first tick, having no lastEnd, covers the last deltaMinutes.
			if (lastEnd == null || now.getTime() - lastEnd.getTime() >= TimeUnit.MINUTES.toMillis(deltaMinutes)) {
				Date start = lastEnd == null ? DateUtils.addMinutes(now, -deltaMinutes) : lastEnd;
				run(DateUtil.convertDateToString(DateUtil.DATE_TIME_PATTERN, start), DateUtil.convertDateToString(DateUtil.DATE_TIME_PATTERN, now),
						ChangeSourceTypeEnum.一天多次);
				// Reached only when run returned normally, so a failed window is retried from the
				// same start on the next tick.
				lastEnd = now;
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	private void run(String startTime, String endTime, ChangeSourceTypeEnum changeSourceTypeEnum) {
		isProcess = true;
		// finally clears the flag even when the indexer throws.
		try {
			ugcCoresService.indexer(IndexMode.DELTA, startTime, endTime, changeSourceTypeEnum);
		} finally {
			isProcess = false;
		}
	}

	private Date dailyStart(Date now) {
		String[] hm = StringUtils.split(dailyTime, ":");
		// A dailyTime of 00:30 gives 30 minutes past today's midnight; a value not in HH:mm form
		// throws, which tick logs and init propagates.
		return DateUtils.addMinutes(DateUtils.truncate(now, java.util.Calendar.DATE), Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]));
	}
}
