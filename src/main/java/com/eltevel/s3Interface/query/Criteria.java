package com.eltevel.s3Interface.query;

import com.eltevel.s3Interface.mode.AppMode;
import com.eltevel.s3Interface.mode.SecurityCheckTypeMode;
import com.eltevel.s3Interface.query.criterion.Criterion;
import com.eltevel.s3Interface.query.criterion.Order;

import java.io.Serializable;
import java.util.List;

/**
 * 条件
 */
public interface Criteria extends Serializable {

	/**
	 * 设置应用以及对应的core
	 * @param appMode
	 * @return
	 */
	public Criteria setApp(AppMode appMode);

	/**
	 * 设置排序
	 * @param order
	 * @return
	 */
	public Criteria addOrder(Order order);
	
	/**
	 * 设置静态缓存的时间,一般不会传
	 * @param memcacheTime
	 * @return
	 */
	public Criteria setMemcacheTime(Long memcacheTime);
	
	/**
	 * 设置每页最多个数
	 * @param maxResults
	 * @return
	 */
	public Criteria setMaxResults(int maxResults);

	/**
	 * 设置chazhao开始
	 * @param firstResult
	 * @return
	 */
	public Criteria setFirstResult(int firstResult);


	/**
	 * 添加一个判断
	 * @param criterion
	 * @return
	 */
	public Criteria add(Criterion criterion);
	
	/**
	 * 添加若干字段列表，必须要为索引字段
	 * @param field
	 * @return
	 */
	public Criteria addFieldList(String... field);
	
	/**
	 * 字段检查是否为索引的字段,false不检查
	 * @param fieldCheck
	 * @return
	 */
	public Criteria openFieldCheck(boolean fieldCheck);
	
	/**
	 * 需要何种类型的安全验证
	 * @param securityCheckTypeMode
	 * @return
	 */
	public Criteria giveSecurityCheck(SecurityCheckTypeMode securityCheckTypeMode);
	
	/**
	 * 关闭自动itemScore字段
	 * @return
	 */
	public Criteria closeAutoItemScore(); 
	
	/**
	 * 查询,并获取json格式的字符串
	 * 将会废弃
	 * @return
	 * @throws S3Exception
	 */
	@Deprecated
	public String json();
	
	/**
	 * 查询,并获取json格式的字符串
	 * @return
	 * @throws S3Exception
	 */
	public String toJson();
	
	/**
	 * 查询,并获取json格式的字符串.
	 * debug专用
	 * @return
	 * @throws S3Exception
	 */
	public String toJsonDebug();

	/**
	 * 查询,并获取对象列表
	 * 将会废弃
	 * @param clazz
	 * @return
	 * @throws S3Exception
	 */
	
	@Deprecated
	public <T> List<T> list(Class<T> clazz);
	
	/**
	 * 查询,并获取对象列表
	 * @param clazz
	 * @return
	 * @throws S3Exception
	 */
	public <T> List<T> toList(Class<T> clazz);

	/**
	 * 查询,并获取对象
	 * 将会废弃
	 * @param clazz
	 * @return
	 * @throws S3Exception
	 */
	@Deprecated
	public <T> T object(Class<T> clazz);

	/**
	 * 查询,并获取对象
	 * @param clazz
	 * @return
	 * @throws S3Exception
	 */
	public <T> T toObject(Class<T> clazz);
	
	/**
	 * 获取查询参数的json
	 * @return
	 */
	public String getFakeSolrParamJson();
	/**
	 * 获取App
	 * @return
	 */
	public AppMode getApp();
}
