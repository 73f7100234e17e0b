/*
 * Lets the user submit an order claim: pick a store and one of its dates, enter an amount and an
 * order number, attach up to eight pictures, and post it all as a multipart request. initData
 * loads the store list from the server, onClick drives the store and date dialogs and the submit
 * checks, and onActivityResult adds or removes pictures. The pics path list is shared by the grid
 * adapter, the result handler and submitData, so each change to it is followed by
 * notifyDataSetChanged.
 */
package com.eldefen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.adapter.DialogDateAdapter;
import com.eldefen.adapter.DialogStoreAdapter;
import com.eldefen.common.Constant;
import com.eldefen.model.OrderDateObject;
import com.eldefen.model.OrderStoreObject;
import com.eldefen.model.res.ResArrayObject;
import com.eldefen.model.res.ResOrderStoreObject;
import com.eldefen.utils.FileUtils;
import com.eldefen.utils.ToastUtils;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;
import com.eldefen.utils.connection.ImageDownLoader;
import com.eldefen.utils.connection.MultipartRequest;
import com.eldefen.utils.connection.MultipartRequestParams;
import com.eldefen.widget.FullGirdView;
import com.eldefen.widget.ListDialog;
import com.eldefen.widget.imagechoose.Bimp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderBackActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvTips;
	private EditText etStore;
	private EditText etTime;
	private EditText etAmount;
	private EditText etNum;
	private Button btnSubmit;
	private FullGirdView gvPictures;
	private TextView tvConfirmTips;

	Context mContext;

	ListDialog storeDialog;
	DialogStoreAdapter storeAdapter;
	ArrayList<OrderStoreObject> storeList;
	ListDialog dateDialog;
	DialogDateAdapter dateAdapter;
	ArrayList<OrderDateObject> dateList;

	/**
	 * The chosen store and date; submit is refused while either is null, and picking a new store
	 * resets dateObject to null so a date from another store is never sent.
	 */
	private OrderStoreObject storeObject;
	private OrderDateObject dateObject;

	GridAdapter adapter;

	/**
	 * Local file paths of the resized pictures, in display order; the same list object is held by
	 * the grid adapter and is what submitData uploads.
	 */
	ArrayList<String> pics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_back);
		mContext = this;

		// Order matters: initData writes into views that initView looks up, and initEvent relies
		// on the grid adapter that initData sets.
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		initTop();
		tvTitle.setText(R.string.order_back_title);

		tvTips = (TextView) findViewById(R.id.tvTips);

		etStore = (EditText) findViewById(R.id.etStore);
		etTime = (EditText) findViewById(R.id.etTime);
		etAmount = (EditText) findViewById(R.id.etAmount);
		etNum = (EditText) findViewById(R.id.etNum);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		gvPictures = (FullGirdView) findViewById(R.id.noScrollgridview);

		tvConfirmTips = (TextView) findViewById(R.id.tvConfirmTips);
	}

	private void initData() {
		tvConfirmTips.setText(Html.fromHtml("<font color='#ff7a7a'>"
				+ getResources().getString(R.string.order_back_notice)
				+ "</font>" + "<font color='#636363'>"
				+ getResources().getString(R.string.order_back_tips)
				+ "</font>"));
		tvTips.setText(Html.fromHtml("<font color='#636363'>"
				+ getResources().getString(R.string.order_tips)
				+ "</font>" + "<font color='#ff9494'>"
				+ getResources().getString(R.string.order_tips_extend)
				+ "</font>"));

		// storeList must exist before the request is sent, because the store adapter built later
		// wraps this same list and sees whatever the response adds to it; tapping the store field
		// before the response arrives shows an empty list.
		pics = new ArrayList<String>();
		storeList = new ArrayList<OrderStoreObject>();
		adapter = new GridAdapter(mContext, pics);
		gvPictures.setAdapter(adapter);

		// get mall and order info
		BaseConnect.showProgress(mContext, getString(R.string.progressing));
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "show");
		GsonRequest<ResOrderStoreObject> gsonRequest = new GsonRequest<ResOrderStoreObject>(
				Request.Method.POST, BaseConnect.getUrl("user/find_order"),
				ResOrderStoreObject.class,
				BaseConnect.getParams(params),
				new Response.Listener<ResOrderStoreObject>() {
					@Override
					public void onResponse(ResOrderStoreObject response) {
						// The store list is filled only when the server returns code "0"; until
						// this response arrives it stays empty.
						if ("0".equals(response.code)) {
							if (storeList == null)
								storeList = new ArrayList<OrderStoreObject>();
							if (response.data != null && response.data.size() > 0)
								storeList.addAll(response.data);
						}
						BaseConnect.dismissProgress();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						BaseConnect.dismissProgress();
					}
				});

		BaseConnect.doPost(gsonRequest);
	}

	private void initEvent() {
		etStore.setOnClickListener(this);
		etTime.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);

		gvPictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid has one more cell than there are pictures, so position pics.size() is
				// the trailing add tile and opens the image chooser; any other position opens that
				// picture full size.
				if (position == pics.size()) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(mContext, ChooseImageActivity.class);
					bundle.putInt("flag", 8);
					intent.putExtras(bundle);
					startActivityForResult(intent, Constant.REFRESH);
				} else {
					Bundle bundle = new Bundle();
					// The full-size view gets the picture path and its index; the index is what
					// comes back under "id" when the picture is to be removed.
					bundle.putString("/.eldefen/image/", pics.get(position));
					bundle.putInt("id", position);
					Intent intent = new Intent();
					intent.setClass(mContext, BigImageActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, Constant.REFRESH);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.etStore:
				if (storeAdapter == null)
					storeAdapter = new DialogStoreAdapter(mContext, storeList);
				// Each dialog is built and wired once on first tap, and later taps show it again (the
				// date dialog with the chosen store's days).
				if (storeDialog == null) {
					storeDialog = new ListDialog(mContext, R.style.common_dialog);
					storeDialog.show();
					storeDialog.setTitle(R.string.order_back_store);
					storeDialog.setAdapter(storeAdapter);
					storeDialog.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							storeObject = storeList.get(position);
							etStore.setText(storeObject.name);
							storeDialog.dismiss();
							//clear date when store changed
							etTime.setText("");
							dateObject = null;
						}
					});
				} else
					storeDialog.show();
				break;
			case R.id.etTime:
				// The date dialog only opens once a store with at least one date is chosen;
				// otherwise the tap does nothing.
				if (storeObject != null && storeObject.date != null && !storeObject.date.isEmpty()) {
					// dateList and its adapter are rebuilt on every tap from the current store,
					// and the click listener reads the dateList field, so a dialog created for an
					// earlier store still picks from the current store's dates.
					dateList = storeObject.date;
					dateAdapter = new DialogDateAdapter(mContext, dateList);
					if (dateDialog == null) {
						dateDialog = new ListDialog(mContext, R.style.common_dialog);
						dateDialog.show();
						dateDialog.setTitle(R.string.order_back_time);
						dateDialog.setAdapter(dateAdapter);
						dateDialog.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								dateObject = dateList.get(position);
								etTime.setText(dateObject.date);
								dateDialog.dismiss();
							}
						});
					} else {
						dateDialog.show();
						dateDialog.setAdapter(dateAdapter);
					}
					dateAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.btnSubmit:
				// Checks run in field order and stop at the first failure with a toast; amount and
				// order number only need to be non-blank after trimming, with no format check
				// here.
				if (storeObject == null) {
					ToastUtils.show(mContext, R.string.order_back_store_empty);
					break;
				}
				if (dateObject == null) {
					ToastUtils.show(mContext, R.string.order_back_time_empty);
					break;
				}
				if ("".equals(etAmount.getText().toString().trim())) {
					ToastUtils.show(mContext, R.string.order_back_amount_empty);
					break;
				}
				if ("".equals(etNum.getText().toString().trim())) {
					ToastUtils.show(mContext, R.string.order_back_num_empty);
					break;
				}
				submitData();
				break;
			default:
				break;
		}
	}

	private void submitData() {
		MultipartRequestParams params = new MultipartRequestParams();
		params.put("action", "submit");
		params.put("amount", etAmount.getText().toString().trim());
		params.put("store", storeObject.id);
		params.put("order_id", etNum.getText().toString().trim());
		params.put("dateline", dateObject.date);
		// The common parameters are added before the images, so each picture is attached as a file
		// under img[0], img[1] and so on in pics order; with no pictures the request carries only
		// the text fields.
		params = BaseConnect.getParams(params);

		int size = pics.size();
		for(int i=0 ;i<size;i++){
			params.put("img[" + i + "]", new File(pics.get(i)));
		}

		BaseConnect.showProgress(mContext, getString(R.string.progressing));

		String uri = BaseConnect.getUrl("user/find_order");

		MultipartRequest<ResArrayObject> multiRequest = new MultipartRequest<ResArrayObject>(uri, params, ResArrayObject.class,
                new Response.Listener<ResArrayObject>(){
			@Override
			public void onResponse(ResArrayObject response) {
				BaseConnect.dismissProgress();
				if ("0".equals(response.code)) {
					ToastUtils.show(mContext, R.string.order_back_success);
					// On success the saved picture files are deleted before the screen closes; on
					// a non-zero code the server message is shown and the form stays as it is so
					// it can be resubmitted.
					FileUtils.deleteDir(true);
					finish();
				}else {
					ToastUtils.show(mContext, response.msg);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// A network failure only hides the progress dialog, leaving the form and pictures
				// in place.
				BaseConnect.dismissProgress();
			}
		});

		BaseConnect.doPost(multiRequest);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both the image chooser and the big-image view are started with REFRESH. A result of
		// REFRESH_OK carrying "object" adds pictures, and one carrying "id" removes the picture at
		// that index.
		if (requestCode == Constant.REFRESH && resultCode == Constant.REFRESH_OK) {
			if(data !=null) {
				Bundle bundle = data.getExtras();
				if (bundle != null && bundle.containsKey("object")) {
					@SuppressWarnings("unchecked")
					ArrayList<String> chosen = (ArrayList<String>) bundle.getSerializable("object");
					// Only as many chosen pictures are taken as fit under the cap, from the front
					// of the list. Example: with 5 pictures already and 4 chosen, 5+4 >= 8, so
					// size becomes 8-5 = 3 and the total is 8.
					int size = chosen.size();
					// at most 8 pictures in total
					if(pics.size()+size >= 8){
						size = 8 - pics.size();
					}
					for(int i=0; i<size; i++){
						String path = chosen.get(i);
						try {
							// Each picture is resized and saved as a new file, and pics holds that
							// saved copy's path; a picture that fails to save is skipped, so fewer
							// than size may be added.
							Bitmap bm = Bimp.revitionImageSize(path);
							String str  = FileUtils.saveBitmap(bm);
							pics.add(str);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					adapter.notifyDataSetChanged();
				}else if (bundle != null && bundle.containsKey("id")){
					// Removes by index, which works because the index sent to the full-size view
					// was the picture's position in this same list.
					pics.remove(bundle.getInt("id"));
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Grid adapter that shows each picture path from the list it was given, plus one trailing add
	 * tile; it reads the list live, so the owner must call notifyDataSetChanged after changing it.
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private boolean shape;
		private int selectedPosition = -1;
		private List<String> pics;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public void update(){
		}

		public GridAdapter(Context context, List<String> pics) {
			this.pics = pics;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The extra cell is the add tile, so an empty list still shows one cell.
			return pics.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each inflated cell keeps its holder as a tag, so a recycled view is reused without
			// another lookup.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Visibility is reset first because a recycled cell may have been the hidden add tile.
			holder.image.setVisibility(View.VISIBLE);
			if (position ==pics.size()) {
				ImageDownLoader.showDrawableImage(R.drawable.img_add,holder.image,R.drawable.img_add);
				// With 8 pictures the add tile sits at position 8 and is hidden, which, with the
				// cap in onActivityResult, keeps the grid at eight pictures.
				if (position ==8) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				String item = pics.get(position);
				ImageDownLoader.showLocationImage(item,holder.image,R.drawable.logo_error);
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

	}

}
