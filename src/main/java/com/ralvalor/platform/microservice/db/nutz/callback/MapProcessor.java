/*
 * Shared single instance of the DbUtils basic row processor, which turns one result-set row into a
 * map.
 */
package com.ralvalor.platform.microservice.db.nutz.callback;

import org.apache.commons.dbutils.BasicRowProcessor;

/**
 * 结果集行转map
 * */
public class MapProcessor extends BasicRowProcessor {

	private static final MapProcessor me = new MapProcessor();

	public static MapProcessor me(){
		return me;
	}
}
