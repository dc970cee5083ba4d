/*
 * Builds category data and category-list page URLs for a video catalogue client. It reads category
 * JSON from memcached and falls back to HTTP where needed. getCategoriesByChannelId checks the
 * "s3" memcached pool first and otherwise calls the category server action. The URL builders read
 * channel category trees through two static DaemonCache instances, whose loaders read the
 * "catepage" pool. Each URL builder walks the top-level category groups, stores the wanted id in
 * the page parameter map under the slot for the group that contains it, then renders the map into
 * a path. setApp must be given a non-blank value before any public lookup.
 */
package com.eltevel.s3Interface.client;

import com.danga.MemCached.MemCachedClient;
import com.eltevel.category.model.CategoryVO;
import com.eltevel.category.model.ParamBean;
import com.eltevel.category.model.album.AlbumParam;
import com.eltevel.category.model.album.CategoryTypeEnum;
import com.eltevel.category.model.item.ItemParam;
import com.eltevel.category.model.person.PersonCategoryTypeEnum;
import com.eltevel.category.model.person.PersonParam;
import com.eltevel.category.service.support.CateSupportor;
import com.eltevel.s3Interface.client.returnmodel.cate.S3CategoryVO;
import com.eltevel.s3Interface.entity.cate.support.CateCacheKeyMaker;
import com.eltevel.utils.cache.DaemonCache;
import com.eltevel.utils.cache.DaemonCacheDataCallBack;
import com.eltevel.utils.client.BaseClient;
import com.eltevel.utils.client.HTTPLongClient;
import com.eltevel.utils.json.JsonTool;
import com.eltevel.utils.statistics.StatisticsPercent;
import com.eltevel.utils.statistics.StatisticsTimeMonitor;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * @Description 类别查询服务客户端
 * 
 */
@Deprecated
public class CategoryServiceClient extends BaseClient {
	private static final Logger logger = Logger.getLogger(CategoryServiceClient.class);
	private String serverURL = getPropValue("server");
	/**
	 * Static, so each new instance replaces the HTTP client used by all instances.
	 */
	private static HTTPLongClient httpClient = null;
	private final static String DEFAULT_ENCODING = "GBK";
	private String app;

	/**
	 * Maps a channel id to raw category JSON; it is static and rebuilt by every constructor call,
	 * so all instances share whichever cache was created last.
	 */
	private static DaemonCache<Integer,String> categoryCache = null;
	private static DaemonCache<Integer,String> personCategoryCache = null;
	
	/**
	 * Sent as the version request parameter; keeps this default if reading Version.version fails.
	 */
	private static String clientVersion = "19700101-000000";
	public CategoryServiceClient(String confURL){
		super(confURL);
		httpClient = HTTPLongClient.newInstance(5000);
		init();
		logger.info("CategoryServiceClient check......................................ok!");
	}
	private void init(){
	// Local cache loader: on a miss, it loads the channel's category JSON from the catepage
	// memcached pool.
	categoryCache = new DaemonCache<Integer,String>(60L,60L,60L,new DaemonCacheDataCallBack<Integer,String>(){
		@Override
		public String getDataByKey(Integer channelId) {
			logger.debug("categoryCache local cache shit!!!!!!!!!!!!!!!!!............");
			return getCategory4Cache(channelId);
		}
	});
	categoryCache.setLocalCacheSize(100);
	
	// The loader ignores its key, so every key reads the same person-category memcached entry.
	personCategoryCache = new DaemonCache<Integer,String>(60L,60L,60L,new DaemonCacheDataCallBack<Integer,String>(){
		@Override
		public String getDataByKey(Integer channelId) {
			logger.debug("personCategoryCache local cache shit!!!!!!!!!!!!!!!!!............");
			return getPersonCategory4Cache();
		}
	});
	personCategoryCache.setLocalCacheSize(10);
	try{
		clientVersion = Version.version;
	}catch(Exception e){
		logger.error("clientVersion init fail :",e);
	}
	}
	/**
	 * Counts memcached hits against misses; a hit is any non-null value, even a blank one that
	 * still falls back to HTTP.
	 */
	private static StatisticsPercent 命中率统计getCategoriesByChannelId = new StatisticsPercent("CategoryServiceClient.getCategoriesByChannelId");
	/**
	 * 根据channelId和来源查询类别信息
	 * @param channelId
	 * @param source 类别来源：UGC、官方库
	 * @return
	 */
	public List<S3CategoryVO> getCategoriesByChannelId(int channelId, CategorySourceEnum source) {
		// The argument checks sit inside the try, so a blank app, a channelId <= 0 or a null
		// source is logged and yields an empty list instead of an exception.
		try{
			if(StringUtils.isBlank(this.app)){
				throw new IllegalArgumentException("app is blank!");
			}
			if(channelId<=0||source==null){
				throw new IllegalArgumentException("channelId <= 0 || source==null");
			}
			//先走缓存
			String key = CateCacheKeyMaker.categoryByChannelAndSourceKey(channelId, source);
			String json = (String)getMemCachedClient().get(key);
			命中率统计getCategoriesByChannelId.increment(json!=null);
			// Blank cached JSON, not just null, triggers the HTTP request; the response is parsed
			// directly and is not written back to memcached.
			if(StringUtils.isBlank(json)){
			//缓存没取到，走接口
			String url = serverURL +"category/getCategoryByChannelId.action?channelId="+channelId+"&source="+source.getValue()+"&app="+this.app+"&version="+clientVersion;
			json = httpClient.geturlcontent(url,true,DEFAULT_ENCODING);
			}
			return JsonTool.readValue2List(json, S3CategoryVO.class);
		}catch(Exception e){
			logger.error(e.getMessage(),e);
			// Any failure (validation, network or parse) returns an empty mutable list, never
			// null.
			return new LinkedList<S3CategoryVO>();
		}
	}
	
