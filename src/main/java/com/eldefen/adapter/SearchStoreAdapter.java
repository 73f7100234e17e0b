package com.eldefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldefen.R;
import com.eldefen.model.StoreObject;

import java.util.ArrayList;

/** Stores (and restaurants as stores) in initial order, a letter header above the first of each initial. */
public class SearchStoreAdapter extends BaseAdapter {
	private final Context mContext;
	private ArrayList<StoreObject> mList;

	public SearchStoreAdapter(Context context, ArrayList<StoreObject> list) {
		mContext = context;
		mList = list;
	}

	public void updateListView(ArrayList<StoreObject> list) {
		mList = list;
		notifyDataSetChanged();
	}

	/** The first position whose initial starts with the given letter, or -1. */
	public int getPositionForSection(int section) {
		for (int i = 0; i < mList.size(); i++) {
			String initial = mList.get(i).initial;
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
		StoreObject object = mList.get(position);
		TextView tvLetter = (TextView) convertView.findViewById(R.id.tvLetter);
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		boolean first = position == 0 || !object.initial.equals(mList.get(position - 1).initial);
		tvLetter.setVisibility(first ? View.VISIBLE : View.GONE);
		tvLetter.setText(object.initial);
		tvName.setText(object.name);
		return convertView;
	}
}
