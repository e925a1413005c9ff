/*
 * Stands in for the platform: builds an in-memory H2 source, starts the plugin with it, fills a
 * three-row table, prints all rows and one page, then stops the plugin.
 */
package com.ralvalor.platform.microservice.db.nutz;

import org.h2.jdbcx.JdbcDataSource;
import org.nutz.dao.Sqls;

/**
 * 示例：代替平台传入数据源并启动、停止插件，使用内存H2
 * */
public class NutzDaoExample {

	public static void main(String[] args){
		JdbcDataSource ds = new JdbcDataSource();
		ds.setURL("jdbc:h2:mem:example;DB_CLOSE_DELAY=-1");

		NutzDaoPlugin plugin = new NutzDaoPlugin(() -> ds);
		plugin.disableDebug();
		plugin.start();

		Dao dao = Dao.use();
		dao.execute(Sqls.create("CREATE TABLE t_user(id INT PRIMARY KEY, name VARCHAR(20))"),
				Sqls.create("INSERT INTO t_user VALUES(1,'ann'),(2,'bob'),(3,'cid')"));
		System.out.println("rows: " + dao.queryForList("SELECT id, name FROM t_user ORDER BY id"));
		Paging<?> page = dao.queryForPaging("SELECT id, name FROM t_user ORDER BY id", null, 2, 2);
		// Three rows at size 2 give two pages, and page 2 holds only cid.
		System.out.println("page 2 of " + page.getPageCount() + ": " + page.getList());

		plugin.stop();
	}
}
