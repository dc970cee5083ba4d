package com.eltevel.s3Interface.dao;

/**
 * 用户空间访问数的统计（注入而未用）
 */
public interface UserPVStatHisDAO {
}
