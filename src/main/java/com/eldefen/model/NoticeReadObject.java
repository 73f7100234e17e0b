/*
 * Holds one unread string, which starts empty rather than null.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

public class NoticeReadObject extends ResponseData {
	
	private static final long serialVersionUID = 1L;
	
	public String unread = "";

}
