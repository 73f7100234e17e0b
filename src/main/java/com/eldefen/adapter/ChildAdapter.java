/*
 * Binds a list of local image paths to grid cells where each picture can be ticked for selection;
 * an empty path stands for a camera cell that shows only a camera icon. Selection lives in the
 * shared Bimp.mHashMap keyed by path, so a tick made here is seen by any code reading that map,
 * and the cap is 9 minus the size of Bimp.drr. Each tap on a tick box updates the map and redraws
 * that cell's tick and overlay. It then reports the path to the ListCallback and the new selected
 * count to the TextCallback. setFlag decides whether tick boxes are shown at all.
 */
package com.eldefen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.eldefen.R;
import com.eldefen.widget.imagechoose.Bimp;
import com.eldefen.widget.imagechoose.LocalImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ChildAdapter extends BaseAdapter
{
	/**
	 * Paths in grid order; setList swaps the reference without refreshing, so the grid changes
	 * only on its next redraw.
	 */
	private LinkedList<String> list;
	private GridView mGridView;
	private Context context;
	protected LayoutInflater mInflater;

	private HashMap<String, View> mHashMap;
	/**
	 * The last measured size of any cell's image view.
	 */
	private Point mPoint = new Point(0, 0);

	/**
	 * 用来导入布局
	 */
	@SuppressLint("NewApi")
	public static class ViewHolder
	{
		public LocalImageView mImageView;
		/**
		 * Visible only in the camera cell.
		 */
		public ImageView mOneImageView;
		public ImageView mCheckBox;
		/**
		 * Overlay shown over a picture while it is selected.
		 */
		private View view;
	}

	/**
	 * 记录CheckBox的状态 是否选中 ture/false
	 */

	private HashMap<String, Boolean> mStateHashMap;

	public ChildAdapter(Context context, LinkedList<String> list, GridView mGridView)
	{
		this.list = list;
		this.mGridView = mGridView;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mPathList = new ArrayList<String>();
		mStateHashMap = new HashMap<String, Boolean>();
		// resetViewBeforeLoading clears a reused cell before the new file loads, so it does not
		// keep showing its old picture; empty or failed loads show ic_empty or ic_error.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
		selected = new HashMap<Integer,Integer>();
	}

	public LinkedList<String> getList()
	{
		return list;
	}

	public void setList(LinkedList<String> list)
	{
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}


	private Map<Integer, Integer> selected;
	private List<String> mPathList;
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Captured as final so the click listener below acts on this cell's own path.
		final String path=list.get(position);
		final ViewHolder holder;
		// Views are recycled: only a fresh view is inflated and wired to a holder, while a reused
		// view brings its holder back through its tag.
		if (null == convertView)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_grid_child, null);
			holder.mOneImageView = (ImageView) convertView.findViewById(R.id.imageview_item_one);
			holder.mImageView = (LocalImageView) convertView.findViewById(R.id.child_image);
			holder.mCheckBox = (ImageView) convertView.findViewById(R.id.child_checkbox);
			holder.view = convertView.findViewById(R.id.view_ImageView_up);
			holder.mImageView.setOnMeasureListener(new LocalImageView.OnMeasureListener()
			{
				@Override
				public void onMeasureSize(int width, int height)
				{
					mPoint.set(width, height);
				}
			});
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		/** 如果拍照这个item的值为空的情况下 那么这个item要显示出来相机的图标 **/
		if (!"".equals(path))// 如布局文件中设置的那样 如果拍照 就将默认图片隐藏 显示 gridview 否则就不同显示
		{
			holder.mOneImageView.setVisibility(View.GONE);
			holder.mImageView.setVisibility(View.VISIBLE);
			
			// flag 0 hides the tick box; any other value shows it.
			holder.mCheckBox.setVisibility(flag == 0 ? View.GONE : View.VISIBLE);
			// Tick and overlay are reset from the shared map on every bind, because a reused cell
			// may still show another path's state.
			if(Bimp.mHashMap.containsKey(path))
			{
				holder.mCheckBox.setImageResource(R.drawable.choice_2_1);
				holder.view.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.mCheckBox.setImageResource(R.drawable.choice_2);
				holder.view.setVisibility(View.GONE);
			}
			// A new listener is attached on each bind so the tap acts on the path now in this
			// cell, not the one the reused view showed before.
			holder.mCheckBox.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// intCount starts at 1 and is only incremented when an item is added here; a
					// picture already in the map is always taken out.
					if (intCount % 2 != 0 && !Bimp.mHashMap.containsKey(path))
					{
						// Cap check: for example, with 3 paths in Bimp.drr the limit is 6, so with
						// 6 already ticked a new tick is refused with a toast and the box stays
						// unticked.
						if (Bimp.mHashMap.size() == 9 - Bimp.drr.size())
						{
							Toast.makeText(context, "您最多只能选择" + (9 - Bimp.drr.size()) + "张", Toast.LENGTH_SHORT)
									.show();
							holder.mCheckBox.setImageResource(R.drawable.choice_2);
							holder.view.setVisibility(View.GONE);
						} else
						{
							intCount++;
							Bimp.mHashMap.put(path, true);
							holder.mCheckBox.setImageResource(R.drawable.choice_2_1);
							holder.view.setVisibility(View.VISIBLE);
							mPathList.add(path);
						}
					} else if (Bimp.mHashMap.containsKey(path))
					{
						// Removal also tries to drop the path from mPathList, which is already
						// empty here, so the callback gets an empty list with this path.
						Bimp.mHashMap.remove(path);
						holder.mCheckBox.setImageResource(R.drawable.choice_2);
						holder.view.setVisibility(View.GONE);
						mPathList.remove(path);
					} else if (Bimp.mHashMap.size() == 9 - Bimp.drr.size())
					{
						Toast.makeText(context, "您最多只能选择" + (9 - Bimp.drr.size()) + "张", Toast.LENGTH_SHORT)
								.show();
						holder.mCheckBox.setImageResource(R.drawable.choice_2);
						holder.view.setVisibility(View.GONE);
					} else
					{
						// After the first add through the upper branch intCount is 2 and never
						// changes again, so every later add of a new path lands here, with the
						// same effect.
						Bimp.mHashMap.put(path, true);

						holder.mCheckBox.setImageResource(R.drawable.choice_2_1);
						holder.view.setVisibility(View.VISIBLE);
						mPathList.add(path);
					}
					// mPathList holds at most one entry at this point: the path if this tap added
					// it, otherwise nothing. It is emptied right after the call, so a listener
					// that keeps the list sees it cleared. No null check guards this call, so
					// setListCallback must be called before any tick box is tapped.
					mListCallback.onListener(mPathList, path);
					mPathList.clear();
					
					// The new number of selected pictures goes to the TextCallback, if one is set.
					if((9 - Bimp.drr.size()) > 0) {
						if(textcallback != null) {
							textcallback.onListen(Bimp.mHashMap.size());							
						}
					}else {
						if(textcallback != null) {
							textcallback.onListen(Bimp.mHashMap.size());	
						}
					}
				}
			});
			/** ImageLoader使用 这个是我自定义的一个类 继承ImageView 用来显示本地图片 **/
            String imageUrl = ImageDownloader.Scheme.FILE.wrap(path);
            ImageLoader.getInstance().displayImage(imageUrl, holder.mImageView, options);
		} else
		{
			// Camera cell: only the icon view is visible and the tick box is hidden.
			holder.mOneImageView.setVisibility(View.VISIBLE);
			holder.mImageView.setVisibility(View.GONE);
			holder.mCheckBox.setVisibility(View.GONE);

			holder.mOneImageView.setImageResource(R.drawable.img_camera);
		}
		return convertView;
	}

	private DisplayImageOptions options;
	/**
	 * 0 by default, so tick boxes stay hidden until setFlag gets another value; the new value
	 * takes effect on the next bind.
	 */
	private int flag = 0;

	public void setFlag(int flag)
	{
		this.flag = flag;
	}
	private int intCount = 1;
	/**
	 * 开放给外种使用的接口
	 */
	public interface TextCallback
	{
		/**
		 * Called after every tap on a tick box with the size of Bimp.mHashMap.
		 */
		public void onListen(int count);
	}
	private TextCallback textcallback = null;
	public void setTextCallback(TextCallback listener)
	{
		textcallback = listener;
	}
	public interface ListCallback
	{
		public void onListener(List<String> list, String path);
	}
	private ListCallback mListCallback = null;
	public void setListCallback(ListCallback callback) 
	{
		mListCallback = callback;
	}
}
