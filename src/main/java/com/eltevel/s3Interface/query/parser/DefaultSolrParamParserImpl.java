/*
 * Builds a SolrJ SolrQuery from a FakeSolrParam. It sets the main query text, then filter queries,
 * sort clauses, returned fields and paging, copying each list from the parameter only when it is
 * non-empty.
 */
package com.eltevel.s3Interface.query.parser;

import com.eltevel.s3Interface.query.FakeSolrParam;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.springframework.stereotype.Component;

@Component
public class DefaultSolrParamParserImpl implements SolrParamParser {

    @Override
    public SolrQuery parser(FakeSolrParam param) {
        SolrQuery query = new SolrQuery();
        StringBuilder sb = new StringBuilder("");

        // A null, empty or whitespace-only ftr falls back to the match-all query *:*.
        if (StringUtils.isNotBlank(param.getFtr())) {
            sb.append(param.getFtr());
        }else{
            sb.append("*:*");
        }

        query.setQuery(sb.toString());

        /*
         * for filter search
         */

        if (param.getFq().size() > 0) {
            String[] arr = new String[param.getFq().size()];
            param.getFq().toArray(arr);
            query.addFilterQuery(arr);
        }

        /*
         * for sort
         */

        if (param.getSortAsc().size() > 0) {
            // Ascending sorts are added before descending ones, so asc [a] with desc [b] sorts by
            // a first, then by b.
            for (String f : param.getSortAsc()) {
                query.addSort(f, SolrQuery.ORDER.asc);
            }
        }

        if (param.getSortDesc().size() > 0) {
            for (String f : param.getSortDesc()) {
                query.addSort(f, SolrQuery.ORDER.desc);
            }
        }

        /*
         * Return field
         */
        if (param.getFl().size() > 0) {
            String[] fl = new String[param.getFl().size()];
            param.getFl().toArray(fl);
            query.setFields(fl);
        }

        /*
         * Paging
         */
        query.setStart(param.getStart());
        query.setRows(param.getRows());

        return query;
    }

}
