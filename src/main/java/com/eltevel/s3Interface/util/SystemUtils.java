/*
 * Static helpers for duration and date-range formatting, change-type log prefixes, list chunking,
 * JSON status extraction, cluster-state highlighting, pinyin initials, definition mapping and the
 * basic atomic-update fields of an item. Each helper stands alone and none of them keeps state.
 */
package com.eltevel.s3Interface.util;

import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.cores.support.ugc.Solr4UpdateXmlBuilder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import net.sourceforge.pinyin4j.PinyinHelper;

public class SystemUtils {

	/**
	 * 格式化时长（毫秒）："H:mm:ss"或"mm:ss"
	 */
	public static String getItemTotalTime(long time) {
		long s = time / 1000;
		String ms = String.format("%02d:%02d", s / 60 % 60, s % 60);
		// 3725000 ms is 3725 s, so minutes 62 % 60 = 2 and seconds 5 give "02:05", and the hour
		// prefix makes "1:02:05"; sub-second parts are dropped.
		return s >= 3600 ? (s / 3600) + ":" + ms : ms;
	}

	private static String scte(ChangeSourceTypeEnum type, String msg) {
		// A null type prints as "[scte-null(null)] "; toLogError needs a non-null e because it
		// reads its message.
		return "[scte-" + (type == null ? "null" : type.getName()) + "(" + type + ")] " + msg;
	}

	public static void toLogInfo(Logger logger, ChangeSourceTypeEnum type, String msg) {
		logger.info(scte(type, msg));
	}

	public static void toLogDebug(Logger logger, ChangeSourceTypeEnum type, String msg) {
		logger.debug(scte(type, msg));
	}

	public static void toLogError(Logger logger, ChangeSourceTypeEnum type, String msg, Throwable e) {
		logger.error(scte(type, msg + " " + e.getMessage()), e);
	}

	/**
	 * 完整的异常堆栈（含cause）
	 */
	public static String printErrorTrace(Throwable e) {
		return ExceptionUtils.getFullStackTrace(e);
	}

	public static <T> List<List<T>> splitList(List<T> list, int size) {
		List<List<T>> lists = new ArrayList<List<T>>();
		// size must be positive; each chunk is copied out of the subList view, so five items with
		// size 2 give chunks of 2, 2 and 1.
		for (int i = 0; i < list.size(); i += size) {
			lists.add(new ArrayList<T>(list.subList(i, Math.min(i + size, list.size()))));
		}
		return lists;
	}

	/**
	 * solr ping结果中的status
	 */
	public static String parsePingResult(String pingJson) {
		Object o = JSONValue.parse(StringUtils.defaultString(pingJson));
		// A JSON object yields its status as text ("null" if the key is absent); anything else,
		// including null or unparseable input, is returned as given.
		return o instanceof JSONObject ? String.valueOf(((JSONObject) o).get("status")) : pingJson;
	}

	public static long getChangeUpdateTimeLong() {
		return System.currentTimeMillis();
	}

	/**
	 * 拼音首字母（小写）：汉字取拼音的首字母，字母和数字照录，其余略去
	 */
	public static String getFirstSpell(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : StringUtils.defaultString(s).toCharArray()) {
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			if (pinyin != null && pinyin.length > 0) {
				// For a character with several readings only the first is used, so "中国A1!" gives
				// "zga1".
				sb.append(pinyin[0].charAt(0));
			} else if (Character.isLetterOrDigit(c)) {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}

	/**
	 * 清晰度：-1、0及其他为标清(0)，1高清(1)，2、3超清(2)；细分超清时2、3各自保留
	 */
	public static int 清晰度判断(int hdType, boolean 细分超清) {
		// For example, 3 maps to 2, or stays 3 when 细分超清 is true, and -1 maps to 0.
		if (hdType == 1) {
			return 1;
		}
		if (hdType == 2 || hdType == 3) {
			return 细分超清 ? hdType : 2;
		}
		return 0;
	}

	/**
	 * from到to（yyyyMMdd，含两端）的日期，升序
	 */
	public static List<String> getDateRange(String from, String to) throws ParseException {
		List<String> dates = new ArrayList<String>();
		Date end = DateUtil.convertStringToDate("yyyyMMdd", to);
		// Both ends are included: from later than to yields an empty list, and dates one day apart
		// yield two entries.
		for (Date d = DateUtil.convertStringToDate("yyyyMMdd", from); !d.after(end); d = DateUtils.addDays(d, 1)) {
			dates.add(DateUtil.convertDateToString("yyyyMMdd", d));
		}
		return dates;
	}

	public static boolean forQuery(String forQuery) {
		// Null or blank input gives false.
		return "true".equalsIgnoreCase(StringUtils.trim(forQuery));
	}

	/**
	 * 集群状态中非active的state标红
	 */
	public static String wrapSolrClusterJson(String json) {
		// The lookahead skips exactly "active", so "state":"down" becomes "state":"<font
		// color='red'>down</font>"; a match needs no spaces around the colon.
		return json.replaceAll("\"state\":\"(?!active\")([^\"]*)\"", "\"state\":\"<font color='red'>$1</font>\"");
	}

	public static String vlsWrapValue(String field, String v) {
		// Only the tags field is wrapped, so tags with x becomes ##__x__##.
		return "tags".equals(field) ? "##__" + v + "__##" : v;
	}

	/**
	 * 索引Document的基本信息(原子更新XML)
	 */
	public static void itemBasicInfo2Xml(Solr4UpdateXmlBuilder xml, com.eltevel.itemviewsrv.model.Item remoteItem) {
		// id and itemId both carry the item id; md5 falls back to an empty string, null optional
		// fields are left out, and pubTime is written as epoch milliseconds.
		xml.setField("id", String.valueOf(remoteItem.getItemId()));
		xml.setField("itemId", String.valueOf(remoteItem.getItemId()));
		xml.setField("md5", StringUtils.defaultString(remoteItem.getMd5()));
		if (remoteItem.getOwnerID() != null) {
			xml.setField("ownerId", String.valueOf(remoteItem.getOwnerID()));
		}
		if (remoteItem.getTotalTime() != null) {
			xml.setField("times", String.valueOf(remoteItem.getTotalTime()));
		}
		if (remoteItem.getPubDate() != null) {
			xml.setField("pubTime", String.valueOf(remoteItem.getPubDate().getTime()));
		}
		// Stamped with the time the XML is built, not taken from the item.
		xml.setField("changeUpdateTimeLong", String.valueOf(getChangeUpdateTimeLong()));
	}
}
