/*
 * Drives core administration over HTTP on core_person: a full index, a delete by query, optimize,
 * commit and add, and error replies for an unknown core or mode. Results are read back through an
 * S3ServiceClient created once in start, reusing S3QueryJobTest.Person as the row type. The first
 * test depends on its own step order, because the delete changes what the next query returns.
 */
package com.eltevel.s3Interface;

import static com.eltevel.s3Interface.WebAppServer.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eltevel.s3Interface.client.S3ServiceClient;
import com.eltevel.s3Interface.mode.AppMode;
import com.eltevel.s3Interface.query.criterion.Order;
import com.eltevel.s3Interface.query.criterion.Restrictions;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Core administration through /core/*.action, on the person core and the album service stand-in's persons. */
public class CoresAdminJobTest {

	static S3ServiceClient client;

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
		client = new S3ServiceClient("s3client.properties");
		client.setApp("s3test");
		client.init();
	}

	List<S3QueryJobTest.Person> persons() {
		// Only persons with status 1 are returned, highest playTimes first; the get(0) checks rely
		// on this order.
		return client.createCriteria(AppMode.人物).add(Restrictions.eq("personStatus", "1")).addOrder(Order.desc("playTimes"))
				.toList(S3QueryJobTest.Person.class);
	}

	@Test
	public void indexerIndexesTheServicesPersonsAndDeleteRemovesSome() throws Exception {
		assertTrue(get("/core/indexer.action?core=core_person&mode=ALL").contains("\"status\":\"1\""));
		List<S3QueryJobTest.Person> found = persons();
		assertEquals(2, found.size());
		assertEquals("张三", found.get(0).text);
		assertEquals(Long.valueOf(900), found.get(0).playTimes);

		// Deletes the person with id 101; both status fields in the reply must be 0.
		String deleted = get("/core/customedDelete.action?core=core_person&query=id:101");
		assertTrue(deleted, deleted.contains("\"index_Status\":0") && deleted.contains("\"Search_Status\":0"));
		// With 101 removed, 102 becomes the top person.
		assertEquals("102", persons().get(0).id);

		// %5B decodes to "[", so the query id:[ cannot be parsed; the reply must report a
		// SolrException rather than a NullPointerException.
		String refused = get("/core/customedDelete.action?core=core_person&query=id:%5B");
		assertTrue(refused, refused.contains("SolrException") && !refused.contains("NullPointerException"));
	}

	@Test
	public void optimizeCommitAndAddAnswerOnANamedCore() throws Exception {
		assertTrue(get("/core/optimizeIndex.action?core=core_person").contains("\"status\":\"1\""));
		assertTrue(get("/core/commitIndex.action?core=core_person").contains("\"status\":\"1\""));
		assertTrue(get("/core/customedAdd.action?core=core_person&content=x").contains("\"status\":\"1\""));
	}

	@Test
	public void anUnknownCoreOrModeIsAnError() throws Exception {
		// An unknown core name and an unknown mode both answer with status "2".
		assertTrue(get("/core/commitIndex.action?core=core_none").contains("\"status\":\"2\""));
		assertTrue(get("/core/indexer.action?core=core_person&mode=NONE").contains("\"status\":\"2\""));
	}
}
