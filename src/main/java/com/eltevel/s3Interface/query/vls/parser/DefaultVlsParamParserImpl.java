package com.eltevel.s3Interface.query.vls.parser;

import com.eltevel.cateservice.client.TagServiceClient;
import com.eltevel.cateservice.model.SecondTag;
import com.eltevel.s3Interface.query.vls.FakeVlsParam;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class DefaultVlsParamParserImpl implements VlsParamParser{

	private static Logger logger = Logger.getLogger(DefaultVlsParamParserImpl.class);

	@Resource
	private TagServiceClient tagServiceClient;

	@Override
	public String parser(FakeVlsParam param) throws UnsupportedEncodingException {
		return null;
	}

	/**
	 * Replaces each "##__id__##" marker with the tag's match tags, or "NULL" when the cache has no
	 * such tag, and strips every space.
	 */
	private String changeIdToChar(String query){
		String[] arr = StringUtils.substringsBetween(query, "##__", "__##");

		for(String tagId : arr){
			logger.debug("vls changeIdToChar str:" + tagId);
			// Marker text must parse as an int, or NumberFormatException propagates.
			SecondTag tag = tagServiceClient.getSecondTagByIdFromLocalCache(Integer.parseInt(tagId));
			String tagStr = "NULL";
			if(tag != null){
				tagStr = tag.getMatchTags();
				logger.debug("vls changeIdToChar:" + tagStr);
			}

			query = StringUtils.replace(query, "##__" + tagId + "__##", tagStr);
			// Runs once per marker, so spaces inside substituted tag text are removed too.
			query = StringUtils.replace(query, " ", "");
		}

		return StringUtils.trim(query);
	}
	public static boolean forCount(int isCount){					
        return isCount > 0;                                         
	}
	@Override
	public VlsPostParam parser4Post(FakeVlsParam param) throws Exception {
		VlsPostParam post = new VlsPostParam();
		int count = 0;
		StringBuilder querysb = new StringBuilder();
		Set<String> fields = new HashSet<String>();

		// The field name is the text before the first colon. The HashSet drops duplicates and
		// leaves field order unspecified.
		for(String query : param.getQuery()){
			String[] arr = StringUtils.split(query,":");
			fields.add(arr[0]);
		}

		logger.debug("vls prex" + fields);

		// Each field becomes "name:v1+v2", so "a:x" and "a:y" give "a:x+y". Fields are joined with
		// " and ".
		for(String p : fields){
			querysb.append(p).append(":");

			for(String query : param.getQuery()){
				String[] arr = StringUtils.split(query,":",2);
				logger.debug("vls__query:[" + query + "]");
				if(StringUtils.equals(p, arr[0])){
					if(StringUtils.equals(p, "tags")){
						querysb.append(changeIdToChar(arr[1]));
					}
					else{
						querysb.append(arr[1]);
					}

					querysb.append("+");
				}
			}

			// Drops the trailing '+' left after the last value.
			String subq = querysb.toString();
			if(StringUtils.endsWith(subq, "+")){
				subq = StringUtils.left(subq, subq.length()-1);
				querysb = new StringBuilder(subq);
			}

			// No " and " is added after the last field.
			if(count == (fields.size() - 1))
				break;
			querysb.append(" and ");
			count++;
		}
		// The isChecked filter is always added, without a leading " and " when no fields were
		// given.
		querysb.append(querysb.length() == 0 ? "isChecked:-121" : " and isChecked:-121");
		logger.debug("vls>>>" + querysb.toString());
		post.setQuery(querysb.toString());
		
		if(param.getSortAsc() != null && param.getSortAsc().size() > 0){
			for(String order : param.getSortAsc()){
				post.setOrder(order + ":asc");
			}
		}
		
		if(param.getSortDesc() != null && param.getSortDesc().size() > 0){
			for(String order : param.getSortDesc()){
				post.setOrder(order + ":desc");
			}
		}
		
		// A count request asks for a single row on page one.
		if(forCount(param.getIsCount())){					
            post.setPageNo(1);                              
            post.setPageSize(1);                            
		}else{                                              
            post.setPageNo(param.getPageNo());              
            post.setPageSize(param.getPageSize());          
		}
		
		logger.debug("vls_builderObj:===" + post);
		return post;
	}

}
