package com.eltevel.s3Interface.dao;

/**
 * 用户视频播放数的统计（注入而未用）
 */
public interface UserVVStatHisDAO {
}
