/*
 * Start and stop lifecycle for plugins, each call returning a boolean outcome.
 */
package com.ralvalor.platform.microservice.plugin;

/**
 * 插件，由平台启动和停止
 * */
public interface IPlugin {

	boolean start();

	boolean stop();
}
