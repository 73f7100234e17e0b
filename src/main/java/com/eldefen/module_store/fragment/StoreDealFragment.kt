/*
 * Shows up to 10 deals for a store and opens the discount detail when a row is tapped. getdeals
 * requests the store's deals with the is_dealhot flag. If none come back, it asks for hot deals
 * and shows those instead. When the deals response has is_hotdeal 2, the fragment keeps that value
 * in is_dealhot and shows group_rebate_2; otherwise it hides that group. There is no paging, and
 * initData makes the only request.
 */
package com.eldefen.module_store.fragment

import android.view.View
import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.base.GcbBaseFragment
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.api.DealApi
import com.eldefen.lib_common.network.model.deal.DealListIfModel
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.module_store.R
import com.eldefen.module_store.adapter.StoreDealListAdapter
import kotlinx.android.synthetic.main.activity_store_deal_new.*
import kotlin.jvm.JvmField

@Route(path = "/stores/deal")
class StoreDealFragment : GcbBaseFragment() {
    override fun setLayoutId(): Int = R.layout.activity_store_deal_new

    @Autowired(name = "id")
    @JvmField
    var id: String = ""

    private lateinit var storeDealListAdapter: StoreDealListAdapter
    /**
     * Starts at 0 and is sent with each deal request; it is set only when a response reports
     * is_hotdeal 2, and nothing here resets it.
     */
    var is_dealhot = 0

    override fun initView() {
        rycv_store_deal.layoutManager = LinearLayoutManager(hostActivity)
        storeDealListAdapter = StoreDealListAdapter(hostActivity, emptyList())
        rycv_store_deal.adapter = storeDealListAdapter
    }

    override fun initVars() {
        id = arguments?.getString("id") ?: ""
    }

    override fun initEvent() {
        storeDealListAdapter.setOnItemClickListener { _, _, position ->
            RouterNavigator.openDiscountDetail(hostActivity, storeDealListAdapter.data[position].id)

        }
    }

    override fun initData() {
        getdeals()
    }

    private fun getdeals() {
        ApiFactory.create(DealApi::class.java)
                .getDealMore(id, 0, is_dealhot, 10)
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<DealListIfModel>(hostActivity) {
                    override fun onSuccess(t: DealListIfModel) {

                        // A null deal list and an empty one both fall through to the hot-deal
                        // request.
                        if (t.deal.isNullOrEmpty()) {
                            ApiFactory.create(DealApi::class.java)
                                    .getHotDeal(id, 0, 10)
                                    .compose(ResponseTransformer.handleResult())
                                    .compose(bindToLifecycle())
                                    .subscribe(object : ApiSubscriber<DealListIfModel>(hostActivity) {
                                        // The hot deals take the list's place.
                                        override fun onSuccess(t: DealListIfModel) {
                                            // Uses deal first and falls back to hotDeal only when
                                            // deal is null, so an empty deal list is shown as an
                                            // empty list.
                                            storeDealListAdapter.setNewData(t.deal ?: t.hotDeal)

                                        }
                                    })
                        } else {
                            // The group's visibility follows each response: it is shown only for
                            // is_hotdeal 2.
                            if (t.is_hotdeal == 2) {
                                is_dealhot = t.is_hotdeal
                                group_rebate_2.visibility = View.VISIBLE
                            } else {
                                group_rebate_2.visibility = View.GONE
                            }
                            // Replaces the rows rather than appending, since each call loads the
                            // whole list.
                            storeDealListAdapter.setNewData(t.deal)
                        }
                    }
                })

    }
}
