package com.eldefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldefen.R;
import com.eldefen.model.OrderStoreObject;

import java.util.ArrayList;

/** The stores a missing order can be claimed for, by name. */
public class DialogStoreAdapter extends BaseAdapter {
	private ArrayList<OrderStoreObject> mList;
	private Context mContext;

	public DialogStoreAdapter(Context context, ArrayList<OrderStoreObject> list) {
		mContext = context;
		mList = list;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_text, parent, false);
		}
		((TextView) convertView).setText(mList.get(position).name);
		return convertView;
	}
}
