/*
 * Nutz SQL callback that reads every remaining row of the result set into a list of maps, one map
 * per row, through the shared row processor.
 */
package com.ralvalor.platform.microservice.db.nutz.callback;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.nutz.dao.sql.Sql;
import org.nutz.dao.sql.SqlCallback;

/**
 * map集合查询回调
 * */
public class QueryMapListCallback implements SqlCallback {

	@Override
	public Object invoke(Connection conn, ResultSet rs, Sql sql) throws SQLException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// An empty result set gives an empty list, not null.
		while (rs.next())
			list.add(MapProcessor.me().toMap(rs));
		return list;
	}

}
