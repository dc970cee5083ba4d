/*
 * Factories for VLS criteria; or renders one field matched against several parenthesised values
 * and appends that clause to the parameter's query list.
 */
package com.eltevel.s3Interface.query.vls.criterion;

import com.eltevel.s3Interface.query.vls.FakeVlsParam;

/**
 * VLS查询条件的工厂
 */
public class VlsRestrictions {

	public static VlsSimpleExpression eq(String field, String value) {
		return new VlsSimpleExpression(field, value, "=");
	}

	/**
	 * field:((v1),(v2)...)
	 */
	public static VlsCriterion or(final String field, final String... values) {
		return new DefaultVlsCriterionImpl() {
			private static final long serialVersionUID = 1L;

			@Override
			public String toVlsQueryString(FakeVlsParam param) {
				StringBuilder sb = new StringBuilder(field).append(":(");
				for (int i = 0; i < values.length; i++) {
					// A comma precedes every value but the first, so or("a","x","y") renders
					// a:((x),(y)), where x and y appear as wrapValue returns them.
					sb.append(i == 0 ? "(" : ",(").append(wrapValue(field, values[i])).append(")");
				}
				String query = sb.append(")").toString();
				param.getQuery().add(query);
				return query;
			}
		};
	}
}
