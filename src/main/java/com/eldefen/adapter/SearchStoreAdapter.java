package com.eldefen.adapter;

import android.content.Context;

import com.eldefen.model.StoreObject;

import java.util.ArrayList;

/** Stores (and restaurants as stores) in initial order, a letter header above the first of each initial. */
public class SearchStoreAdapter extends InitialListAdapter<StoreObject> {

	public SearchStoreAdapter(Context context, ArrayList<StoreObject> list) {
		super(context, list);
	}

	@Override
	String initialOf(StoreObject item) {
		return item.initial;
	}

	@Override
	String nameOf(StoreObject item) {
		// The name is shown as stored, with no language fallback, unlike the restaurant list.
		return item.name;
	}
}
