/*
 * Common base of the Res wrappers, holding code and msg strings that default to empty.
 */
package com.eldefen.model.res;

/**
 * 接口返回数据基类
 *
 */
public class BaseReturnObject extends ResponseData {
	private static final long serialVersionUID = 1L;

	public String code = "";
	public String msg = "";
}
