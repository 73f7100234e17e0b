/*
 * Lists rebate records whose four text columns are filled according to a status string fixed at
 * construction: "order", "offline", "reward" or "list". Except under "list", at most three rows
 * are shown until showMore is set to true. Under "reward" the second column shows the text given
 * to setAwardStatus instead of a value from the record.
 */
package com.eldefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldefen.R;
import com.eldefen.model.RebateObject;

import java.util.ArrayList;

public class RebateAdapter extends BaseAdapter
{
	private ArrayList<RebateObject> mList;
	private Context mContext;
	
	private String rebateStatus = "";
	private String awardStatus = "";
	
	public RebateAdapter(Context context, ArrayList<RebateObject> list, String status)
	{
		mContext = context;
		mList = list;
		rebateStatus = status;
	}

	/**
	 * Used only under the "reward" status and read on the next bind.
	 */
	public void setAwardStatus(String status) {
		awardStatus = status;
	}
	
	/**
	 * Read only by getCount; after changing it the caller must call notifyDataSetChanged.
	 */
	public boolean showMore = false;
	@Override
	public int getCount()
	{
		// Example: 5 records under "order" give 3 rows while showMore is false and 5 once it is
		// true; 2 records give 2 either way; "list" always gives every record.
		return ("list".equals(rebateStatus)==true) ? mList.size() : (showMore==true || mList.size()<3) ? mList.size() : 3;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final Holder holder;
		if (convertView == null)
		{
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_rebate, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvRebate = (TextView) convertView.findViewById(R.id.tvRebate);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}
		// Under "order" and "offline" the record's detail must be present, since its fields are
		// read.
		final RebateObject object=mList.get(position); 
		
		// Amounts get a leading dollar sign. A status other than the four named sets no text,
		// leaving the row as inflated or as a reused view last had it.
		if("order".equals(rebateStatus)==true) {
			holder.tvTitle.setText(object.detail.store);
			holder.tvRebate.setText("$"+object.amount);
			holder.tvAmount.setText("$"+object.detail.amount);
			holder.tvDate.setText(object.date);
		}else if("offline".equals(rebateStatus)==true) {
			holder.tvTitle.setText(object.detail.store);
			holder.tvRebate.setText("$"+object.detail.amount);
			holder.tvAmount.setText("$"+object.detail.input_amount);
			holder.tvDate.setText(object.date);
		}else if("reward".equals(rebateStatus)==true) {
			holder.tvTitle.setText(object.title);
			holder.tvRebate.setText(awardStatus);
			holder.tvAmount.setText("$"+object.amount);
			holder.tvDate.setText(object.date);
		}else if("list".equals(rebateStatus)==true) {
			holder.tvTitle.setText(object.method);
			holder.tvRebate.setText(object.title);
			holder.tvAmount.setText("$"+object.amount);
			holder.tvDate.setText(object.date);
		}
		return convertView;
	}

	private class Holder
	{
		TextView tvTitle;
		TextView tvRebate;
		TextView tvAmount;
		TextView tvDate;
	}
	
}
