/*
 * Null-safe blank check on strings; trimming makes whitespace-only count as blank.
 */
package com.ralvalor.platform.common.lite.kit;

/**
 * 字串工具
 * */
public class StrKit {

	/**
	 * 字串为null、空或只含空白时返回true
	 * */
	public static boolean isBlank(String str){
		return null == str || str.trim().isEmpty();
	}
}
