/*
 * Registers a Dao when the plugin starts and removes it on stop, either as the main data source or
 * under a non-blank name given at construction. Call disableDebug before start, because start is
 * where logging gets switched off.
 */
package com.ralvalor.platform.microservice.db.nutz;

import com.ralvalor.platform.common.lite.kit.StrKit;
import com.ralvalor.platform.microservice.db.DataSourceProvider;
import com.ralvalor.platform.microservice.plugin.IPlugin;

import org.nutz.log.Logs;

/**
 * nutz数据库插件
 * <blockquote>
 * 	使用：
 *  <pre>
 * 	Dao.use("ds01").insert(obj);
 *  </pre>
 * </blockquote>
 * */
public class NutzDaoPlugin implements IPlugin{
	/**
	 * Null selects the main data source in both start and stop.
	 */
	private String dsName = null;
	private DataSourceProvider dsProvider = null;
	//是否调试，默认调试
	private boolean debug = true;
	
	/**
	 * 生成nutz的dao插件实例
	 */
	public NutzDaoPlugin(DataSourceProvider dsProvider){
		if(null == dsProvider) throw new IllegalArgumentException("参数dsProvider不能为空");
		this.dsProvider = dsProvider;
	}

	/**
	 * 生成nutz的dao插件实例
	 * @param dsName
	 * @param dsProvider
	 */
	public NutzDaoPlugin(String dsName, DataSourceProvider dsProvider){
		if(StrKit.isBlank(dsName)) throw new IllegalArgumentException("参数dsName不能为空");
		if(null == dsProvider) throw new IllegalArgumentException("参数dsProvider不能为空");
		this.dsName = dsName;
		this.dsProvider = dsProvider;
	}
	
	/**
	 * 不使用调试
	 * */
	public void disableDebug(){
		this.debug = false;
	}

	@Override
	public boolean start() {
		// Logs.setAdapter is global, so disabling debug silences all Nutz logging in the JVM, not
		// only this source.
		if(!debug) Logs.setAdapter(Logs.NOP_ADAPTER);
		 
		if(StrKit.isBlank(dsName))
			Dao.create(dsProvider);
		else 
			Dao.create(dsName, dsProvider);
		
		return true;
	}
	
	@Override
	public boolean stop() {
		// A null name removes the main entry, mirroring how start registered it.
		Dao.destory(dsName);
		
		return true;
	}

}
