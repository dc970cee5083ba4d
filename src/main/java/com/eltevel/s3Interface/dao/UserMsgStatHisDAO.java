package com.eltevel.s3Interface.dao;

/**
 * 用户留言数的统计（注入而未用）
 */
public interface UserMsgStatHisDAO {
}
