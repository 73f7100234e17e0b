/*
 * Version record with platform, project, latest and lowest version strings and their descriptions,
 * an upgrade description and the dowload field, all empty by default.
 */
package com.eldefen.model;

import com.eldefen.model.res.ResponseData;

public class InfoVersionObject extends ResponseData {

	private static final long serialVersionUID = 1L;

	public String id = "";
	public String platform = "";
	public String project = "";
	public String latest_edition = "";
	public String latest_edition_description = "";
	public String lowest_version = "";
	public String lowest_version_description = "";
	public String upgrade_description = "";
	public String dowload = "";

}
