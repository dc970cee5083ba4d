/*
 * Static helpers for the category pages: page counts and offsets, HTTP GET and POST calls with
 * 3-second timeouts, charset re-decoding, HTML and JavaScript escaping with truncation measured in
 * GBK bytes, id encoding through IdEncrypter, duration and number formatting, and HTML lists of
 * linked person names. Escaping uses the entity table in Constants.SPECIAL_CHAR. The truncating
 * escapes call truncateStrByByte before escapeXML, so cuts and ellipses fall on raw text. The
 * class keeps no state of its own besides its logger.
 */
package com.eltevel.category.common;

import com.eltevel.usersrv.client.UserServiceClient;
import com.eltevel.usersrv.model.User;
import com.eltevel.util.encry.IdEncrypter;
import com.eltevel.utils.bean.IdName;
import com.eltevel.utils.conf.ChannelIdName;
import com.eltevel.utils.lang.StringUtil;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;
import org.apache.velocity.app.VelocityEngine;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.springframework.ui.velocity.VelocityEngineUtils;

/**
 * SystemUtils.
 *
 */
@SuppressWarnings("PMD")
public class SystemUtils {
    private static final Logger	logger	= Logger.getLogger(SystemUtils.class);
    
    /**
     * getChannelName.
     * @param channelId channelId
     * @return String
     */
    public static String getChannelName(int channelId) {
        return ChannelIdName.getNameById(channelId);
    }

    
    /**
     * StringUtils.isBlank also covers null, so an unknown channel gets the fixed fallback site
     * instead of null or an empty string.
     */
    public static String getChannelSite(int channelId) {
    	String url = ChannelIdName.getDomainById(channelId);
    	if (StringUtils.isBlank(url))
    		return "http://www.videosite.example";
    	else return url;
    }
    

    
    /**
	 * 得到页面总共有多少页.
	 * 
	 * @param totalCount
	 *            int
	 * @param countPerPage
	 *            int
	 * @return int
	 */
	public static int getPageCount(int totalCount, int countPerPage) {
		// Rounds up. With 30 per page, 61 items gives 61/30 = 2 remainder 1, so 3 pages. 60 gives
		// exactly 2. Any nonzero count below countPerPage is one page.
		if (totalCount == 0)
			return 0;

		if (totalCount < countPerPage) {
			return 1;
		} else {
			if (totalCount % countPerPage == 0)
				return totalCount / countPerPage;
			else
				return totalCount / countPerPage + 1;
		}
	}
	
 
	
	/**
	 * Turns a 1-based page number into a zero-based row offset. Page 3 at 30 per page gives 60,
	 * and a page below 1 gives offset 0.
	 */
	public static int getOffset(int page, int countPerPage) {
		return page< 1 ? 0 : (page-1) * countPerPage;
	}

    /**
     * 执行http的get请求.
     * @param url url
     * @return String
     */
    public static String execGetHttp(String url) {
        // Each call builds its own client. With the true flag, SimpleHttpConnectionManager closes
        // the connection when it is released, so no socket stays open between calls.
        HttpClient client = new HttpClient(new SimpleHttpConnectionManager(true));
        HttpMethod httpMethod = new GetMethod(url);
        httpMethod
            .setRequestHeader("User-Agent",
                "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.0.12) Gecko/2009070611 Firefox/3.0.12 (.NET CLR3.5.30729)");
        // The connect timeout and the read timeout are both 3000 ms. They are set on the manager
        // before executeMethod, so they apply to this request.
        HttpConnectionManagerParams params = new HttpConnectionManagerParams();
        int timeout = 3000;
        params.setConnectionTimeout(timeout);
        params.setSoTimeout(timeout);

        client.getHttpConnectionManager().setParams(params);
        // Stays empty unless the status is 200. It is also what the catch block returns after
        // logging, so callers get "" rather than an exception on any failure.
        String result = "";
        try {
            client.executeMethod(httpMethod);

            if (httpMethod.getStatusCode() == HttpStatus.SC_OK) {

                result = httpMethod.getResponseBodyAsString();
            }
        }
        catch (Exception e) {
            logger.error("execGetHttp error", e);
            return result;
        }
        finally {
            // Runs on every path, including the early return in the catch block.
            httpMethod.releaseConnection();
        }
        return result;
    }

