/*
 * Event entry with id, name, title, image, time, place, content, hint and rest_id strings, and a
 * nested RestDetailObject that starts null.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

public class EventObject extends ResponseData {

	private static final long serialVersionUID = 1L;

	public String id = "";
	public String name = "";
	public String title = "";
	public String img = "";
	public String time = "";
	public String place = "";
	public String content = "";
	public String hint = "";
	public String rest_id = "";
	public RestDetailObject rest = null;

}
