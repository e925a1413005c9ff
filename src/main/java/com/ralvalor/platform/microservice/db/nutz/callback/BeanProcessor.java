/*
 * Shared single instance of the DbUtils bean processor, used to map result-set rows to beans.
 */
package com.ralvalor.platform.microservice.db.nutz.callback;

/**
 * 结果集转bean
 * */
public class BeanProcessor extends org.apache.commons.dbutils.BeanProcessor {

	private static final BeanProcessor me = new BeanProcessor();

	public static BeanProcessor me(){
		return me;
	}
}
