/*
 * Sends HTTP requests through HttpURLConnection and returns the response body as a trimmed string.
 * The three httpConn overloads follow the same steps: build the URL, open the connection with
 * 5-second connect and read timeouts and a form-encoded content type, connect, read the whole
 * response as UTF-8 characters, close the reader and disconnect. They differ in how the request is
 * built: one appends a map as a query string and chooses GET or POST, one issues a GET to a URL
 * that is already complete, and one POSTs a body the caller has built. No state is shared between
 * calls, and every failure propagates to the caller as an exception.
 */
package com.eltevel.s3Interface.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class HttpUtil {

	/**
	 * Parameters always travel in the URL query string, even when the method is POST; a null map
	 * means the URL is used as given.
	 */
	public static String httpConn(String urlStr,String requestMethod,Map<String,String> paramMap)
			throws Exception {
		// A null, blank or unrecognised method falls back to GET. Only "get" or "post", compared
		// after trimming and ignoring case, is kept.
		if (StringUtils.isBlank(requestMethod)
				|| !(StringUtils.equalsIgnoreCase("get",
						StringUtils.trim(requestMethod)) || StringUtils
						.equalsIgnoreCase("post",
								StringUtils.trim(requestMethod)))) {
			requestMethod = "GET";
		}
		
		// 参数拼接
		StringBuilder sb = new StringBuilder();
		if(paramMap != null){
			int count = 0;
			for (Map.Entry<String, String> entry : paramMap.entrySet()) {
				// The '?' goes before the first pair and '&' between pairs. For example, {a=1, b=x
				// y} yields "?a=1&b=x+y", with the order set by the map's iteration order.
				if(count == 0){
					sb.append("?");
				}
				// Only the value is URL-encoded as UTF-8 and the key is appended as given; a null
				// value makes URLEncoder.encode throw NullPointerException.
				sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				
				if(count < paramMap.size() - 1){
					sb.append("&");
				}
				count++;
			}
		}

		URL url = new URL(urlStr + sb.toString());
		HttpURLConnection httpURLConnection = (HttpURLConnection) url
				.openConnection();
		httpURLConnection.setDoOutput(true);
		httpURLConnection.setDoInput(true);
		httpURLConnection.setUseCaches(false);
		httpURLConnection.setRequestMethod(requestMethod);
		// A server slower than 5000 ms to accept or to answer causes a SocketTimeoutException,
		// which propagates.
		httpURLConnection.setConnectTimeout(5000);
		httpURLConnection.setReadTimeout(5000);
		httpURLConnection.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");

		httpURLConnection.connect();
		StringBuilder resultString = new StringBuilder("");
		BufferedReader in = null;
		try {
			InputStreamReader isr = new InputStreamReader(
					httpURLConnection.getInputStream(), "UTF-8");
			in = new BufferedReader(isr);
			int ch = -1;
			// Reads one decoded character at a time until end of stream, so multi-byte UTF-8
			// sequences come out as whole chars.
			while ((ch = in.read()) != -1) {
				resultString.append((char) ch);
			}
		} finally {
			// Closing the reader in finally also closes the connection's input stream, even when
			// reading throws.
			if (in != null)
				in.close();
		}
		httpURLConnection.disconnect();
		// Returns the body trimmed of surrounding whitespace; an empty response yields "".
		return StringUtils
				.defaultString(StringUtils.trim(resultString.toString()));
	}
	
	/**
	 * http invoke method by get
	 * @param urlStr
	 * @return
	 * @throws Exception
	 */
	public static String httpConn(String urlStr) throws Exception {
		// GET with no parameter handling, so the caller must pass a URL whose query string is
		// already encoded.
		String requestMethod = "GET";

		URL url = new URL(urlStr);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url
				.openConnection();
		httpURLConnection.setDoOutput(true);
		httpURLConnection.setDoInput(true);
		httpURLConnection.setUseCaches(false);
		httpURLConnection.setRequestMethod(requestMethod);
		httpURLConnection.setConnectTimeout(5000);
		httpURLConnection.setReadTimeout(5000);
		httpURLConnection.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");

		httpURLConnection.connect();
		StringBuilder resultString = new StringBuilder("");
		BufferedReader in = null;
		try {
			InputStreamReader isr = new InputStreamReader(
					httpURLConnection.getInputStream(), "UTF-8");
			in = new BufferedReader(isr);
			int ch = -1;
			while ((ch = in.read()) != -1) {
				resultString.append((char) ch);
			}
		} finally {
			if (in != null)
				in.close();
		}
		
		// The status code is read only after the body; a non-200 code is printed to standard
		// output and does not change the result.
		int code = httpURLConnection.getResponseCode();
		if(code != 200){
			System.out.println(code);
		}
		
		httpURLConnection.disconnect();
		return StringUtils
				.defaultString(StringUtils.trim(resultString.toString()));
	}

	/**
	 * Sends postContent unchanged as the request body, so the caller must supply it already
	 * form-encoded; a null postContent throws NullPointerException when the length is computed.
	 */
	public static String httpConn(String urlStr,String postContent)
			throws Exception {
		String requestMethod = "POST";

		URL url = new URL(urlStr);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url
				.openConnection();
		httpURLConnection.setDoOutput(true);
		httpURLConnection.setDoInput(true);
		httpURLConnection.setUseCaches(false);
		httpURLConnection.setRequestMethod(requestMethod);
		httpURLConnection.setConnectTimeout(5000);
		httpURLConnection.setReadTimeout(5000);
		httpURLConnection.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		// The Content-Length value is the character count of postContent.
		httpURLConnection.setRequestProperty("Content-Length",""+String.valueOf(postContent.length()));

		httpURLConnection.connect();
		
        // The whole body is written, flushed and closed before the response is read, because the
        // server's reply follows the complete request.
        OutputStream dstream = httpURLConnection.getOutputStream();                                   
            
		// getBytes() encodes with the platform default charset, while the response is decoded as
		// UTF-8.
		dstream.write(postContent.getBytes());
		dstream.flush();
		dstream.close();
		
		StringBuilder resultString = new StringBuilder("");
		BufferedReader in = null;
		try {
			InputStreamReader isr = new InputStreamReader(
					httpURLConnection.getInputStream(), "UTF-8");
			in = new BufferedReader(isr);
			int ch = -1;
			while ((ch = in.read()) != -1) {
				resultString.append((char) ch);
			}
		} finally {
			if (in != null)
				in.close();
		}
		httpURLConnection.disconnect();
		return StringUtils
				.defaultString(StringUtils.trim(resultString.toString()));
	}
	
	
}
