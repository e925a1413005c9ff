/*
 * SqlCallback that returns one value from the first row, by column name when one is set and
 * otherwise by 1-based column index; an empty result gives null and later rows are ignored.
 */
package com.ralvalor.platform.microservice.db.nutz.callback;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.nutz.dao.sql.Sql;
import org.nutz.dao.sql.SqlCallback;

/**
 * 返回单个字段值回调
 * */
public class QueryScalarCallback implements SqlCallback {

	private final int columnIndex;
    private final String columnName;

    /**
     * 取第一列
     */
    public QueryScalarCallback() {
        this(1, null);
    }

    /**
     * 使用下标取结果集
     */
    public QueryScalarCallback(int columnIndex) {
        this(columnIndex, null);
    }

    /**
     * 使用列名取结果
     */
    public QueryScalarCallback(String columnName) {
        // The index 1 stored here goes unused, because a non-null name takes precedence in invoke.
        this(1, columnName);
    }

    /**
     * 内部使用
     */
    private QueryScalarCallback(int columnIndex, String columnName) {
        this.columnIndex = columnIndex;
        this.columnName = columnName;
    }

	@Override
	public Object invoke(Connection conn, ResultSet rs, Sql sql) throws SQLException {
		if (rs.next()) {
            if (columnName == null)
                return rs.getObject(columnIndex);
            return rs.getObject(columnName);
        }
        return null;
	}
}
