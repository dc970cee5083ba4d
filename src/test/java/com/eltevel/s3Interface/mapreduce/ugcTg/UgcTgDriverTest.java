/*
 * Runs UgcTgDriver.main as its own JVM against an HBase mini cluster held in a second JVM, then
 * checks what it wrote to HBase and Redis. This class's main is the cluster process: it creates
 * both source tables with areaCodes values and an empty target table, prints READY, and answers
 * each "dump" line on its stdin with the target rows and END. The parent writes to that stdin and
 * reads the answers from a queue that a reader thread fills. startCluster must succeed before
 * targetRows can work, and closing stdin ends the child.
 */
package com.eltevel.s3Interface.mapreduce.ugcTg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.hadoop.hbase.HBaseTestingUtility;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.util.Bytes;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * The MapReduce job as `hadoop jar` runs it: UgcTgDriver.main in a child JVM (it calls System.exit), against an HBase
 * mini cluster in another child JVM (ZooKeeper on 2222, as the driver names it) and the local Redis. The children get
 * the test classpath with HBase's ZooKeeper 3.8 (target/ugcTg-lib) in place of solrj's 3.4.6.
 */
public class UgcTgDriverTest {

	/**
	 * Prefix that sets protocol lines apart from the HBase log lines on the same stdout.
	 */
	static final String MARK = "ugcTg> ";
	static Process cluster;
	static PrintWriter toCluster;
	/**
	 * Shared by the reader thread and the test thread; a blocking queue needs no further locking.
	 */
	static final BlockingQueue<String> fromCluster = new LinkedBlockingQueue<String>();

	/** The mini cluster's child JVM: fills the source tables, then answers each "dump" with the target table's rows. */
	public static void main(String[] args) throws Exception {
		HBaseTestingUtility util = new HBaseTestingUtility();
		// The driver looks for ZooKeeper on 2222.
		util.getConfiguration().setInt("test.hbase.zookeeper.property.clientPort", 2222);
		// Turns off HBase's check for hflush/hsync support, which the local filesystem under a
		// mini cluster does not have.
		util.getConfiguration().setBoolean("hbase.unsafe.stream.capability.enforce", false);
		util.startMiniZKCluster();
		util.startMiniHBaseCluster();
		// Rows come in row/value pairs: x_101 holds "1,2,3" and x_202 holds "5".
		put(util.createTable(TableName.valueOf(UgcTgDriver.sourceAddTable), "add"), "add", "x_101", "1,2,3", "x_202", "5");
		put(util.createTable(TableName.valueOf(UgcTgDriver.sourceDelTable), "del"), "del", "y_101", "-2", "y_202", "-5", "y_303", "-7");
		Table target = util.createTable(TableName.valueOf(UgcTgDriver.targetTable), "info");
		System.out.println(MARK + "READY");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// Any other line, or end of input (readLine gives null), ends the loop and shuts the
		// cluster down.
		while ("dump".equals(in.readLine())) {
			for (Result r : target.getScanner(new Scan())) {
				System.out.println(MARK + Bytes.toString(r.getRow()) + "=" + Bytes.toString(r.getValue(Bytes.toBytes("info"), Bytes.toBytes("cl1"))));
			}
			System.out.println(MARK + "END");
		}
		util.shutdownMiniCluster();
		System.exit(0);
	}

	static void put(Table table, String family, String... rowsAndValues) throws Exception {
		// Takes pairs, so an odd count throws on the last value.
		for (int i = 0; i < rowsAndValues.length; i += 2) {
			table.put(new Put(Bytes.toBytes(rowsAndValues[i])).addColumn(Bytes.toBytes(family), Bytes.toBytes("areaCodes"), Bytes.toBytes(rowsAndValues[i + 1])));
		}
	}

