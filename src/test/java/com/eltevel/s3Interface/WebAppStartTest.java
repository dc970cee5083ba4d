/*
 * Starts the embedded web application once through WebAppServer and checks that its Spring context
 * holds the core beans, and that the Redis and memcached beans reach running services.
 */
package com.eltevel.s3Interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.eltevel.s3Interface.cores.support.CoresFactory;
import com.eltevel.s3Interface.monitor.AppMonitor;
import com.eltevel.s3Interface.query.parser.SolrParamParser;
import com.eltevel.s3Interface.util.S3MemCachedClient;

import java.util.Date;

import org.junit.Test;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.context.WebApplicationContext;

public class WebAppStartTest {

	@Test
	public void theServerStartsWithItsBeansOnTheRunningServices() throws Exception {
		// start() is synchronized and starts Jetty only on the first call, so later tests get the
		// same context.
		WebApplicationContext ctx = WebAppServer.start();
		assertNotNull(ctx.getBean("coresFactoryImpl", CoresFactory.class));
		assertNotNull(ctx.getBean(AppMonitor.class));
		assertNotNull(ctx.getBean(SolrParamParser.class));

		RedisTemplate<?, ?> redis = ctx.getBean("redisTemplate", RedisTemplate.class);
		// PONG comes back only when a real connection to Redis opens.
		assertEquals("PONG", redis.getConnectionFactory().getConnection().ping());

		S3MemCachedClient cache = ctx.getBean("s3MemCachedClient", S3MemCachedClient.class);
		// The Date is 60 seconds after the epoch and is given as the expiry; the value is read
		// back on the next line.
		cache.set("s3_start_test", "up", new Date(60 * 1000));
		assertEquals("up", cache.get("s3_start_test"));
	}
}
