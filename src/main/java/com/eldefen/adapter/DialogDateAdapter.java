package com.eldefen.adapter;

import android.content.Context;

import com.eldefen.model.OrderDateObject;

import java.util.ArrayList;

/** The days a missing order can be claimed for. */
public class DialogDateAdapter extends DialogTextAdapter<OrderDateObject> {

	public DialogDateAdapter(Context context, ArrayList<OrderDateObject> list) {
		super(context, list);
	}

	/**
	 * Shows the date string as given.
	 */
	@Override
	String textOf(OrderDateObject item) {
		return item.date;
	}
}
