/*
 * Shows one restaurant's details fetched from the server by the "rest_id" extra: a map pin, menu
 * thumbnails, offer badges and rebate rows. It lets the user favourite the restaurant, open the
 * bill camera, copy the address, dial the number or launch a geo intent. onCreate reads the
 * extras, initView finds views and starts the map asynchronously, initData builds image options
 * and posts the request, and initEvent wires the clicks. Server data and the GoogleMap can arrive
 * in either order, so renderView and onMapReady each place the marker only when both
 * restDetailObject and map are set. The activity forwards its resume, pause and destroy calls to
 * the MapView.
 */
package com.eldefen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.model.MenuObject;
import com.eldefen.model.RestDetailObject;
import com.eldefen.model.res.BaseReturnObject;
import com.eldefen.model.res.ResRestObject;
import com.eldefen.utils.TextUtils;
import com.eldefen.utils.ToastUtils;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;
import com.eldefen.utils.connection.ImageDownLoader;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RestDetailActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {
    /**
     * Holds this activity as the Context for the progress dialog, toasts, inflation and Intents,
     * including inside network and click callbacks.
     */
    Context mContext;
    private ViewGroup layoutMenu;
    private TextView tvRebate, tvCategory, tvName, tvAddress, tvTel, tvTime, tvNav, tvFull, tvCash, tvNew, tvLimit, tvRebateRule, tvRebateLimit;
    private ImageView ivBackground, ivRuleIcon, ivLimitIcon;
    private ViewGroup layoutPreference, layoutRebate;
    private ImageButton btnCamera;
    /**
     * Created in initData; the camera click adds a class and extras to this same object, while a
     * menu click replaces it with a fresh explicit Intent.
     */
    private Intent intent;
    private RestDetailObject restDetailObject;
    /**
     * Stays "" when the activity is started without extras; it is sent as rest_id to the info
     * request and as value to the collect request.
     */
    String restId = "";
    private MapView mapView;
    GoogleMap map;
    private boolean isMapLoaed = false;

    private DisplayImageOptions options;
    /**
     * When non-empty it overrides the server's cat_name in tvCategory.
     */
    private String category = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rest_detail);
        mContext = this;
        // This local reads the launching Intent and is separate from the intent field that
        // initData creates.
        Intent intent = getIntent();
        Bundle bunde = intent.getExtras();
        if (bunde != null) {
            restId = bunde.getString("rest_id");
            // The key is checked first so that category keeps its non-null default, because
            // renderView calls category.equals on it.
            if (bunde.containsKey("category")) {
                category = bunde.getString("category");
            }

        }
        // Initialises the maps library before the MapView and CameraUpdateFactory are used.
        MapsInitializer.initialize(this);
        // Views must be found before initData, whose network callback writes into them, and before
        // initEvent attaches listeners to them.
        initView(savedInstanceState);
        initData();
        initEvent();
    }

    private void initView(Bundle savedInstanceState) {
        initTop();
        // btnRight comes from BaseActivity's initTop and serves here as the favourite toggle, with
        // its selected state meaning collected.
        btnRight.setImageResource(R.drawable.selector_btn_fav);
        btnRight.setVisibility(View.VISIBLE);

        layoutMenu = (ViewGroup) findViewById(R.id.layoutMenu);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvTel = (TextView) findViewById(R.id.tvTel);
        tvTime = (TextView) findViewById(R.id.tvTrade);
        tvNav = (TextView) findViewById(R.id.tvNav);
        mapView = (MapView) findViewById(R.id.mapView);
        // Runs after mapView is looked up, because initializeMapView skips everything when mapView
        // is null.
        initializeMapView();
        btnCamera = (ImageButton) findViewById(R.id.btnCamera);

        tvRebate = (TextView) findViewById(R.id.tvRebate);
        tvCategory = (TextView) findViewById(R.id.tvCategory);
        tvName = (TextView) findViewById(R.id.tvName);
        tvLimit = (TextView) findViewById(R.id.tvLimit);
        tvCash = (TextView) findViewById(R.id.tvCash);
        tvFull = (TextView) findViewById(R.id.tvFull);
        tvNew = (TextView) findViewById(R.id.tvNew);
        layoutPreference = (ViewGroup) findViewById(R.id.layoutPreference);
        ivBackground = (ImageView) findViewById(R.id.ivBackground);
        tvRebateRule = (TextView) findViewById(R.id.tvRebateRule);
        tvRebateLimit = (TextView) findViewById(R.id.tvRebateLimit);
        ivRuleIcon = (ImageView) findViewById(R.id.ivRuleIcon);
        ivLimitIcon = (ImageView) findViewById(R.id.ivLimitIcon);
        layoutRebate = (ViewGroup) findViewById(R.id.layoutRebate);
    }

    /**
     * Passes null rather than the saved bundle to MapView.onCreate, so no earlier map state is
     * restored; getMapAsync later calls onMapReady with the map.
     */
    public void initializeMapView() {
        if (mapView != null) {
            // Initialise the MapView
            mapView.onCreate(null);
            // Set the map ready callback to receive the GoogleMap object
            mapView.getMapAsync(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A MapView needs the host's lifecycle calls forwarded to it in order to run.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused and destroyed before the activity's own super calls, the reverse of
        // onResume's order.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    private void initData() {
        // This shared Intent has no target class until the camera button or a menu picture sets one.
        intent = new Intent();
        // Menu thumbnails use these options: ic_empty for an empty URL, ic_error on failure, a
        // disk cache, and RGB_565 at 2 bytes per pixel instead of ARGB_8888's 4.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .build();
        getData();
    }

    /**
     * Shows a progress dialog, then posts action=rest and the restaurant id to the info endpoint;
     * both the success and the error path dismiss the dialog.
     */
    private void getData() {
        BaseConnect.showProgress(mContext, getResources().getString(R.string.progressing));
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "rest");
        params.put("rest_id", restId);
        GsonRequest<ResRestObject> gsonRequest = new GsonRequest<ResRestObject>(Method.POST,
                BaseConnect.getUrl("info"), ResRestObject.class, BaseConnect.getParams(params),
                new Response.Listener<ResRestObject>() {
                    @Override
                    public void onResponse(ResRestObject response) {
                        BaseConnect.dismissProgress();
                        // Only code "0" stores the data and renders it; any other code leaves the
                        // screen unfilled and shows no message.
                        if ("0".equals(response.code)) {
                            restDetailObject = response.data;
                            renderView();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BaseConnect.dismissProgress();
                        ToastUtils.show(mContext, R.string.network_error);
                    }
                });
        BaseConnect.doPost(gsonRequest);
    }

    /**
     * Fills every view from restDetailObject, treating the string "1" as true for the flag fields;
     * for example time_limit "1" with the other flags "0" shows tvLimit and layoutPreference but
     * hides tvFull, tvCash and tvNew.
     */
    private void renderView() {
        if (restDetailObject != null && map != null) {
            LatLng location = new LatLng(Double.parseDouble(restDetailObject.lat), Double.parseDouble(restDetailObject.lng));
            setMapLocation(map, location);
        }
        if (restDetailObject.rebate != null)
            tvRebate.setText(String.format(getResources().getString(R.string.discount_rebate), restDetailObject.rebate.rebate));
        // A category passed in by the launching screen takes priority over the server's cat_name.
        tvCategory.setText(category.equals("") ? restDetailObject.cat_name : category);
        tvName.setText(restDetailObject.rest_name);
        tvTitle.setText(restDetailObject.rest_name);
        btnRight.setSelected(restDetailObject.is_collect.equals("1"));
        tvAddress.setText(String.format(getResources().getString(R.string.rest_address), restDetailObject.address));
        tvTel.setText(String.format(getResources().getString(R.string.rest_tel), restDetailObject.tel));
        tvTime.setText(String.format(getResources().getString(R.string.rest_time), restDetailObject.trade));

        // Clearing first keeps a repeated render from duplicating the thumbnails.
        layoutMenu.removeAllViews();
        if (restDetailObject.menu != null) {
            int size = restDetailObject.menu.size();
            // Collects the image URLs in menu order; each thumbnail's listener shares this list
            // and captures its own index, so tapping the third thumbnail opens the pager with
            // position 2.
            final ArrayList<String> list = new ArrayList<String>();
            list.clear();
            for (int i = 0; i < size; i++) {
                final int position = i;
                MenuObject menuObject = restDetailObject.menu.get(i);
                list.add(menuObject.image);
                View view = View.inflate(mContext, R.layout.item_menu, null);
                ImageView iv = (ImageView) view.findViewById(R.id.ivMenuImage);
                ImageLoader.getInstance().displayImage(menuObject.image, iv, options);
                TextView tvMenuName = (TextView) view.findViewById(R.id.tvMenuName);

                // Only the image is shown; the name view in item_menu is hidden.
                tvMenuName.setVisibility(View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", list);
                        bundle.putInt("position", position);
                        bundle.putSerializable("object", restDetailObject.menu);
                        // Replaces the shared intent field with an explicit Intent to
                        // ViewPagerActivity carrying the URL list, the index and the full menu.
                        intent = new Intent(mContext, ViewPagerActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                layoutMenu.addView(view);
            }
        }
        tvLimit.setVisibility(restDetailObject.time_limit.equals("1") ? View.VISIBLE : View.GONE);
        tvFull.setVisibility(restDetailObject.full.equals("1") ? View.VISIBLE : View.GONE);
        tvCash.setVisibility(restDetailObject.only_cash.equals("1") ? View.VISIBLE : View.GONE);
        tvNew.setVisibility(restDetailObject.just_new.equals("1") ? View.VISIBLE : View.GONE);
        // The preference block appears when at least one of the four flags is "1" and is hidden
        // when none is.
        layoutPreference.setVisibility(restDetailObject.time_limit.equals("1")
                || restDetailObject.full.equals("1")
                || restDetailObject.only_cash.equals("1")
                || restDetailObject.just_new.equals("1")
                ? View.VISIBLE : View.GONE);

        // The background image is loaded only for a non-null, non-empty URL.
        if (restDetailObject.background != null && !restDetailObject.background.equals("")) {
            ImageDownLoader.showOnlineImage(restDetailObject.background, ivBackground, R.drawable.bg_rest);
        }
        if (restDetailObject.rebate != null)
            tvRebateRule.setText(String.format(getResources().getString(R.string.rest_rebate_rule), restDetailObject.rebate.desc));
        // The rule row needs a rebate whose desc is non-empty; ivRuleIcon below uses the same
        // test.
        tvRebateRule.setVisibility(restDetailObject.rebate != null && !restDetailObject.rebate.desc.equals("") ? View.VISIBLE : View.GONE);
        tvRebateLimit.setText(String.format(getResources().getString(R.string.rest_rebate_deadline), restDetailObject.validity));
        // An empty validity hides the deadline row and its icon.
        tvRebateLimit.setVisibility("".equals(restDetailObject.validity) ? View.GONE : View.VISIBLE);
        ivRuleIcon.setVisibility(restDetailObject.rebate != null && !restDetailObject.rebate.desc.equals("") ? View.VISIBLE : View.GONE);
        ivLimitIcon.setVisibility("".equals(restDetailObject.validity) ? View.GONE : View.VISIBLE);
        // Reads the icon visibilities just set above, so it must stay after them; the rebate block
        // is hidden only when both icons are gone.
        layoutRebate.setVisibility(ivRuleIcon.getVisibility() == View.GONE && ivLimitIcon.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
    }

    /**
     * Centres the camera on the location at zoom level 13 and adds a marker; each call adds
     * another marker.
     */
    private static void setMapLocation(GoogleMap map, LatLng location) {
        // Zoom in the Google Map
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 13));
        map.addMarker(new MarkerOptions().position(location));
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    /**
     * Posts type=rest and the restaurant id to misc/collect without a progress dialog, and ignores
     * errors silently. On code "0" it sends a "language_change" broadcast with keywords "local",
     * plays the scale animation and flips the favourite button's selected state when the animation
     * ends.
     */
    private void collect() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "rest");
        params.put("value", restId);
        GsonRequest<BaseReturnObject> gsonRequest = new GsonRequest<BaseReturnObject>(Method.POST,
                BaseConnect.getUrl("misc/collect"), BaseReturnObject.class, BaseConnect.getParams(params),
                new Response.Listener<BaseReturnObject>() {
                    @Override
                    public void onResponse(BaseReturnObject response) {
                        if ("0".equals(response.code)) {
                            Intent mIntent = new Intent("language_change");
                            mIntent.putExtra("keywords", "local");
                            sendBroadcast(mIntent);
                            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.scale_anim);
                            // With REVERSE mode and a repeat count of 1, the scale plays forward
                            // once and then backward once, so the button returns to its original
                            // size.
                            anim.setRepeatMode(Animation.REVERSE);
                            anim.setRepeatCount(1);
                            btnRight.startAnimation(anim);
                            anim.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Inverts the current selected state instead of reading a
                                    // state from the response, so the button only tracks the
                                    // server while each success corresponds to one toggle.
                                    btnRight.setSelected(!btnRight.isSelected());
                                }
                            });


                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        BaseConnect.doPost(gsonRequest);
    }

    private void initEvent() {
        tvAddress.setOnClickListener(this);
        // btnRight is handled through the same onClick switch, by its id R.id.btnRight.
        btnRight.setOnClickListener(this);
        tvNav.setOnClickListener(this);
        btnCamera.setOnClickListener(this);
        tvTel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.btnRight:
                collect();
                break;
            case R.id.btnCamera:
                bundle = new Bundle();
                // Passes the whole detail object to BillCameraActivity by setting the class on the
                // shared intent field.
                bundle.putSerializable("object", restDetailObject);
                intent.setClass(mContext, BillCameraActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tvAddress:
                // Each address tap toggles the map's visibility, but the address is copied and the
                // toast shown only on the first tap with a non-empty address, because isCopied
                // stays true afterwards.
                mapView.setVisibility(mapView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (restDetailObject != null && !"".equals(restDetailObject.address) && !isCopied) {
                    TextUtils.Copy(restDetailObject.address);
                    ToastUtils.show(mContext, R.string.rest_copy);
                    isCopied = true;
                }
                break;
            case R.id.tvTel:
                // Dials only when the details have loaded and tel is non-empty.
                if (restDetailObject != null && !restDetailObject.tel.equals(""))
                    call(restDetailObject.tel);
                break;
            case R.id.tvNav:
                if (restDetailObject != null) {
                    // For lat "25.03", lng "121.56" and name "A B", the URI becomes
                    // geo:25.03,121.56?q=25.03,121.56(A%20B), which labels the pin with the
                    // restaurant name.
                    String latLng = restDetailObject.lat + "," + restDetailObject.lng;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latLng + "?q=" + latLng
                            + "(" + Uri.encode(restDetailObject.rest_name) + ")")));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set once by the address click and never reset within this activity instance.
     */
    boolean isCopied = false;

    /**
     * ACTION_CALL places the call directly instead of only opening the dialer; any exception from
     * starting it is swallowed, so a failure is silent.
     */
    private void call(String phone) {
        try {
            Intent intent = new Intent(
                    Intent.ACTION_CALL,
                    Uri.parse("tel:" + phone));
            startActivityForResult(intent, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Keeps the map for renderView, and places the pin here if the details arrived before the map
     * was ready.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        if (restDetailObject != null && map != null) {
            LatLng location = new LatLng(Double.parseDouble(restDetailObject.lat), Double.parseDouble(restDetailObject.lng));
            setMapLocation(map, location);
        }
    }
}
