/*
 * Shows a two-column staggered list of restaurants that loads one page at a time, with last_id as
 * the cursor. Each page request sends the last_id from the previous response, and the adapter's
 * load-more callback calls getMoreData again. An empty last_id has two meanings: before a load it
 * marks the first page, and after a load it marks the end of the list. The adapter is assigned in
 * initViews, so initEvent and getMoreData depend on that running first. Screen layout also depends
 * on locale, which picks the intro panel, and on the measured title width, which sizes tv_back.
 */
package com.eldefen.module_discover.activity

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.view.ViewTreeObserver
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.locale.LocaleUtils
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.network.model.transfer.RestListModel
import com.eldefen.lib_common.util.DisplayUtils
import com.eldefen.module_discover.R
import com.eldefen.module_discover.adapter.RestListItemAdapter
import kotlinx.android.synthetic.main.activity_rest_list.*

@Route(path = "/discover/restlist", extras = 2)
class RestListActive : GcbBaseActivity() {
    // Paging cursor. It is empty until the first response arrives and then holds the last_id the
    // server sent back.
    var last_id = ""
    // Assigned only in initViews. Any use before that throws UninitializedPropertyAccessException.
    private lateinit var restListAdapter: RestListItemAdapter

    override fun setLayoutId(): Int {
        return R.layout.activity_rest_list
    }


    override fun initViews() {
        immersionBar?.fitsSystemWindows(true)?.statusBarColor(R.color.white)?.statusBarDarkFont(true)?.init()
        // Only the exact string "zh" shows the Chinese intro. Any other returned value shows the
        // English one.
        if (LocaleUtils.getLanguage(this@RestListActive)=="zh"){
            intruduce_con_en.visibility =View.GONE
            intruduce_con_cn.visibility =View.VISIBLE
        }else{
            intruduce_con_en.visibility =View.VISIBLE
            intruduce_con_cn.visibility =View.GONE
        }
        rycv_recommend_stores.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        // Starts empty. The first successful page fills it through setNewData.
        restListAdapter = RestListItemAdapter(this, emptyList())
        rycv_recommend_stores.adapter = restListAdapter

    }


    override fun initData() {
        super.initData()
        getMoreData()

    }

    // Sends two empty strings plus the current cursor. Every page, the first one included, goes
    // through this method.
    fun getMoreData() {
        ApiFactory.create(UserApi::class.java)
                .giftRestList("", "", last_id)
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<RestListModel>(this) {
                    override fun onSuccess(t: RestListModel) {

                        // When data is null last_id stays and the page counts as failed, so it can
                        // be asked for again.
                        t.data?.let {
                            // An empty cursor means this response is the first page, so it
                            // replaces the list. A non-empty cursor means the page is appended.
                            if (last_id == "") {
                                restListAdapter.setNewData(it)
                            } else {
                                restListAdapter.addData(it)
                            }
                            last_id = t.last_id
                            // Example: the first call sends "" and gets back last_id "42", so the
                            // list is replaced and loadMoreComplete runs. The next call sends "42"
                            // and gets back "", so the rows are appended and loadMoreEnd(true)
                            // stops further loading.
                            if (last_id != "") {
                                restListAdapter.loadMoreComplete()
                            } else {
                                restListAdapter.loadMoreEnd(true)
                            }
                        } ?: restListAdapter.loadMoreFail()
                    }

                    // Any error leaves last_id unchanged, so a retry asks for the same page again.
                    override fun onError(code: Int, msg: String) { super.onError(code, msg); restListAdapter.loadMoreFail() }
                })
    }


    override fun initEvent() {
        // Runs once tv_task_title has been measured, so its width is real rather than zero.
        tv_task_title.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                //测量完毕时，回调此方法
                if (DisplayUtils.getScreenWidth(this@RestListActive) - tv_task_title.width - DisplayUtils.spToPx(this@RestListActive, 30f) > DisplayUtils.spToPx(this@RestListActive, 207f)) {
                    tv_back.layoutParams.width = DisplayUtils.spToPx(this@RestListActive, 207f)
                } else {
                    tv_back.layoutParams.width = DisplayUtils.getScreenWidth(this@RestListActive) - tv_task_title.width - DisplayUtils.spToPx(this@RestListActive, 30f)
                }
                //解除当前监听，避免连续回调多次
                tv_task_title.viewTreeObserver.removeOnPreDrawListener(this)
                // Returning true lets the current frame draw.
                return true
            }
        })


        gcbHeadView.setOnRightClickListener {
            RouterNavigator.openRestListOrder(this)
        }

        // The position indexes the adapter's full data, which includes every loaded page.
        restListAdapter.setOnItemClickListener { _, _, position ->
            RouterNavigator.openRestDetail(this, restListAdapter.data[position].rest_id, restListAdapter.data[position].rest_name)
        }
        // Tied to rycv_recommend_stores. Each trigger runs getMoreData, whose callbacks report
        // complete, end or fail back to the adapter.
        restListAdapter.setOnLoadMoreListener({
            getMoreData()
        }, rycv_recommend_stores)
        tv_back.setOnClickListener {
            RouterNavigator.openRestListSearch(this)
        }

    }


}
