package com.eltevel.s3Interface.dao;

/**
 * 用户新增粉丝数的统计（注入而未用）
 */
public interface UserSubedStatHisDAO {
}
