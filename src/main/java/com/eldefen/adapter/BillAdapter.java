/*
 * Turns a list of local image paths into grid cells. It holds the caller's list, so changes to
 * that list show after notifyDataSetChanged.
 */
package com.eldefen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eldefen.R;
import com.eldefen.utils.connection.ImageDownLoader;

import java.util.ArrayList;

/** The receipt photos (local paths) as square cells of a grid. */
public class BillAdapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<String> mList;

	public BillAdapter(Context context, ArrayList<String> list) {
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
		// Recycled views are the ImageViews made here, so the cast holds. A new one is sized from
		// the bill_photo dimension and cropped to fill its square.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(mContext);
			int size = mContext.getResources().getDimensionPixelSize(R.dimen.bill_photo);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// The image is loaded on every bind, reused cells included, so a recycled cell shows its
		// new path; logo_error is the fallback drawable.
		ImageDownLoader.showLocationImage(mList.get(position), iv, R.drawable.logo_error);
		return iv;
	}
}
