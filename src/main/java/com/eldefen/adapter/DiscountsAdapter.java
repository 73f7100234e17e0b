/*
 * Renders discount entries as rows with a store image, title, rebate text, coupon code, end time
 * and a favourite button. Taps on buy and favourite go to an optional OnInnerClickListener by row
 * position. A coupon tap is handled here: the code is copied and that row is marked as copied.
 * Only one row is marked at a time, tracked by copyPosition and redrawn through
 * notifyDataSetChanged. setLogo supplies the image used when an entry has no logo of its own.
 */
package com.eldefen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldefen.R;
import com.eldefen.model.DiscountsObject;
import com.eldefen.utils.TextUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class DiscountsAdapter extends BaseAdapter
{
	private ArrayList<DiscountsObject> mList;
	private Context mContext;
	
	private DisplayImageOptions options;
	
	/**
	 * Fallback image URL; empty until setLogo is called.
	 */
	private String logo = "";
	
	public DiscountsAdapter(Context context, ArrayList<DiscountsObject> list)
	{
		mContext = context;
		mList = list;
		
		// Empty or failed image URLs show ic_empty or ic_error, and the view is cleared before
		// each load because rows are reused.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
	}
	
	public void setOnInnerClickListener(OnInnerClickListener l){
		this.mOnClickListener=l;
	}
	OnInnerClickListener mOnClickListener;
	public interface OnInnerClickListener{
		public void onBuyClick(int position);
		public void onCollectClick(int position, View view);
		public void onCopyClick(int position);
	}
	
	/**
	 * Replaces the list reference without notifying, so the caller must call notifyDataSetChanged
	 * for the rows to change.
	 */
	public void setData(ArrayList<DiscountsObject> list) {
		mList = list;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position, not the DiscountsObject.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Position of the row whose coupon was copied; -1 means none. It is tied to the position, so
	 * after setData the mark can fall on a different entry.
	 */
	int copyPosition = -1;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final Holder holder;
		if (convertView == null)
		{
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_discounts, null);
			holder.ivStore = (ImageView) convertView.findViewById(R.id.ivStore);
			holder.tvRebate = (TextView) convertView.findViewById(R.id.tvRebate);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.btnCoupon = (Button) convertView.findViewById(R.id.btnCoupon);
			holder.tvEndTime = (TextView) convertView.findViewById(R.id.tvEndTime);
			holder.btnBuy = (TextView) convertView.findViewById(R.id.btnBuy);
			holder.btnFav = (ImageButton) convertView.findViewById(R.id.btnFav);

			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}
		final DiscountsObject object=mList.get(position); 
		
		// An empty logo falls back to the adapter-wide logo. A null logo is passed on as is, and
		// ImageLoader then shows ic_empty.
		String url = "".equals(object.logo)==true ? logo : object.logo;
		ImageLoader.getInstance().displayImage(url, holder.ivStore, options);
		
		holder.tvTitle.setText(object.title);
		
		// is_upto "1" picks the discount_rebate_up format, and any other value picks
		// discount_rebate; the rebate value fills its placeholder.
		String rebate = mContext.getResources().getString(object.is_upto.equals("1")==true ? R.string.discount_rebate_up : R.string.discount_rebate);
		holder.tvRebate.setText(String.format(rebate, object.rebate));
		
		holder.btnCoupon.setText(object.coupon_code);
		// Both branches set the colour and background, so a reused row does not keep another
		// position's copied look; the copied row also replaces the code text.
		if(copyPosition == position) {
			holder.btnCoupon.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.btnCoupon.setText(R.string.store_coupon_copyed);
			holder.btnCoupon.setBackgroundResource(R.drawable.bg_coupon_on);
		}else {
			holder.btnCoupon.setTextColor(mContext.getResources().getColor(R.color.light_grey));
			holder.btnCoupon.setBackgroundResource(R.drawable.bg_coupon);
		}
		// The favourite state is set from is_collect on every bind.
		holder.btnFav.setSelected(object.is_collect.equals("1")==true ? true : false);
		
		// An entry with an empty coupon code gets no button.
		holder.btnCoupon.setVisibility("".equals(object.coupon_code) ? View.GONE : View.VISIBLE);
		holder.btnCoupon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping the row already marked does nothing. Tapping another row copies its
				// code, moves the mark and redraws all rows so the old mark clears. For example,
				// after copying at row 2 and then row 5, copyPosition goes from 2 to 5 and row 2
				// shows its code again.
				if(copyPosition != position) {
					copyPosition = position;
					TextUtils.Copy(object.coupon_code);
					notifyDataSetChanged();
				}
			}
		});
		holder.btnBuy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mOnClickListener!=null) mOnClickListener.onBuyClick(position);
			}
		});
		holder.btnFav.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Whatever is_collect holds, the tap goes to onCollectClick with the favourite
				// button. This adapter does not change is_collect or the button's selected state
				// itself.
				if(object.is_collect.equals("1")) 
				{
					if(mOnClickListener!=null) mOnClickListener.onCollectClick(position, holder.btnFav);
				}
				else {
					if(mOnClickListener!=null) mOnClickListener.onCollectClick(position, holder.btnFav);
				}
			}
		});
		
		holder.tvEndTime.setText(object.end_time);
		
		return convertView;
	}

	private class Holder
	{
		ImageView ivStore;
		TextView tvRebate;
		TextView tvTitle;
		Button btnCoupon;
		TextView tvEndTime;
		TextView btnBuy;
		ImageButton btnFav;
	}
}
