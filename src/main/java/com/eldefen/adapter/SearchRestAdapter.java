package com.eldefen.adapter;

import android.content.Context;

import com.eldefen.common.Constant;
import com.eldefen.model.RestObject;

import java.util.ArrayList;

/** Restaurants in initial order, a letter header above the first of each initial. */
public class SearchRestAdapter extends InitialListAdapter<RestObject> {

	public SearchRestAdapter(Context context, ArrayList<RestObject> list) {
		super(context, list);
	}

	@Override
	String initialOf(RestObject item) {
		return item.initial;
	}

	/** The name in the app's language, the English one where that is missing. */
	@Override
	String nameOf(RestObject item) {
		// Any language value other than exactly "cn", null included, reads the English name.
		String name = "cn".equals(Constant.sLocal_Language) ? item.rest_name_cn : item.rest_name_en;
		// A null or empty name in the chosen language falls back to rest_name_en, which may itself
		// be null.
		return name == null || name.length() == 0 ? item.rest_name_en : name;
	}
}
