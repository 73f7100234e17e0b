/*
 * Binds a list of RestObject records to rows of an AdapterView. Each row is inflated from
 * item_rest once, and its child views are cached in a Holder stored as the row's tag. Each getView
 * call loads two images through the shared ImageLoader singleton, using the one
 * DisplayImageOptions built in the constructor, then fills the text fields and wires the favourite
 * button. The button shows only after setShowFav(true). Taps go to the listener set with
 * setOnInnerClickListener, and removing an item already collected needs a confirmation dialog
 * first.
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
import com.eldefen.model.RestObject;
import com.eldefen.widget.MyDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class RestAdapter extends BaseAdapter {
    /**
     * The caller's list object itself is kept, not a copy, so later changes to it change what
     * getCount and getView read.
     */
    private ArrayList<RestObject> mList;
    private Context mContext;
    private DisplayImageOptions options;
    /**
     * Read on every getView call, so changing it affects only rows bound afterwards.
     */
    private boolean isShowFav = false;

    /**
     * May stay null; both click paths check it before calling.
     */
    OnInnerClickListener mOnClickListener;
    public interface OnInnerClickListener {
        void onCollectClick(int pos);
    }

    public RestAdapter(Context context, ArrayList<RestObject> list) {
        mContext = context;
        mList = list;
        // Built once and shared by both images in every row. Empty URIs and failed loads fall back
        // to placeholder drawables. The view is cleared before loading so a recycled row never
        // flashes its previous picture. RGB_565 uses 16 bits per pixel instead of 32, at the cost
        // of transparency.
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
        // A null convertView means no row can be recycled, so the layout is inflated and its views
        // are looked up once. Reused rows get them back from the tag without calling findViewById
        // again.
        if (null == convertView) {
            holder = new Holder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_rest, null);
            holder.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
            holder.tvRebate = (TextView) convertView.findViewById(R.id.tvRebate);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvCatName = (TextView) convertView.findViewById(R.id.tvCatName);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.ivCatImage = (ImageView) convertView.findViewById(R.id.ivCatImage);
            holder.btnFav = (ImageButton) convertView.findViewById(R.id.btnFav);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final RestObject object = mList.get(position);

        ImageLoader.getInstance().displayImage(object.rest_img_thumb, holder.ivLogo, options);
        holder.tvName.setText(object.rest_name);
        // The discount_rebate format string takes the rebate as its only argument.
        String rebate = mContext.getResources().getString(R.string.discount_rebate);
        holder.tvRebate.setText(String.format(rebate, object.rebate));
        holder.tvCatName.setText(object.cat_name);
        holder.tvDistance.setText(object.distance);
        // Only an exactly empty distance hides the view. A null distance leaves it visible,
        // because "".equals(null) is false.
        holder.tvDistance.setVisibility("".equals(object.distance)?View.GONE:View.VISIBLE);
        holder.tvAddress.setText(object.address);
        ImageLoader.getInstance().displayImage(object.cat_img, holder.ivCatImage, options);

        holder.btnFav.setVisibility(isShowFav?View.VISIBLE:View.GONE);
        // is_collect must not be null, since equals is called on it. The value "1" marks the item
        // as collected and the button as selected.
        holder.btnFav.setSelected(object.is_collect.equals("1"));
        // A new listener replaces the one left from the row's previous position, so the captured
        // position and object always match the row shown.
        holder.btnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing a favourite asks first: the tip text is set after show(), and only the
                // sure button forwards the click. Adding is forwarded at once.
                if (object.is_collect.equals("1")) {
                    final MyDialog myDialog = new MyDialog(mContext, R.style.common_dialog);
                    myDialog.show();
                    myDialog.setTipText(String.format(mContext.getResources().getString(R.string.fav_remove_tips), object.rest_name));
                    myDialog.setSureListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            myDialog.dismiss();
                            if (mOnClickListener != null) {
                                // is_collect is not changed here, so the button's selected state
                                // changes only when the row is bound again after the data is
                                // updated.
                                mOnClickListener.onCollectClick(position);
                            }
                        }
                    });
                } else {
                    if (mOnClickListener != null) {
                        mOnClickListener.onCollectClick(position);
                    }
                }

            }
        });
        return convertView;
    }

    /**
     * Views of one row, kept as that row's tag so recycling skips the lookups.
     */
    private class Holder {
        ImageView ivLogo;
        TextView tvRebate;
        TextView tvName;
        TextView tvCatName;
        TextView tvDistance;
        TextView tvAddress;
        ImageView ivCatImage;
        ImageButton btnFav;
    }

}