	static ProcessBuilder java(String mainClass, String log) {
		StringBuilder cp = new StringBuilder();
		// Needs target/ugcTg-lib to exist, since listFiles gives null for a missing folder; these
		// jars go first on the classpath.
		for (File f : new File("target/ugcTg-lib").listFiles()) {
			cp.append(f).append(File.pathSeparator);
		}
		for (String e : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator)) {
			// Drops jars named zookeeper- or wstx-asl- followed by a digit, such as
			// zookeeper-3.4.6.jar, so ZooKeeper comes only from ugcTg-lib.
			if (!new File(e).getName().matches("(zookeeper|wstx-asl)-[0-9].*")) {
				cp.append(e).append(File.pathSeparator);
			}
		}
		// The --add-opens/--add-exports flags let the libraries reach JDK internals by reflection;
		// the two properties point the driver at local Redis and ZooKeeper.
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-Xmx768m", "-cp", cp.toString(),
				"--add-opens=java.base/java.lang=ALL-UNNAMED", "--add-opens=java.base/java.nio=ALL-UNNAMED", "--add-opens=java.base/java.util=ALL-UNNAMED",
				"--add-exports=java.base/jdk.internal.misc=ALL-UNNAMED", "-DugcTg.redis.host=127.0.0.1", "-DugcTg.zookeeper.quorum=127.0.0.1", mainClass));
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
		// With no log name, output stays piped to this process; otherwise it is appended to
		// target/<log>.
		return log == null ? pb : pb.redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/" + log)));
	}

	@BeforeClass
	public static void startCluster() throws Exception {
		cluster = java(UgcTgDriverTest.class.getName(), null).start();
		// Autoflush puts each println in front of the child at once.
		toCluster = new PrintWriter(cluster.getOutputStream(), true);
		Thread reader = new Thread() {
			public void run() {
				try (BufferedReader r = new BufferedReader(new InputStreamReader(cluster.getInputStream()));
						PrintWriter log = new PrintWriter(new File("target/ugcTg-cluster.log"))) {
					// Every line goes to target/ugcTg-cluster.log; only marked lines are queued,
					// with the prefix cut off.
					for (String line; (line = r.readLine()) != null; log.println(line)) {
						if (line.startsWith(MARK)) {
							fromCluster.add(line.substring(MARK.length()));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// A daemon thread does not keep the test JVM alive.
		reader.setDaemon(true);
		reader.start();
		// poll gives null after 4 minutes, which fails here.
		assertEquals("READY", fromCluster.poll(4, TimeUnit.MINUTES));
	}

	@AfterClass
	public static void stopCluster() throws Exception {
		if (cluster != null) {
			// The child's readLine then gets null, so it shuts down and exits.
			toCluster.close();
			if (!cluster.waitFor(1, TimeUnit.MINUTES)) {
				cluster.destroyForcibly();
			}
		}
	}

	static List<String> targetRows() throws Exception {
		toCluster.println("dump");
		List<String> rows = new ArrayList<String>();
		// Collects lines until END; a 1-minute silence gives null and fails.
		for (String line; !"END".equals(line = fromCluster.poll(1, TimeUnit.MINUTES)); rows.add(line)) {
			assertTrue("no answer from the cluster", line != null);
		}
		return rows;
	}

	static int runDriver() throws Exception {
		Process p = java(UgcTgDriver.class.getName(), "ugcTg-driver.log").start();
		if (!p.waitFor(3, TimeUnit.MINUTES)) {
			p.destroyForcibly();
			fail("the driver did not end");
		}
		// The code the driver passed to System.exit.
		return p.exitValue();
	}

	@Test
	public void foldsTheAreaCodesOnlyAfterTheTag() throws Exception {
		Jedis redis = new Jedis("127.0.0.1", 6379);
		String[] keys = { UgcTgDriver.ugcTgTargetTagKey, UgcTgDriver.ugcTgTargetCountKey };
		// The Redis keys' values and TTLs are saved and put back in the finally block.
		List<String> saved = redis.mget(keys);
		long[] ttls = { redis.ttl(keys[0]), redis.ttl(keys[1]) };
		try {
			// Without the tag the driver still exits 0, writes no rows and sets no tag.
			redis.del(keys);
			assertEquals(0, runDriver());
			assertEquals(Arrays.asList(), targetRows());
			assertNull(redis.get(UgcTgDriver.ugcTgTargetTagKey));

			redis.set(UgcTgDriver.ugcTgTargetTagKey, UgcTgDriver.ugcTgTag_TGCMS_Finished);
			assertEquals(0, runDriver());
			// Id 101: 1,2,3 with -2 removed leaves 1,3; 202: 5 and -5 cancel, so no row; 303 has
			// only -7.
			assertEquals(Arrays.asList("600000001_101=1,3", "600000002_303=-7"), targetRows());
			assertEquals(Arrays.asList("2", "2"), redis.mget(keys));
			// 863000 seconds is just under 10 days (864000).
			assertTrue(redis.ttl(UgcTgDriver.ugcTgTargetCountKey) > 863000);
		} finally {
			for (int i = 0; i < keys.length; i++) {
				redis.del(keys[i]);
				// A key that was absent before stays deleted; a TTL of 0 or less (none, or
				// missing) is not restored.
				if (saved.get(i) != null) {
					redis.set(keys[i], saved.get(i));
					if (ttls[i] > 0) {
						redis.expire(keys[i], (int) ttls[i]);
					}
				}
			}
			redis.close();
		}
	}
}
