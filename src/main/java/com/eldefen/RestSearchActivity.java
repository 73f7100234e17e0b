/*
 * Lets the user pick a restaurant from a server-supplied list, filtered by the text typed, then
 * fetches that restaurant's full detail and returns it to the caller. initData posts storelist,
 * caches the list in RestDB, fills the adapter and loads the SideBar letters. Typing re-queries
 * RestDB, and tapping a row posts the rest action; on code "0" the activity finishes with result
 * code 0x1902, the detail and the row's type. The adapter, the text filter and the click handler
 * share mList, so a tapped position is read from whatever list the filter last produced.
 */
package com.eldefen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.adapter.SearchRestAdapter;
import com.eldefen.db.RestDB;
import com.eldefen.model.RestObject;
import com.eldefen.model.res.ResRestObject;
import com.eldefen.model.res.ResSearchRestObject;
import com.eldefen.utils.ToastUtils;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;
import com.eldefen.widget.ClearEditText;
import com.eldefen.widget.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RestSearchActivity extends BaseActivity implements View.OnClickListener {
    Context mContext;
    private ListView lvList;
    private SideBar sideBar;
    private TextView dialog;
    private ClearEditText mClearEditText;
    SearchRestAdapter mAdapter;
    /**
     * Replaced by every text change, and the same list is handed to the adapter, so row positions
     * and mList indices stay aligned.
     */
    ArrayList<RestObject> mList;
    Intent intent;
    /**
     * Remembers the tapped row so the detail callback can return its type alongside the fetched
     * detail.
     */
    RestObject mRestObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rest_search);
        mContext = this;
        initView();
        initEvent();
        // initEvent may run before initData because its listeners fire only on later user input,
        // by which time initData has created mAdapter and mList.
        initData();
    }

    private void initView() {
        initTop();
        tvTitle.setText(R.string.rest_search_title);
        lvList = (ListView) findViewById(R.id.lvList);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // The index bar stays hidden until the server's initials arrive.
        sideBar.setVisibility(View.GONE);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

    }

    private void initEvent() {
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = mAdapter.getPositionForSection(s.charAt(0));
                // A value of -1 means no row starts with that letter, so the list is left where it
                // is.
                if (position != -1) {
                    lvList.setSelection(position);
                }
            }
        });
        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters through the local database on each keystroke, so results exist only
                // after initData has saved the server list there.
                mList = RestDB.geList(s.toString());
                mAdapter.updateListView(mList);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 设置点击跳转事件
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from mList at the tapped position, then requests its detail by
                // rest_id.
                mRestObject = mList.get(position);
                loadRestDetail(mList.get(position).rest_id);
            }
        });
    }

    /**
     * Posts rest_id and action=rest to the info endpoint; on code "0" it returns the detail to the
     * caller, on other codes it toasts the server's msg, and network errors are ignored.
     */
    private void loadRestDetail(String restId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("rest_id", restId);
        params.put("action", "rest");
        GsonRequest<ResRestObject> gsonRequest = new GsonRequest<ResRestObject>(Method.POST,
                BaseConnect.getUrl("info"), ResRestObject.class, BaseConnect.getParams(params),
                new Response.Listener<ResRestObject>() {
                    @Override
                    public void onResponse(ResRestObject response) {
                        if ("0".equals(response.code)) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("object", response.data);
                            bundle.putString("type", mRestObject.type);
                            intent.putExtras(bundle);
                            // Result code 0x1902 (6402) is used instead of RESULT_OK, so a caller
                            // identifies this result by that exact value.
                            setResult(0x1902,intent);
                            finish();
                        }else{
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

    private void initData() {
        intent = new Intent();
        mList = new ArrayList<RestObject>();
        mAdapter = new SearchRestAdapter(mContext, mList);
        lvList.setAdapter(mAdapter);

        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "storelist");
        GsonRequest<ResSearchRestObject> gsonRequest = new GsonRequest<ResSearchRestObject>(Method.POST,
                BaseConnect.getUrl("info/restlist"), ResSearchRestObject.class, BaseConnect.getParams(params),
                new Response.Listener<ResSearchRestObject>() {
                    @Override
                    public void onResponse(ResSearchRestObject response) {
                        if ("0".equals(response.code)) {
                            // Only a non-empty list replaces the cache; clearDB runs before save
                            // so stale restaurants are dropped, and an empty or missing list keeps
                            // the older cache.
                            if (response.data.list != null && response.data.list.size() > 0) {
                                RestDB.clearDB();
                                RestDB.save(response.data.list);

                                mList.addAll(response.data.list);
                                mAdapter.notifyDataSetChanged();
                                // The initials become an array assigned to the static
                                // SideBar.letters, which every SideBar shares; invalidate redraws
                                // the bar with the new letters.
                                String[] tempInitials = response.data.initial.toArray(new String[response.data.initial.size()]);
                                //to stringarray
                                SideBar.letters = tempInitials;
                                sideBar.invalidate();
                                sideBar.setVisibility(View.VISIBLE);

                            }

                        }else{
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:

                break;

            default:
                break;
        }
    }
}
