/*
 * Shows a grid of stores. When the title argument is empty, the grid holds the user's store
 * favourites, fetched page by page from user/collects. Otherwise it holds the store part of a
 * keyword search from info. The title read in onCreateView chooses the branch for the first load,
 * for pull-down and for broadcast reloads. Both loaders fill the shared mList, which StoreAdapter
 * renders, and swap the progress view for the grid once a reply or error arrives. Tapping a
 * favourite control posts to misc/collect and, on success, broadcasts a store change that this
 * fragment's own receiver also hears and answers with a fresh first-page load.
 */
package com.eldefen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.R;
import com.eldefen.StoreDetailActivity;
import com.eldefen.adapter.StoreAdapter;
import com.eldefen.log.FLog;
import com.eldefen.model.StoreObject;
import com.eldefen.model.res.BaseReturnObject;
import com.eldefen.model.res.ResSearchObject;
import com.eldefen.model.res.ResStroePageObject;
import com.eldefen.utils.ToastUtils;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;
import com.eldefen.widget.EmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FavStoreFragment extends BaseFragment {
    private PullToRefreshGridView mPullToRefreshView;
    private GridView lvList;
    private ViewGroup llProgress_common_progress;
    private StoreAdapter adapter;

    private ArrayList<StoreObject> mList;

    /**
     * Number of favourites asked for per request, sent as page_size.
     */
    private int pageSize = 30;
    /**
     * Next favourites page to request. Full reloads reset it to 1 so the reply replaces mList
     * instead of appending, and it advances only while mList holds fewer than total items.
     */
    private int page = 1;
    /**
     * Item count from the server's count field. It keeps its last value when count comes back
     * empty, and pull-up loads more only while mList is shorter than it.
     */
    private int total = 0;
    /**
     * Sent as the type parameter to user/collects.
     */
    private String type = "store";
    private ChangeReceiver mChangeReceiver;

    private Context mContext;
    private EmptyView emptyView;
    String tag = "-----";
    /**
     * Search keywords set from the arguments in onCreateView; an empty value means favourites
     * mode.
     */
    String title = "";

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView.
        mContext.unregisterReceiver(mChangeReceiver);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = this.getActivity();
        View messageLayout = initView(inflater);
        // A missing title argument leaves title null, which does not equal "", so the fragment
        // then takes the search branch.
        this.title = (String) this.getArguments().get("title");
        initData();
        // initEvent must follow initData, because it attaches a listener to the adapter that
        // initData creates.
        initEvent();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("language_change");
        // Registered once per view, so each broadcast reloads once.
        mContext.registerReceiver(mChangeReceiver, mIntentFilter);

        return messageLayout;
    }

    private View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_fav_store, null);
        mPullToRefreshView = (PullToRefreshGridView) view.findViewById(R.id.refreshView);
        llProgress_common_progress = (ViewGroup) view.findViewById(R.id.llProgress_common_progress);
        lvList = mPullToRefreshView.getRefreshableView();
        emptyView = new EmptyView(mContext);
        // The grid shows the empty view whenever it has no items, and each loader sets that view's
        // image and text to match its result.
        mPullToRefreshView.setEmptyView(emptyView);
        return view;
    }

    public void initData() {
        mList = new ArrayList<>();
        adapter = new StoreAdapter(this.mContext, mList);
        adapter.setShowFav(true);
        lvList.setAdapter(adapter);
        page = 1;
        // The progress view hides the grid until the first reply or error swaps them back.
        llProgress_common_progress.setVisibility(View.VISIBLE);
        mPullToRefreshView.setVisibility(View.GONE);
        // The receiver is created here, before onCreateView registers it.
        mChangeReceiver = new ChangeReceiver();
        if ("".equals(title)) {
            getData();
        } else {
            loadSearchData();
        }
    }

    private void initEvent() {
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down reloads what the fragment shows: the favourites or the search.
                page = 1;
                if ("".equals(title)) {
                    getData();
                } else {
                    loadSearchData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // With total 75 and 30 per page, mList holds 60 after two pages, so a third
                // request goes out. Once it holds 75, a pull only ends the refresh animation.
                if (mList.size() < total) {
                    getData();
                } else {
                    mPullToRefreshView.onRefreshComplete();
                }
            }
        });


        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Rows whose id is empty fall back to store_id, so an item with id "" and store_id
                // "42" opens the detail for "42".
                bundle.putString("store_id", mList.get(position).id.equals("") ? mList.get(position).store_id : mList.get(position).id);
                intent.setClass(mContext, StoreDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        adapter.setOnInnerClickListener(new StoreAdapter.OnInnerClickListener() {
            @Override
            public void onCollectClick(int position, View v) {
                // Uses the same id-or-store_id choice as the item click.
                collect("store", mList.get(position).id.equals("") ? mList.get(position).store_id : mList.get(position).id, position);
            }

        });
    }

    /**
     * Posts a favourite change for one store and updates the row at position only when the server
     * answers with code "0". Other codes and network errors leave the list as it is.
     */
    private void collect(String type, String value, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("value", value);
        GsonRequest<BaseReturnObject> myReq = new GsonRequest<>(
                Request.Method.POST, BaseConnect.getUrl("misc/collect"),
                BaseReturnObject.class, BaseConnect.getParams(params),
                new Response.Listener<BaseReturnObject>() {
                    @Override
                    public void onResponse(BaseReturnObject response) {
                        if ("0".equals(response.code)) {
                            // Every receiver registered for language_change gets this broadcast,
                            // including this fragment's own, which then reloads from page 1
                            // because keywords is store.
                            Intent mIntent = new Intent("language_change");
                            mIntent.putExtra("keywords", "store");
                            mContext.sendBroadcast(mIntent);
                            if ("".equals(title)) {
                                // In favourites mode the store no longer belongs in the list, so
                                // its row is dropped at once.
                                mList.remove(position);
                                adapter.notifyDataSetChanged();
                                ToastUtils.show(mContext, response.msg);
                            } else {
                                StoreObject mStoreObject = mList.get(position);
                                // Search results stay listed and only their flag flips: "1"
                                // becomes "0", and any other value becomes "1".
                                mStoreObject.is_collect = "1".equals(mStoreObject.is_collect) ? "0" : "1";
                                mList.set(position, mStoreObject);
                                adapter.notifyDataSetChanged();
                            }


                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }
        );
        BaseConnect.doPost(myReq);
    }


    /**
     * Requests one page of store favourites. A reply for page 1 replaces the list, and replies for
     * later pages are appended to it.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("page_size", String.valueOf(pageSize));
        params.put("page", String.valueOf(page));
        params.put("type", type);
        GsonRequest<ResStroePageObject> myReq = new GsonRequest<>(
                Request.Method.POST, BaseConnect.getUrl("user/collects"),
                ResStroePageObject.class, BaseConnect.getParams(params),
                new Response.Listener<ResStroePageObject>() {
                    @Override
                    public void onResponse(ResStroePageObject response) {
                        mPullToRefreshView.onRefreshComplete();
                        if (1 == page) {
                            mList.clear();
                        }
                        if (response.data != null) {
                            if (response.data.list != null && response.data.list.size() > 0) {
                                mList.addAll(response.data.list);
                            }
                            // An empty count keeps the previous total.
                            if (!response.data.count.equals("")) {
                                total = Integer.parseInt(response.data.count);
                            }
                            // Advancing only while items remain makes the next pull-up fetch the
                            // following page. With 75 in total, page goes 1, 2, 3 and stays at 3
                            // once all 75 are loaded.
                            if (mList.size() < total) {
                                page++;
                            }
                        }
                        llProgress_common_progress.setVisibility(View.GONE);
                        mPullToRefreshView.setVisibility(View.VISIBLE);
                        // Set on every reply so an earlier network-error look is cleared. The
                        // empty view still shows only while mList is empty.
                        emptyView.ivEmpty.setImageResource(R.drawable.img_fav_empty);
                        emptyView.tvEmpty.setText(R.string.empty_default);
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the items already in mList stay shown, and only the empty view
                // switches to the network message.
                emptyView.ivEmpty.setImageResource(R.drawable.img_wifi);
                emptyView.tvEmpty.setText(R.string.network_error);
                llProgress_common_progress.setVisibility(View.GONE);
                mPullToRefreshView.setVisibility(View.VISIBLE);
                mPullToRefreshView.onRefreshComplete();
            }
        }
        );
        BaseConnect.doPost(myReq);
    }

    /**
     * Runs a keyword search and keeps only its store results. It sends no page or page_size
     * parameters.
     */
    private void loadSearchData() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "search");
        params.put("keywords", title);
        GsonRequest<ResSearchObject> myReq = new GsonRequest<>(
                Request.Method.POST, BaseConnect.getUrl("info"),
                ResSearchObject.class, BaseConnect.getParams(params),
                new Response.Listener<ResSearchObject>() {
                    @Override
                    public void onResponse(ResSearchObject response) {
                        mPullToRefreshView.onRefreshComplete();
                        // page is 1 after initData, a pull-down or a broadcast, so these reloads
                        // replace the list.
                        if (1 == page) {
                            mList.clear();
                        }
                        if (response.data != null && response.data.store != null && response.data.store.list != null && response.data.store.list.size() > 0) {
                            mList.addAll(response.data.store.list);
                        }
                        llProgress_common_progress.setVisibility(View.GONE);
                        mPullToRefreshView.setVisibility(View.VISIBLE);
                        // Search mode uses a different empty image from favourites mode.
                        emptyView.ivEmpty.setImageResource(R.drawable.empty_logo);
                        emptyView.tvEmpty.setText(R.string.empty_default);
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                emptyView.ivEmpty.setImageResource(R.drawable.img_wifi);
                emptyView.tvEmpty.setText(R.string.network_error);
                llProgress_common_progress.setVisibility(View.GONE);
                mPullToRefreshView.setVisibility(View.VISIBLE);
                mPullToRefreshView.onRefreshComplete();
            }
        }
        );
        BaseConnect.doPost(myReq);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This and the next three lifecycle overrides only log each transition under tag.
        FLog.e(tag, "onCreate");
    }

    @Override
    public void onPause() {
        super.onPause();
        FLog.e(tag, "onPause");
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


    // Reloads the list when the store favourites change.
    private class ChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("language_change")) {
                // Only store changes trigger a reload.
                if ("store".equals(intent.getStringExtra("keywords"))) {
                    // Resetting page makes the reload replace the list rather than append to it.
                    page = 1;
                    if ("".equals(title)) {
                        getData();
                    } else {
                        loadSearchData();
                    }
                }
            }
        }
    }
}
