/*
 * Binds each CategoryObject to a one-line text row. setData swaps in a whole new list and redraws.
 * DiscountCategoryAdapter reuses this getView for its own rows.
 */
package com.eldefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldefen.R;
import com.eldefen.common.Constant;
import com.eldefen.model.CategoryObject;

import java.util.ArrayList;

/** The store categories of the search drawer, by name in the app's language; an entry without id is "all". */
public class CategoryAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CategoryObject> mList;

	public CategoryAdapter(Context context, ArrayList<CategoryObject> list) {
		mContext = context;
		mList = list;
	}

	public void setData(ArrayList<CategoryObject> list) {
		mList = list;
		notifyDataSetChanged();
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
			// The inflated row's root is cast straight to a TextView below, so item_dialog_text
			// must stay a single TextView.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_text, parent, false);
		}
		// An empty cid marks the "all" entry, which shows search_all. Other rows show cn only when
		// the language is exactly "cn"; any other language value shows en.
		CategoryObject object = mList.get(position);
		((TextView) convertView).setText("".equals(object.cid) ? mContext.getString(R.string.search_all)
				: "cn".equals(Constant.sLocal_Language) ? object.cn : object.en);
		return convertView;
	}
}
