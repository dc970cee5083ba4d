/*
 * Registers a repository bean that adds nothing beyond the inherited JdbcTemplate.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.UserSubedStatHisDAO;

import org.springframework.stereotype.Repository;

@Repository
public class UserSubedStatHisDAOImpl extends BaseDAOImpl implements UserSubedStatHisDAO {
}