	/**
	 * 获得分类列表页面的url(专辑和纪录片部分)
	 * @param channelId
	 * @param categoryId
	 * @param categoryTypeEnum
	 * @return
	 */
	public String getAlbumCateUrl(int channelId,int categoryId,CategoryTypeEnum categoryTypeEnum){
		return doMakeCateUrl(channelId,categoryId,categoryTypeEnum,CategorySourceEnum.官方库);
	}
	/**
	 * 获得分类列表页面的url(UGC部分)
	 * @param channelId
	 * @param categoryId
	 * @return
	 */
	public String getUGCCateUrl(int channelId,int categoryId){
		return doMakeCateUrl(channelId,categoryId,null,CategorySourceEnum.UGC);
	}
	
	private static StatisticsTimeMonitor cateUrlMonitor = new StatisticsTimeMonitor("CateServiceClient.doMakeCateUrl");
	/**
	 * Shared by both URL getters. The blank-app check is outside the try and propagates to the
	 * caller; every later failure is logged and becomes an empty string.
	 */
	private String doMakeCateUrl(int channelId,int categoryId,CategoryTypeEnum categoryTypeEnum,CategorySourceEnum source){
		if(StringUtils.isBlank(this.app)){
			throw new IllegalArgumentException("app is blank!");
		}
		long time = System.currentTimeMillis();
		try{
		String url = "http://www.video-site.example/cate/";
		if(channelId<=0||categoryId<0){
			throw new IllegalArgumentException("channelId or categoryId is illegal!");
		}
		// The 官方库 source needs a type enum to convert categoryId before matching, while UGC
		// matches the raw id.
		if((source==CategorySourceEnum.官方库)&&categoryTypeEnum==null){
			throw new IllegalArgumentException("'categoryTypeEnum' must be set, if 'channelId' belongs to Album!");
		}
		if(source==CategorySourceEnum.官方库){
			AlbumParam param = new AlbumParam();
			param.setChannelId(channelId);
			param.setDefaultParam();
			//取得类别数据
			String json = categoryCache.get(channelId);
			if(json==null){
				throw new NullPointerException("json is null!");
			}
			List<CategoryVO> results = JsonTool.readValue2List(json, CategoryVO.class);
			// count is the index of the top-level group and advances for every group, matched or
			// not. Example: with three groups and the converted id found in the second group's
			// sub-list, categoryRef[1] maps to that id, and the other slots stay as
			// setDefaultParam left them.
			int count = 0;
			int cid = categoryTypeEnum.生成categoryId(categoryId);
			for(CategoryVO vo : results){
				for(CategoryVO subvo : vo.getSubList()){
					if(subvo.getId().intValue()==cid){
						param.getUrlMap().put(ParamBean.categoryRef[count], cid+"");
						// break only leaves the sub-list loop, so later groups are still scanned
						// and an id present in several groups is written into each of those
						// groups' slots.
						break;
					}
				}
				count++;
			}
			url += CateSupportor.toStringUrl(param.getUrlMap(), param.getUrlPrefix());
		}else{
			ItemParam param = new ItemParam();
			param.setChannelId(channelId);
			param.setDefaultParam();
			//取得类别数据
			String json = categoryCache.get(channelId);
			if(json==null){
				throw new NullPointerException("json is null!");
			}
			List<CategoryVO> results = JsonTool.readValue2List(json, CategoryVO.class);
			int count = 0;
			for(CategoryVO vo : results){
				for(CategoryVO subvo : vo.getSubList()){
					if(subvo.getId().intValue()==categoryId){
						param.getUrlMap().put(ParamBean.categoryRef[count], categoryId+"");
						break;
					}
				}
				count++;
			}
			url += CateSupportor.toStringUrl(param.getUrlMap(), param.getUrlPrefix());
		}
		// Elapsed milliseconds are recorded on both the success and failure paths, but not when
		// the blank-app check throws.
		cateUrlMonitor.exeNormal(System.currentTimeMillis()-time);
		return url+"1.html";
		}catch(Exception e){
			logger.error(e.getMessage(),e);
			cateUrlMonitor.exeNormal(System.currentTimeMillis()-time);
		}
		return "";
	}

