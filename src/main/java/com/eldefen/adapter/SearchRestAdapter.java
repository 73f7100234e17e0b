package com.eldefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldefen.R;
import com.eldefen.common.Constant;
import com.eldefen.model.RestObject;

import java.util.ArrayList;

/** Restaurants in initial order, a letter header above the first of each initial. */
public class SearchRestAdapter extends BaseAdapter {
	private final Context mContext;
	private ArrayList<RestObject> mList;

	public SearchRestAdapter(Context context, ArrayList<RestObject> list) {
		mContext = context;
		mList = list;
	}

	public void updateListView(ArrayList<RestObject> list) {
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
		RestObject object = mList.get(position);
		TextView tvLetter = (TextView) convertView.findViewById(R.id.tvLetter);
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		boolean first = position == 0 || !object.initial.equals(mList.get(position - 1).initial);
		tvLetter.setVisibility(first ? View.VISIBLE : View.GONE);
		tvLetter.setText(object.initial);
		String name = "cn".equals(Constant.sLocal_Language) ? object.rest_name_cn : object.rest_name_en;
		tvName.setText(name == null || name.length() == 0 ? object.rest_name_en : name);
		return convertView;
	}
}
