/*
 * Single-method supplier of a DataSource, so callers can pass a lambda.
 */
package com.ralvalor.platform.microservice.db;

import javax.sql.DataSource;

/**
 * 数据源提供者，由平台传入
 * */
public interface DataSourceProvider {

	DataSource getDataSource();
}