    /**
     * 执行http的get请求.
     * @param url url
     * @param queryParams queryParams
     * @return String
     */
    public static String execGetHttp(String url, NameValuePair... queryParams) {
        HttpClient client = new HttpClient(new SimpleHttpConnectionManager(true));
        HttpMethod httpMethod = new GetMethod(url);
        httpMethod
            .setRequestHeader("User-Agent",
                "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.0.12) Gecko/2009070611 Firefox/3.0.12 (.NET CLR3.5.30729)");
        HttpConnectionManagerParams params = new HttpConnectionManagerParams();
        int timeout = 3000;
        params.setConnectionTimeout(timeout);
        params.setSoTimeout(timeout);
        // Replaces any query already in url with these pairs, URL-encoded. Otherwise this behaves
        // the same as the single-argument version.
        httpMethod.setQueryString(queryParams);
        client.getHttpConnectionManager().setParams(params);
        String result = "";
        try {
            client.executeMethod(httpMethod);

            if (httpMethod.getStatusCode() == HttpStatus.SC_OK) {
                result = httpMethod.getResponseBodyAsString();
            }
        }
        catch (Exception e) {
            logger.error("execGetHttp error", e);
            return result;
        }
        finally {
            httpMethod.releaseConnection();
        }
        return result;
    }

    /**
     * doHTTPPost.
     * @param url url
     * @param pair pair
     * @return String
     */
    public static String execPostHTTP(String url, NameValuePair... pair) {
        // Unlike the GET helpers, transport errors are logged and rethrown wrapped in
        // RuntimeException. A non-200 status still returns "".
        HttpClient client = new HttpClient(new SimpleHttpConnectionManager(true));
        PostMethod httpMethod = new PostMethod(url);
        httpMethod
            .setRequestHeader("User-Agent",
                "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.0.12) Gecko/2009070611 Firefox/3.0.12 (.NET CLR3.5.30729)");
        HttpConnectionManagerParams params = new HttpConnectionManagerParams();
        int timeout = 3000;
        params.setConnectionTimeout(timeout);
        params.setSoTimeout(timeout);
        client.getHttpConnectionManager().setParams(params);
        // The pairs go into the form body. The content-charset parameter set next makes them
        // encoded as GBK.
        httpMethod.addParameters(pair);
        client.getParams().setParameter("http.protocol.content-charset", "GBK");
        client.getParams().setParameter("http.socket.timeout", timeout);
        try {
            client.executeMethod(httpMethod);
            if (httpMethod.getStatusCode() != HttpStatus.SC_OK) {
                return "";
            }
            else
                return httpMethod.getResponseBodyAsString();
        }
        catch (HttpException e) {
            logger.error("execHTTPPost", e);
            throw new RuntimeException(e);
        }
        catch (IOException e) {
            logger.error("execHTTPPost", e);
            throw new RuntimeException(e);
        }
        finally {
            httpMethod.releaseConnection();
        }
    }

    /**
     * iso2utf8.
     * @param value value
     * @return String
     */
    public static String iso2utf8(String value) {
        // Null, empty and whitespace-only input returns "". Getting the ISO-8859-1 bytes recovers
        // the original bytes one for one, and those bytes are then decoded as UTF-8.
        if (StringUtils.isBlank(value)) {
            return "";
        }
        try {
            return new String(value.getBytes("iso-8859-1"), "utf-8");
        }
        catch (UnsupportedEncodingException e) {
            logger.error("iso2utf8 error ", e);
            return "";
        }
    }

    /**
     * iso2GBK.
     * @param value value
     * @return String
     */
    public static String iso2GBK(String value) {
        // Same re-decoding as iso2utf8, but the recovered bytes are read as GBK.
        if (StringUtils.isBlank(value)) {
            return "";
        }
        try {
            return new String(value.getBytes("iso-8859-1"), "GBK");
        }
        catch (UnsupportedEncodingException e) {
            logger.error("iso2GBK error ", e);
            return "";
        }
    }

