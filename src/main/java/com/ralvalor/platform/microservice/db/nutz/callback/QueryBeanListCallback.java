/*
 * SqlCallback that hands the unread result set to BeanProcessor, which builds the bean list of the
 * given type that the callback returns.
 */
package com.ralvalor.platform.microservice.db.nutz.callback;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.nutz.dao.sql.Sql;
import org.nutz.dao.sql.SqlCallback;

/**
 * bean集合查询回调
 * */
public class QueryBeanListCallback implements SqlCallback {

	private Class<?> beanType;
	
	public QueryBeanListCallback(Class<?> beanType){
		this.beanType = beanType;
	}
	
	@Override
	public Object invoke(Connection conn, ResultSet rs, Sql sql) throws SQLException {
		return BeanProcessor.me().toBeanList(rs, beanType);
	}

}
