/*
 * Wraps another criterion and adds its negated form to the parameter's query list.
 */
package com.eltevel.s3Interface.query.vls.criterion;

import com.eltevel.s3Interface.query.vls.FakeVlsParam;

import org.apache.commons.lang.StringUtils;

/**
 * 否定条件: 将 field:value 转化为 field:-(value)
 */
public class VlsNotExpression implements VlsCriterion {

	private static final long serialVersionUID = 29791495279756569L;
	private final VlsCriterion criterion;

	protected VlsNotExpression(VlsCriterion criterion) {
		this.criterion = criterion;
	}

	@Override
	public String toVlsQueryString(FakeVlsParam param) throws Exception {
		// The inner criterion runs against a throwaway FakeVlsParam, so only the negated string
		// reaches the real parameter.
		String q = criterion.toVlsQueryString(new FakeVlsParam());
		/*
		 * 重新组合query字符串
		 */
		
		String[] arr = StringUtils.split(q, ":", 2);
		String query= arr[0]+":-(";
		for(int i=0;i<arr.length;i++){
			if(i!=0){
				query+=arr[i];
			}
		}
		query+=")";
		param.getQuery().add(query);
		return query;
	}
	

	public VlsCriterion getCriterion() {
		return criterion;
	}
	

}
