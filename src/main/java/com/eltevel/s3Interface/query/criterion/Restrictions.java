/*
 * Static factories for criteria that, when rendered, append one Solr filter query to the
 * FakeSolrParam's fq list and record the constrained field in its condition fields. eq, ge and gt
 * delegate to SimpleExpression. The compound criteria (or over criteria, and not) render each
 * child into a fresh FakeSolrParam through render, then wrap the children's clauses and add the
 * result as a single fq entry with no field of their own.
 */
package com.eltevel.s3Interface.query.criterion;

import com.eltevel.s3Interface.exception.S3Exception;
import com.eltevel.s3Interface.query.FakeSolrParam;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.util.ClientUtils;

/**
 * 查询条件的工厂
 */
public class Restrictions {

	public static SimpleExpression eq(String field, String value) {
		return new SimpleExpression(field, value, "=");
	}

	public static SimpleExpression ge(String field, String value) {
		return new SimpleExpression(field, value, ">=");
	}

	public static SimpleExpression gt(String field, String value) {
		return new SimpleExpression(field, value, ">");
	}

	/**
	 * field:[lo TO hi]
	 */
	public static Criterion between(final String field, final String lo, final String hi) {
		return new DefaultCriterionImpl() {
			private static final long serialVersionUID = 1L;

			@Override
			public String toS3QueryString(FakeSolrParam fsp) throws S3Exception {
				// Both bounds are escaped and included, so between("price","1","5") gives price:[1
				// TO 5].
				String query = field + ":[" + ClientUtils.escapeQueryChars(lo) + " TO " + ClientUtils.escapeQueryChars(hi) + "]";
				return add(fsp, query, field);
			}
		};
	}

	/**
	 * field:(v1 OR v2 ...)
	 */
	public static Criterion or(final String field, final Collection<String> values) {
		return new DefaultCriterionImpl() {
			private static final long serialVersionUID = 1L;

			@Override
			public String toS3QueryString(FakeSolrParam fsp) throws S3Exception {
				List<String> vs = new ArrayList<String>();
				for (String v : values) {
					vs.add(ClientUtils.escapeQueryChars(v));
				}
				// Each value is escaped before the join, so values a and "b c" give field:(a OR b\
				// c).
				return add(fsp, field + ":(" + StringUtils.join(vs, " OR ") + ")", field);
			}
		};
	}

	/**
	 * (c1) OR (c2) ...
	 */
	public static Criterion or(final Criterion... criterions) {
		return new DefaultCriterionImpl() {
			private static final long serialVersionUID = 1L;

			@Override
			public String toS3QueryString(FakeSolrParam fsp) throws S3Exception {
				List<String> qs = new ArrayList<String>();
				for (Criterion c : criterions) {
					// Each child's clauses are ANDed inside parentheses, so children rendering x:1
					// and y:2 yield (x:1) OR (y:2).
					qs.add("(" + render(c, fsp) + ")");
				}
				// No field is passed here because render has already merged the children's
				// condition fields into fsp.
				return add(fsp, StringUtils.join(qs, " OR "), null);
			}
		};
	}

	/**
	 * 否定条件: *:* -(c)
	 */
	public static Criterion not(final Criterion criterion) {
		return new DefaultCriterionImpl() {
			private static final long serialVersionUID = 1L;

			@Override
			public String toS3QueryString(FakeSolrParam fsp) throws S3Exception {
				// The *:* match-all clause gives the negation a set to subtract from, so the
				// result matches every document that criterion does not.
				return add(fsp, "*:* -(" + render(criterion, fsp) + ")", null);
			}
		};
	}

	/**
	 * 在新的参数上生成条件，条件字段并入fsp
	 */
	private static String render(Criterion c, FakeSolrParam fsp) {
		// A fresh parameter keeps the child's own fq entries out of fsp, so only the combined
		// clause lands there, while the child's condition fields are still copied across.
		FakeSolrParam p = new FakeSolrParam();
		c.toS3QueryString(p);
		fsp.getConditionFields().addAll(p.getConditionFields());
		return StringUtils.join(p.getFq(), " AND ");
	}

	/**
	 * Shared by the anonymous criteria: appends query to fq, records field unless it is null, and
	 * returns query as the rendered string.
	 */
	private static String add(FakeSolrParam fsp, String query, String field) {
		fsp.getFq().add(query);
		if (field != null) {
			fsp.getConditionFields().add(field);
		}
		return query;
	}
}
