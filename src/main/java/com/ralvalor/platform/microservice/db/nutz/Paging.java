/*
 * Page result that inherits the paging numbers from the Nutz Pager and adds the current page's
 * records as a list.
 */
package com.ralvalor.platform.microservice.db.nutz;

import java.util.List;

import org.nutz.dao.pager.Pager;

/**
 * 分页结果，含当前页的记录
 * */
public class Paging<T> extends Pager {

	private List<T> list;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
