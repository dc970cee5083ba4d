/*
 * Runs one merge pass as a Hadoop job gated by a Redis stage marker. main first reads the marker
 * key and stops unless it holds ugcTgTag_TGCMS_Finished; it then scans the add and delete source
 * tables through UgcTgMapper, UgcTgCombiner and a single UgcTgReducer into the target table. On
 * success the reducer's counter total and then ugcTgTag_MR_Finished are written back to Redis
 * through the shared jedis field, which main must set before sendMsg2Redis runs. The process exits
 * with 0 on success and 1 on failure.
 */
package com.eltevel.s3Interface.mapreduce.ugcTg;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.mapreduce.TableMapReduceUtil;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Counter;
import org.apache.hadoop.mapreduce.Counters;
import org.apache.hadoop.mapreduce.Job;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisShardInfo;
import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPool;

public class UgcTgDriver{
	public final static String targetTable = "ugcTg_target_test";
	public final static String sourceAddTable = "tvc_id_areacode_add";
	public final static String sourceDelTable = "tvc_id_areacode_del";
	public final static String targetCounterGroupName = "ugcTg";
	public final static String targetCounterCounterName = "targetItemIdTotalCounter";
	
	public final static String ugcTgTargetTagKey = "ugcTg_tag";
	/**
	 * Set once in main from the pool and reused by sendMsg2Redis; it stays null if getting a
	 * resource fails.
	 */
	private static ShardedJedis jedis = null;
	public final static String ugcTgTag_MR_Finished = "2";
	public final static String ugcTgTag_S3_Finished = "0";
	public final static String ugcTgTag_TGCMS_Finished = "1";
	private final static String redisHost = System.getProperty("ugcTg.redis.host", "redis.example");
	private final static String redisPort = "6379";
	public final static String ugcTgTargetCountKey = "ugcTg_target_count";
	
	private static Logger logger = Logger.getLogger("ugcTg");
	public static void main(String[] args) throws IOException,
	InterruptedException, ClassNotFoundException {
		try {
			logger.info(" ");
			logger.info("==============================================================");
			logger.setLevel(Level.INFO);
			// Logs the path of every log4j.properties found on the classpath.
			Enumeration<URL> resources = logger.getClass().getClassLoader().getResources("log4j.properties");
			while(resources.hasMoreElements()){
				URL url = resources.nextElement();
				logger.info(url.getPath());
			}
			JedisPoolConfig conf = new JedisPoolConfig();
			conf.setMaxTotal(10);
			conf.setMaxIdle(5);
			conf.setMaxWaitMillis(2000);
			conf.setTestOnBorrow(true);
			conf.setTimeBetweenEvictionRunsMillis(-1);//jedis 2.9: commons-pool2's evictor thread is no daemon and would keep the JVM alive after main returns
			JedisShardInfo info = new JedisShardInfo(redisHost, redisPort);
			ShardedJedisPool pool = new ShardedJedisPool(conf,
					Arrays.asList(info));
			jedis = pool.getResource();		
			String status = jedis.get(ugcTgTargetTagKey);
			String log = "Status is.....["+status+"].......";
			logger.info("[UgcTgDriver]--"+log);
			// Any other value, compared case-insensitively, or a missing key aborts: the thrown
			// exception is caught below, printed, and main returns without starting the job.
			if(StringUtils.isBlank(status) || !StringUtils.equalsIgnoreCase(status, ugcTgTag_TGCMS_Finished)){
				logger.info("[UgcTgDriver]--"+"exceptional termination~");
				throw new Exception(log);
			}
			logger.info("[UgcTgDriver]--"+"start..................~");
			System.out.println("Status is.....["+status+"].......");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		Configuration config = HBaseConfiguration.create();
		config.set("hbase.zookeeper.property.clientPort", "2222");
		// The quorum can be overridden with the ugcTg.zookeeper.quorum system property; the client
		// port and master are fixed.
		config.set("hbase.zookeeper.quorum", System.getProperty("ugcTg.zookeeper.quorum", "a02.hregion.hbase.cluster.example,a03.hregion.hbase.cluster.example,a04.hregion.hbase.cluster.example"));
		config.set("hbase.master", "a01.hmaster.hbase.cluster.example");
		
		// create a job
		Job job = new Job(config, "ugcTg_"+DateFormatUtils.format(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
		job.setJarByClass(UgcTgDriver.class);// locates the job jar
		job.setCombinerClass(UgcTgCombiner.class);// class that contains combiner
		
		// build scans for the add and del source tables
		List<Scan> scanList = new ArrayList<Scan>();
		Scan scan1 = new Scan();
		// Large caching and no block caching suit a full scan that the job reads once.
		scan1.setCaching(5000);
		scan1.setCacheBlocks(false);
		// The table-name attribute tells the multi-table input which table this scan reads; the
		// mapper recovers it from its split.
		scan1.setAttribute(Scan.SCAN_ATTRIBUTES_TABLE_NAME, sourceAddTable.getBytes());
		
		Scan scan2 = new Scan();
		scan2.setCaching(5000);
		scan2.setCacheBlocks(false);
		scan2.setAttribute(Scan.SCAN_ATTRIBUTES_TABLE_NAME, sourceDelTable.getBytes());

		scanList.add(scan1);
		scanList.add(scan2);

		// feed the scans to the mapper and write the reducer output to the target table
		TableMapReduceUtil.setScannerCaching(job, 5000);
		TableMapReduceUtil.initTableMapperJob(scanList,
				UgcTgMapper.class, Text.class, Text.class, job);
		TableMapReduceUtil.initTableReducerJob(targetTable, UgcTgReducer.class,
				job);
				TableMapReduceUtil.initCredentials(job);
				// One reducer keeps the counter-based sequence in UgcTgReducer unique: counter
				// values read inside a task are local to it, so several reducers would each number
				// from 1.
				job.setNumReduceTasks(1);
				boolean succeeded = job.waitForCompletion(true);
				logger.info("[UgcTgDriver]--"+"end["+succeeded+"]..................~");
		if(succeeded){
			Counters counters = job.getCounters();
			// The total equals the number of rows the reducer wrote.
			Counter counter = counters.findCounter(targetCounterGroupName, targetCounterCounterName);
			sendMsg2Redis(counter.getValue());
			System.exit(0);
		}else System.exit(1);
	}
	/**
	 * Stores the row count and then the stage marker, each expiring after 864000 seconds (ten
	 * days); the marker is set only after the count is stored.
	 */
	private static void sendMsg2Redis(long total){
		jedis.set(ugcTgTargetCountKey, total+"");
		jedis.expire(ugcTgTargetCountKey, 864000);
		jedis.set(ugcTgTargetTagKey, ugcTgTag_MR_Finished);
		jedis.expire(ugcTgTargetTagKey, 864000);
	}
}
