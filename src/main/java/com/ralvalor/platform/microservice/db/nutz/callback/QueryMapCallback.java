/*
 * SqlCallback that turns only the first row into a map through MapProcessor and returns null when
 * the result set is empty.
 */
package com.ralvalor.platform.microservice.db.nutz.callback;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.nutz.dao.sql.Sql;
import org.nutz.dao.sql.SqlCallback;

/**
 * map查询回调
 * */
public class QueryMapCallback implements SqlCallback {

	@Override
	public Object invoke(Connection conn, ResultSet rs, Sql sql) throws SQLException {
		return rs.next() ? MapProcessor.me().toMap(rs) : null;
	}

}
