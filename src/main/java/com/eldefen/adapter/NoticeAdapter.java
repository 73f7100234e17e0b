/*
 * Binds a list of NoticeObject entries to rows showing an icon, title, date and a badge. The list
 * reference passed in is read on every call. Each row is filled afresh on bind, so a reused row
 * carries nothing over from its earlier notice.
 */
package com.eldefen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldefen.R;
import com.eldefen.model.NoticeObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter
{
	private ArrayList<NoticeObject> mList;
	private Context mContext;
	
	private DisplayImageOptions options;
	
	public NoticeAdapter(Context context, ArrayList<NoticeObject> list)
	{
		mContext = context;
		mList = list;
		
		// Icons that are empty or fail to load show ic_empty or ic_error; loaded icons fade in
		// over 300 ms.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position, not the notice.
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
		// Row views are inflated once and then reused through the holder stored in their tag.
		if (convertView == null)
		{
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_notice, null);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
			holder.tvDateline = (TextView) convertView.findViewById(R.id.tvDateline);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.ivNotice = (ImageView) convertView.findViewById(R.id.ivNotice);
			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}
		NoticeObject object=mList.get(position); 
		
		holder.tvTitle.setText(object.title);
		holder.tvDateline.setText(object.dateline);
		holder.tvTitle.setTextColor(mContext.getResources().getColor("1".equals(object.is_read)==true ? R.color.light_grey : R.color.darktext));
		// object.icon is passed straight to ImageLoader as the URL.
		ImageLoader.getInstance().displayImage(object.icon, holder.ivImage, options);
		
		holder.tvTitle.setTextColor(mContext.getResources().getColor(object.is_read.equals("1")==true ? R.color.light_grey : R.color.darktext));
		// A read notice ("1") hides the badge and greys the title; any other value shows the badge
		// with dark text. Both cases are set on every bind because rows are reused.
		holder.ivNotice.setVisibility(object.is_read.equals("1")==true ? View.GONE : View.VISIBLE);
		
		return convertView;
	}

	private class Holder
	{
		ImageView ivImage;
		TextView tvDateline;
		TextView tvTitle;
		ImageView ivNotice;
		
	}
}
