/*
 * Platform account data: userid, token, nickname, icon, platname and email strings, each starting
 * empty rather than null.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

public class PlatformObject extends ResponseData {
	
	private static final long serialVersionUID = 1L;

	public String userid = "";
	public String token = "";
	public String nickname = "";
	public String icon = "";
	public String platname = "";
	public String email = "";
	
}
