/*
 * Builds a ViewPager whose pages are ImageViews created on demand and removed when the pager drops
 * them. The title follows the selected page by looking up the menu entry with the same index as
 * the image.
 */
package com.eldefen;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldefen.model.MenuObject;
import com.eldefen.utils.connection.ImageDownLoader;

import java.util.ArrayList;

/** The menu pictures full screen, one a page: extras "list" (image URLs), "position" (first shown) and "object" (the menu). */
public class ViewPagerActivity extends BaseActivity {
	private ArrayList<String> list;
	private ArrayList<MenuObject> menu;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);
		initTop();
		Bundle bundle = getIntent().getExtras();
		list = bundle == null ? null : (ArrayList<String>) bundle.getSerializable("list");
		menu = bundle == null ? null : (ArrayList<MenuObject>) bundle.getSerializable("object");
		// A missing list extra becomes an empty list, so the pager shows zero pages instead of
		// reading a null list.
		if (list == null) {
			list = new ArrayList<String>();
		}
		ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(ViewPagerActivity.this);
				ImageDownLoader.showOnlineImage(list.get(position), iv, R.drawable.ic_empty);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		// The title is set from getCurrentItem, the page the pager actually settled on, instead of
		// the raw extra.
		int position = bundle == null ? 0 : bundle.getInt("position");
		pager.setCurrentItem(position);
		showTitle(pager.getCurrentItem());
	}

	private void showTitle(int position) {
		// A page past the end of the menu list, or no menu at all, leaves the title blank; e.g. 3
		// menus and 5 images give blank titles on pages 3 and 4.
		tvTitle.setText(menu != null && position < menu.size() ? menu.get(position).title : "");
	}
}
