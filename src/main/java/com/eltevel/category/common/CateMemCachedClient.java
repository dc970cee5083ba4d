package com.eltevel.category.common;

import com.danga.MemCached.MemCachedClient;

import java.util.Date;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * memCacheclient包装类.
 *
 * <p>
 * 测试机模式下不访问memcache.
 * </p>
 *
 */
public class CateMemCachedClient {
    private static final Logger	logger	= Logger.getLogger(CateMemCachedClient.class);
    
    /**
     * Injected as a string; only "true" (trimmed, any case) switches memcache off, and null or any
     * other value leaves it on.
     */
    private String	isTest;			// 是否为测试机

    @Resource
    private MemCachedClient	memCachedClient;

    /**
     * delete.
     * @param key key
     * @return boolean
     */
    public boolean delete(String key) {
        if (test())
            return true;
        return memCachedClient.delete(key);
    }

    /**
     * 远程获取，客户端执行反序列化.
     * @param key key
     * @return Object
     */
    public Object get(String key) {
        // In test mode every read is a miss, so callers must fall back to their own source of
        // data.
        if (test()) {
            logger.debug("memcache off>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            return null;
        }
        return memCachedClient.get(key);
    }

    /**
     * set.
     * @param key key
     * @param value value
     * @param expiry expiry
     * @return boolean
     */
    public boolean set(String key, Object value, java.util.Date expiry) {
    	// The size is logged before the test check, so it appears in test mode too; it counts
    	// characters of toString(), not serialized bytes.
    	if (value != null)
    		logger.debug("cache value size:[" + value.toString().length()+"]");
        if (test()){
        	return true;
        }
       
        return memCachedClient.set(key, value, expiry);
    }

    /**
     * set.
     * 
     * @param key key
     * @param value value
     * @return boolean
     */
    public boolean set(String key, Object value) {
        if (test()){
        	return true;
        }
        else {
        	return memCachedClient.set(key, value);
        }   
    }

    
    /**
     * 是否为测试机.
     * 
     * @return boolean
     */
    private boolean test() {
        return StringUtils.equalsIgnoreCase(StringUtils.trim(isTest), "true");
    }
    
    public MemCachedClient getMemCachedClient() {
		return memCachedClient;
	}

	public void setMemCachedClient(MemCachedClient memCachedClient) {
		this.memCachedClient = memCachedClient;
	}

	public String getIsTest() {
		return isTest;
	}

	public void setIsTest(String isTest) {
		this.isTest = isTest;
	}

}
