package com.eltevel.s3Interface.dao;

/**
 * 用户挖数的统计（注入而未用）
 */
public interface UserDigStatHisDAO {
}
