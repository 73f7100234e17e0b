/*
 * Holds user fields as public strings that default to empty. The exception is payment_list, which
 * stays null until it is set. It extends ResponseData so it can be serialized.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

import java.util.ArrayList;

/**
 * 用户数据模型
 *
 */
public class UserObject extends ResponseData {
	private static final long serialVersionUID = 1L;

	public String uid = "";
	public String email = "";
	public String username = "";
	public String payment = "";
	public ArrayList<String> payment_list = null;
	public String is_spread = "";
	public String avatar = "";
	public String notice = "";


}
