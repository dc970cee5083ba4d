/*
 * Final stage of the merge job: for each item id it applies the same cancelling set logic as
 * UgcTgCombiner to the incoming lists, joins the surviving codes with toValue, and writes one row
 * per non-empty result to the target table's info:cl1 column. toValue is shared with the combiner.
 */
package com.eltevel.s3Interface.mapreduce.ugcTg;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.hbase.mapreduce.TableReducer;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

/**
 * Merges the area codes of one item; a code prefixed with '-' cancels
 * the same code without prefix. Each merged item gets a sequential row key.
 */
public class UgcTgReducer extends TableReducer<Text, Text, ImmutableBytesWritable>{
	public final static String splitStr = ",";
	
	public final static String TARGET_CF = "info";
	public final static String TARGET_CF_ATTR1 = "cl1";
	/**
	 * Base of the row-key sequence; the first row written gets 600000001.
	 */
	public final static long SEQ_START = 600000000l;
	public final static String RESULT_SPLIT = "_";
	
	Text outputvalue = new Text();
	
	public UgcTgReducer() {
	}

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
					// Pairs cancel once per occurrence: "-a1", "-a1", "a1" leaves an empty set,
					// since the second "-a1" finds no plain a1 and is re-added to a set already
					// holding it.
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

		String v = toValue(set);
		if(v != null){
			context.getCounter(UgcTgDriver.targetCounterGroupName, UgcTgDriver.targetCounterCounterName).increment(1l);
			// Read after the increment, so the n-th item written by this task gets seq n.
			long seq = context.getCounter(UgcTgDriver.targetCounterGroupName, UgcTgDriver.targetCounterCounterName).getValue();
			// Long addition runs before string concatenation: 600000000 plus 1, then "_" and key
			// "123", give "600000001_123".
			Put put = new Put(Bytes.toBytes(SEQ_START+seq+RESULT_SPLIT+key.toString()));
			put.addColumn(TARGET_CF.getBytes(),
					TARGET_CF_ATTR1.getBytes(),
					Bytes.toBytes(v));
			context.write(null, put);		
		}
	}
	
	/**
	 * Joins codes with splitStr in HashSet iteration order, so {a,b} may give "a,b" or "b,a";
	 * returns null for a null or empty set, which both callers treat as nothing to write.
	 */
	public static String toValue(Set<String> set){
		if(set != null && set.size()>0){
			StringBuilder sb = new StringBuilder();
			int size = set.size();
			int count = 0;
			for(String areaCode : set){
				if(StringUtils.isBlank(areaCode)){
					continue;
				}
				sb.append(areaCode);
				count++;
				// A separator follows every code but the size-th, leaving no trailing comma when
				// no entry is blank, which the reduce loops ensure by skipping blanks.
				if(count<=size-1)sb.append(splitStr);
			}
			return sb.toString();
		} else return null;
	}
}
