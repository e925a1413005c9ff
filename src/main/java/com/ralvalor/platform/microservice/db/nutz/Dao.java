/*
 * Wraps the Nutz NutDao with a static registry of instances keyed by data-source name, plus SQL
 * helpers that return beans, maps, scalars and pages. create builds an instance from a
 * DataSourceProvider and registers it, use looks it up, and destory drops entries. Each helper
 * builds a Sql from the text, attaches a result callback, copies any named params, runs it through
 * the inherited execute and reads the result back from the Sql. The paged helpers first run a
 * COUNT over the same SQL, and run the page query only when rows exist.
 */
package com.ralvalor.platform.microservice.db.nutz;

import com.ralvalor.platform.common.lite.kit.StrKit;
import com.ralvalor.platform.microservice.db.DataSourceProvider;
import com.ralvalor.platform.microservice.db.nutz.callback.QueryBeanCallback;
import com.ralvalor.platform.microservice.db.nutz.callback.QueryBeanListCallback;
import com.ralvalor.platform.microservice.db.nutz.callback.QueryMapCallback;
import com.ralvalor.platform.microservice.db.nutz.callback.QueryMapListCallback;
import com.ralvalor.platform.microservice.db.nutz.callback.QueryScalarCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.nutz.dao.Condition;
import org.nutz.dao.Sqls;
import org.nutz.dao.entity.annotation.Table;
import org.nutz.dao.impl.NutDao;
import org.nutz.dao.impl.sql.callback.QueryEntityCallback;
import org.nutz.dao.impl.sql.callback.QueryIntCallback;
import org.nutz.dao.sql.Sql;

/**
 * 基于nutz的dao<br>
 * 以多数据源使用方式:
 * <blockquote>Dao.use("dsName");</blockquote>
 * 
 * 以单数据源使用方式:
 * <pre>Dao.use();</pre>
 * @see DataSourceProvider
 * */
public class Dao extends NutDao {
	/**
	 * Shared across all threads and instances; one Dao may sit under both MAIN_DSNAME and its own
	 * name.
	 */
	private static final Map<String, Dao> daoMap = new ConcurrentHashMap<String, Dao>(1);
	//主数据源名称
	public static final String MAIN_DSNAME = UUID.randomUUID().toString();
	
	/**
	 * 创建使用主数据源的dao
	 * 
	 * @param dsProvider
	 * */
	final static Dao create(DataSourceProvider dsProvider){
		return create(MAIN_DSNAME, dsProvider);
	}
	
	/**
	 * 创建dao
	 * 
	 * @param dsName
	 * @param dsProvider
	 * */
	final static Dao create(String dsName, DataSourceProvider dsProvider){
		Dao dao = new Dao();
		// A null provider throws IllegalArgumentException here, before anything is registered.
		dao.init(dsProvider);
		
		// The first Dao created becomes the main one whatever its name, so use() still answers
		// with a single named source; e.g. create("ds01", p) on an empty map stores the same Dao
		// under MAIN_DSNAME and "ds01". A later create for the main name replaces the main entry.
		if(daoMap.size() <= 0 || MAIN_DSNAME.equals(dsName)){
			daoMap.put(MAIN_DSNAME, dao);
		}
		// A named source is also stored under its own name; creating the same name twice replaces
		// the earlier Dao.
		if(!MAIN_DSNAME.equals(dsName)){
			daoMap.put(dsName, dao);
		}
		
		return dao;
	}
	
	/**
	 * 销毁所有dao
	 * */
	final static void destory(){
		// After this, use() returns null, and the next create becomes the main Dao again.
		daoMap.clear();
	}
	
	/**
	 * 销毁dao
	 * */
	final static void destory(String dsName){
		// A blank name targets the main entry; for a named source only that key is removed, so a
		// Dao also stored under MAIN_DSNAME stays reachable through use().
		if(StrKit.isBlank(dsName))
			daoMap.remove(MAIN_DSNAME);
		else 
			daoMap.remove(dsName);
	}
	
	/**
	 * 获取使用主数据源的dao
	 * */
	public static Dao use(){
		return use(MAIN_DSNAME);
	}
	
	/**
	 * 获取使用指定数据源的dao
	 * 
	 * @param dsName
	 * */
	public static Dao use(String dsName){
		// Returns null when nothing is registered under the name; a null name makes
		// ConcurrentHashMap throw NullPointerException.
		return daoMap.get(dsName);
	}
	
	/***
	 * 私有构造函数 不可新建
	 * */
	private Dao(){}
	
