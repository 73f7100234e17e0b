/*
 * Base for the dialog list adapters. Subclasses supply only textOf, and getView inflates or reuses
 * an item_dialog_text row and sets that text on it.
 */
package com.eldefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldefen.R;

import java.util.ArrayList;

/** A ListDialog's rows: one line of text an item. */
abstract class DialogTextAdapter<T> extends BaseAdapter {
	private ArrayList<T> mList;
	private Context mContext;

	DialogTextAdapter(Context context, ArrayList<T> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Called on every bind, so it must return the row text for any item in the list.
	 */
	abstract String textOf(T item);

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only its text is replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_text, parent, false);
		}
		((TextView) convertView).setText(textOf(mList.get(position)));
		return convertView;
	}
}
