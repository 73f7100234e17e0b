/*
 * Adds a click handler to each of CategoryAdapter's rows that reports the row position to the
 * single registered listener.
 */
package com.eldefen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.eldefen.model.CategoryObject;

import java.util.ArrayList;

/** The deal categories of the deals tab's popup: the category list whose rows report the tapped position. */
public class DiscountCategoryAdapter extends CategoryAdapter {

	public interface OnInnerClickListener {
		void onClick(int position);
	}

	private OnInnerClickListener mListener;

	public DiscountCategoryAdapter(Context context, ArrayList<CategoryObject> list) {
		super(context, list);
	}

	public void setOnInnerClickListener(OnInnerClickListener listener) {
		mListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// A new listener is set on every bind, so a recycled row reports its current position
		// rather than the one it was created for. With no listener registered, taps are ignored.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(position);
				}
			}
		});
		return view;
	}
}
