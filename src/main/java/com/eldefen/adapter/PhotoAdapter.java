package com.eldefen.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldefen.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class PhotoAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<String> files;
	/**
	 * false by default, which adds the trailing blank cell.
	 */
	private boolean showingPreview = false;
	
	private DisplayImageOptions options;
	private int imageWidth;
	private int imageHeight;	
	private int blankImageWidth;
	private int blankImageHeight;
	
	public PhotoAdapter(Activity activity, ArrayList<String> photoPaths) {
		mContext = activity;
		files = photoPaths;
		
		// A missing or failed file shows ic_launcher, and the view is cleared before each load.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
	}
	
	@Override
	public int getCount() {
		// Example: 3 files give 3 cells in preview and 4 otherwise; with no files and no preview
		// there is only the blank cell.
		return showingPreview ? files.size() : files.size()+1;
	}
	
	/**
	 * Appends to the list passed to the constructor and redraws at once.
	 */
	public void add(String file){
    	files.add(file);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoViewHolder holder;
		if (convertView == null) {
			holder = new PhotoViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.photo_list_item,
					null);
			holder.photoImageView = (ImageView) convertView
					.findViewById(R.id.photo_ImageView);
			holder.photoImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.photoSpinner = (ProgressBar) convertView
					.findViewById(R.id.photo_spinner);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			convertView.setTag(holder);
		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}
		// The layout params are changed in place on every bind, since a reused view may have held
		// the other size.
		ViewGroup.LayoutParams layoutParams = holder.photoImageView
				.getLayoutParams();
		// Position 0 takes the blank size even when it shows a file. The trailing blank cell takes
		// the normal size unless it is also position 0, as with an empty list.
		if(position == 0) {
			layoutParams.height = blankImageHeight;
			layoutParams.width = blankImageWidth;
		}else {
			layoutParams.height = imageHeight;
			layoutParams.width = imageWidth;	
		}
		
		holder.photoImageView.setLayoutParams(layoutParams);
		if(showingPreview) {
			holder.tvNum.setVisibility(View.VISIBLE);
			holder.tvNum.setText(String.valueOf(position+1));
			ImageLoader.getInstance().displayImage("file://"+files.get(position), holder.photoImageView, options);
		}else {
			// The last position is the blank cell only because getCount added it; the transparent
			// image clears any photo a reused view still shows.
			if(position != getCount()-1) {
				holder.tvNum.setVisibility(View.VISIBLE);
				holder.tvNum.setText(String.valueOf(position+1));
				ImageLoader.getInstance().displayImage("file://"+files.get(position), holder.photoImageView, options);
			}else {
				holder.photoImageView.setImageResource(R.color.transparent);
				holder.tvNum.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	private class PhotoViewHolder {
		ImageView photoImageView;
		ProgressBar photoSpinner;
		TextView tvNum;
	}
	
	/**
	 * Takes height first, then width; the new size takes effect on the next bind, as no refresh is
	 * made here.
	 */
	public void setBlankImageSize(int blankImageHeight, int blankImageWidth) {
		this.blankImageHeight = blankImageHeight;
		this.blankImageWidth = blankImageWidth;
	}
	
	/**
	 * Takes height first, then width, like setBlankImageSize.
	 */
	public void setImageSize(int imageHeight, int imageWidth) {
		this.imageHeight = imageHeight;
		this.imageWidth = imageWidth;
	}
	
	/**
	 * Changes the count without calling notifyDataSetChanged, so the caller must refresh the grid
	 * afterwards.
	 */
	public void setShowingPreview(boolean show) {
		this.showingPreview = show;
	}
}
