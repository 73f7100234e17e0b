/*
 * Shares the row binding for lists grouped by initial. Subclasses supply initialOf and nameOf,
 * updateListView swaps in a new list, and getPositionForSection lets a letter index jump to a
 * group. The list must already be sorted by initial, because headers are found by comparing
 * neighbouring rows.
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

/** Items in initial order, a letter header above the first of each initial. */
abstract class InitialListAdapter<T> extends BaseAdapter {
	private final Context mContext;
	private ArrayList<T> mList;

	InitialListAdapter(Context context, ArrayList<T> list) {
		mContext = context;
		mList = list;
	}

	abstract String initialOf(T item);

	abstract String nameOf(T item);

	public void updateListView(ArrayList<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	/** The first position whose initial starts with the given letter, or -1. */
	public int getPositionForSection(int section) {
		for (int i = 0; i < mList.size(); i++) {
			String initial = initialOf(mList.get(i));
			// Only the first character is compared, uppercased, against the section's char code;
			// e.g. initial "b" matches section 'B' (66). Null or empty initials are skipped.
			if (initial != null && initial.length() > 0 && Character.toUpperCase(initial.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}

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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_rest, parent, false);
		}
		T object = mList.get(position);
		TextView tvLetter = (TextView) convertView.findViewById(R.id.tvLetter);
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		// A header is shown when a row's initial differs from the previous row's; e.g. initials A,
		// A, B show headers on rows 0 and 2.
		boolean first = position == 0 || !initialOf(object).equals(initialOf(mList.get(position - 1)));
		tvLetter.setVisibility(first ? View.VISIBLE : View.GONE);
		tvLetter.setText(initialOf(object));
		tvName.setText(nameOf(object));
		return convertView;
	}
}
