/*
 * Binds each OrderObject to an item_order row, filling seven text fields from the object. Amount
 * and rebate get a dollar sign; nothing else is formatted.
 */
package com.eldefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldefen.R;
import com.eldefen.model.OrderObject;

import java.util.ArrayList;

/** The tracked orders: store, state, order number, time, amount, rebate and when the rebate becomes valid. */
public class OrderAdapter extends BaseAdapter {
	private ArrayList<OrderObject> mList;
	private Context mContext;

	public OrderAdapter(Context context, ArrayList<OrderObject> list) {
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
		// A row is inflated only when no recycled view is given. Every field is set on each bind,
		// so nothing from a previous order remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order, parent, false);
		}
		// Amount and rebate are shown as a dollar sign followed by the value's string form; e.g.
		// an amount of 12.5 shows $12.5.
		OrderObject object = mList.get(position);
		((TextView) convertView.findViewById(R.id.tvStore)).setText(object.store);
		((TextView) convertView.findViewById(R.id.tvStatus)).setText(object.status);
		((TextView) convertView.findViewById(R.id.tvOrderId)).setText(object.order_id);
		((TextView) convertView.findViewById(R.id.tvTime)).setText(object.transaction_time);
		((TextView) convertView.findViewById(R.id.tvAmount)).setText("$" + object.amount);
		((TextView) convertView.findViewById(R.id.tvRebate)).setText("$" + object.rebate);
		((TextView) convertView.findViewById(R.id.tvValid)).setText(object.valid_time);
		return convertView;
	}
}
