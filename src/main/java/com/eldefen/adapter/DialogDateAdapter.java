package com.eldefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldefen.R;
import com.eldefen.model.OrderDateObject;

import java.util.ArrayList;

/** The days a missing order can be claimed for. */
public class DialogDateAdapter extends BaseAdapter {
	private ArrayList<OrderDateObject> mList;
	private Context mContext;

	public DialogDateAdapter(Context context, ArrayList<OrderDateObject> list) {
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
		((TextView) convertView).setText(mList.get(position).date);
		return convertView;
	}
}