    /**
     * getUserIdsByUsernames.
     * @param usernamesValue usernamesValue
     * @param userServiceClient userServiceClient
     * @return List
     */
    public static List<Integer> getUserIdsByUsernames(String usernamesValue,
        UserServiceClient userServiceClient) {
        // StringUtils.split drops empty tokens, so "a,,b" looks up only two names.
        String[] usernames = StringUtils.split(usernamesValue, ",");
        List<String> usernameList = new ArrayList<String>();
        for (String username : usernames) {
            usernameList.add(username);
        }
        Map<String, User> users = userServiceClient.getUsersByUsernamesForMap(usernameList);
        List<Integer> userIds = new ArrayList<Integer>();
        // Ids come back in the same order as the names. The first name with no user in the map
        // raises IllegalArgumentException carrying that name, so callers get either every id or
        // none.
        for (int i = 0; i < usernameList.size(); i++) {
            User user = users.get(usernameList.get(i));
            if (user == null) {
                throw new IllegalArgumentException(usernames[i]);
            }
            userIds.add(user.getUserId());
        }
        return userIds;
    }

    /**
     * list的子集合.
     * @param list list
     * @param start start
     * @param end end
     * @return List
     */
    public static List safeSublist(List list, int start, int end) {
        // Returns null rather than an empty list when the list is empty or the range is unusable:
        // start outside [0, size), end <= 0, or start >= end. An end past the size is clamped, so
        // a 5-element list with (3, 10) gives elements 3 and 4, as a subList view backed by the
        // original list.
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        int size = list.size();
        if (start < 0 || start >= size || end <= 0 || start >= end) {
            return null;
        } else {
            end = end < size ? end : size;
            return list.subList(start, end);
        }
    }
    
    /**
     * 生成分页.
     * @param velocityEngine velocityEngine
     * @param value value
     * @return String
     */
    public static String pagingHtml(VelocityEngine velocityEngine, Map value){
    	// After rendering paging.vm with the model, every line break and the whitespace around it
    	// are removed, so the template's indentation does not reach the HTML. pagingHtmlMini does
    	// the same with pagingMini.vm.
    	return VelocityEngineUtils.mergeTemplateIntoString(velocityEngine, "paging.vm", value).replaceAll("\\s*\r?\n\\s*", "");
    }
    

    /**
     * 生成分页.
     * @param velocityEngine velocityEngine
     * @param value value
     * @return String
     */
    public static String pagingHtmlMini(VelocityEngine velocityEngine, Map value){
    	return VelocityEngineUtils.mergeTemplateIntoString(velocityEngine, "pagingMini.vm", value).replaceAll("\\s*\r?\n\\s*", "");
    }
    /**
     * escape html.
     * @param str str
     * @return String
     */
    public static String escapeHTML(String str) {
        return escapeXML(str);
    }
    
    /**
     * escape html.
     * @param str str
     * @param length length 截取的gbk字符长度
     * @return String
     */
    public static String escapeHTML(String str, int length) {
        // length is in GBK bytes and includes the three bytes of "..." when the text has to be
        // cut.
        return trimAndEscape(str, length);
    }

    /**
     * XML转义.
     * @param content content
     * @return String
     */
    public static String escapeXML(String content) {
        // Blank input, including whitespace only, returns "". Each character is looked up once, so
        // "a<b" becomes "a&lt;b", and an "&" that a replacement produces is never escaped again.
        if (StringUtils.isBlank(content)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        char[] chars = content.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            
            char value = chars[i];
            String tmp = Constants.SPECIAL_CHAR.get(value);
            sb.append(tmp == null ? value : tmp);    
        }
        return sb.toString();
    }

    /**
     * trim and escape.
     * @param str str
     * @param length length
     * @return String
     */
    public static String trimAndEscape(String str, int length, boolean addShenglu) {
        // Cuts first and escapes afterwards, so the byte limit counts raw characters and an entity
        // such as "&amp;" is never split.
        String tmp = SystemUtils.truncateStrByByte(str, length, addShenglu);
        if (tmp == null) { return tmp; }
        return escapeXML(tmp);
    }
    /**
     * trim and escape.
     * @param str str
     * @param length length
     * @return String
     */
    public static String trimAndEscape(String str, int length) {
        String tmp = SystemUtils.truncateStrByByte(str, length, true);
        if (tmp == null) { return tmp; }
        return escapeXML(tmp);
    }

