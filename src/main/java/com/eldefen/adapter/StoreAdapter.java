/*
 * Binds a list of StoreObject records to rows showing a store logo, a rebate line and an optional
 * favourite button. Rows are reused through a Holder kept in each row's tag. Images load through
 * the shared ImageLoader with one DisplayImageOptions built in the constructor. The favourite
 * button appears only after setShowFav(true), and each tap passes the row position and the button
 * itself to the listener from setOnInnerClickListener, with no confirmation step.
 */
package com.eldefen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldefen.R;
import com.eldefen.model.StoreObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class StoreAdapter extends BaseAdapter {
    private ArrayList<StoreObject> mList;
    private Context mContext;
    private DisplayImageOptions options;
    private boolean isShowFav = false;

    OnInnerClickListener mOnClickListener;
    public interface OnInnerClickListener {
        /**
         * view is the tapped row's favourite ImageButton, so the receiver can change its state
         * without looking it up.
         */
        void onCollectClick(int pos, View view);
    }

    public StoreAdapter(Context context, ArrayList<StoreObject> list) {
        mContext = context;
        mList = list;
        // Same settings as RestAdapter: placeholders for empty or failed URIs, reset before
        // loading, disk caching, exact scaling, RGB_565 and a 300 ms fade-in.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    public void setOnInnerClickListener(OnInnerClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Read on each bind, so only rows drawn after the call pick up the new visibility.
     */
    public void setShowFav(boolean isShowFav) {
        this.isShowFav = isShowFav;
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // Inflate and look up views only when no recycled row is given; otherwise reuse the Holder
        // from the tag.
        if (null == convertView) {
            holder = new Holder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_store, null);
            holder.ivStore = (ImageView) convertView.findViewById(R.id.ivStore);
            holder.tvRebate = (TextView) convertView.findViewById(R.id.tvRebate);
            holder.btnFav = (ImageButton) convertView.findViewById(R.id.btnFav);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final StoreObject object = mList.get(position);
        ImageLoader.getInstance().displayImage(object.logo, holder.ivStore, options);
        // An is_upto of "1" picks the discount_rebate_up format, and any other value picks
        // discount_rebate. For example, is_upto "0" formats discount_rebate with the rebate as its
        // argument. is_upto must not be null.
        String structrue = mContext.getResources().getString(object.is_upto.equals("1")?R.string.discount_rebate_up:R.string.discount_rebate);
        holder.tvRebate.setText(String.format(structrue, object.rebate));

        holder.btnFav.setVisibility(isShowFav?View.VISIBLE:View.GONE);
        // Same rule as is_collect elsewhere: "1" selects the button, and a null value throws.
        holder.btnFav.setSelected(object.is_collect.equals("1"));
        // Rebound on every getView so position refers to the row now shown. holder is final, so
        // the callback hands over this row's button.
        holder.btnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (object.is_collect.equals("1")) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onCollectClick(position, holder.btnFav);
                    }
                } else {
                    if (mOnClickListener != null) {
                        mOnClickListener.onCollectClick(position, holder.btnFav);
                    }
                }

            }
        });

        return convertView;
    }

    private class Holder {
        ImageView ivStore;
        TextView tvRebate;
        ImageButton btnFav;
    }

}
