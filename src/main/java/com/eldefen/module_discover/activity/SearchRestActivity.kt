/*
 * Searches the rest list by keyword and shows the results in a two-column staggered grid. initData
 * calls searchAction while key is still empty, so the first request sends an empty keyword.
 * Pressing Enter in the search view with non-empty text stores that text in key and calls
 * searchAction again. Each response replaces the adapter data, and tapping an item opens the rest
 * detail screen with that item's rest_id and rest_name.
 */
package com.eldefen.module_discover.activity

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.network.model.transfer.RestListItemModel
import com.eldefen.lib_common.network.model.transfer.RestListModel
import com.eldefen.lib_common.widget.GcbSearchView
import com.eldefen.module_discover.R
import com.eldefen.module_discover.adapter.RestListItemAdapter

@Route(path = "/discover/restlist/search")
class SearchRestActivity : GcbBaseActivity() {

    private lateinit var restListAdapter: RestListItemAdapter

    /**
     * The keyword sent as the first argument of giftRestList; it keeps its last value when the
     * search text is empty.
     */
    var key = ""

    override fun setLayoutId(): Int = R.layout.activity_search_rest_list

    /**
     * The other two arguments are always empty strings. A null or empty result list passes null to
     * setNewData, and the cast picks its nullable List parameter.
     */
    fun searchAction() {

        ApiFactory.create(UserApi::class.java).giftRestList(key, "", "").compose(ResponseTransformer.handleResult()).compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<RestListModel>(this) {
                    override fun onSuccess(data: RestListModel) {
                        if (data?.data == null
                                || data?.data?.isEmpty() == true) {
                            restListAdapter.setNewData(null as List<RestListItemModel>?)
                        } else {
                            restListAdapter.setNewData(data?.data)
                        }
                    }
                })
    }

    override fun initData() {
        super.initData()
        searchAction()

    }

    override fun initEvent() {
        super.initEvent()
        restListAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // position indexes the adapter's current data, which is the latest result set, so
                // taps always use the rows now on screen.
                val rest_id: String = restListAdapter.data.get(position).rest_id
                val rest_name: String = restListAdapter.data.get(position).rest_name
                RouterNavigator.openRestDetail(this@SearchRestActivity, rest_id, rest_name)
            }
        })
        val searchView = findViewById<GcbSearchView>(R.id.search_view)
        searchView.addKeyListener(object : View.OnKeyListener {
            // Enter sends both a key down and a key up, so matching only ACTION_DOWN makes one
            // search per press. Empty text is ignored and key stays unchanged.
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
               // Only the Enter key's key down searches, not the key up as well
               if (keyCode == KeyEvent.KEYCODE_ENTER && event?.action == KeyEvent.ACTION_DOWN && !TextUtils.isEmpty(findViewById<GcbSearchView>(R.id.search_view).getText())) {
                   hideKeyboard()
                   key = findViewById<GcbSearchView>(R.id.search_view).getText().toString()
                   searchAction()

               }
               // Returning false leaves the key event unconsumed, so the view still handles Enter
               // itself.
               return false
            }

        })
    }



    /**
     * restListAdapter is created here and initEvent registers its click listener, so this must run
     * first or the lateinit access throws.
     */
    override fun initViews() {
        val barParams = getImmersionBar()
        barParams?.fitsSystemWindows(true)?.statusBarColor(R.color.white)?.statusBarDarkFont(true)?.init()

        val recommendStoresRecyclerView = findViewById<RecyclerView>(R.id.rycv_recommend_stores)
        val layoutManager = StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
        recommendStoresRecyclerView.setLayoutManager(layoutManager)
        restListAdapter = RestListItemAdapter(this, emptyList())
        recommendStoresRecyclerView.adapter = restListAdapter
    }

}