    /**
     * truncate str with giving byte.
     * @param str str
     * @param length length
     * @return String
     */
    public static String truncateStrByByte(String str, int length, boolean addShenglu) {
        // Three bytes are reserved for "..." before any measuring, so a 9-byte string with length
        // 10 is already measured against 7.
        if (addShenglu) {
            length -= 3;
        }
        try {
            if (str == null) { return ""; }
            if (str.getBytes("GBK").length <= length) { return str; }
            int count = 0;

            int i = 0;
            // Adds up the GBK bytes of each character and stops at the first index i where the
            // total reaches length.
            for (i = 0; i < str.length() ; i++){
                String tmp = str.substring(i, i + 1);
                count += tmp.getBytes("GBK").length;
                if (count >= length) {
                    break;
                }
            }
            // Character i is always dropped here. For "abcdefghi" with length 10, the limit
            // becomes 7, the loop stops at i = 6, and the result is "abcdef...".
            if (addShenglu) {
                return str.substring(0, i) + "...";
            }
            else {
                // Character i is kept only if it ends exactly on the limit. For "ab中文", length 4
                // stops on 中 with 4 bytes and keeps it ("ab中"), while length 3 overshoots to 4 and
                // gives "ab".
                if (count == length) {
                    return str.substring(0, i + 1);
                }
                return str.substring(0, i);
            }

        }
        catch (Exception e) {
            // Any exception, including an unsupported GBK charset, yields "".
            return "";
        }
    }

    /**
     * 将\n替换成<br>.
     * @param content content
     * @return string
     */
    public static String newLine2Br(String content) {
        // Null content is returned as null by StringUtils.replace.
        return StringUtils.replace(content, "\n", "<br>");
    }

    /**
     * id to code.
     * @param id id
     * @return String
     */
    public static String  id2Code(int id){

        try {
            // Any failure in IdEncrypter gives "" instead of an exception.
            return IdEncrypter.encrypt(id);
        }
        catch (Exception e) {
            return "";
        }   
    }
    
    /**
     * 视频时长转换.
     * @param time time
     * @return String
     */
    public static String formatItemTime(int time){
        // time is in milliseconds and fractions of a second are dropped. 3725000 becomes 3725 s,
        // which is 1 hour and 125 s, printed as "01:02:05". Under an hour the output is "mm:ss",
        // so 125000 gives "02:05".
        int totalSecond = time / 1000;  // 总共秒数
        int hour = 0;       // 小时
        int minute = 0;     // 分钟
        int second = 0;     // 秒
        if(totalSecond >= 3600){ //满一小时才需要计算小时
            hour = totalSecond / 3600;
            totalSecond = totalSecond % 3600;
        }
        
        minute = totalSecond / 60;
        second = totalSecond % 60;
        
        if(hour > 0){
            return StringUtils.leftPad(hour + "", 2, "0") + ":" + StringUtils.leftPad(minute + "", 2, "0") + ":"
                + StringUtils.leftPad(second + "", 2, "0");
        }
        
        return StringUtils.leftPad(minute + "", 2, "0") + ":" + StringUtils.leftPad(second + "", 2, "0");
    }
    
    /**
     * splitIds.
     * @param ids ids
     * @return List
     */
    public static List<Integer> splitIds(String ids){
        // Tokens that are not numbers, and a literal 0, both come out of toInt as 0 and are
        // skipped, so "3,x,0,5" gives [3, 5].
        if (StringUtils.isBlank(ids))
            return new ArrayList<Integer>();
        String[] tmp = StringUtils.split(ids, ",");
        List<Integer> result = new ArrayList<Integer>();
        for (String value : tmp) {
            int id = NumberUtils.toInt(value, 0);
            if (id != 0)
                result.add(id);
        }
        return result;
    }
    
    /**
     * 验证字符串为整型数组以","分割的id字符串。 0,1,2
     * @param ids ids
     * @return String
     */
    public static boolean isIds(String ids) {
        // Accepts only digits joined by single commas, with no spaces, signs or trailing comma.
        // "0,1,2" matches; "1,,2" and "1," do not.
        return Pattern.matches("^(\\d+\\,)*\\d+$", ids);
    }
    
    /**
     * tdUCode.
     * @param value value
     * @return String
     */
    public static String tdUCode(String value){
        
        // Every backslash in StringUtil.tdUCode's result is doubled.
        return StringUtils.replace(StringUtil.tdUCode(value), "\\", "\\\\");
        
    }
    /**
     * replaceQuot.
     * @param value value
     * @return String
     */
    public static String replaceQuot(String value) {
        return jsReplace(value);
    }

