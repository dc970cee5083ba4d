/*
 * Tests CategoryServiceClient against a StandInServer on port 40061, fed from
 * src/test/resources/standin, and against two memcached pools: pool s3 caches category lists and
 * pool catepage holds the category trees that page URLs are built from. The static setup starts
 * the server, builds the client and the pool handles, then clears the known keys so no test sees
 * an earlier run's cache. Each key a test writes is listed in S3_KEYS or CATEPAGE_KEYS, so cleanUp
 * removes it again after the class.
 */
package com.eltevel.s3Interface.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.danga.MemCached.MemCachedClient;
import com.eltevel.category.model.album.CategoryTypeEnum;
import com.eltevel.category.model.person.PersonCategoryTypeEnum;
import com.eltevel.s3Interface.client.returnmodel.cate.S3CategoryVO;
import com.eltevel.utils.client.BaseClient;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

/** CategoryServiceClient: category lists from memcached pool s3 or the stand-in category server (port 40061), page URLs from the trees in pool catepage. */
public class CategoryServiceClientTest {

	static final String CONF = "categoryclient.properties";
	static final String[] S3_KEYS = { "s3_cate_channel_97_source_1", "s3_cate_channel_97_source_2" };
	static final String[] CATEPAGE_KEYS = { "_g_getAlbumCategoriesByChannelId_22", "g_getItemCategoriesByChannelId_97", "g_getCategoriesCacheKey4Person_" };
	static CategoryServiceClient client;
	static MemCachedClient s3, catepage;

	@BeforeClass
	public static void start() throws Exception {
		// The arguments are the port and the folder the server answers from.
		StandInServer.main(new String[] { "40061", "src/test/resources/standin" });
		client = new CategoryServiceClient(CONF);
		client.setApp("catetest");
		s3 = pool("s3");
		catepage = pool("catepage");
		// Clears keys left by an earlier run, so the first lookup has to reach the server.
		cleanUp();
	}

	/** The pool's client as BaseClient hands it out. */
	static MemCachedClient pool(final String name) {
		// A one-element array lets the anonymous subclass's instance initializer hand the client
		// out, since a captured local must stay effectively final.
		final MemCachedClient[] mc = new MemCachedClient[1];
		new BaseClient(CONF) {
			{
				// The initializer runs inside construction, after BaseClient(CONF) has read the
				// settings, so the named pool is available here.
				mc[0] = getMemCacheClient(name);
			}

			@Override
			public boolean safeCheck() {
				return true;
			}
		};
		return mc[0];
	}

	@AfterClass
	public static void cleanUp() {
		for (String k : S3_KEYS) {
			s3.delete(k);
		}
		for (String k : CATEPAGE_KEYS) {
			catepage.delete(k);
		}
	}

	@Test
	public void categoriesFromMemcachedElseFromTheServer() {
		// With s3_cate_channel_97_source_1 deleted, the UGC list for channel 97 must come from the
		// server: two top entries, the first named 类型.
		List<S3CategoryVO> fromServer = client.getCategoriesByChannelId(97, CategorySourceEnum.UGC);
		assertEquals(2, fromServer.size());
		assertEquals("类型", fromServer.get(0).getName());
		assertEquals(Integer.valueOf(12), fromServer.get(0).getSubList().get(1).getId());
		// Writing the source_2 key makes the 官方库 call answer from memcached with this one entry
		// instead of asking the server.
		s3.set("s3_cate_channel_97_source_2", "[{\"id\":7,\"name\":\"动漫\",\"subList\":[]}]");
		List<S3CategoryVO> cached = client.getCategoriesByChannelId(97, CategorySourceEnum.官方库);
		assertEquals(1, cached.size());
		assertEquals("动漫", cached.get(0).getName());
	}

	@Test
	public void categoriesEmptyOnError() {
		// Channels 98 and 0 give an empty list rather than an exception.
		assertTrue(client.getCategoriesByChannelId(98, CategorySourceEnum.UGC).isEmpty());
		assertTrue(client.getCategoriesByChannelId(0, CategorySourceEnum.UGC).isEmpty());
	}

	@Test
	public void albumCateUrl() {
		catepage.set("_g_getAlbumCategoriesByChannelId_22", "[{\"id\":1,\"name\":\"地区\",\"subList\":[{\"id\":1000001}]},"
				+ "{\"id\":2,\"name\":\"类型\",\"subList\":[{\"id\":2000001},{\"id\":2000003}]}]");
		// The 类型 tree lists 2000003, which appears as b2000003; every segment without a choice
		// carries -2.
		assertEquals("http://www.video-site.example/cate/ach22a-2b2000003c-2d-2e-2f-2g-2h-2so1t-2pa1.html",
				client.getAlbumCateUrl(22, 3, CategoryTypeEnum.各分类主键_类型));
	}

	@Test
	public void ugcCateUrl() {
		catepage.set("g_getItemCategoriesByChannelId_97", "[{\"id\":1,\"subList\":[{\"id\":11},{\"id\":12}]},{\"id\":2,\"subList\":[{\"id\":21}]}]");
		// Id 12 sits under top node 1 of the tree, so it lands in segment a as a12 and the other
		// segments stay -2.
		assertEquals("http://www.video-site.example/cate/ich97a12b-2c-2d-2e-2f-2g-2h-2so1t-2pa1.html", client.getUGCCateUrl(97, 12));
	}

	@Test
	public void personCateUrl() {
		catepage.set("g_getCategoriesCacheKey4Person_", "[{\"id\":1,\"subList\":[{\"id\":1000001}]},{\"id\":2,\"subList\":[{\"id\":2000005}]}]");
		assertEquals("http://www.video-site.example/person/pech-4a-2b2000005c-2d-2e-2f-2g-2h-2pa1.html",
				client.getPersonCateUrl(5, PersonCategoryTypeEnum.各分类主键_地区));
	}
}
