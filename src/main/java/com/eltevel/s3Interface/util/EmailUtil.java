/*
 * mailSend hands an already encoded form body to HttpUtil.httpConn at the gateway address, then
 * logs and returns its response.
 */
package com.eltevel.s3Interface.util;

import org.apache.log4j.Logger;

/**
 * 邮件：把表单(from、to、subject、htmlMsg、charset、mailType、app)POST给邮件网关，网关地址为设置mail.url
 */
public class EmailUtil {

	private static Logger logger = Logger.getLogger(EmailUtil.class);

	/**
	 * Resolved once at class load: the mail.url system property wins, then the Constants entry,
	 * then a built-in default.
	 */
	private static final String MAIL_URL = System.getProperty("mail.url",
			Constants.CONSTANTS.containsKey("mail.url") ? Constants.getConstants("mail.url") : "http://mail.example/mail/send");

	public static String mailSend(String formBody) throws Exception {
		String result = HttpUtil.httpConn(MAIL_URL, formBody);
		logger.info("mailSend [" + MAIL_URL + "] " + result);
		return result;
	}
}
