package com.eldefen.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldefen.R;
import com.eldefen.model.BannerObject;
import com.eldefen.utils.connection.ImageDownLoader;

import java.util.List;

/**
 * The banner's pages for CycleViewPager: the banners with a copy of the last one before the first and
 * of the first one after the last, so that page i (1..n) shows banner i-1.
 */
public class ImagePagerAdapter extends PagerAdapter {
	private final Context mContext;
	private final List<BannerObject> mList;

	public ImagePagerAdapter(Context context, List<BannerObject> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Two extra pages wrap around: n banners give n + 2 pages. Needs at least one banner.
	 */
	@Override
	public int getCount() {
		return mList.size() + 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int n = mList.size();
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Page p shows banner (p - 1) mod n. With n = 3, page 0 shows banner 2, pages 1..3 show
		// banners 0..2, and page 4 shows banner 0.
		ImageDownLoader.showOnlineImage(mList.get(((position - 1) % n + n) % n).img, image, R.drawable.ic_empty);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
