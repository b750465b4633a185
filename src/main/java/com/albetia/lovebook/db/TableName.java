package com.albetia.lovebook.db;

/**
 * 数据表名
 * 
 */
public class TableName {

	// 登录历史记录表
	public static final String LOGIN_HISTORY = "login_history";
	// 搜索历史记录表
	public static final String T_SEARCH_HISTORY = "t_search_history";

}
