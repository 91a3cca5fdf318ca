/*
 * Turns arrays of audit records from the server into the shape of a grouped list. getAuditRecords
 * filters records by flag, resolveGroupDate builds one year-month label per group, and
 * resolveChildDate splits the records into matching groups. Both grouping methods compare each
 * record only with the one before it, so records are expected in checkedTime order. For the same
 * input, the two methods yield lists of equal length whose entries pair by index.
 */
package com.ALLEVEX.identity.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 处理网络操作后的数据接口
 * 
 */
public class HttpResolveUtility {
	
	/**
	 * 通过网络返回的JSONArray获取"审核记录"不同类型的历史数据，可以是审核成功的、审核失败的或者全部的数据
	 * @param inputJsonArray
	 * @param type
	 * @return
	 * @throws JSONException
	 */
	public static JSONArray getAuditRecords(JSONArray inputJsonArray, int type) throws JSONException{
		JSONArray resultJsonArray = new JSONArray();
		int arraySize = inputJsonArray.length();
		switch (type) {
		case 0: //返回"全部"数据，直接将inputJsonArray返回
			// Returns the input array itself rather than a new one, so later changes to the result
			// also change the input.
			resultJsonArray = inputJsonArray;
			break;
		case 1: //筛选出"成功"的数据并返回
			for(int i = 0; i < arraySize; i++){
				if(inputJsonArray.getJSONObject(i).getString("flag").equals("1")){
					resultJsonArray.put(inputJsonArray.getJSONObject(i));
				}
			}
			break;
		// Any type other than 0 or 1 selects flag "0". Records whose flag is neither value appear
		// only for type 0, and a record without a flag throws JSONException.
		default: //筛选出"失败"的数据并返回
			for(int i = 0; i < arraySize; i++){
				if(inputJsonArray.getJSONObject(i).getString("flag").equals("0")){
					resultJsonArray.put(inputJsonArray.getJSONObject(i));
				}
			}
			break;
		}
		return resultJsonArray;
	}
	/**
	 * 通过网络返回的JSONArray获取组的名称，此处为"年-月"
	 * @param inputJsonArray
	 * @return
	 * @throws JSONException
	 */
	public static List<String> resolveGroupDate(JSONArray inputJsonArray) throws JSONException{
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
		int size = inputJsonArray.length();
		List<String> list = new ArrayList<String>();
		if(size != 0){
			for(int i = 0; i < size; i++){
				// checkedTime must be epoch milliseconds held as a string; it is reduced to
				// yyyy-MM in the default time zone.
				String curCheckedTime = simpleDateFormat.format(new Date(Long.parseLong(inputJsonArray.getJSONObject(i).getString("checkedTime"))));
				if(i == 0){
					list.add(formatYearMonth(curCheckedTime));
				}else{
					String lastCheckedTime = simpleDateFormat.format(new Date(Long.parseLong(inputJsonArray.getJSONObject(i - 1).getString("checkedTime"))));
					// A label is added only when the month differs from the previous record's, so
					// months A, A, B, A yield labels A, B, A.
					if(!lastCheckedTime.equals(curCheckedTime)){
						list.add(formatYearMonth(curCheckedTime));
					}
				}
			}
		}
		return list;
	}
	/**
	 * 通过网络返回的JSONArray获取组的字段，并分类至List<JSONArray>中
	 * @param inputJsonArray
	 * @return
	 * @throws JSONException
	 */
	public static List<JSONArray> resolveChildDate(JSONArray inputJsonArray) throws JSONException{
		List<JSONArray> list = new ArrayList<JSONArray>();
		int size = inputJsonArray.length();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
		JSONArray jsonArray = new JSONArray();
		if(size != 0){
			for(int i = 0; i < size; i++){
				String curCheckedTime = simpleDateFormat.format(new Date(Long.parseLong(inputJsonArray.getJSONObject(i).getString("checkedTime"))));
				if(i == 0){
					jsonArray.put(inputJsonArray.getJSONObject(i));
				}else{
					String lastCheckedTime = simpleDateFormat.format(new Date(Long.parseLong(inputJsonArray.getJSONObject(i - 1).getString("checkedTime"))));
					if(lastCheckedTime.equals(curCheckedTime)){
						jsonArray.put(inputJsonArray.getJSONObject(i));
					}else{
						list.add(jsonArray);
						jsonArray = new JSONArray();
						jsonArray.put(inputJsonArray.getJSONObject(i));
					}
				}
				// The last open group is added after the final record, because no later change of
				// month would add it.
				if(i == (size -1)){
					list.add(jsonArray);
				}
			}
		}
		return list;
	}
	
	private static String formatYearMonth(String str){
		String[] temp = str.split("-");
		int year = Integer.parseInt(temp[0]);
		int month = Integer.parseInt(temp[1]);
		// parseInt drops leading zeros, so a month of 03 becomes 3 before the 年 and 月 suffixes are
		// attached.
		String result = String.valueOf(year) + "年" + month + "月";
		return result;
	}
}