	/**
	 * 添加配置 由dao调用
	 * 
	 * @param dsProvider
	 * */
	private void init(DataSourceProvider dsProvider){
		if(null == dsProvider) throw new IllegalArgumentException("参数dsProvider为空");
		setDataSource(dsProvider.getDataSource());
	}
	
	/**
	 * 查询单个对象
	 * 
	 * @param classOfT
	 * @param sql
	 * @return
	 * */
	public <T> T queryForBean(Class<T> classOfT, String sql){
		return queryForBean(classOfT, sql, null);
	}
	
	public <T> T queryForBean(Class<T> classOfT, String sql, Map<String, Object> params){
		Sql querySql = Sqls.create(sql);
		querySql.setCallback(new QueryBeanCallback(classOfT));
		// Params are copied only when present, so SQL without placeholders can pass null; every
		// helper below follows the same pattern.
		if(null != params && !params.isEmpty())
			querySql.params().putAll(params);
		
		execute(querySql);
		
		// QueryBeanCallback maps only the first row, so the result is null when nothing matches
		// and extra rows are ignored.
		return (T) querySql.getResult();
	}
	
	public Map<String, Object> queryForMap(String sql){
		return queryForMap(sql, null);
	}
	
	public Map<String, Object> queryForMap(String sql, Map<String, Object> params){
		Sql querySql = Sqls.create(sql);
		// The local QueryMapCallback converts only the first row, giving null for an empty result.
		querySql.setCallback(new QueryMapCallback());
		if(null != params && !params.isEmpty())
			querySql.params().putAll(params);
		
		execute(querySql);
		
		return (Map<String, Object>) querySql.getResult();
	}
	
	/**
	 * 查询并返回对象列表
	 * 
	 * @param classOfT
	 * @param sql
	 * @return
	 * */
	public <T> List<T> queryForList(Class<T> classOfT, String sql){
		return queryForList(classOfT, sql, null);
	}
	
	public <T> List<T> queryForList(Class<T> classOfT, String sql, Map<String, Object> params){
		Sql querySql = Sqls.create(sql);
		querySql.setCallback(new QueryBeanListCallback(classOfT));
		if(null != params && !params.isEmpty())
			querySql.params().putAll(params);
		
		execute(querySql);
		
		return querySql.getList(classOfT);
	}
	
	public List<Map<String, Object>> queryForList(String sql){
		return queryForList(sql, null);
	}
	
	public List<Map<String, Object>> queryForList(String sql, Map<String, Object> params){
		Sql querySql = Sqls.create(sql);
		querySql.setCallback(new QueryMapListCallback());
		if(null != params && !params.isEmpty())
			querySql.params().putAll(params);
		
		execute(querySql);
		
		return (List<Map<String, Object>>) querySql.getResult();
	}
	
	private <T> T queryForColumn(String sql, Map<String, Object> params, Class<T> classOfT){
		Sql querySql = Sqls.create(sql);
		// The no-arg QueryScalarCallback reads column 1 of the first row, which getObject then
		// returns as classOfT.
		querySql.setCallback(new QueryScalarCallback());
		if(null != params && !params.isEmpty())
			querySql.params().putAll(params);
		
		execute(querySql);
		
		return querySql.getObject(classOfT);
	}

	/**
	 * 查询返回第一列字串
	 * 
	 * @param sql
	 * @return
	 * */
	public String queryForStr(String sql, Map<String, Object> params){
		return queryForColumn(sql, params, String.class);
	}
	
	/**
	 * 查询返回第一列整型
	 * 
	 * @param sql
	 * @return
	 * */
	public Integer queryForInt(String sql, Map<String, Object> params){
		return queryForColumn(sql, params, Integer.class);
	}
	
	/**
	 * 查询返回第一列长整型
	 * 
	 * @param sql
	 * @return
	 * */
	public Long queryForLong(String sql, Map<String, Object> params){
		return queryForColumn(sql, params, Long.class);
	}
	
	/**
	 * 查询返回第一列双精度浮点型
	 * 
	 * @param sql
	 * @return
	 * */
	public Double queryForDouble(String sql, Map<String, Object> params){
		return queryForColumn(sql, params, Double.class);
	}
	
	/**
	 * 查询返回第一列单精度
	 * 
	 * @param sql
	 * @return
	 * */
	public Float queryForFloat(String sql, Map<String, Object> params){
		return queryForColumn(sql, params, Float.class);
	}
	
