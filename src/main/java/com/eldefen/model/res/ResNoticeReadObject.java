/*
 * Adds one NoticeReadObject data field to code and msg; it starts as null.
 */
package com.eldefen.model.res;

import com.eldefen.model.NoticeReadObject;

public class ResNoticeReadObject extends BaseReturnObject {
	private static final long serialVersionUID = 1L;
	public NoticeReadObject data=null;

}
