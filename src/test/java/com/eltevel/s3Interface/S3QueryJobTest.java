/*
 * Exercises S3ServiceClient against the person core through the running server. start clears the
 * core and adds five persons: id i, text "p"+i, playTimes i*100, gender i%2 and jobIds [1, 2].
 * Tests cover filtering, sorting and paging, the deprecated calls, saved templates, restriction
 * combinations, server errors raised as S3Exception, memcached results and the per-app refusal
 * kept by AppMonitor. oddByPlayTimes builds a new Criteria on each call, so restrictions and
 * paging added in one check do not carry into the next.
 */
package com.eltevel.s3Interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.eltevel.s3Interface.client.S3ServiceClient;
import com.eltevel.s3Interface.exception.S3Exception;
import com.eltevel.s3Interface.mode.AppMode;
import com.eltevel.s3Interface.monitor.AppMonitor;
import com.eltevel.s3Interface.query.Criteria;
import com.eltevel.s3Interface.query.criterion.Order;
import com.eltevel.s3Interface.query.criterion.Restrictions;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.common.SolrInputDocument;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;

/** The S3 query job: S3ServiceClient criteria and templates, through the server, on the person core. */
public class S3QueryJobTest {

	/**
	 * Also used by CoresAdminJobTest as its result row type.
	 */
	public static class Person {
		public String id;
		public String text;
		public Long playTimes;
		public Integer gender;
	}

	static WebApplicationContext ctx;
	static S3ServiceClient client;
	static HttpSolrServer person = new HttpSolrServer("http://127.0.0.1:8983/solr/person");

	@BeforeClass
	public static void start() throws Exception {
		ctx = WebAppServer.start();
		// Removes every document first, so counts do not depend on earlier runs.
		person.deleteByQuery("*:*");
		for (int i = 1; i <= 5; i++) {
			addPerson(i, "p" + i, i * 100L, i % 2);
		}
		client = new S3ServiceClient("s3client.properties");
		client.setApp("s3test");
		client.init();
	}

	static void addPerson(int id, String name, long playTimes, int gender) throws Exception {
		SolrInputDocument d = new SolrInputDocument();
		d.addField("id", id);
		d.addField("text", name);
		d.addField("playTimes", playTimes);
		d.addField("gender", gender);
		d.addField("jobIds", Arrays.asList(1, 2));
		person.add(d);
		// Committing after each add makes every person searchable at once;
		// aRepeatedQueryIsServedFromMemcached relies on this.
		person.commit();
	}

	static List<String> ids(List<Person> list) {
		List<String> ids = new ArrayList<String>();
		for (Person p : list) {
			ids.add(p.id);
		}
		return ids;
	}

	Criteria oddByPlayTimes() {
		// Gender 1 selects persons 1, 3 and 5, sorted 5, 3, 1 by playTimes (500, 300, 100); only
		// three fields are requested.
		return client.createCriteria(AppMode.人物).add(Restrictions.eq("gender", "1")).addOrder(Order.desc("playTimes"))
				.addFieldList("id", "text", "playTimes");
	}

	@Test
	public void criteriaQueriesAreFilteredSortedAndPaged() {
		assertEquals(Arrays.asList("5", "3", "1"), ids(oddByPlayTimes().toList(Person.class)));
		// The first result is a zero-based offset: skipping one result and taking one leaves "3".
		assertEquals(Arrays.asList("3"), ids(oddByPlayTimes().setFirstResult(1).setMaxResults(1).toList(Person.class)));
		assertEquals("5", oddByPlayTimes().toObject(Person.class).id);
		// No odd person has the text p2, so toObject returns null.
		assertNull(oddByPlayTimes().add(Restrictions.eq("text", "p2")).toObject(Person.class));
		String json = oddByPlayTimes().toJson();
		assertTrue(json, json.contains("\"numFound\":3") && json.contains("\"status\":\"1\""));
	}

	@Test
	@SuppressWarnings("deprecation")
	public void deprecatedCallsAnswerTheSame() {
		assertEquals(Arrays.asList("5", "3", "1"), ids(oddByPlayTimes().list(Person.class)));
		assertEquals("5", oddByPlayTimes().object(Person.class).id);
		assertTrue(oddByPlayTimes().json().contains("\"numFound\":3"));
	}