	/**
	 * 分页查询对应的domain对象
	 * 
	 * @param classOfT
	 * @param cnd		查询条件
	 * @param pageNumber
	 * @param pageSize
	 * @return
	 * */
	public <T> Paging<T> queryForPaging(Class<T> classOfT, Condition cnd, int pageNumber, int pageSize){
		// The Paging object is passed to the inherited count and query as the pager, so both use
		// the Nutz entity mapping of classOfT and the same condition.
		Paging<T> paging = createPaging(pageNumber, pageSize);
		paging.setRecordCount(count(classOfT, cnd));
		paging.setList(query(classOfT, cnd, paging));
		
		return paging;
	}
	
	/**
	 * 分页查询并返回对象列表
	 * 
	 * @param classOfT
	 * @param sql
	 * @param params	sql参数
	 * @param pageNumber
	 * @param pageSize
	 * @return
	 * */
	public <T> Paging<T> queryForPaging(Class<T> classOfT, String sql, Map<String, Object> params, int pageNumber, int pageSize){
		Paging<T> paging = createPaging(pageNumber, pageSize);
		
		// The count wraps the same SQL and params as the page query, so both see the same rows.
		Sql countSql = Sqls.create(getRowCountSql(sql));
		countSql.setCallback(new QueryIntCallback());
		if(null != params && !params.isEmpty())
			countSql.params().putAll(params);
		
		execute(countSql);
		
		paging.setRecordCount(countSql.getInt());
		// Zero rows skips the second query and yields an empty list rather than null.
		if(paging.getRecordCount() < 1)
			paging.setList(new ArrayList<T>());
		else {
			Sql querySql = Sqls.create(sql);
			querySql.setPager(paging);
			
			// Classes marked @Table go through the Nutz entity maker and QueryEntityCallback; any
			// other class is filled by QueryBeanListCallback.
			if(classOfT.isAnnotationPresent(Table.class)){
				querySql.setEntity(createEntityMaker().make(classOfT));
				querySql.setCallback(new QueryEntityCallback());
			}else{
				querySql.setCallback(new QueryBeanListCallback(classOfT));
			}
			
			if(null != params && !params.isEmpty())
				querySql.params().putAll(params);
			
			execute(querySql);
			
			paging.setList(querySql.getList(classOfT));
		}
		
		return paging;
	}
	
	/**
	 * 分页查询并返回map集合
	 * 
	 * @param sql
	 * @param params			sql参数
	 * @param pageNumber
	 * @param pageSize
	 * @return
	 * */
	public Paging<Map<String, Object>> queryForPaging(String sql, Map<String, Object> params, int pageNumber, int pageSize){
		Paging<Map<String, Object>> paging = createPaging(pageNumber, pageSize);
		
		Sql countSql = Sqls.create(getRowCountSql(sql));
		countSql.setCallback(new QueryIntCallback());
		if(null != params && !params.isEmpty())
			countSql.params().putAll(params);
		
		execute(countSql);
		
		paging.setRecordCount(countSql.getInt());
		if(paging.getRecordCount() < 1)
			paging.setList(new ArrayList<Map<String, Object>>());
		else {
			Sql querySql = Sqls.create(sql);
			querySql.setPager(paging);
			// Fully qualified because the imported QueryMapCallback is the local single-row one;
			// this library callback yields the list that is cast below.
			querySql.setCallback(new org.nutz.dao.impl.sql.callback.QueryMapCallback());
			if(null != params && !params.isEmpty())
				querySql.params().putAll(params);
			
			execute(querySql);
			
			paging.setList((List<Map<String, Object>>) querySql.getResult());
		}
		
		return paging;
	}
	
	/**
	 * 创建分页对象
	 * 
	 * @param pageNumber
	 * @param pageSize
	 * @return
	 * */
	private <T> Paging<T> createPaging(int pageNumber, int pageSize){
		// Stores the values unchecked; a zero or negative page number or size is passed on as
		// given.
		Paging<T> paging = new Paging<T>();
		paging.setPageNumber(pageNumber);
        paging.setPageSize(pageSize);
		return paging;
	}

	/**
	 * 根据sql拼接获取总行数sql语句
	 * 
	 * @param sql
	 * @return
	 * */
	private String getRowCountSql(String sql){
		String rowCountSql = sql;
		// Finds the last "order by" case-insensitively and cuts it only when it is not at position
		// 0 and no ')' follows, so an ORDER BY inside parentheses is kept; e.g. "select * from a
		// order by id" becomes "SELECT COUNT(*) FROM (select * from a ) t".
		int index = rowCountSql.toLowerCase().lastIndexOf("order by");
		if(index > 0 && rowCountSql.indexOf(')', index) < 0)
			rowCountSql = rowCountSql.substring(0, index);
		
		// The alias t is needed by databases that reject an unnamed derived table.
		return "SELECT COUNT(*) FROM (" + rowCountSql + ") t";
	}
}
