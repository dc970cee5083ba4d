/*
 * Turns each row of the two source tables into an item id and its raw area-code list. The table
 * name from the input split picks the column family, add or del, whose areaCodes column is read;
 * the id is the last '_'-separated part of the row key. Rows with a blank id or blank value emit
 * nothing, and no '-' prefix is added here, so cancellation in the combiner and reducer depends on
 * the stored text.
 */
package com.eltevel.s3Interface.mapreduce.ugcTg;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.hbase.mapreduce.TableMapper;
import org.apache.hadoop.hbase.mapreduce.TableSplit;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

public class UgcTgMapper extends TableMapper<Text, Text>{
	/**
	 * Reused for every record; context.write serializes their contents, so later calls may
	 * overwrite them.
	 */
	Text outputkey = new Text();
	Text outputvalue = new Text();
	//-----column families and qualifier-----//
	public static final byte[] CF_ADD = "add".getBytes();
	public static final byte[] CF_DEL = "del".getBytes();
	public static final byte[] CQ_AREA_CODES = "areaCodes".getBytes();
	    
	public UgcTgMapper() {
	}

	protected void setup(Context context) throws IOException,
	InterruptedException {
		super.setup(context);
	}

	/**
	 * @param rowKey <code>ImmutableBytesWritable</code>, the table row
	 * @param values <code>Result</code>, row's values
	 * @param context <code>Context</code>, the context
	 */
	public void map(ImmutableBytesWritable rowKey, Result values,
			Context context) throws IOException, InterruptedException {
		String tableName = new String(((TableSplit) context.getInputSplit())
				.getTableName());//tells which source table the row came from
		String rowName = getRow(values.getRow());
		if(StringUtils.isBlank(rowName)){
			return;
		}
		outputkey.set(rowName);
		String value = "";
		if(UgcTgDriver.sourceAddTable.equalsIgnoreCase(tableName)){
			value = getValue(values.getValue(CF_ADD, CQ_AREA_CODES));
		}else if(UgcTgDriver.sourceDelTable.equalsIgnoreCase(tableName)){
			value = getValue(values.getValue(CF_DEL, CQ_AREA_CODES));
		}
		if(StringUtils.isNotBlank(value)){
			outputvalue.set(value);
			context.write(outputkey, outputvalue);
		}
	}
	
	private String getRow(byte[] row) {
		String temp = new String(row);
		String[] arr = temp.split("_");
		// E.g. "x_y_123" gives "123"; a key with no '_' yields null and the row is skipped.
		if(arr != null && arr.length>1){
			return arr[arr.length-1];
		}else return null;
	}
	
	private String getValue(byte[] value) {
		// Decodes with the platform default charset.
		return new String(value);
	}
}
