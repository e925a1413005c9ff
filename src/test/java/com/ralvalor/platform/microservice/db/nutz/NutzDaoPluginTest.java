/*
 * Checks that a default and a named plugin register separate Dao instances over separate H2
 * databases, and that stopping one removes only its own Dao. It also checks that the constructor
 * rejects bad arguments.
 */
package com.ralvalor.platform.microservice.db.nutz;

import static org.junit.jupiter.api.Assertions.*;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;
import org.nutz.dao.Sqls;
import org.nutz.log.Logs;

/**
 * 插件启动、停止及数据源名称
 * */
public class NutzDaoPluginTest {

	/**
	 * Shared with DaoTest; DB_CLOSE_DELAY=-1 keeps the in-memory database alive between
	 * connections.
	 */
	static JdbcDataSource h2(String db){
		JdbcDataSource ds = new JdbcDataSource();
		ds.setURL("jdbc:h2:mem:" + db + ";DB_CLOSE_DELAY=-1");
		return ds;
	}

	@Test
	public void startAndStopMainAndNamed(){
		JdbcDataSource mainDs = h2("plugin_main"), namedDs = h2("plugin_named");
		NutzDaoPlugin main = new NutzDaoPlugin(() -> mainDs);
		NutzDaoPlugin named = new NutzDaoPlugin("ds01", () -> namedDs);
		main.disableDebug();
		named.disableDebug();
		assertTrue(main.start());
		assertTrue(named.start());
		assertFalse(Logs.get().isDebugEnabled());

		Dao mainDao = Dao.use();
		assertNotNull(mainDao);
		assertNotSame(mainDao, Dao.use("ds01"));
		Dao.use("ds01").execute(Sqls.create("CREATE TABLE only_named(id INT)"));
		assertEquals(0L, Dao.use("ds01").queryForLong("SELECT COUNT(*) FROM only_named", null));
		// The table exists only in ds01, so querying it through the default Dao must fail.
		assertThrows(RuntimeException.class, () -> mainDao.queryForLong("SELECT COUNT(*) FROM only_named", null));

		assertTrue(named.stop());
		assertNull(Dao.use("ds01"));
		assertSame(mainDao, Dao.use());
		assertTrue(main.stop());
		assertNull(Dao.use());
	}

	@Test
	public void rejectsBlankNameOrNullProvider(){
		// A whitespace-only name is rejected, just like a null provider.
		assertThrows(IllegalArgumentException.class, () -> new NutzDaoPlugin(" ", () -> h2("x")));
		assertThrows(IllegalArgumentException.class, () -> new NutzDaoPlugin(null));
		assertThrows(IllegalArgumentException.class, () -> new NutzDaoPlugin("ds01", null));
	}
}