    /**
     * jsReplace.
     * @param value value
     * @return String
     */
    public static String jsReplace(String value) {
        if (StringUtils.isBlank(value)) {
            return "";
        }
        // Backslashes must be doubled first. If quotes were escaped first, the backslashes they
        // add would be doubled too, turning \" into \\\".
        value = StringUtils.replace(value, "\\", "\\\\");
        value = StringUtils.replace(value, "\"", "\\\"");
        value = StringUtils.replace(value, "'", "\\'");
        // CRLF or LF becomes the two characters \n, and a lone CR is then replaced the same way.
        // Only the exact lowercase "</script>" gets its slash escaped.
        value = value.replaceAll("\r?\n", "\\\\n");
        value = value.replaceAll("\r", "\\\\n");
        value = value.replaceAll("</script>", "<\\\\/script>");
        return value;
    }
    /**
     * 将JSON字符串转JSON对象.
     * @param jsonValue jsonValue
     * @return JSONObject
     */
    public static JSONObject parse2JSONObject(String jsonValue) {
        try {
            
            // Null or empty input returns null. Every other failure, including valid JSON whose
            // top level is not an object (a ClassCastException), is rethrown as
            // IllegalArgumentException carrying the input.
            if (StringUtils.isEmpty(jsonValue)){
                return null;
            }
            JSONParser parser = new JSONParser();
            return (JSONObject) parser.parse(new StringReader(jsonValue));
        }
        catch (Exception e) {
            throw new IllegalArgumentException("转换字符串" + jsonValue + "成json对象异常", e);
        }
    }
    
    /**
     * 将JSON string 转JSONArray.
     * @param jsonValue jsonValue
     * @return JSONArray
     */
    public static JSONArray parse2JSONArray(String jsonValue) {
        try {
            // There is no empty check here, so null input fails inside the try and comes out as
            // IllegalArgumentException.
            JSONParser parser = new JSONParser();
            return (JSONArray) parser.parse(new StringReader(jsonValue));
        }
        catch (Exception e) {
            throw new IllegalArgumentException("转换字符串" + jsonValue + "成json对象异常", e);
        }
    }
    
    /**
     * 将数字转换成逗号分隔形式，如：100,000.
     * @param num num
     * @return String
     */
    public static String formatNum(Integer num) {
        if (num == null)
            return "0";
        // DecimalFormat() takes the default locale's pattern, so 100000 prints as "100,000" where
        // that locale groups with commas.
        DecimalFormat df = new DecimalFormat();
        return df.format(num);
    }
    
