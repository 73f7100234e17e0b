/*
 * Adds a list of NoticeObject entries as data to code and msg; the list starts as null.
 */
package com.eldefen.model.res;

import com.eldefen.model.NoticeObject;

import java.util.ArrayList;

public class ResNoticeObject extends BaseReturnObject {
	private static final long serialVersionUID = 1L;
	public ArrayList<NoticeObject> data = null;

}
