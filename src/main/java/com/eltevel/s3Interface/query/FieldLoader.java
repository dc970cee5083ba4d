/*
 * Keeps an in-memory map from each CoresMode to its allowed field names, fetched over HTTP as a
 * GBK-encoded properties file. The static initializer first collects every mode name, then loads
 * once, then schedules a reload every 60 seconds on one background thread. Each reload builds a
 * fresh map and swaps it in whole, while getFieldsByCore reads whichever map is current.
 */
package com.eltevel.s3Interface.query;

import com.eltevel.s3Interface.mode.CoresMode;
import com.eltevel.utils.lang.BaseObject;
import com.eltevel.utils.lang.StrUtils;
import com.eltevel.utils.lang.TudouUtil;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 控制传递给s3的field
 */
public class FieldLoader extends BaseObject<FieldLoader>{
	private static final long serialVersionUID = -8775458863647418082L;

	private static final Logger log = Logger.getLogger(FieldLoader.class);
	
	private static final String urlWwwTest = "http://commconftest.example/s3srv/s3_fields.properties";
	private static final String urlWww = "http://commconf.example/s3srv/s3_fields.properties";
	
	/**
	 * The s3.fields.url system property wins; otherwise the test or production address is chosen
	 * by TudouUtil.isTestEnv().
	 */
	private static final String url = System.getProperty("s3.fields.url", TudouUtil.isTestEnv() ? urlWwwTest : urlWww);
	
	private static volatile Map<CoresMode,List<String>> map = new HashMap<CoresMode, List<String>>();
	
	private static List<String> coresStrs = new LinkedList<String>();
	
	static{
		for(CoresMode core:CoresMode.values()){
			coresStrs.add(core.getMode());
		}
		
		reload();
		
		Executors.newScheduledThreadPool(1).scheduleAtFixedRate(new Runnable() {
			
			@Override
			public void run() {
				reload();
			}
		}, 60, 60, TimeUnit.SECONDS);
	}
	
	/**
	 * Returns null for a mode absent from the last successful load.
	 */
	public static List<String> getFieldsByCore(CoresMode mode){
		
		return map.get(mode);
	}
	
	private static void reload(){
		log.info("FieldLoader reload begin:"+url);
		
		HttpURLConnection conn = null;
		try {
			URL targetUrl = new URL(url);
			conn = (HttpURLConnection) targetUrl.openConnection();
			
			conn.addRequestProperty("host", targetUrl.getHost());
			conn.addRequestProperty("referer", targetUrl.getHost());
			conn.setDoInput(true);
			// Both timeouts are 1000 ms, bounding how long the first load inside the static
			// initializer can block.
			conn.setReadTimeout(1000);
			conn.setConnectTimeout(1000);
			
			Properties p = new Properties();
			p.load(new InputStreamReader(conn.getInputStream(), "GBK"));
			
			Map<CoresMode,List<String>> coreFields = new HashMap<CoresMode,List<String>>(p.size());
			for(Iterator<Map.Entry<Object, Object>>  it = p.entrySet().iterator(); it.hasNext();){
				Map.Entry<Object, Object> entry = it.next();
				List<String> fList = new LinkedList<String>();
				
				String fss = (String) entry.getValue();
				if(StringUtils.isNotBlank(fss)){
					String[] fs = StringUtils.split(fss, ",");
					// A value "a,b" yields the list [a, b]; a blank value keeps the empty
					// LinkedList.
					fList = Arrays.asList(fs);
				}
				
				// Keys that are not a CoresMode name are dropped, so valueOf below cannot fail on
				// them.
				if(coresStrs.contains(entry.getKey())){
					coreFields.put(CoresMode.valueOf((String) entry.getKey()), fList);
				}
			}
			
			map = coreFields;
		} catch (Exception e) {
			log.info(StrUtils.ex2Str(e));
		}finally{
			if(conn != null){
				conn.disconnect();
			}
		}
		
		log.info("FieldLoader reload suucess!");
	}
}