    /**
     * 判断IP是否在内网中.
     * @param ip ip
     * @return Boolean
     */
    public static boolean isFromInside(String ip) {
        // Prefix tests cover the 10., 192.168. and 127. ranges. The remaining addresses must match
        // exactly.
        if (ip.startsWith("10.") || ip.startsWith("192.168.") || ip.startsWith("127.") || ip.equals("203.0.113.5")
            || ip.equals("203.0.113.6") || ip.equals("203.0.113.12") || ip.equals("203.0.113.13")
            || ip.equals("203.0.113.14") || ip.equals("203.0.113.15") || ip.equals("203.0.113.16"))
            return true;
        else
            return false;
    }
    
    
    /**
     * trim tags.
     * @param tags tags
     * @param totalLength totalLength
     * @param splitWordLength splitWordLength
     * @return List
     */
    public static List<Map<String, String>> subTagList(List<Map<String, String>> tags, int totalLength, int splitWordLength) {

		// Keeps the longest leading run of tags that fits in totalLength GBK bytes, counting
		// splitWordLength after each kept title, and returns a subList view of it. Every visited
		// tag also gets "shortTitle" set to its full title in the caller's map. With totalLength
		// 10, split 1 and titles of 3, 4 and 2 bytes, count goes 0, 4, 9; the third tag would
		// reach 11, so two tags are kept.
		if (tags != null) {
			int count = 0;
			for (int i = 0; i < tags.size(); i++) {
				Map<String, String> tr = (Map<String, String>) tags.get(i);
				tr.put("shortTitle", tr.get("title"));
				int currentLength = 0;
				try {
					currentLength = ((String) tr.get("title")).getBytes("GBK").length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				if (count >= totalLength) {
					if (i < tags.size()) {
						return tags.subList(0, i);
					}
					break;
				} else {
					// Adding the title's bytes one character at a time always passes totalLength
					// here, because the sum equals currentLength. So this branch ends by returning
					// tags before tag i.
					if(count + currentLength > totalLength){
						String title = (String) tr.get("title");
						for (int j = 0; j < title.length(); j++) {
							String tmp = title.substring(j, j + 1);
							try {
								int tmpByteLength = tmp.getBytes("GBK").length;
								count += tmpByteLength;
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							if (count > totalLength) {
								if (j == 0) {
									return tags.subList(0, i);
								} else {
									return tags.subList(0, i);
								}
							}

						}
						break;
					}else {
						count += currentLength + splitWordLength;
					}
				}
			}
		}

		return tags;
	}
    
    /**
     * 获取整形值.
     * @param obj obj
     * @return Integer
     */
    
    public static int parseInt(Object obj){
        // Only plain digit strings are parsed. Null, signs, spaces, and digit strings too large
        // for int all give 0.
        if (obj == null)
            return 0;
        if (!NumberUtils.isDigits(obj.toString()))
            return 0;
        return NumberUtils.toInt(obj.toString());
    }
    
    /**
     * 根据code解析成id.
     * @param code code
     * @return int
     */
    public static int getIdByCode(String code){
        // The inverse of id2Code, but with no catch, so whatever IdEncrypter.decrypt throws
        // reaches the caller.
        return IdEncrypter.decrypt(code);
    }
    
    
    /**
     * 获取当前时间.
     * @return String
     */
    public static String getNowDateTime(){
        DateFormat dataAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar rightNow = Calendar.getInstance();
        return dataAndTime.format(rightNow.getTime());
    }
    
    /**
     * getNowYear.
     * @return String
     */
    public static String getNowYear(){
        // The year, month and day helpers slice the fixed "yyyy-MM-dd HH:mm:ss" layout at
        // positions 0–4, 5–7 and 8–10.
        return StringUtils.left(getNowDateTime(), 4);
    }
    
    /**
     * getNowMonth.
     * @return String
     */
    public static String getNowMonth(){
        return StringUtils.substring(getNowDateTime(), 5,7);
    }
    
    /**
     * getNowDay.
     * @return String
     */
    public static String getNowDay(){
        return StringUtils.substring(getNowDateTime(), 8,10);
    }
    
    /**
     * truncateIdNameHrefAndEllipsis.
     * @param list list
     * @param length length
     * @param token token
     * @return String
     */
    public static String truncateIdNameHrefAndEllipsis(Collection<? extends IdName<?>> list, int length, String token){
        // length counts characters: each accepted name plus one token after it. Names with null
        // are skipped. With length 5 and token ",", names "ab", "cd" and "e" link the first two,
        // because "ab,"+"cd" is 5, and stop at "e". If even the first name does not fit, it is cut
        // by trimAndEscape, which treats length as GBK bytes with an ellipsis.
        if (CollectionUtils.isEmpty(list))
            return "";
        StringBuilder tmp_sb = new StringBuilder();
        StringBuilder rtn_sb = new StringBuilder();
        
        for (IdName<?> idName : list) {
            if (idName.getName() == null)continue;
            if (tmp_sb.length() + idName.getName().length() <= length) {
                rtn_sb.append((tmp_sb.length() == 0 ? "" : token) + "<a href=\""
                    + getUrlPerson(idName.getId()) + "\" target=\"_blank\">"
                    + SystemUtils.escapeHTML(idName.getName()) + "</a>");
                tmp_sb.append(idName.getName()).append(token);
            } else {
                if (tmp_sb.length() == 0) {
                    rtn_sb.append("<a href=\""
                            + getUrlPerson(idName.getId()) + "\" target=\"_blank\">"
                            + SystemUtils.trimAndEscape(idName.getName(), length) + "</a>");
                }
                break;
            }   
        }   
        return rtn_sb.toString();
    }
    
    /**
     * truncateIdNameHref.
     * @param list list
     * @param length length
     * @param token token
     * @return String
     */
    public static String truncateIdNameHref(Collection<? extends IdName<?>> list, int length, String token) {
        if (CollectionUtils.isEmpty(list))
            return "";
        StringBuilder buf = new StringBuilder();
        StringBuilder ret = new StringBuilder();// 有链接的名字
        int i = 0;
        for (IdName<?> idName : list) {
            // The first name is always linked whatever its length. Later names are added while the
            // plain joined text, tokens included, stays within length characters.
            boolean isFirst = (0 == i++);
            String newStr = (isFirst ? "" : token) + idName.getName();
            if (buf.length() + newStr.length() > length && !isFirst)
                break;
            buf.append(newStr);
            ret.append((isFirst ? "" : token)
                + "<a href=\"" + getUrlPerson(idName.getId()) + "\""
                + " target=\"_blank\">" + SystemUtils.escapeHTML(idName.getName()) + "</a>");
        }
        return ret.toString();
    }
    
    /**
     * truncateIdName.
     * @param list list
     * @param length length
     * @param token token
     * @return String
     */
    public static String truncateIdName(Collection<? extends IdName<?>> list, int length, String token) {
        if (CollectionUtils.isEmpty(list))
            return "";
        StringBuilder buf = new StringBuilder();
        for (IdName<?> idName : list) {
            // Each name is measured with a leading token, minus one token length, which equals the
            // length of the joined text. With length 5 and token ",", names "ab", "cd" and "e"
            // give "ab,cd". The delete then strips the leading token, and escaping comes after the
            // measuring, so entities can make the result longer than length.
            String newStr = token + idName.getName();
            if (buf.length() + newStr.length() - token.length() > length)
                break;
            buf.append(newStr);
        }
        return escapeHTML(buf.delete(0, token.length()).toString());
    }
    
    /**
     * 根据id获取个人主页地址.
     * @param personId
     *            personId
     * @return String
     */
    public static String getUrlPerson(int personId){
    	return "http://www.videosite.example/albumtop/person/m"+personId+"-c0-p1.html";
    }
    
    /**
     * hdTypeCss.
     * @param hdType hdType
     * @return String
     */
    public static String hdTypeCss(int hdType){
       
        // -1, 0 and 1 give "", 2 and 3 give "hd720", and any other value gives null.
        if(hdType == -1 || hdType == 0){
            return "";
        }      
        if (hdType == 1) {
            return "";
        } // 高清
        if (hdType == 2 || hdType == 3) {
            return "hd720";
        } // 超清
        return null;
    }
    
    /**
     * albumUrlPrefix.
     * @return String
     */
    public static  String albumUrlPrefix(){
        return "a";
    }
    
    /**
     * itemUrlPrefix.
     * @return String
     */
    public static  String itemUrlPrefix(){
        return "i";
    }
    
    /**
     * personUrlPrefix.
     * @return String
     */
    public static  String personUrlPrefix(){
        return "pe";
    }
    /**
     * 是否是专辑内容.
     * @param urlPrefix urlPrefix
     * @return boolean
     */
    public static boolean isToAlbumContent(String urlPrefix){
        
        // "a" is matched ignoring case, while "cha" must match exactly. Null input gives false.
        if(albumUrlPrefix().equalsIgnoreCase(urlPrefix) || ("ch"+albumUrlPrefix()).equals(urlPrefix) ){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * 格式化时长.
     * @param time time
     * @return String
     */
    public static String getItemTotalTime(long time){
    	// Like formatItemTime, but the hour is not padded. 3725000 ms gives "1:02:05", 125000
    	// gives "02:05", and 45000 gives "00:45".
    	String ret = "0";
    	time = time/1000;
        if (time >= 60 * 60){
            long h = time / (60 * 60);
            long m = (time - (h * 60 * 60 )) /60;
            long s = time - (h * 60 * 60 ) - (m * 60);
            
            ret = h+":"+(m>9?m:"0"+m)+":"+(s>9?s:"0"+s);
        }else if (time >= 60 && time < 60 * 60){
            long m = time / 60;
            long s = time - (m * 60 );
            
            ret = (m>9?m:"0"+m)+":"+(s>9?s:"0"+s);
        }else{
            ret = "00:"+(time > 9 ? time : "0"+time );
        }
		return ret;
	}
}
