/*
 * SqlCallback that maps the first row to a bean of the given type through BeanProcessor, returning
 * null when the result set has no rows.
 */
package com.ralvalor.platform.microservice.db.nutz.callback;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.nutz.dao.sql.Sql;
import org.nutz.dao.sql.SqlCallback;

/**
 * 单个bean对象查询回调
 * */
public class QueryBeanCallback implements SqlCallback {

	private Class<?> beanType;
	
	public QueryBeanCallback(Class<?> beanType){
		this.beanType = beanType;
	}
	
	@Override
	public Object invoke(Connection conn, ResultSet rs, Sql sql) throws SQLException {
		return rs.next() ? BeanProcessor.me().toBean(rs, beanType) : null; 
	}

}
