/*
 * Shows a store's coupons in a paged list, fetching 30 per request, and opens a coupon's detail
 * when a row is tapped. The store id comes from the "id" argument. initData resets the inherited
 * pageIndex to 0 and fetches, and each load-more raises pageIndex first. onSuccess replaces the
 * list on page 0 and appends on later pages, then stops paging once pageIndex reaches page_count.
 */
package com.eldefen.module_store.fragment

import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.base.GcbBaseFragment
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.navigation.openCouponDetail
import com.eldefen.lib_common.network.api.DealApi
import com.eldefen.lib_common.network.model.store.StoreCouponModel
import com.eldefen.module_store.R
import com.eldefen.module_store.adapter.StoreCouponListAdapter
import kotlinx.android.synthetic.main.activity_store_coupon_new.*
import kotlin.jvm.JvmField

@Route(path = "/stores/Coupon")
class StoreCouponFragment : GcbBaseFragment() {
    override fun setLayoutId(): Int = R.layout.activity_store_coupon_new

    /**
     * initVars reads the same "id" key from arguments and falls back to an empty string when it is
     * missing.
     */
    @Autowired(name = "id")
    @JvmField
    var id: String = ""

    private lateinit var storeCouponListAdapter: StoreCouponListAdapter

    override fun initView() {
        rycv_store_deal.layoutManager = LinearLayoutManager(hostActivity)
        // The adapter starts empty, and initEvent registers listeners on this instance, so
        // initView has to run before initEvent.
        storeCouponListAdapter = StoreCouponListAdapter(hostActivity, emptyList())
        rycv_store_deal.adapter = storeCouponListAdapter
    }

    override fun initVars() {
        id = arguments?.getString("id") ?: ""
    }

    override fun initEvent() {

        // Passes the coupon id, this store id, an empty string, the coupon code and the fixed tag
        // "coupon55"; null fields become empty strings.
        storeCouponListAdapter.setOnItemClickListener { adapter, view, position ->
            hostActivity.openCouponDetail(storeCouponListAdapter.data[position]?.id
                    ?: "", id, "", storeCouponListAdapter.data[position]?.coupon_code
                    ?: "", "coupon55")
        }
        // Increments the page before fetching; a failed request rolls it back, so the next
        // load-more asks that page again.
        storeCouponListAdapter.setOnLoadMoreListener({
            pageIndex++
            getdeals()
        }, rycv_store_deal)
    }

    override fun initData() {
        pageIndex = 0
        getdeals()
    }

    private fun getdeals() {
        ApiFactory.create(DealApi::class.java)
                .getcoupon55List(pageIndex, 30, id)
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<StoreCouponModel>(hostActivity) {
                    override fun onSuccess(t: StoreCouponModel) {
                        // When data is null, the list is left unchanged and neither
                        // loadMoreComplete nor loadMoreEnd is called.
                        t.data?.let {
                            // Page 0 replaces the rows, so a fresh initData does not stack new
                            // results on top of old ones.
                            if (pageIndex == 0) {
                                storeCouponListAdapter.setNewData(t.data)
                            } else
                                storeCouponListAdapter.addData(it)
                            // With page_count 3, pages 0, 1 and 2 call loadMoreComplete and keep
                            // paging; when pageIndex reaches 3, loadMoreEnd(true) stops it.
                            if (pageIndex < t.page_count) {
                                storeCouponListAdapter.loadMoreComplete()
                            } else {
                                storeCouponListAdapter.loadMoreEnd(true)
                            }
                        }
                    }

                    override fun onError(code: Int, msg: String) { super.onError(code, msg); pageIndex--; storeCouponListAdapter.loadMoreFail() }
                })

    }

}
