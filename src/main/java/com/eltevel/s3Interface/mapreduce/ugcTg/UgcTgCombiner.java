/*
 * Merges, on the map side, all area-code lists emitted for one item id into one comma-joined list,
 * letting a '-'-prefixed code cancel its plain form, with the same set logic as UgcTgReducer, so
 * the reducer receives shorter input in the format it parses.
 */
package com.eltevel.s3Interface.mapreduce.ugcTg;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

/**
 * 符号"-"表明该地域码在删除表中已存在，值序列无空间要求 
 *
 */
public class UgcTgCombiner extends Reducer<Text, Text, Text, Text>{
	
	public void reduce(Text key, Iterable<Text> values, Context context)
			throws IOException, InterruptedException {
		Set<String> set = new HashSet<String>();
		for (Text val : values) {
			//m_add_1,m_add_2,-m_del_1,-m_del_2
			String[] ads = val.toString().split(",");//area_code array
			
			if(ads == null || ads.length<=0){
				continue;
			}else{
				for(String areaCode : ads){
					if(StringUtils.isBlank(areaCode)){
						continue;
					}
					// Any code containing '-' takes the deletion branch, which drops its first
					// character to find the plain code; e.g. "a1,a2" then "-a1" leaves {a2}.
					if(!areaCode.contains("-")){
						if(set.contains("-"+areaCode)) set.remove("-"+areaCode);
						else set.add(areaCode);
					}else{
						String temp = areaCode.substring(1, areaCode.length());
						if(set.contains(temp)) set.remove(temp);
						else set.add(areaCode);
					}
				}
			}
		}
		String v = UgcTgReducer.toValue(set);
		// An empty result writes nothing, so an item fully cancelled here never reaches the
		// reducer.
		if(v != null){
			context.write(key, new Text(v));
		}
	}
}