	/**
	 * 获得名人list页面url
	 * @param categoryId
	 * @param personCategoryTypeEnum
	 * @return
	 */
	public String getPersonCateUrl(int categoryId,PersonCategoryTypeEnum personCategoryTypeEnum) {
		// Timing starts before validation, but the app and enum checks throw to the caller without
		// recording a time.
		long time = System.currentTimeMillis();
		if(StringUtils.isBlank(this.app)){
			throw new IllegalArgumentException("app is blank!");
		}
		if(personCategoryTypeEnum == null){
			throw new IllegalArgumentException("personCategoryTypeEnum is null!");
		}
		try{
		String url = "http://www.video-site.example/person/";
		PersonParam param = new PersonParam();
		// Person categories use the fixed channel -4 both for the parameter object and as the
		// cache key; the matching loop below mirrors doMakeCateUrl.
		param.setChannelId(-4);
		param.setDefaultParam();
		//取得类别数据
		String json = personCategoryCache.get(-4);
		if(json==null){
			throw new NullPointerException("personCategoryCache json is null!");
		}
		List<CategoryVO> results = JsonTool.readValue2List(json, CategoryVO.class);
		int count = 0;
		int cid = personCategoryTypeEnum.生成categoryId(categoryId);
		for(CategoryVO vo : results){
			for(CategoryVO subvo : vo.getSubList()){
				if(subvo.getId().intValue()==cid){
					param.getUrlMap().put(ParamBean.categoryRef[count], cid+"");
					break;
				}
			}
			count++;
		}
		url += CateSupportor.toStringUrl(param.getUrlMap(), param.getUrlPrefix());
		// Recorded in the same monitor as the album and UGC URLs.
		cateUrlMonitor.exeNormal(System.currentTimeMillis()-time);
		return url+"1.html";
		}catch(Exception e){
			logger.error(e.getMessage(),e);
			cateUrlMonitor.exeNormal(System.currentTimeMillis()-time);
		}
		return "";
	}
	private String getCategory4Cache(Integer channelId) {
		if(CateSupportor.isAlbum(channelId)){
			//专辑缓存
			return (String)this.getMemCachedClient4Url().get(CateSupportor._getCategoriesByChannelIdCacheKey4Album(channelId));
		}
			return (String)this.getMemCachedClient4Url().get(CateSupportor._getCategoriesByChannelIdCacheKey4Item(channelId));
	}
	private String getPersonCategory4Cache() {
		return (String)this.getMemCachedClient4Url().get(CateSupportor._getCategoriesCacheKey4Person());
	}
	/**
	 * Two named memcached pools: s3 holds category lists by channel and source, and catepage holds
	 * the trees used to build page URLs.
	 */
	private MemCachedClient getMemCachedClient(){
		return getMemCacheClient("s3");
	}
	private MemCachedClient getMemCachedClient4Url(){
		return getMemCacheClient("catepage");
	}


	@Override
	public boolean safeCheck() {
		// Returns true unconditionally.
		return true;
	}
	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}
}
