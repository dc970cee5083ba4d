/*
 * Registers a repository bean that adds nothing beyond the inherited JdbcTemplate.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.UserDigStatHisDAO;

import org.springframework.stereotype.Repository;

@Repository
public class UserDigStatHisDAOImpl extends BaseDAOImpl implements UserDigStatHisDAO {
}
