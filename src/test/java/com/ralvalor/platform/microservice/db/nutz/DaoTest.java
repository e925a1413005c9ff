/*
 * Exercises the Dao facade against an in-memory H2 table of five users, rebuilt before each test
 * through a freshly started plugin and stopped after it. Tests cover entity insert and fetch, bean
 * and map queries, typed scalar queries, and paging both by Nutz condition and by raw SQL with
 * @-named parameters. Expected values are traced from the seed rows, so changing the insert
 * changes the assertions.
 */
package com.ralvalor.platform.microservice.db.nutz;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.nutz.dao.Cnd;
import org.nutz.dao.Sqls;
import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Id;
import org.nutz.dao.entity.annotation.Table;

/**
 * Dao的查询与分页
 * */
public class DaoTest {

	/**
	 * Entity mapped by Nutz annotations; auto = false means the caller supplies the id, as
	 * insertAndFetch does with 6.
	 */
	@Table("t_user")
	public static class User {
		@Id(auto = false)
		private int id;
		@Column
		private String name;
		@Column
		private int age;
	}

	/**
	 * Plain bean, not an entity, used to check that arbitrary SQL columns map onto properties by
	 * name.
	 */
	public static class Person {
		private String name;
		private int age;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getAge() { return age; }
		public void setAge(int age) { this.age = age; }
	}

	private NutzDaoPlugin plugin;
	private Dao dao;

	@BeforeEach
	public void start(){
		// Every test reuses the H2 database named dao, which DB_CLOSE_DELAY=-1 keeps alive, so the
		// table is dropped and recreated to reset the rows.
		plugin = new NutzDaoPlugin(() -> NutzDaoPluginTest.h2("dao"));
		plugin.disableDebug();
		plugin.start();
		dao = Dao.use();
		// Seed ages are ann 30, bob 20, cid 40, dan 10, eve 50; score and rate exist only for the
		// double and float checks.
		dao.execute(Sqls.create("DROP TABLE IF EXISTS t_user"),
				Sqls.create("CREATE TABLE t_user(id INT PRIMARY KEY, name VARCHAR(20), age INT, score DOUBLE, rate REAL)"),
				Sqls.create("INSERT INTO t_user VALUES(1,'ann',30,1.5,0.5),(2,'bob',20,2.5,1.5),(3,'cid',40,3.5,2.5),(4,'dan',10,4.5,3.5),(5,'eve',50,5.5,4.5)"));
	}

	@AfterEach
	public void stop(){
		// Stopping unregisters the Dao, so each test starts from a new plugin.
		plugin.stop();
	}

	private static Map<String, Object> id(int id){
		return Collections.<String, Object>singletonMap("id", id);
	}

	@Test
	public void insertAndFetch(){
		User u = new User();
		u.id = 6;
		u.name = "fay";
		u.age = 60;
		dao.insert(u);
		assertEquals("fay", dao.fetch(User.class, 6).name);
	}

	@Test
	public void queryForBean(){
		Person p = dao.queryForBean(Person.class, "SELECT name, age FROM t_user WHERE id = @id", id(2));
		assertEquals("bob", p.getName());
		assertEquals(20, p.getAge());
		// A query with no matching row is expected to yield null, not an exception.
		assertNull(dao.queryForBean(Person.class, "SELECT name, age FROM t_user WHERE id = 9"));
	}

	@Test
	public void queryForMapAndLists(){
		Map<String, Object> row = dao.queryForMap("SELECT name, age FROM t_user WHERE id = @id", id(3));
		assertEquals("cid", row.get("name"));
		// The age comes back boxed as an Integer equal to 40.
		assertEquals(40, row.get("age"));

		List<Person> people = dao.queryForList(Person.class, "SELECT name, age FROM t_user ORDER BY id");
		assertEquals(5, people.size());
		assertEquals("eve", people.get(4).getName());

		// Ages above 25 are ann, cid and eve; ordering by id puts ann first.
		List<Map<String, Object>> rows = dao.queryForList("SELECT name FROM t_user WHERE age > 25 ORDER BY id");
		assertEquals(3, rows.size());
		assertEquals("ann", rows.get(0).get("name"));
	}

