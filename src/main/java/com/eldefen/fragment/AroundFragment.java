/*
 * Shows a server-supplied, paged list of restaurants with a banner, sortable by distance or
 * rebate, with pull-down refresh and pull-up loading of further pages. onCreateView builds the
 * views, then initData creates the list and adapter and requests page 1, then initEvent wires the
 * listeners. Every list request goes through getData, whose response handler replaces the list on
 * page 1 or appends to it, and advances page while fewer items than the server's count are held.
 * The counter requests lets only the newest response reach the list, and loading stops a second
 * load-more while one is pending. When isShow is set, a floating view is added to the window in
 * onResume and removed in onPause; clicking it opens the bill camera.
 */
package com.eldefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.BillCameraActivity;
import com.eldefen.R;
import com.eldefen.RestDetailActivity;
import com.eldefen.adapter.RestAdapter;
import com.eldefen.common.HtAppcation;
import com.eldefen.log.FLog;
import com.eldefen.model.BannerObject;
import com.eldefen.model.RestObject;
import com.eldefen.model.res.BaseReturnObject;
import com.eldefen.model.res.ResRestPageObject;
import com.eldefen.utils.ToastUtils;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;
import com.eldefen.widget.BannerView;
import com.eldefen.widget.EmptyView;
import com.eldefen.widget.FloatView;
import com.eldefen.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AroundFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    /**
     * Sent as the "action" parameter of every list request to the "info" endpoint.
     */
    private static final String action = "rests";

    private Context mContext;
    private ViewGroup llProgress_common_progress;
    private PullToRefreshView mPullToRefreshView;
    private EmptyView emptyView;
    private BannerView mBannerView;
    private ListView lvList;

    private Button btnDistance, btnRebate;
    private ViewGroup layoutContent;

    private RestAdapter adapter;
    private ArrayList<RestObject> mList;
    private ArrayList<BannerObject> bannerList;
    /**
     * page is the next page to request and total is the item count last reported by the server;
     * together with the list size they decide whether more pages exist.
     */
    private int pageSize = 10, page = 1, total = 0;
    // loading is true while a page request is on its way; requests counts the page requests sent,
    // and only the latest one's response is shown.
    private boolean loading = false;
    private int requests = 0;

    /**
     * Sent as the "order" parameter; the two sort buttons switch it between "distance" and
     * "rebate".
     */
    String order = "distance";

    String tag = "-----";

    /**
     * When isShow is true, onResume adds the floating view; isCurrentFragment records that it was
     * added, so onPause removes it only in that case.
     */
    public boolean isShow = false;
    public boolean isCurrentFragment = false;

    private WindowManager windowManager = null;
    private WindowManager.LayoutParams windowManagerParams = null;
    private FloatView floatView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        View messageLayout = initView(inflater);
        // initData must run after initView because it uses the buttons, list and progress views,
        // and initEvent after initData because it registers a listener on the adapter created
        // there.
        initData();
        initEvent();
        return messageLayout;
    }

    private View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_around, null);
        initTop(view);
        updateNotice();

        lvList = (ListView) view.findViewById(R.id.listview);
        mBannerView = (BannerView) view.findViewById(R.id.bannerView);
        mBannerView.source = "LOCAL";

        btnDistance = (Button) view.findViewById(R.id.btnDistance);
        btnRebate = (Button) view.findViewById(R.id.btnRebate);

        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.refreshView);
        llProgress_common_progress = (ViewGroup) view.findViewById(R.id.llProgress_common_progress);
        emptyView = (EmptyView) view.findViewById(R.id.emptyView);
        emptyView.ivEmpty.setImageResource(R.drawable.empty_logo);

        layoutContent = (ViewGroup) view.findViewById(R.id.layoutContent);

        return view;
    }

    /**
     * Keeps the last known location in HtAppcation.location only when one is found, so a null
     * result leaves the earlier value. It then shows the progress view, hides content and empty
     * views, and loads page 1 sorted by distance.
     */
    public void initData() {
        Location location = getLocation(mContext);
        if (location != null) {
            HtAppcation.location = location;
        }
        btnDistance.setText(R.string.around_distance);
        btnRebate.setText(R.string.around_rebate);
        mList = new ArrayList<RestObject>();
        adapter = new RestAdapter(mContext, mList);
        lvList.setAdapter(adapter);
        bannerList = new ArrayList<BannerObject>();
        btnDistance.setSelected(true);

        llProgress_common_progress.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        layoutContent.setVisibility(View.INVISIBLE);
        page = 1;
        getData();
    }

    /**
     * Each call creates a new floating view and adds it to the window manager through the
     * application context as a toast-type window; onPause removes it.
     */
    private void createFloatView() {
        floatView = new FloatView(mContext.getApplicationContext());
        floatView.setOnClickListener(this);
        windowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManagerParams = HtAppcation.getWindowParams();
        windowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        windowManager.addView(floatView, windowManagerParams);
    }

    private void initEvent() {
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        btnDistance.setOnClickListener(this);
        btnRebate.setOnClickListener(this);
        // Sends the clicked restaurant's rest_id and cat_name to RestDetailActivity as the
        // "rest_id" and "category" extras, using the position directly as the index into mList.
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putString("rest_id", mList.get(position).rest_id);
                mBundle.putString("category", mList.get(position).cat_name);
                mIntent.setClass(mContext, RestDetailActivity.class);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });
        adapter.setOnInnerClickListener(new RestAdapter.OnInnerClickListener() {
            @Override
            public void onCollectClick(int position) {
                collect("rest", mList.get(position).rest_id, position);
            }
        });
    }

    /**
     * Posts type and value to "misc/collect". Only a response with code "0" changes anything: for
     * type "rest" it flips the item's collected flag and redraws the list, then toasts the server
     * message. Errors are ignored.
     */
    private void collect(final String type, String value, final int position) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("value", value);
        GsonRequest<BaseReturnObject> gsonRequest = new GsonRequest<BaseReturnObject>(Request.Method.POST, BaseConnect.getUrl("misc/collect"), BaseReturnObject.class,
                BaseConnect.getParams(params), new Response.Listener<BaseReturnObject>() {
            @Override
            public void onResponse(BaseReturnObject response) {
                if ("0".equals(response.code)) {
                    if (type.equals("rest")) {
                        // toggle the collected state of the restaurant
                        RestObject object = mList.get(position);
                        // "1" becomes "0"; any other value, "0" or null included, becomes "1".
                        object.is_collect = "1".equals(object.is_collect) ? "0" : "1";
                        mList.set(position, object);
                        adapter.notifyDataSetChanged();
                    }
                    ToastUtils.show(mContext, response.msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        BaseConnect.doPost(gsonRequest);
    }

    private void getData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page_size", String.valueOf(pageSize));
        params.put("page", String.valueOf(page));
        params.put("order", order);
        params.put("action", action);
        // A response to an earlier request (another sort, or a page before a refresh) is dropped.
        final int request = ++requests;
        loading = true;
        GsonRequest<ResRestPageObject> gsonRequest = new GsonRequest<ResRestPageObject>(Request.Method.POST, BaseConnect.getUrl("info"), ResRestPageObject.class,
                BaseConnect.getParams(params), new Response.Listener<ResRestPageObject>() {
            @Override
            public void onResponse(ResRestPageObject response) {
                // A dropped response returns before clearing loading or touching the list, so
                // loading stays true until the newest request answers.
                if (request != requests) {
                    return;
                }
                loading = false;
                BaseConnect.dismissProgress();
                // Page 1 clears the list, so a refresh or a new sort replaces the content; later
                // pages append to it.
                if (1 == page) {
                    mList.clear();
                }
                if (response.data != null) {
                    if (response.data.list != null && response.data.list.size() > 0) {
                        mList.addAll(response.data.list);
                    }
                    // The banner is filled from the first response that carries one; later banners
                    // are skipped while bannerList is non-empty.
                    if (response.data.banner != null && bannerList.size() == 0) {
                        bannerList.addAll(response.data.banner);
                        mBannerView.initData(bannerList);
                    }
                    // An empty count string leaves total at its previous value.
                    if (!response.data.count.equals("")) {
                        total = Integer.parseInt(response.data.count);
                    }
                    // Example with total 25 and pageSize 10: after page 1 the list holds 10 < 25,
                    // so page becomes 2; after page 2, 20 < 25 gives 3; after page 3, 25 is not
                    // below 25, so page stays 3 and load-more stops.
                    if (mList.size() < total) {
                        page++;
                    }
                }
                llProgress_common_progress.setVisibility(View.GONE);
                // With items the list is shown; with none, the empty view shows the default image
                // and text.
                if (mList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    layoutContent.setVisibility(View.VISIBLE);
                } else {
                    emptyView.ivEmpty.setImageResource(R.drawable.empty_logo);
                    emptyView.tvEmpty.setText(R.string.empty_default);
                    emptyView.setVisibility(View.VISIBLE);
                    layoutContent.setVisibility(View.INVISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the success handler, this does not compare request numbers, so any failed
                // request clears loading. Items already held stay visible, and the network error
                // image appears only when the list is empty.
                loading = false;
                BaseConnect.dismissProgress();
                llProgress_common_progress.setVisibility(View.GONE);
                if (mList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    layoutContent.setVisibility(View.VISIBLE);
                } else {
                    emptyView.ivEmpty.setImageResource(R.drawable.img_wifi);
                    emptyView.tvEmpty.setText(R.string.network_error);
                    emptyView.setVisibility(View.VISIBLE);
                    layoutContent.setVisibility(View.INVISIBLE);
                }
            }
        });
        BaseConnect.doPost(gsonRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FLog.e(tag, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FLog.e(tag, "onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        FLog.e(tag, "onPause");
        // Removes the floating view only if onResume added it, then clears the flag so a second
        // pause does not remove it again.
        if (windowManager != null && floatView != null && isCurrentFragment) {
            windowManager.removeView(floatView);
            isCurrentFragment = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FLog.e(tag, "onResume");

        // Keeps the list from taking focus when the fragment resumes.
        lvList.setFocusable(false);
        lvList.setFocusableInTouchMode(false);

        FLog.e(tag, "isVisible:" + this.isVisible() + "/isResumed:" + this.isResumed());
        if (isShow) {
            createFloatView();
            isCurrentFragment = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FLog.e(tag, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        FLog.e(tag, "onStop");
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Ends the footer animation at once; any request started below runs in the background.
        mPullToRefreshView.onFooterRefreshComplete();
        // A page still on its way is not requested again.
        if (loading) {
            return;
        }
        // More items remain, so the already advanced page is requested; otherwise the footer is
        // marked complete, which onHeaderRefresh undoes.
        if (mList.size() < total) {
            getData();
        } else {
            mPullToRefreshView.setFooterRefreshComplete(true);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Ends the header animation, re-enables loading more and reloads from page 1 with the
        // current order.
        mPullToRefreshView.onHeaderRefreshComplete();
        mPullToRefreshView.setFooterRefreshComplete(false);
        page = 1;
        getData();
    }

    @Override
    public void onClick(View v) {
        Intent mIntent;
        switch (v.getId()) {
            // Each sort button selects itself, resets to page 1 and shows a blocking progress
            // dialog, which the request's handlers dismiss.
            case R.id.btnRebate:
                clearFilterButtonStatus();
                btnRebate.setSelected(true);
                order = "rebate";
                page = 1;
                BaseConnect.showProgress(mContext, this.getResources().getString(R.string.progressing));
                getData();
                break;
            case R.id.btnDistance:
                clearFilterButtonStatus();
                btnDistance.setSelected(true);
                order = "distance";
                page = 1;
                BaseConnect.showProgress(mContext, this.getResources().getString(R.string.progressing));
                getData();
                break;
            // Only the two sort buttons and the floating view register this listener, so any other
            // id comes from the floating view.
            default:
                // the floating view opens the bill camera
                mIntent = new Intent();
                mIntent.setClass(mContext, BillCameraActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    /**
     * Picks the best enabled provider that is free and of coarse accuracy, and returns its last
     * known fix, or null if there is no provider or no fix; no new fix is requested.
     */
    public Location getLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // free provider with coarse accuracy
        criteria.setCostAllowed(false);
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        String providerName = lm.getBestProvider(criteria, true);
        if (providerName != null) {
            Location location = lm.getLastKnownLocation(providerName);
            if (location != null) {
                return location;
            }
        }
        return null;
    }

    /**
     * Clears both buttons so that only the one selected afterwards shows as active.
     */
    private void clearFilterButtonStatus() {
        btnRebate.setSelected(false);
        btnDistance.setSelected(false);
    }
}