	@Test
	public void aSecondClientOnAnotherServerLeavesTheFirstOnItsOwn() throws Exception {
		// A second client configured for port 1 is initialised; the first client must still reach
		// its own server and return its three results.
		Path conf = Files.createTempFile("s3client", ".properties");
		Files.write(conf, "server=http://127.0.0.1:1/s3_interface".getBytes("UTF-8"));
		new S3ServiceClient(conf.toString()).init();
		assertEquals(3, oddByPlayTimes().toList(Person.class).size());
	}

	@Test
	public void templatesRunTheirSavedQuery() {
		// person_top10 is a query saved on the server side; it returns all five persons, from 5
		// down to 1.
		assertEquals(Arrays.asList("5", "4", "3", "2", "1"), ids(client.tpl2List("person_top10", Person.class)));
		assertEquals("5", client.tpl2Object("person_top10", Person.class).id);
		assertTrue(client.tpl2Json("person_top10").contains("\"numFound\":5"));
		try {
			// An unknown template name raises an S3Exception whose message contains that name.
			client.tpl2Json("no_such_template");
			fail();
		} catch (S3Exception e) {
			assertTrue(e.getMessage().contains("no_such_template"));
		}
	}

	@Test
	public void restrictionsSelectAsTheyAre() {
		Criteria c = client.createCriteria(AppMode.人物).addOrder(Order.desc("playTimes"));
		// Trace: between 100 and 400 keeps 1 to 4; not id 3 leaves 1, 2 and 4; the or clause
		// matches 4 (playTimes over 300) and 1 and 2 (text p1 or p2). Sorted descending, that
		// gives 4, 2, 1.
		c.add(Restrictions.between("playTimes", "100", "400")).add(Restrictions.not(Restrictions.eq("id", "3")))
				.add(Restrictions.or(Restrictions.gt("playTimes", "300"), Restrictions.or("text", Arrays.asList("p1", "p2"))));
		assertEquals(Arrays.asList("4", "2", "1"), ids(c.toList(Person.class)));
		// playTimes of at least 400 matches persons 4 and 5.
		Criteria ge = client.createCriteria(AppMode.人物).add(Restrictions.ge("playTimes", "400"));
		assertEquals(2, ge.toList(Person.class).size());
	}

	@Test
	public void aServerErrorComesBackAsS3Exception() {
		try {
			// Sorting on the multivalued jobIds field makes Solr fail, and the server's error text
			// comes back in the S3Exception.
			client.createCriteria(AppMode.人物).addOrder(Order.desc("jobIds")).toJson();
			fail();
		} catch (S3Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("multivalued field"));
		}
	}

	@Test
	public void aRepeatedQueryIsServedFromMemcached() throws Exception {
		// The result is cached for 60000 ms. The first query finds nothing, and so does the repeat
		// after person 6 is added, while a new criteria without a cache time finds the person.
		// Person 6 is then removed so the other counts stay at five.
		Criteria cached = client.createCriteria(AppMode.人物).add(Restrictions.eq("text", "cached")).setMemcacheTime(60000L);
		assertEquals(0, cached.toList(Person.class).size());
		addPerson(6, "cached", 1, 0);
		assertEquals(0, cached.toList(Person.class).size());
		assertEquals(1, client.createCriteria(AppMode.人物).add(Restrictions.eq("text", "cached")).toList(Person.class).size());
		person.deleteById("6");
		person.commit();
	}

	@Test
	public void aSlowAppIsRefusedUntilItsTimeRunsOut() throws Exception {
		// Adds 5000 to 旧版top排行's time, then polls for up to 70 seconds until canGoing reports the
		// app as closed.
		ctx.getBean(AppMonitor.class).add4time(AppMode.旧版top排行, 5000);
		for (int i = 0; i < 70 && ctx.getBean(AppMonitor.class).canGoing(AppMode.旧版top排行); i++) {
			Thread.sleep(1000);
		}
		try {
			client.createCriteria(AppMode.旧版top排行).toJson();
			fail();
		} catch (S3Exception e) {
			// The message must name the app and give a remaining time of 4 minutes and some
			// seconds, with an optional leading zero.
			assertTrue(e.getMessage(), e.getMessage().matches("\\[旧版top排行\\] is closed, \\[0?4:[0-5]\\d\\] to go!"));
		} finally {
			// release the app at once for the other tests (AppMonitor would after 5 minutes)
			Field stopQueue = AppMonitor.class.getDeclaredField("stopQueue");
			stopQueue.setAccessible(true);
			((Map<?, ?>) stopQueue.get(null)).remove(AppMode.旧版top排行.getMode());
		}
		// The person app is unaffected by the closed app.
		assertEquals(3, oddByPlayTimes().toList(Person.class).size());
	}
}
