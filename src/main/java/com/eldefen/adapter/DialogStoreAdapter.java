package com.eldefen.adapter;

import android.content.Context;

import com.eldefen.model.OrderStoreObject;

import java.util.ArrayList;

/** The stores a missing order can be claimed for, by name. */
public class DialogStoreAdapter extends DialogTextAdapter<OrderStoreObject> {

	public DialogStoreAdapter(Context context, ArrayList<OrderStoreObject> list) {
		super(context, list);
	}

	/**
	 * Shows the store name as given.
	 */
	@Override
	String textOf(OrderStoreObject item) {
		return item.name;
	}
}
