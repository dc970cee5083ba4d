/*
 * Loads a test core from a space-separated text file of number draws and writes one Solr document
 * per line. Each document holds the six red numbers and one blue number, running totals and
 * averages, odd, even and prime counts, and cumulative counts of how often each number has
 * appeared. indexer picks the mode, runs the load, and always calls optimize afterward.
 */
package com.eltevel.s3Interface.cores;

import com.eltevel.s3Interface.mode.CoresMode;
import com.eltevel.s3Interface.mode.IndexMode;
import com.eltevel.s3Interface.util.SystemUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.solr.common.SolrInputDocument;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class TestCoresServiceImpl extends AbstractCoresServiceImpl {
	public static Logger logger = Logger.getLogger("core_test");

	@Value("${core.test.file}")
	private String testFile;

	public TestCoresServiceImpl() {
		this.coresMode = CoresMode.core_test;
		this.defaultColl = "test";
	}

	@Override
	public void indexer(IndexMode indexMode, String startTime, String endTime) {
		try {
			logger.info("=================================================================");
			logger.info("TestCoresServiceImpl indexer mode(" + indexMode.getMode() + ") start................................................");
			long time = System.currentTimeMillis();
			try {
				if (indexMode == IndexMode.DELETEALL) {
					indexerServer.deleteByQuery("*:*");
				} else {
					boolean isDelta = isDelta(indexMode);
					// The delta and full branches both call indexAll, so every mode except
					// DELETEALL reloads the whole file.
					if (isDelta) {
						try {
							indexAll();
						} catch (Exception e) {
							logger.error(e.getMessage(), e);
						}
					} else {
						try {
							indexAll();
						} catch (Exception e) {
							logger.error(e.getMessage(), e);
						}
					}
				}
			} finally {
				// optimize runs in the finally block, so it also runs after a failed load or a
				// delete-all. Its own errors are logged and swallowed.
				try {
					indexerServer.optimize();
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
			logger.info("TestCoresServiceImpl 更新索引数据总数=[" + PlaylistCoresServiceImpl.更新索引数据总数.get() + "]");
			logger.info("TestCoresServiceImpl TotalTime:[" + SystemUtils.getItemTotalTime(System.currentTimeMillis() - time) + "]");
			logger.info("=================================================================");
			logger.info("=================================================================");
			logger.info("                                                           ");
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * The red map has keys 1 to 33 and the blue map keys 1 to 16, all starting at zero. The maps
	 * are created once per call, so the counts build up across lines. For example, if 5 is red on
	 * the first two lines, r_count_5 is 1 on the first document and 2 on the second.
	 */
	private void indexAll() throws Exception {
		List<String> list = FileUtils.readLines(new File(testFile));
		int count = 0;
		Map<Integer, Integer> redMap = new HashMap<Integer, Integer>();
		for (int i = 1; i <= 33; i++) {
			redMap.put(i, 0);
		}
		Map<Integer, Integer> blueMap = new HashMap<Integer, Integer>();
		for (int i = 1; i <= 16; i++) {
			blueMap.put(i, 0);
		}
		for (String line : list) {
			if (count == 5) {
				break;
			}
			List<Integer> numList = new LinkedList<Integer>();
			int a_total = 0;
			int r_total = 0;
			double a_avg = 0;
			double r_avg = 0;
			int r_odd_count = 0;
			int r_even_count = 0;
			int r_prime_count = 0;
			// The columns are split on spaces: index 0 is the id, 1 is the date, 8 is the blue
			// number and 9 to 14 are the six red numbers. A line with fewer than 15 fields throws
			// ArrayIndexOutOfBoundsException and ends the load.
			String[] arr = StringUtils.split(line, " ");
			String id = arr[0];
			String p_date = arr[1];
			int r1 = toNum(arr[9]);
			stat(r1, redMap);
			int r2 = toNum(arr[10]);
			stat(r2, redMap);
			int r3 = toNum(arr[11]);
			stat(r3, redMap);
			int r4 = toNum(arr[12]);
			stat(r4, redMap);
			int r5 = toNum(arr[13]);
			stat(r5, redMap);
			int r6 = toNum(arr[14]);
			stat(r6, redMap);
			int b1 = toNum(arr[8]);
			stat(b1, blueMap);
			a_total = r1 + r2 + r3 + r4 + r5 + r6 + b1;
			r_total = r1 + r2 + r3 + r4 + r5 + r6;
			// If the six reds sum to 100 and the blue is 0, a_avg is divide(100, 7) = 14.2857 and
			// r_avg is divide(100, 6) = 16.6666.
			a_avg = divide(a_total, 7);
			r_avg = divide(r_total, 6);
			numList.add(toNum(arr[9]));
			numList.add(toNum(arr[10]));
			numList.add(toNum(arr[11]));
			numList.add(toNum(arr[12]));
			numList.add(toNum(arr[13]));
			numList.add(toNum(arr[14]));
			// Only the six red numbers are counted for parity and primality, not the blue number.
			for (Integer num : numList) {
				if (isEven(num)) {
					r_even_count++;
				} else {
					r_odd_count++;
				}
				if (isPrime(num)) {
					r_prime_count++;
				}
			}
			logger.info("id=" + id + " date=" + p_date + " r1=" + r1 + " r2=" + r2 + " r3=" + r3 + " r4=" + r4 + " r5=" + r5 + " r6=" + r6 + " b1=" + b1 + " a_total=" + a_total + " r_total="
					+ r_total + " a_avg=" + a_avg + " r_avg=" + r_avg + " r_odd_count=" + r_odd_count + " r_even_count=" + r_even_count + " r_prime_count=" + r_prime_count);
			SolrInputDocument d = new SolrInputDocument();
			d.addField("id", id);
			d.addField("p_date", p_date);
			d.addField("r1", r1);
			d.addField("r2", r2);
			d.addField("r3", r3);
			d.addField("r4", r4);
			d.addField("r5", r5);
			d.addField("r6", r6);
			d.addField("b1", b1);
			// Every key from 1 to 33 and 1 to 16 is written, including those still at zero, so
			// each document has all 49 count fields.
			for (Map.Entry<Integer, Integer> rm : redMap.entrySet()) {
				d.addField("r_count_" + rm.getKey(), rm.getValue());
			}
			for (Map.Entry<Integer, Integer> bm : blueMap.entrySet()) {
				d.addField("b_count_" + bm.getKey(), bm.getValue());
			}
			d.addField("a_total", a_total);
			d.addField("r_total", r_total);
			d.addField("a_avg", a_avg);
			d.addField("r_avg", r_avg);
			d.addField("r_odd_count", r_odd_count);
			d.addField("r_even_count", r_even_count);
			d.addField("r_prime_count", r_prime_count);
			d.addField("text", "");
			indexerServer.add(d);
		}
	}

	/**
	 * Adds one to the count for i and returns the new count. A key that is not yet in the map
	 * starts at 1.
	 */
	private int stat(int i, Map<Integer, Integer> map) {
		Integer g = map.get(i);
		if (g == null) {
			map.put(i, 1);
		} else {
			map.put(i, g + 1);
		}
		return map.get(i);
	}

	/**
	 * 提供（相对）精确的除法运算，结果截断到小数点以后4位
	 * 
	 * @param v1
	 *            被除数
	 * @param v2
	 *            除数
	 * @return 两个参数的商
	 */
	public double divide(int v1, int v2) {
		// Both ints go through their string form so that BigDecimal is exact. ROUND_DOWN then
		// truncates to 4 places, so 20/6 gives 3.3333, not 3.3334.
		java.math.BigDecimal b1 = new java.math.BigDecimal(Double.toString(v1));
		java.math.BigDecimal b2 = new java.math.BigDecimal(Double.toString(v2));
		return b1.divide(b2, 4, BigDecimal.ROUND_DOWN).doubleValue();
	}

	/**
	 * Removes a single leading zero, so "07" becomes 7, while "17" is parsed as it is.
	 */
	private int toNum(String text) {
		if (StringUtils.startsWith(text, "0")) {
			return Integer.parseInt(StringUtils.substring(text, 1, text.length()));
		}
		return Integer.parseInt(text);
	}

	private boolean isEven(int num) {
		return num % 2 == 0;
	}

	/**
	 * Any number up to 1 starts as not prime. Divisors from 2 to the floor of the square root are
	 * tried, so 9 fails at 3, and for 2 the loop never runs and it stays prime.
	 */
	public boolean isPrime(int num) {
		boolean prime = num > 1;
		int limit = (int) Math.sqrt(num);
		for (int i = 2; i <= limit; i++) {
			if (num % i == 0) {
				prime = false;
				break;
			}
		}
		return prime;
	}
}