	@Test
	public void queryForScalars(){
		assertEquals("dan", dao.queryForStr("SELECT name FROM t_user WHERE id = @id", id(4)));
		assertEquals(10, dao.queryForInt("SELECT age FROM t_user WHERE id = @id", id(4)));
		// COUNT(*) is read as a long, and null is accepted as the parameter map.
		assertEquals(5L, dao.queryForLong("SELECT COUNT(*) FROM t_user", null));
		assertEquals(4.5, dao.queryForDouble("SELECT score FROM t_user WHERE id = @id", id(4)));
		assertEquals(3.5f, dao.queryForFloat("SELECT rate FROM t_user WHERE id = @id", id(4)));
		// The same count read through queryForInt must convert to 5.
		assertEquals(5, dao.queryForInt("SELECT COUNT(*) FROM t_user", null));
		// A DECIMAL column must convert to the double 4.5.
		assertEquals(4.5, dao.queryForDouble("SELECT CAST(score AS DECIMAL(5,2)) FROM t_user WHERE id = @id", id(4)));
		// queryForInt returns a boxed value that is null when no row matches.
		assertNull(dao.queryForInt("SELECT age FROM t_user WHERE id = 9", null));
	}

	@Test
	public void queryForPagingByCondition(){
		// Ages above 15 ascending are bob 20, ann 30, cid 40, eve 50, so four records; page 2 of
		// size 2 holds cid and eve.
		Paging<User> page = dao.queryForPaging(User.class, Cnd.where("age", ">", 15).asc("age"), 2, 2);
		assertEquals(4, page.getRecordCount());
		assertEquals(2, page.getList().size());
		assertEquals("cid", page.getList().get(0).name);
		assertEquals("eve", page.getList().get(1).name);
	}

	@Test
	public void queryForPagingBySql(){
		String sql = "SELECT id, name, age FROM t_user ORDER BY age DESC";
		// By age descending the order is eve, cid, ann, bob, dan; page 2 of size 2 holds ann and
		// bob, while the record count covers all 5 rows.
		Paging<User> users = dao.queryForPaging(User.class, sql, null, 2, 2);
		assertEquals(5, users.getRecordCount());
		assertEquals("ann", users.getList().get(0).name);
		assertEquals("bob", users.getList().get(1).name);

		// Page 3 of size 2 holds only the fifth row, dan.
		Paging<Person> people = dao.queryForPaging(Person.class, sql, null, 3, 2);
		assertEquals(1, people.getList().size());
		assertEquals("dan", people.getList().get(0).getName());

		Paging<Map<String, Object>> maps = dao.queryForPaging("SELECT name FROM t_user WHERE age < @age ORDER BY age",
				Collections.<String, Object>singletonMap("age", 35), 1, 2);
		assertEquals(3, maps.getRecordCount());
		assertEquals(2, maps.getList().size());
		// Ages below 35 are dan, bob and ann; the lookup uses the upper-case key NAME, H2's label
		// for the column.
		assertEquals("dan", maps.getList().get(0).get("NAME"));

		// An empty result gives a count of 0 and an empty list, not null.
		Paging<Person> none = dao.queryForPaging(Person.class, "SELECT name FROM t_user WHERE age > 99", null, 1, 2);
		assertEquals(0, none.getRecordCount());
		assertTrue(none.getList().isEmpty());

		// Grouping by id < 5 gives two groups, so the count must be 2 groups rather than 5
		// underlying rows.
		Paging<Person> groups = dao.queryForPaging(Person.class, "SELECT MAX(name) AS name FROM t_user GROUP BY id < 5", null, 1, 5);
		assertEquals(2, groups.getRecordCount());
		Paging<Map<String, Object>> nested = dao.queryForPaging(
				"SELECT name, (SELECT COUNT(*) FROM t_user u WHERE u.age < t.age) AS younger FROM t_user t ORDER BY age", null, 1, 2);
		assertEquals(5, nested.getRecordCount());
		// Ordered by age, dan has 0 younger users and bob has 1, so the second row holds 1L.
		assertEquals(1L, nested.getList().get(1).get("YOUNGER"));
	}
}
