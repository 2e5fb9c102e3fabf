/*
 * Copies the common fields of a JSON response envelope (status code, message, version, paging
 * counters and the raw results text) into public fields, all in one constructor.
 */
package com.garnorio.ccpay.network;

import org.json.JSONObject;

/**
 * 接口请求返回的bean
 */
public class EntityRequestBean {
	/**
	 * code码
	 */
	public int code;
	/**
	 * 返回数据
	 */
	public String results;
	/**
	 * 提示文字
	 */
	public String msg;
	/**
	 * version
	 */
	public String version;
	/**
	 * 数据个数
	 */
	public int count;
	/**
	 * functionCode
	 */
	public String functionCode;
	/**
	 * 下一页
	 */
	public int next;
	/**
	 * 上一页
	 */
	public int previous;
	/**
	 * 总页数
	 */
	public int totalPages;
	/**
	 * 当前页
	 */
	public int curPage;
	/**
	 * 分页大小
	 */
	public int pageSize;
	/**
	 * Success flag read from the isSuccess key; it is false when the key is absent or not a
	 * boolean.
	 */
	public boolean isSuccess;

	/**
	 * Every key is read with an opt method, so a missing key gives 0, false or an empty string
	 * rather than an exception; results keeps any nested JSON as its text form for the caller to
	 * parse.
	 */
	public EntityRequestBean(JSONObject object) {
		version = object.optString("version");
		functionCode = object.optString("functionCode");
		isSuccess = object.optBoolean("isSuccess");
		code = object.optInt("code");
		msg = object.optString("msg");
		count = object.optInt("count");
		results = object.optString("results");
		next = object.optInt("next");
		previous = object.optInt("previous");
		totalPages = object.optInt("totalPages");
		curPage = object.optInt("curPage");
		pageSize = object.optInt("pageSize");
	}
}
